/*
 * Checks the home tab of the main screen, reached through HomeTestBase's auto-login. One test
 * counts the backend's banners, follows the live button to its URL and taps the eight shortcut
 * icons in order, pairing each with the screen class it must start. The other feeds generated QR
 * frames straight to the scanner activity and checks that each code opens a course, logs in to a
 * mirror after a confirm dialog, or is rejected with an error toast.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.woxingall.DynamicActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrivio.library.gallery.ui.EleGalleryUI;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.mstore.ui.BossShouYinUI;
import com.telrivio.library.mstore.ui.NewMstoreHomeUI;

/** The home tab: the backend's banners, the live link, the eight shortcuts and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HomeTestBase {

	private static String started() {
		// Reads the class name from the next started intent; the shortcut loop compares these
		// names by index with the screens array.
		return TestApp.nextStarted().getComponent().getClassName();
	}

	@Test
	public void bannersLiveLinkAndShortcuts() {
		assertTrue(shows(main, "示范美发店"));
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner);
		// The banner adapter is set only after the backend answers.
		TestApp.runUntil(() -> banners.getAdapter() != null);
		assertEquals(4, banners.getAdapter().getCount());
		main.findViewById(R.id.btn_left).performClick();
		// The live link opens only after its request returns, so the test waits for a started
		// activity before reading its data URL.
		TestApp.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("http://live.example/boss/live", TestApp.nextStarted().getDataString());
		int[] icons = {R.id.rl_icon01, R.id.rl_icon02, R.id.rl_icon03, R.id.rl_icon04, R.id.rl_icon05, R.id.rl_icon06, R.id.rl_icon07, R.id.rl_icon08};
		Class<?>[] screens = {StatisticsActivity.class, BossShouYinUI.class, BookList.class, Management.class,
				NewMyClassActivity.class, DynamicActivity.class, EleGalleryUI.class, NewMstoreHomeUI.class};
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			assertEquals(screens[i].getName(), started());
		}
	}

	/** Scans a camera frame (NV21, 240 square) showing the code, and returns what the tab opens then. */
	private Intent scan(String code) throws Exception {
		// A 240x240 QR matrix fills the luminance plane of an NV21 frame, which needs width*height
		// bytes of luma plus half as many for chroma: 240*240 + 240*120 = 240*360.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 360];
		// 128 makes the chroma bytes neutral; the luma part is overwritten just below.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int i = 0; i < 240 * 240; i++) {
			// Row-major order: i = 241 gives x = 1, y = 1. Set modules become black (0) and the
			// rest white (255).
			frame[i] = (byte) (m.get(i % 240, i / 240) ? 0 : 255);
		}
		main.findViewById(R.id.btn_right).performClick();
		Intent asked = TestApp.nextStarted();
		// The scan button only asks for the capture screen, so the test starts it from that
		// intent.
		MipcaActivityCapture scanner = (MipcaActivityCapture) TestApp.start(asked);
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		// The preview size must match the frame's 240x240, or the decoder reads the bytes with the
		// wrong dimensions.
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		scanner.onPreviewFrame(frame, camera);
		TestApp.runUntil(scanner::isFinishing);
		// The scanner's result is delivered to the main screen as an OK answer, and whatever the
		// tab then starts is returned.
		answer(main, asked, shadowOf(scanner).getResultIntent());
		return TestApp.nextStarted();
	}

	@Test
	public void scannedCodesOpenCourseOrLogInMirror() throws Exception {
		// Granted first, so the scan button opens the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Intent course = scan("telrivio,4,88");
		assertEquals(VideoDetailsActivity.class.getName(), course.getComponent().getClassName());
		// The third comma-separated field of the code becomes the course's contentID extra.
		assertEquals("88", course.getStringExtra("contentID"));
		scan("telrivio,1,mirror7");
		confirmDialog();
		assertEquals("登录镜台成功", toast("登录镜台成功"));
		// A code of type 1 needs the confirm dialog before the mirror login is stored with that
		// third field as mirrorUserId.
		assertEquals("mirror7", backend.all("mirrorLogin").get(0).get("mirrorUserId"));
		scan("other,1,2");
		// A code without the expected first field is rejected with an error toast.
		assertEquals("扫码错误，请重新扫码！", toast("扫码错误，请重新扫码！"));
	}
}
