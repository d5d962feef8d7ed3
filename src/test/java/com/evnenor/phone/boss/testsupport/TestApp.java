package com.evnenor.phone.boss.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.HostMap;
import backend.StubBackend;

/**
 * What the tests and the launcher share: the stub backend in-process with the app pointed at it, and
 * the host's part of running screens (the main looper, started activities, what a screen shows).
 */
public final class TestApp {

	public static final String SEED = "stubs/backend/seed.json";

	private TestApp() {
	}

	/** Starts the stub backend from the seed file on a free port and points every .example host at it. */
	public static StubBackend startBackend() {
		try {
			// Robolectric's native graphics find their JNI classes at the first decode from a file, and
			// the JVM aborts when that is on a pool thread (as in the try-on), so it is done here first.
			File picture = File.createTempFile("first", ".png");
			try (FileOutputStream out = new FileOutputStream(picture)) {
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			BitmapFactory.decodeFile(picture.getPath());
			picture.delete();
			StubBackend backend = StubBackend.start(SEED, 0);
			HostMap.install(backend.getPort());
			return backend;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stops the backend, then runs the main looper a little longer, so the answers of requests still
	 * on their way (failures now) reach their screens in this test, not in the next one.
	 */
	public static void stop(StubBackend backend) {
		backend.stop();
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs the main looper (and its clock, by steps of 50 ms) until the condition holds or 20 s pass. */
	public static boolean runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and answers its intent, or null. */
	public static Intent waitNext() {
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Waits for the app to start an activity, and starts it as the host does. */
	public static Activity followNext() {
		Intent next = waitNext();
		return next == null ? null : start(next);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the latest toast, a plain one or the app's own (ToastUtil's tv_sign_text). */
	public static String latestToast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		if (text == null && toast.getView() != null) {
			TextView view = (TextView) toast.getView().findViewById(com.evnenor.phone.boss.aer.R.id.tv_sign_text);
			text = view == null ? null : view.getText().toString();
		}
		return text;
	}

	/** The first visible view of the tree that shows the text (or null). */
	public static View byText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = byText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The texts of the visible TextViews (buttons and fields too) of a screen, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
