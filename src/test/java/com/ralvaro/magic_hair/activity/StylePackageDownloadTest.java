package com.ralvaro.magic_hair.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.utils.SPUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

/**
 * The style centre lists the group's packages from the backend; one is downloaded (its
 * package.info, then its zip), checked, unpacked and offered for use, also under "downloaded";
 * a style picked in its detail goes back to the caller with its package.
 */
@RunWith(RobolectricTestRunner.class)
public class StylePackageDownloadTest {

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestApp.startBackend();
		backend.all("hairPackage").clear();
		backend.load("{\"hairPackage\":[{\"contentId\":\"31\",\"name\":\"清爽短发\",\"sortName\":\"短发\",\"picAddress\":\"\","
				+ "\"hairInfos\":[{\"hairId\":\"1\",\"hairName\":\"波波头\"},{\"hairId\":\"2\",\"hairName\":\"梨花头\"}]},"
				+ "{\"contentId\":\"32\",\"name\":\"商务男士\",\"sortName\":\"男士\",\"hairInfos\":[{\"hairId\":\"3\"}]},"
				+ "{\"contentId\":\"33\",\"name\":\"别家的\",\"groupCode\":\"G999\",\"hairInfos\":[]}]}");
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userGroupCode", "G001");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** The visible text view of the screen whose text is text (a button of a grid row). */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void galleryHomesStyleButtonOpensTheStyleCentre() {
		Activity home = Robolectric.buildActivity(com.telrivio.library.mjj.ui.MJJHomeActivity.class).setup().get();
		home.findViewById(R.id.iv_home_woyaoxing).performClick();
		Intent style = TestApp.nextStarted();
		assertEquals(HairStyleCenterActivity.class.getName(),
				home.getPackageManager().resolveActivity(style, 0).activityInfo.name);
	}

	@Test
	public void packageIsDownloadedUnpackedAndListed() {
		HairStyleCenterActivity center = Robolectric.buildActivity(HairStyleCenterActivity.class).setup().get();
		View root = center.getWindow().getDecorView();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(center).contains("商务男士")));
		assertTrue(TestApp.visibleTexts(center).contains("清爽短发"));
		assertTrue(!TestApp.visibleTexts(center).contains("别家的"));

		find(root, "下载").performClick();
		find(root, "下载").performClick();
		assertEquals("下载队列已满,请其他下载完成在继续下载", TestApp.latestToast());

		assertTrue(TestApp.runUntil(() -> find(root, "使用") != null));
		File styles = new File(MagicHairApp.localHairPackPath, "JZ31/31");
		assertTrue(new File(styles, "h_2.jpg").isFile() && new File(styles, "h_m_2.jpg").isFile()
				&& new File(styles, "h_2.json").isFile() && new File(styles, "t_1.png").isFile());
		assertEquals(2, MagicHairApp.getHairPackageManager().getPackage(31).getStyles().size());
		assertTrue(MagicHairApp.getHairPackageManager().getHairstyleItem(31, 1) != null);

		center.findViewById(R.id.hair_package_downloaded).performClick();
		GridView downloaded = (GridView) center.findViewById(R.id.gridview_fx);
		assertTrue(TestApp.runUntil(() -> downloaded.getAdapter().getCount() == 1 && downloaded.isShown()));
		assertEquals("清爽短发", ((TextView) downloaded.getAdapter().getView(0, null, downloaded)
				.findViewById(R.id.tv_name)).getText().toString());

		downloaded.performItemClick(null, 0, 0);
		Intent toInfos = shadowOf(center).getNextStartedActivityForResult().intent;
		Activity infos = TestApp.start(toInfos);
		assertTrue(TestApp.visibleTexts(infos).containsAll(java.util.Arrays.asList("清爽短发", "使用", "数量：2")));
		((GridView) infos.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		assertEquals(2L, shadowOf(infos).getResultIntent().getLongExtra("style_id", -1));
		shadowOf(center).receiveResult(toInfos, Activity.RESULT_OK, shadowOf(infos).getResultIntent());
		assertEquals(31L, shadowOf(center).getResultIntent().getLongExtra("packageId", -1));
		assertTrue(center.isFinishing());
	}
}
