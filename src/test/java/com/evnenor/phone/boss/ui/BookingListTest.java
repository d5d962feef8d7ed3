/*
 * Tests the booking screens against the stub backend. setUp starts the backend and fills BossInfo
 * as a login does, and appointment writes records into the "appointment" table dated relative to
 * today through day. dayList selects a pager tab, waits for its fragment's view, then waits for at
 * least one row besides headers and footers. row draws a single adapter row and collects its
 * visible texts. The tests cover listing by day, the detail and starting service, calling the
 * customer and a detail that fails to load.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/** The booking list: appointments under their day, the detail, starting service and calling the customer. */
@RunWith(RobolectricTestRunner.class)
public class BookingListTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		loginAsBoss();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** The boss of the seed, as a login stores it. */
	static void loginAsBoss() {
		// Sets the fields directly on the application's BossInfo rather than going through the
		// login screen.
		BossInfo boss = ApplicationEx.getInstance().getBossInfo();
		boss.setUserId("boss01");
		boss.setGroupCode("G001");
		boss.setBranchId("1");
		boss.setBranchName("示范美发店");
	}

	/** "yyyy-MM-dd HH:mm:ss" of today plus days, at the given time. */
	static String day(int days, String time) {
		// Calendar.add rolls over month and year, so adding one day on the last day of a month
		// gives the first of the next.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// For example, day(0, "10:30:00") gives today's date followed by " 10:30:00".
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
	}

	private JSONObject appointment(String id, String user, String arriveTime) {
		// JSONObject(true) keeps the fields in insertion order.
		JSONObject a = new JSONObject(true);
		a.put("appointmentId", id);
		a.put("groupCode", "G001");
		a.put("branchId", "1");
		a.put("userId", "u" + id);
		a.put("userName", user);
		// The id is appended to a fixed prefix, so id "1" gives "13900000001".
		a.put("mobile", "1390000000" + id);
		a.put("telephone", "1390000000" + id);
		a.put("designerUserId", "designer01");
		a.put("designerName", "李明");
		a.put("arriveTime", arriveTime);
		// Status 1 is expected to show as "已预约".
		a.put("status", 1);
		a.put("reservationNumber", "R" + id);
		a.put("serviceItem", "洗剪吹");
		return backend.put("appointment", a);
	}

	/** The texts of a list row as its adapter draws it. */
	static List<String> row(ListView list, int i) {
		List<String> texts = new ArrayList<>();
		// The index is shifted past the header views, and a null convertView makes the adapter
		// build a fresh row.
		collect(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden and gone subtrees are skipped, as in TestApp's collect, but here on a detached
		// row rather than a window.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	private ListView dayList(BookList bookList, int tab) {
		ViewPager pager = (ViewPager) bookList.findViewById(R.id.vp_book);
		// Selecting the tab makes the pager create its fragment, which FragmentPagerAdapter tags
		// "android:switcher:<pager id>:<position>".
		pager.setCurrentItem(tab);
		TestApp.runUntil(() -> fragment(bookList, tab) != null);
		Fragment f = fragment(bookList, tab);
		ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_books)).getRefreshableView();
		TestApp.runUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	private static Fragment fragment(BookList bookList, int tab) {
		Fragment f = bookList.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_book + ":" + tab);
		// Null until the fragment exists and has built its view.
		return f == null || f.getView() == null ? null : f;
	}

	@Test
	public void appointmentShowsUnderItsDayAndInDetailAndStartingServiceChangesIt() {
		appointment("1", "张三", day(0, "10:30:00"));
		appointment("2", "李四", day(1, "15:00:00"));
		BookList bookList = Robolectric.buildActivity(BookList.class).setup().get();

		ListView today = dayList(bookList, 0);
		// Only appointment 1 falls today; appointment 2 is under tab 1.
		assertEquals(1, today.getAdapter().getCount() - today.getHeaderViewsCount() - today.getFooterViewsCount());
		List<String> texts = row(today, 0);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("预约号码：R1", "已预约", "张三", "李明", "10:30", "叫号")));
		assertTrue(row(dayList(bookList, 1), 0).contains("李四"));

		// Position 1 is the first appointment after a single header view.
		today.performItemClick(null, 1, 1);
		Activity detail = TestApp.followNext();
		TestApp.runUntil(() -> ((TextView) detail.findViewById(R.id.tv_user)).length() > 0);
		assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_user)).getText().toString());
		assertEquals("已预约", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());

		detail.findViewById(R.id.btn_sure).performClick();
		// Starting service sets status 2, which shows as "待收银" and hides the bottom bar.
		TestApp.runUntil(() -> "待收银".equals(((TextView) detail.findViewById(R.id.tv_status)).getText().toString()));
		assertEquals("2", backend.first("appointment", "appointmentId", "1").getString("status"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());

		Activity all = Robolectric.buildActivity(BookListAll.class).setup().get();
		ListView allList = ((PullToRefreshListView) all.findViewById(R.id.lv_books)).getRefreshableView();
		// Two appointments plus the list's extra views make more than 2 items.
		TestApp.runUntil(() -> allList.getAdapter().getCount() > 2);
		assertTrue(row(allList, 0).contains("待收银"));
		assertTrue(row(allList, 1).contains("已预约"));
	}

	@Test
	public void callingTheCustomerMarksTheRowCalled() {
		appointment("1", "张三", day(0, "10:30:00"));
		BookList bookList = Robolectric.buildActivity(BookList.class).setup().get();
		ListView today = dayList(bookList, 0);
		View row = today.getAdapter().getView(today.getHeaderViewsCount(), null, today);
		row.findViewById(R.id.btn01).performClick();
		// Calling sets the stored status to "0"; the second wait is for the list to refresh and
		// show "再次叫号".
		TestApp.runUntil(() -> "0".equals(backend.first("appointment", "appointmentId", "1").getString("status")));
		TestApp.runUntil(() -> row(today, 0).contains("再次叫号"));
		assertTrue(row(today, 0).contains("再次叫号"));
		assertEquals("叫号成功", TestApp.latestToast());
	}

	@Test
	public void callingWhenTheDetailFailedToLoadSendsNothing() {
		// No appointment 9 exists in the backend, so loading the detail fails.
		Intent intent = new Intent().putExtra("appointmentId", 9).putExtra("flag", true);
		Activity detail = Robolectric.buildActivity(ReservationsDetail.class, intent).setup().get();
		assertTrue(TestApp.runUntil(() -> "获取数据失败".equals(TestApp.latestToast())));
		// Sending after the failed load only repeats the failure toast.
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("获取数据失败", TestApp.latestToast());
	}
}
