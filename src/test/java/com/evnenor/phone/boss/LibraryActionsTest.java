/*
 * Checks that each action the library sends is resolved by the manifest to the expected activity
 * of the app.
 */
package com.evnenor.phone.boss;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's screens open the app's own by <package>.Action intents; the manifest answers each. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActionsTest {

	private String target(String action) {
		Application app = RuntimeEnvironment.getApplication();
		// The action is the application's package name, a dot, and the short name, so it matches
		// whatever package the test build has.
		Intent intent = new Intent(app.getPackageName() + "." + action);
		// resolveActivity returns null when nothing matches, and that ends the test with a
		// NullPointerException.
		return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void eachActionOpensItsScreen() {
		assertEquals("com.evnenor.phone.boss.ui.Login", target("Login"));
		assertEquals("com.evnenor.phone.boss.ui.MyInfoEdit", target("Edit"));
		assertEquals("com.evnenor.phone.boss.ui.StoreDetail", target("BranchDetails"));
	}
}
