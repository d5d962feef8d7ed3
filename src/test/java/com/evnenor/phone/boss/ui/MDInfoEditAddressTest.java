package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import kankan.wheel.widget.WheelView;

/** Store address: the area picker over assets/area_info.xml and the detailed address. */
@RunWith(RobolectricTestRunner.class)
public class MDInfoEditAddressTest extends HomeTestBase {

	@Test
	public void pickedAreaAndAddressAreReturned() {
		MDInfoEditAddress a = (MDInfoEditAddress) TestApp.start(new Intent(main, MDInfoEditAddress.class)
				.putExtra("proviceAreaName", "北京市").putExtra("cityAreaName", "北京市")
				.putExtra("districtAreaName", "朝阳区").putExtra("addressDetailed", "幸福路1号"));
		TextView city = (TextView) a.findViewById(R.id.tv_city);
		assertEquals("北京市-北京市-朝阳区", city.getText().toString());
		TestApp.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		city.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(2, ((WheelView) d.findViewById(R.id.wv_district)).getCurrentItem());
		((WheelView) d.findViewById(R.id.wv_province)).setCurrentItem(2);
		((WheelView) d.findViewById(R.id.wv_city)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.wv_district)).setCurrentItem(1);
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("广东省-深圳市-南山区", city.getText().toString());

		((EditText) a.findViewById(R.id.et_content)).setText("");
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入內容", toast("请输入內容"));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.et_content)).setText("科技园8号");
		a.findViewById(R.id.tv_right).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("440000", result.getStringExtra("proviceAreaId"));
		assertEquals("440305", result.getStringExtra("districtAreaId"));
		assertEquals("南山区", result.getStringExtra("districtAreaName"));
		assertEquals("科技园8号", result.getStringExtra("addressDetailed"));
	}
}
