/*
 * Drives the member details screens under Robolectric against the stub backend, which
 * MemberTesting sets up with one member whose mobile number serves as the sign that details have
 * loaded. Tests wait for asynchronous loads with TestApp.runUntil, then check both the visible
 * text and the rows stored in the backend. The visit flow runs from the details screen to the
 * visit list and then to the edit screen, and save hands the edit screen's result back so the list
 * can refresh. The card records screen and the edit screen are also opened directly with intent
 * extras.
 */
package com.telrivio.library.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.StubBackend;

/** Follow-up visits from the member's details: one added shows in the list, and can be edited; the card's records. */
@RunWith(RobolectricTestRunner.class)
public class MemberVisitTest {

	/**
	 * Created fresh in setUp and stopped in tearDown, so rows from one test don't reach the next.
	 */
	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MemberTesting.signedIn();
		// The tests wait for this mobile number on the details screen before tapping anything.
		MemberTesting.member(backend, "m1", "小红", "mobile", "13900000001");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** Opens the visit screen from the list by a view, writes the text into an edit field and saves. */
	private void save(Activity visits, int field, String text) {
		// Must be called right after the tap that starts the edit screen, because it takes the
		// next activity started for result from the visit list; Robolectric only records that
		// start, so TestApp.start builds the screen from the captured intent.
		ShadowActivity.IntentForResult next = shadowOf(visits).getNextStartedActivityForResult();
		Activity two = TestApp.start(next.intent);
		((EditText) two.findViewById(field)).setText(text);
		two.findViewById(R.id.tv_right).performClick();
		// Waiting for isFinishing means the save has gone through and the result code and intent
		// are set before they are read.
		assertTrue(TestApp.runUntil(two::isFinishing));
		// Robolectric does not pass results between activities on its own; receiveResult feeds the
		// edit screen's result into the list with the original request intent, which is what makes
		// the list refresh.
		shadowOf(visits).receiveResult(next.intent, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
	}

	@Test
	public void addedVisitShowsInTheMembersListAndCanBeEdited() {
		Activity details = Robolectric.buildActivity(MemberDetailsActivity.class, new Intent().putExtra("userId", "m1")).setup().get();
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(details, "13900000001")));
		details.findViewById(R.id.ll_mem_details_hfjl).performClick();
		Activity visits = TestApp.followNext();
		// The visit records row on the details screen must lead to HuiFangUI.
		assertTrue(visits instanceof HuiFangUI);

		visits.findViewById(R.id.iv_add).performClick();
		// Adding writes into et_huifang, while editing below writes into et_content, so the two
		// flows use different fields of the same edit screen.
		save(visits, R.id.et_huifang, "烫发后回访，效果满意");
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(visits, "烫发后回访，效果满意")));
		// The stored record's operator name is checked against the signed-in user's name, not
		// against anything typed.
		assertEquals("王店长", backend.first("returnRecord", "userId", "m1").get("operatorName"));

		// The edit icon exists only once the list rows are built; the wait isn't asserted, so if
		// it never appears the click below fails instead.
		TestApp.runUntil(() -> visits.findViewById(R.id.iv_bianji) != null);
		visits.findViewById(R.id.iv_bianji).performClick();
		save(visits, R.id.et_content, "一周后再回访");
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(visits, "一周后再回访")));
		// Editing must change the existing record; a count of 2 would mean the edit was stored as
		// a new visit.
		assertEquals(1, backend.all("returnRecord").size());
	}

	@Test
	public void smsIsAddressedToTheMembersMobile() {
		Activity details = Robolectric.buildActivity(MemberDetailsActivity.class, new Intent().putExtra("userId", "m1")).setup().get();
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(details, "13900000001")));
		details.findViewById(R.id.iv_member_details_ems).performClick();
		// The tap only records the started activity; its data must be smsto: followed by the
		// member's mobile.
		assertEquals("smsto:13900000001", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void cardRecordInARecycledRowShowsNoLabelOfTheRecordBefore() throws Exception {
		// Four card records for C9 with addTime 3, 2, 1, 0 and types 1, 4, 3, 5; only the first
		// carries name and mobile and only the type 3 one a balance.
		backend.load("{\"cardDeal\":[{\"userId\":\"m1\",\"cardNumber\":\"C9\",\"type\":1,\"mobile\":\"13900000001\",\"userName\":\"小红\",\"addTime\":\"3\"},"
				+ "{\"userId\":\"m1\",\"cardNumber\":\"C9\",\"type\":4,\"addTime\":\"2\"},{\"userId\":\"m1\",\"cardNumber\":\"C9\",\"type\":3,\"currentBalance\":\"680\",\"addTime\":\"1\"},"
				+ "{\"userId\":\"m1\",\"cardNumber\":\"C9\",\"type\":5,\"addTime\":\"0\"}]}");
		Activity records = Robolectric.buildActivity(MemberCardDetailsUI.class, new Intent().putExtra("userId", "m1").putExtra("cardNumber", "C9")).setup().get();
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.ptrg_base)).getRefreshableView();
		// More than four items are needed because positions 1 to 4 are read below.
		assertTrue(TestApp.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4));
		// The row built for position 1 is passed as the recycled view for positions 2 and 3, so
		// the adapter must clear the name and balance title labels left over from earlier records.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("", ((TextView) list.getAdapter().getView(2, row, list).findViewById(R.id.tv_card_name)).getText().toString());
		assertEquals("", ((TextView) list.getAdapter().getView(3, row, list).findViewById(R.id.tv_ye_title)).getText().toString());
		// Built fresh for the type 5 record, this row must hide the container of tv_title and show
		// the container of tv_store_title.
		View freeze = list.getAdapter().getView(4, null, list);
		assertEquals(View.GONE, ((View) freeze.findViewById(R.id.tv_title).getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) freeze.findViewById(R.id.tv_store_title).getParent()).getVisibility());
	}

	@Test
	public void emptyVisitIsRefused() {
		// Opens the edit screen directly with flag 2 and nothing typed.
		Activity two = Robolectric.buildActivity(HuiFangTwoUI.class, new Intent().putExtra("flag", 2).putExtra("userId", "m1")).setup().get();
		two.findViewById(R.id.tv_right).performClick();
		// The refusal is a toast from the app's string resource, and no visit is stored.
		assertEquals(two.getString(R.string.hy_huifangjlkong), TestApp.latestToast());
		assertTrue(backend.all("returnRecord").isEmpty());
	}
}
