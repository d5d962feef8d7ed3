/*
 * Checks the price list screens. A category row opens its services, a service form edits price,
 * member price and designer level, and a new category can be added. Each screen is started by hand
 * from the intent that StaffScreens.next returns. A form's answer is given back through
 * receiveResult with the same intent, so the calling screen reloads. The tests then check both the
 * refreshed views and the stub backend's records. The list and listShows helpers read the
 * PullToRefreshListView's inner ListView, and listShows builds each row's views and skips the
 * header rows.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/** The price list (StoreSettingActivity opens MDPriceList): categories, their services and tariffs. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		StaffScreens.loginAsBoss();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private static ListView list(Activity screen) {
		// The pull-to-refresh widget wraps a ListView, and rows and header counts come from the
		// wrapped view.
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_price)).getRefreshableView();
	}

	private static boolean listShows(Activity screen, String text) {
		ListView list = list(screen);
		// The loop starts after the header views, so only the adapter's data rows are searched,
		// and a header's text never matches.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (StaffScreens.texts(list.getAdapter().getView(i, null, list)).toString().contains(text)) return true;
		}
		return false;
	}

	@Test
	public void editsAServicePriceAndSeesItInTheList() {
		Activity prices = Robolectric.buildActivity(MDPriceList.class).setup().get();
		// The row text joins a service name and its price with two spaces, e.g. "洗剪吹  38" for the
		// seeded wash-cut-blow at 38.
		assertTrue(TestApp.runUntil(() -> listShows(prices, "洗剪吹  38")));
		list(prices).performItemClick(null, 1, 0);
		Activity detail = TestApp.start(StaffScreens.next());
		ListView services = (ListView) detail.findViewById(R.id.lv_service);
		// The category opened here holds three services. The
		// aMissingNameOrABadPriceShowsItsMessage test relies on the same total of three services
		// in the backend.
		assertTrue(TestApp.runUntil(() -> services.getAdapter().getCount() == 3));

		services.getAdapter().getView(0, null, services).findViewById(R.id.btn_edit).performClick();
		// The intent is kept so the form's result can later be handed back to the detail screen as
		// the answer to this exact request.
		Intent toForm = StaffScreens.next();
		Activity form = TestApp.start(toForm);
		assertEquals("洗剪吹", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
		((EditText) form.findViewById(R.id.et_price)).setText("45");
		((EditText) form.findViewById(R.id.et_discount)).setText("40");
		form.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(form::isFinishing));
		// The OK result is delivered by hand, and the detail screen reloads its services when it
		// gets it.
		Shadows.shadowOf(detail).receiveResult(toForm, Activity.RESULT_OK, null);
		assertTrue(TestApp.runUntil(() -> StaffScreens.texts(services.getAdapter().getView(0, null, services)).contains("45")));
		// The discount field is stored as the service's memberPrice, so 40 typed there appears in
		// service "1".
		assertEquals("40", String.valueOf(backend.first("service", "id", "1").get("memberPrice")));

		Activity again = Robolectric.buildActivity(MDPriceList.class).setup().get();
		// A new list instance shows the edited price, which proves the change reached the backend
		// and not only the detail screen.
		assertTrue(TestApp.runUntil(() -> listShows(again, "洗剪吹  45")));
	}

	@Test
	public void addsACategory() {
		Activity prices = Robolectric.buildActivity(MDPriceList.class).setup().get();
		prices.findViewById(R.id.btn_right).performClick();
		Intent toForm = StaffScreens.next();
		Activity form = TestApp.start(toForm);
		((EditText) form.findViewById(R.id.et_name)).setText("护理");
		form.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(form::isFinishing));
		// The category list only shows 护理 after it receives the form's OK result.
		Shadows.shadowOf(prices).receiveResult(toForm, Activity.RESULT_OK, null);
		assertTrue(TestApp.runUntil(() -> listShows(prices, "护理")));
		// The new category is stored in configInfo with type "1", while the designer grades used
		// elsewhere have type "2".
		assertEquals("1", String.valueOf(backend.first("configInfo", "attrName", "护理").get("type")));
	}

	@Test
	public void aMissingNameOrABadPriceShowsItsMessage() {
		// attrId "0" with no isEdit extra gives an empty form, so the first save fails on the
		// missing name.
		Activity form = Robolectric.buildActivity(MDPriceServiceEdit.class, new Intent().putExtra("attrId", "0")).setup().get();
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("产品名称不能为空", TestApp.latestToast());
		((EditText) form.findViewById(R.id.et_name)).setText("洗发");
		((EditText) form.findViewById(R.id.et_price)).setText("0");
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("原价输入有误", TestApp.latestToast());
		((EditText) form.findViewById(R.id.et_price)).setText("100");
		((EditText) form.findViewById(R.id.et_discount)).setText("120");
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("会员价不能大于原价", TestApp.latestToast());
		// The three seeded services are still all there, so none of the three refused saves wrote
		// a record.
		assertEquals(3, backend.all("service").size());
	}

	@Test
	public void tappingTheLevelShownAsChosenSavesIt() {
		// The form opens in edit mode for service "1" at level 12, named 总监, so the level field
		// starts with that name.
		Intent edit = new Intent().putExtra("isEdit", true).putExtra("serviceId", "1").putExtra("attrId", "0")
				.putExtra("serviceContent", "洗剪吹").putExtra("price", "38").putExtra("discount", "38")
				.putExtra("designerLevelNo", "12").putExtra("designerLevel", "总监");
		Activity form = Robolectric.buildActivity(MDPriceServiceEdit.class, edit).setup().get();
		form.findViewById(R.id.tv_designerLevel).performClick();
		assertTrue(TestApp.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // no tap keeps the level
		assertEquals("总监", ((TextView) form.findViewById(R.id.tv_designerLevel)).getText().toString());
		form.findViewById(R.id.tv_designerLevel).performClick();
		Dialog levels = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) levels.findViewById(R.id.gv_grade);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_service).performClick(); // 全部, marked from the start
		levels.findViewById(R.id.btn_confirm).performClick();
		form.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(form::isFinishing));
		// The single tap on 全部, confirmed, is saved as level number "0", replacing the 12 the form
		// opened with.
		assertEquals("0", String.valueOf(backend.first("service", "id", "1").get("designerLevelNo")));
	}
}
