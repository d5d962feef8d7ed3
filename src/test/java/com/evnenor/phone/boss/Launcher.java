package com.evnenor.phone.boss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.ui.Splash;

import backend.StubBackend;

/**
 * Starts the app as the Android host would: the stub backend from its seed file, then the launcher
 * activity under Robolectric. For each screen the app reaches it prints the class and the visible
 * texts and writes a PNG to target/screens/. -Dinput=a,b=text,... is what a person does, one step per
 * screen: an id alone is a click, id=text types into a field.
 * Run: mvn -q test -Dtest=Launcher [-Dinput=...] (the name keeps it out of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws IOException {
		StubBackend backend = TestApp.startBackend();
		String[] input = System.getProperty("input", "").isEmpty() ? new String[0] : System.getProperty("input").split(",");
		int step = 0;
		int screen = 0;
		Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
		while (activity != null && screen < 20) {
			Intent next = TestApp.waitNext();
			show(activity, ++screen);
			while (next == null && step < input.length) {
				step = act(activity, input, step);
				next = TestApp.waitNext();
				if (next == null) {
					show(activity, ++screen);
				}
			}
			activity = next == null ? null : TestApp.start(next);
		}
		TestApp.stop(backend);
	}

	/** Types the steps up to the next click, and clicks. */
	private static int act(Activity activity, String[] input, int step) {
		while (step < input.length) {
			String[] s = input[step++].split("=", 2);
			System.out.println("> " + input[step - 1]);
			View view = activity.findViewById(activity.getResources().getIdentifier(s[0], "id", activity.getPackageName()));
			if (s.length == 2) {
				((TextView) view).setText(s[1]);
			} else {
				view.performClick();
				break;
			}
		}
		return step;
	}

	private static void show(Activity activity, int screen) throws IOException {
		System.out.println("== " + activity.getClass().getName());
		for (String text : TestApp.visibleTexts(activity)) {
			System.out.println("   " + text);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}
}
