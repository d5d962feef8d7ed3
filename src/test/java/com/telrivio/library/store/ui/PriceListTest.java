package com.telrivio.library.store.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.mstore.MstoreTests;

import backend.StubBackend;

/** The store price list: the branch's services with their prices. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {

	@Test
	public void branchServicesShowWithTheirPrices() {
		StubBackend backend = MstoreTests.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StorePriceListActivity.class).putExtra("branchId", "1");
		Activity list = Robolectric.buildActivity(StorePriceListActivity.class, i).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(list).contains("烫发")));
		assertTrue(TestApp.visibleTexts(list).contains("268"));
		TestApp.stop(backend);
	}
}
