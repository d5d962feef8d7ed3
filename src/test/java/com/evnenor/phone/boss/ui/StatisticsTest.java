/*
 * Checks the statistics screens over a searched date range. They give a total on a pie chart,
 * lists by designer and by payment type, a designer's orders, and a chart slice picked by a tap.
 * sale puts sale records into the backend with ids numbered 1, 2, 3 in insertion order. search
 * opens the search screen from the statistics screen, fills in both dates and confirms. The range
 * screen started next shows the sums, and the asserts trace them back to the seeded sales.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.chart.PieChartView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/** Statistics: the totals of a searched date range, by designer and payment type, a designer's orders, and a slice tap. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// The login comes from BookingListTest, and rows are read below with BookingListTest.row.
		BookingListTest.loginAsBoss();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private void sale(String kind, String staff, String name, String money, String accountType, String time) {
		// Each sale carries one hair-cut item priced at the sale's money, on branch "1".
		JSONObject s = JSON.parseObject("{\"branchId\":\"1\",\"items\":[{\"itemName\":\"剪发\",\"serviceContent\":\"洗剪吹\",\"price\":\"" + money + "\"}]}");
		// Ids follow insertion order, e.g. the first sale gets "1". The designer's first order
		// below is therefore numbered 1.
		s.put("saleId", String.valueOf(backend.all("sale").size() + 1));
		s.put("kind", kind);
		s.put("staffUserId", staff);
		s.put("staffName", name);
		s.put("money", money);
		s.put("accountType", accountType);
		s.put("createTime", time);
		backend.put("sale", s);
	}

	private Activity search(String start, String end) {
		Activity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		statistics.findViewById(R.id.btn_right1).performClick();
		Activity search = TestApp.followNext();
		((TextView) search.findViewById(R.id.tv_statistics_starttime)).setText(start);
		((TextView) search.findViewById(R.id.tv_statistics_endtime)).setText(end);
		search.findViewById(R.id.tv_right).performClick();
		return search;
	}

	@Test
	public void searchedRangeSumsTheStoredSales() {
		// Only the 03-09 sale of 999 lies outside 03-05 to 03-07, so the range total is
		// 100+60+50+200 = 410.
		sale("1", "designer01", "李明", "100", "1", "2020-03-05 10:00:00");
		sale("1", "designer02", "陈静", "60", "0", "2020-03-06 11:00:00");
		sale("2", "designer01", "李明", "50", "1", "2020-03-06 12:00:00");
		sale("3", "designer02", "陈静", "200", "1", "2020-03-06 13:00:00");
		sale("1", "designer01", "李明", "999", "1", "2020-03-09 10:00:00");
		search("2020-03-05", "2020-03-07");
		Activity range = TestApp.followNext();
		assertEquals("2020-03-05至2020-03-07", ((TextView) range.findViewById(R.id.tv_title)).getText().toString());
		PieChartView pie = (PieChartView) range.findViewById(R.id.pcv_year);
		TestApp.runUntil(() -> pie.getTotal() > 0);
		assertEquals(410, pie.getTotal(), 0.01);

		// The designer list counts only kind "1" sales: 李明 100 and 陈静 60, which make the 160 of
		// 美发收入.
		range.findViewById(R.id.tv_meifa_zxs).performClick();
		ListView list = ((PullToRefreshListView) range.findViewById(R.id.ptrg_base)).getRefreshableView();
		assertEquals("[李明, 共收入100.00元]", BookingListTest.row(list, 0).toString());
		assertEquals("[陈静, 共收入60.00元]", BookingListTest.row(list, 1).toString());

		range.findViewById(R.id.tv_meifa_zffs).performClick();
		// The payment list loads after the tab switch, so it is polled until the cash row appears.
		TestApp.runUntil(() -> list.getAdapter().getCount() > 0 && BookingListTest.row(list, 0).contains("现金支付"));
		// For the same two kind "1" sales, accountType "1" is summed as 现金支付 100 and "0" as 会员卡支付
		// 60.
		assertEquals("[现金支付, 100.00元]", BookingListTest.row(list, 0).toString());
		assertEquals("[会员卡支付, 60.00元]", BookingListTest.row(list, 1).toString());

		range.findViewById(R.id.tv_meifa_zxs).performClick();
		// Position 1 opens 李明's row, the first one in the list, as the title of the next screen
		// confirms.
		list.performItemClick(null, 1, 1);
		Activity orders = TestApp.followNext();
		assertEquals("李明", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());
		ListView ordersList = ((PullToRefreshListView) orders.findViewById(R.id.ptrg_base)).getRefreshableView();
		TestApp.runUntil(() -> ordersList.getAdapter() != null && ordersList.getAdapter().getCount() > 0);
		List<String> row = BookingListTest.row(ordersList, 0);
		// 李明's first sale in the range is the one with saleId "1", so his first order shows number
		// 1.
		assertTrue(row.toString(), row.contains("订单编号：1"));

		// The chart turns 美发收入 (160 of 410) to the bottom; 商品收入 (50) follows it, at the left of the
		// ring. A tap while the chart turns is not taken, so it is repeated.
		TextView category = (TextView) range.findViewById(R.id.tv_category_title);
		// The ring's middle radius is the mean of the two dimensions, and the tap goes that far
		// left of the chart's centre.
		float ring = (range.getResources().getDimension(R.dimen.base_192) + range.getResources().getDimension(R.dimen.base_80)) / 2;
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f - ring, pie.getHeight() / 2f, 0);
		// The same down event is sent again on each poll, because taps during the turn are
		// ignored, until the category title reads 商品收入.
		assertTrue(TestApp.runUntil(() -> {
			pie.dispatchTouchEvent(tap);
			return "商品收入".equals(category.getText().toString());
		}));
		assertTrue(TestApp.visibleTexts(range).contains("按商品"));
	}

	@Test
	public void endDateBeforeStartDateIsRefused() {
		Activity search = search("2020-03-07", "2020-03-05");
		assertEquals("结束时间必须大于开始时间", TestApp.latestToast());
		// A refused range starts no result screen and leaves the search screen open for another
		// try.
		assertNull(TestApp.nextStarted());
		assertTrue(!search.isFinishing());
	}
}
