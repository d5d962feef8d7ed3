package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

/** Store info: shown from the backend; name and address edits are stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class MDInfoTest extends HomeTestBase {

	/** Delivers the answer of the screen that was asked for. */
	private static void answer(Activity from, Intent asked, Intent result) {
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, result);
	}

	@Test
	public void nameAndAddressEditsAreStoredAndShown() {
		backend.first("branch", "branchId", "1").put("photos", "http://img.example/p1.jpg");
		MDInfo info = open(main, MDInfo.class);
		TestApp.runUntil(() -> TestApp.visibleTexts(info).contains("示范美发店"));
		assertTrue(TestApp.visibleTexts(info).contains("直营店"));
		assertTrue(TestApp.visibleTexts(info).contains("北京市北京市朝阳区幸福路1号"));

		info.findViewById(R.id.btn_right).performClick();
		Intent editIntent = TestApp.nextStarted();
		MDInfoEdit edit = (MDInfoEdit) TestApp.start(editIntent);
		edit.findViewById(R.id.rl_name).performClick();
		Intent nameIntent = TestApp.nextStarted();
		EditActivity name = (EditActivity) TestApp.start(nameIntent);
		assertEquals("示范美发店", ((EditText) name.findViewById(R.id.editText)).getText().toString());
		((EditText) name.findViewById(R.id.editText)).setText("示范美发旗舰店");
		name.findViewById(R.id.btn_right).performClick();
		answer(edit, nameIntent, shadowOf(name).getResultIntent());
		edit.findViewById(R.id.rl_address).performClick();
		answer(edit, TestApp.nextStarted(), new Intent().putExtra("proviceAreaId", "440000")
				.putExtra("proviceAreaName", "广东省").putExtra("cityAreaId", "440300").putExtra("cityAreaName", "深圳市")
				.putExtra("districtAreaId", "440305").putExtra("districtAreaName", "南山区").putExtra("addressDetailed", "科技园8号"));
		assertTrue(TestApp.visibleTexts(edit).contains("广东省深圳市南山区科技园8号"));
		edit.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(edit::isFinishing);
		assertEquals("示范美发旗舰店", backend.first("branch", "branchId", "1").get("branchName"));
		assertEquals("广东省深圳市南山区科技园8号", backend.first("branch", "branchId", "1").get("address"));

		answer(info, editIntent, shadowOf(edit).getResultIntent());
		TestApp.runUntil(() -> TestApp.visibleTexts(info).contains("示范美发旗舰店"));
		assertTrue(TestApp.visibleTexts(info).contains("广东省深圳市南山区科技园8号"));
	}

	@Test
	public void storeWithoutPhotosIsRefused() {
		MDInfo info = open(main, MDInfo.class);
		TestApp.runUntil(() -> TestApp.visibleTexts(info).contains("示范美发店"));
		info.findViewById(R.id.btn_right).performClick();
		MDInfoEdit edit = (MDInfoEdit) TestApp.start(TestApp.nextStarted());
		edit.findViewById(R.id.btn_right).performClick();
		assertEquals("至少上传一张形象照片", toast("至少上传一张形象照片"));
	}
}
