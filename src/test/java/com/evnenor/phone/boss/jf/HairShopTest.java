/*
 * Tests the hair shop screens against the stub backend, driving real activities through
 * Robolectric and waiting with TestApp.runUntil for asynchronous loads to reach the screen. Each
 * test starts the backend with the boss logged into group G001 through JfTests.start. setUp then
 * adds one goods record of group G002 on top of the seed, so the list test can check that another
 * group's goods stay out. tearDown stops the backend, so replies still in flight land in this test
 * and not the next.
 */
package com.evnenor.phone.boss.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import backend.StubBackend;

/** The shop: the group's goods from the backend, by sales or by price, the search and a brand's store. */
@RunWith(RobolectricTestRunner.class)
public class HairShopTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = JfTests.start();
		// JfTests.load turns the single quotes into double quotes before the backend parses the
		// record.
		JfTests.load(backend, "{'jfGoods':[{'productId':'J201','productName':'别家的假发','groupCode':'G002'}]}");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void shopListsTheGroupsGoodsBySalesThenByPrice() {
		Activity shop = Robolectric.buildActivity(MyHairShopActivity.class).setup().get();
		assertTrue(JfTests.shows(shop, "真人发丝接发片"));
		List<String> texts = TestApp.visibleTexts(shop);
		// Visible texts come in layout order, so a smaller index means higher on screen; by
		// default "真人发丝接发片" must come before "蓬松假发顶".
		assertTrue(texts.indexOf("真人发丝接发片") < texts.indexOf("蓬松假发顶"));
		assertTrue(texts.containsAll(java.util.Arrays.asList("￥ 128.0", "库存30件")));
		assertFalse(texts.contains("别家的假发"));
		// Tapping the price header re-sorts the list, and the new order must appear with the two
		// goods swapped; runUntil is needed because the sorted list arrives asynchronously.
		shop.findViewById(R.id.ll_myhairshop_jiage).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(shop).indexOf("蓬松假发顶") < TestApp.visibleTexts(shop).indexOf("真人发丝接发片")));
	}

	@Test
	public void searchFindsGoodsByName() {
		Activity search = Robolectric.buildActivity(SearchHairActivity.class).setup().get();
		search.findViewById(R.id.ib_hair_search).performClick();
		// A tap with an empty keyword field must only give this toast.
		assertEquals("关键字不能为空", TestApp.latestToast());
		((EditText) search.findViewById(R.id.et_hair_search)).setText("假发顶");
		search.findViewById(R.id.ib_hair_search).performClick();
		assertTrue(JfTests.shows(search, "蓬松假发顶"));
		// The keyword "假发顶" is a substring of just one goods name, so the other goods must not be
		// listed.
		assertFalse(TestApp.visibleTexts(search).contains("真人发丝接发片"));
	}

	@Test
	public void brandStoreOpensFromTheGoods() {
		// The detail screen takes the product from the "productID" extra; J102 is the goods whose
		// name is then expected.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("productID", "J102");
		Activity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
		assertTrue(JfTests.shows(detail, "蓬松假发顶"));
		detail.findViewById(R.id.ib_goodsdetails_pinpaidian).performClick();
		// followNext waits for the activity the tap started and launches it, because Robolectric
		// records the start but does not run the new screen.
		Activity brand = TestApp.followNext();
		assertTrue(brand instanceof PinPaiActivity);
		assertTrue(JfTests.shows(brand, "真人发丝接发片"));
		assertTrue(TestApp.visibleTexts(brand).contains("丝语"));
	}
}
