/*
 * Checks that a store's detail screen, opened with a branchId extra, loads that branch and its
 * designers from the stub backend, and that tapping a designer opens DesignerDetail, where a like
 * is stored. setUp starts the backend, logs in as the boss, and seeds three records: a second
 * branch, a designer in it and a remark for that designer. tearDown stops the backend. The test
 * waits on each load with runUntil before it reads any view.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/** Other stores (a dynamic's store opens StoreDetail): the store, its designers, a designer's page. */
@RunWith(RobolectricTestRunner.class)
public class OtherStoresTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		StaffScreens.loginAsBoss();
		// These three records share branchId "2" and userId "designer21", so the store screen for
		// branch "2" finds the designer and the remark belongs to her.
		backend.put("branch", StaffScreens.map("branchId", "2", "branchName", "东城店", "groupCode", "G001", "address", "东城路8号", "mobile", "01000000002"));
		backend.put("account", StaffScreens.map("userId", "designer21", "role", "2", "name", "孙丽", "gender", 2, "groupCode", "G001",
				"branchId", "2", "level", "总监", "memo", "十年经验"));
		backend.put("remark", StaffScreens.map("remarkId", 9, "designerUserId", "designer21", "designerRemark", 4));
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void showsAStoreAndOpensItsDesigner() {
		Activity store = Robolectric.buildActivity(StoreDetail.class, new Intent().putExtra("branchId", "2")).setup().get();
		ListView designers = (ListView) store.findViewById(R.id.lv_designer);
		// The adapter holds two rows while the heading counts one designer, so the seeded designer
		// is read at position 1 and tapped there below.
		assertTrue(TestApp.runUntil(() -> designers.getAdapter().getCount() == 2));
		assertTrue(TestApp.visibleTexts(store).containsAll(java.util.Arrays.asList("东城店", "01000000002", "东城路8号", "造型师（共1个）")));
		assertTrue(StaffScreens.texts(designers.getAdapter().getView(1, null, designers)).contains("孙丽"));

		designers.performItemClick(null, 1, 0);
		Activity designer = TestApp.followNext();
		assertTrue(designer instanceof DesignerDetail);
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(designer).containsAll(java.util.Arrays.asList("孙丽", "总监", "十年经验"))));
		designer.findViewById(R.id.iv_supportNum).performClick();
		assertTrue(TestApp.runUntil(() -> "点赞成功".equals(TestApp.latestToast())));
		// The like is stored under the logged-in boss's userId, with the tapped designer as its
		// target.
		assertEquals("designer21", String.valueOf(backend.first("support", "userId", "boss01").get("targetId")));
	}
}
