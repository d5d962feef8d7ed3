/*
 * Checks the older member screens against a stub backend with the boss logged in. A member added
 * through the form must be stored with its name, gender and branch, found by searching its name
 * and shown in a detail screen with a seeded bill. A form without a name, or with a mobile already
 * stored, is refused. The phone-book screen reads a content provider registered under the contacts
 * authority, marks contacts that are already members and adds the other on a tap.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/** The older member screens: adding (form, phone book), searching, the member's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldMemberScreensTest {

	/**
	 * Started fresh per test and stopped after it, so each test sees only the seed plus what it
	 * stores.
	 */
	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		BookingListTest.loginAsBoss();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private static void edit(Activity form, int row, String text) {
		// Each form row starts an item screen for a result, which this helper starts itself.
		form.findViewById(row).performClick();
		ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
		Activity item = TestApp.start(next.intent);
		((EditText) item.findViewById(R.id.editText)).setText(text);
		item.findViewById(R.id.btn_right).performClick();
		// Robolectric does not return the item's result by itself, so its code and intent are
		// handed to the form here.
		shadowOf(form).receiveResult(next.intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
	}

	private static boolean shows(Activity screen, String text) {
		// Checks once, without waiting; callers wrap it in runUntil where the screen loads
		// asynchronously.
		return TestApp.visibleTexts(screen).contains(text);
	}

	@Test
	public void addedMemberIsFoundAndShownWithItsBills() {
		Activity form = Robolectric.buildActivity(MemberAdd.class).setup().get();
		edit(form, R.id.rl_name, "李四");
		edit(form, R.id.rl_phone, "13912345678");
		form.findViewById(R.id.rl_sex).performClick();
		// Picking the men's option is what the later check expects to see stored as gender 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
		form.findViewById(R.id.btn_right).performClick();
		// The form finishes only after the backend has stored the member.
		assertTrue(TestApp.runUntil(form::isFinishing));
		JSONObject m = backend.first("member", "mobile", "13912345678");
		// The three fields are joined so one assertion checks name, gender and branch together.
		assertEquals("李四|1|1", m.get("name") + "|" + m.get("gender") + "|" + m.get("branchId"));
		// A bill is seeded with the new member's userId, so the detail screen has a bill to list.
		backend.put("appointment", JSONObject.parseObject("{appointmentId:'a9',status:3,accountType:1,monetary:'88',serviceItem:'洗剪吹',userId:'"
				+ m.get("userId") + "'}"));

		Activity search = Robolectric.buildActivity(MemberSeach.class).setup().get();
		((EditText) search.findViewById(R.id.et_word)).setText("李四");
		search.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(() -> shows(search, "13912345678")));
		((PullToRefreshListView) search.findViewById(R.id.lv_member)).getRefreshableView().performItemClick(null, 1, 1);
		Activity detail = TestApp.followNext();
		assertTrue(TestApp.runUntil(() -> shows(detail, "手机：13912345678")));
		// The seeded bill must show its service, the text 现金 for accountType 1, and its amount
		// with the 元 suffix.
		assertTrue(shows(detail, "李四") && shows(detail, "洗剪吹") && shows(detail, "现金") && shows(detail, "88元"));
	}

	@Test
	public void memberWithoutNameOrWithAKnownMobileIsRefused() {
		Activity form = Robolectric.buildActivity(MemberAdd.class).setup().get();
		// This mobile belongs to a member already in the seed.
		edit(form, R.id.rl_phone, "13900001001");
		form.findViewById(R.id.btn_right).performClick();
		// The name is checked before any request, so this refusal comes at once.
		assertEquals("请输入姓名", TestApp.latestToast());
		edit(form, R.id.rl_name, "林红");
		form.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(() -> "会员已存在".equals(TestApp.latestToast())));
		// The refused form must not add a second member with that mobile.
		assertEquals(1, backend.all("member").stream().filter(m -> "13900001001".equals(m.get("mobile"))).count());
	}

	@Test
	public void contactNotYetAMemberIsAddedFromThePhoneBook() {
		// Registering under the contacts authority makes the screen's contact queries reach the
		// Contacts provider.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Activity screen = Robolectric.buildActivity(MemberAddPhone.class).setup().get();
		// One contact is already a member and one is not, so both the add label and the added
		// label appear.
		assertTrue(TestApp.runUntil(() -> shows(screen, "添加")) && shows(screen, "已添加"));
		((ListView) screen.findViewById(R.id.lv_contacts)).getChildAt(1).findViewById(R.id.btn_contact_select).performClick();
		// After the second contact is added, no row is left with the add label.
		assertTrue(TestApp.runUntil(() -> !shows(screen, "添加")));
		assertEquals("周五", backend.first("member", "mobile", "13700000002").get("name"));
	}

	/** The phone book: 林红 (a member of the seed) and 周五, one number each, no photos. */
	public static class Contacts extends android.content.ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String p = uri.getPath();
			// Phone-number queries are told apart from the contact list by their path.
			boolean phones = p.contains("phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] {"data1"} : new String[] {"_id", "display_name"});
			if (phones) {
				// Contact 1's number is written with spaces but still matches the seeded member's
				// mobile, so the screen compares numbers without the spaces.
				c.addRow(new Object[] {selection.endsWith("=1") ? "139 0000 1001" : "13700000002"});
			} else if (!p.endsWith("photo")) {
				c.addRow(new Object[] {1, "林红"});
				c.addRow(new Object[] {2, "周五"});
			}
			return c;
		}

		/**
		 * Only query is used; the write methods change nothing and report no rows.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String w, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
	}
}
