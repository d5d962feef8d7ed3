package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The scanner the home tab starts: a camera frame holding a QR code is decoded and returned as "result". */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	/** A preview frame (NV21) of the code, black on white. */
	private static byte[] frame(String text, int size) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		byte[] nv21 = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		java.util.Arrays.fill(nv21, size * size, nv21.length, (byte) 128);
		return nv21;
	}

	@Test
	public void frameWithCodeIsDecodedAndReturned() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		scan.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(scan.isFinishing());
		scan.onPreviewFrame(frame("telrivio,4,88", 240), camera);
		TestApp.runUntil(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("telrivio,4,88", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}
}
