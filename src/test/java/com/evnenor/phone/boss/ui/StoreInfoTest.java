package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import kankan.wheel.widget.WheelView;

/** Store info: shown from the backend; name and address edits are stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoTest extends HomeTestBase {

	@Test
	public void nameAndAddressEditsAreStoredAndShown() {
		backend.first("branch", "branchId", "1").put("photos", "http://img.example/p1.jpg");
		MDInfo info = open(main, MDInfo.class);
		assertTrue(shows(info, "示范美发店") && shows(info, "直营店") && shows(info, "北京市北京市朝阳区幸福路1号"));
		info.findViewById(R.id.btn_right).performClick();
		Intent editIntent = TestApp.nextStarted();
		MDInfoEdit edit = (MDInfoEdit) TestApp.start(editIntent);
		edit.findViewById(R.id.rl_name).performClick();
		Intent nameIntent = TestApp.nextStarted();
		EditActivity name = (EditActivity) TestApp.start(nameIntent);
		assertEquals("示范美发店", text(name, R.id.editText));
		setText(name, R.id.editText, "示范美发旗舰店");
		name.findViewById(R.id.btn_right).performClick();
		answer(edit, nameIntent, shadowOf(name).getResultIntent());
		edit.findViewById(R.id.rl_address).performClick();
		answer(edit, TestApp.nextStarted(), new Intent().putExtra("proviceAreaId", "440000")
				.putExtra("proviceAreaName", "广东省").putExtra("cityAreaId", "440300").putExtra("cityAreaName", "深圳市")
				.putExtra("districtAreaId", "440305").putExtra("districtAreaName", "南山区").putExtra("addressDetailed", "科技园8号"));
		assertTrue(shows(edit, "广东省深圳市南山区科技园8号"));
		edit.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(edit::isFinishing);
		assertEquals("示范美发旗舰店", backend.first("branch", "branchId", "1").get("branchName"));
		assertEquals("广东省深圳市南山区科技园8号", backend.first("branch", "branchId", "1").get("address"));
		answer(info, editIntent, shadowOf(edit).getResultIntent());
		assertTrue(shows(info, "示范美发旗舰店") && shows(info, "广东省深圳市南山区科技园8号"));
	}

	@Test
	public void storeWithoutPhotosIsRefused() {
		MDInfo info = open(main, MDInfo.class);
		shows(info, "示范美发店");
		info.findViewById(R.id.btn_right).performClick();
		MDInfoEdit edit = follow();
		edit.findViewById(R.id.btn_right).performClick();
		assertEquals("至少上传一张形象照片", toast("至少上传一张形象照片"));
	}

	@Test
	public void areaPickerOverTheAssetReturnsIdsAndNames() {
		MDInfoEditAddress a = (MDInfoEditAddress) TestApp.start(new Intent(main, MDInfoEditAddress.class)
				.putExtra("proviceAreaName", "北京市").putExtra("cityAreaName", "北京市")
				.putExtra("districtAreaName", "朝阳区").putExtra("addressDetailed", "幸福路1号"));
		assertEquals("北京市-北京市-朝阳区", text(a, R.id.tv_city));
		TestApp.runUntil(() -> !dialog().isShowing());
		a.findViewById(R.id.tv_city).performClick();
		Dialog d = dialog();
		assertEquals(2, ((WheelView) d.findViewById(R.id.wv_district)).getCurrentItem());
		((WheelView) d.findViewById(R.id.wv_province)).setCurrentItem(2);
		((WheelView) d.findViewById(R.id.wv_city)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.wv_district)).setCurrentItem(1);
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("广东省-深圳市-南山区", text(a, R.id.tv_city));

		setText(a, R.id.et_content, "");
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入內容", toast("请输入內容"));
		assertFalse(a.isFinishing());
		setText(a, R.id.et_content, "科技园8号");
		a.findViewById(R.id.tv_right).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("440000", result.getStringExtra("proviceAreaId"));
		assertEquals("440305", result.getStringExtra("districtAreaId"));
		assertEquals("南山区", result.getStringExtra("districtAreaName"));
		assertEquals("科技园8号", result.getStringExtra("addressDetailed"));
	}
}
