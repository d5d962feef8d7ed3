/*
 * Exercises a video's detail screen against a StubBackend: posting reviews and the rule of one
 * review per video, and the refusal of reviews and playback for an unbought paid video. It also
 * covers downloading to a file, the cache screen, the pay screen's three choices that all leave
 * the order unpaid, and playback of a video recorded as bought. open builds the detail screen from
 * the contentID and title extras and waits until the title shows, so each test starts from a
 * loaded screen. Content 101 can be reviewed and downloaded without a purchase, while 102 counts
 * as bought only once an mclassPurchase record exists.
 */
package com.telrivio.library.mclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.mclass.MclassTests;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;

import backend.StubBackend;

/** A video's detail: reviews, downloading it, and buying it through the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MclassTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private Activity open(String contentId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
		intent.putExtra("contentID", contentId);
		intent.putExtra("title", name);
		Activity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
		assertTrue(MclassTests.shows(details, name));
		return details;
	}

	/**
	 * Opens the review editor, types the text and sends it with the right-hand title button; the
	 * caller checks whether a success or a refusal toast follows.
	 */
	private void review(Activity details, String text) {
		details.findViewById(R.id.tv_new_pingjia).performClick();
		((EditText) details.findViewById(R.id.et_content)).setText(text);
		details.findViewById(R.id.btn_right).performClick();
	}

	@Test
	public void postedReviewShowsInTheListAndOnlyOnce() {
		Activity details = open("101", "基础剪发入门");
		review(details, "很实用的一课");
		assertTrue(TestApp.runUntil(() -> "评论成功".equals(TestApp.latestToast())));
		// The stored review carries the user name that MclassTests.start put into the shared
		// preferences, not anything typed in the form.
		assertEquals("王店长", backend.first("mclassReview", "commentSection", "很实用的一课").getString("userName"));
		// The count reads 2 because the backend already held one review for this video, the one
		// found again on the full list below.
		assertTrue(TestApp.visibleTexts(details).containsAll(java.util.Arrays.asList("很实用的一课", "2个")));
		review(details, "再评一次");
		// The second attempt is refused with a toast read without waiting, so the refusal comes
		// from the screen itself before any request.
		assertEquals("您已评论过该视频", TestApp.latestToast());
		details.findViewById(R.id.ll_new_video_pingjia).performClick();
		Activity all = TestApp.followNext();
		assertTrue(all instanceof NewEvaluteActivity);
		assertTrue(MclassTests.shows(all, "很实用的一课"));
		assertTrue(TestApp.visibleTexts(all).contains("讲得很清楚，受益匪浅"));
	}

	@Test
	public void paidVideoIsReviewedOnlyAfterBuying() {
		Activity details = open("102", "层次剪裁进阶");
		details.findViewById(R.id.tv_new_pingjia).performClick();
		assertEquals("购买后才能评论", TestApp.latestToast());
		details.findViewById(R.id.iv_videodetail_play).performClick();
		assertEquals("您还未购买该视频", TestApp.latestToast());
	}

	@Test
	public void downloadCompletesToAFileAndIsListedAsDownloaded() {
		// The download is queued only with mounted external storage and a connected wifi network;
		// downloadWaitsForWifi mounts storage alone and is refused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity details = open("101", "基础剪发入门");
		details.findViewById(R.id.ll_new_video_load).performClick();
		assertEquals("已添加到缓存列表", TestApp.latestToast());
		// The manager is reached through DownloadService with the activity as context, and the
		// test waits until its finished list holds exactly one entry.
		DownloadManager manager = DownloadService.getDownloadManager(details);
		assertTrue(TestApp.runUntil(() -> manager.getDownloadFinish().size() == 1));
		DownloadInfo done = manager.getDownloadFinish().get(0);
		// 262144 bytes is 256 KiB; the cache list shows it as 0.25MB, since 262144 / 1048576 =
		// 0.25.
		assertEquals(262144, new File(done.getFileSavePath()).length());
		details.findViewById(R.id.ll_new_video_load).performClick();
		// Tapping download again after the file is finished gives the already-cached message
		// instead of queuing a second copy.
		assertEquals("该视频已缓存", TestApp.latestToast());

		Activity load = Robolectric.buildActivity(NewloadActivity.class).setup().get();
		// Nothing is still downloading, so the in-progress list shows its empty message first;
		// tapping tv_new_load_loaded then switches to the finished list.
		assertTrue(MclassTests.shows(load, "暂无正在缓存的视频"));
		load.findViewById(R.id.tv_new_load_loaded).performClick();
		assertTrue(MclassTests.shows(load, "基础剪发入门"));
		assertTrue(TestApp.visibleTexts(load).contains("0.25MB"));
		MclassTests.clickItem(load, R.id.lv_new_load, "基础剪发入门");
		// The row click starts LocalVideoPlayerActivity with the saved file path as the intent
		// data; TestApp.start then builds the player from that intent.
		Intent play = TestApp.nextStarted();
		assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(done.getFileSavePath(), play.getData().toString());
		Activity player = TestApp.start(play);
		assertTrue(TestApp.visibleTexts(player).contains("基础剪发入门"));
	}

	@Test
	public void rotatedCacheScreenShowsOnlyTheChosenList() {
		// recreate rebuilds the activity the way a rotation does, so the list switch is checked on
		// the new instance, where only the chosen list's empty message may be visible.
		Activity load = Robolectric.buildActivity(NewloadActivity.class).setup().recreate().get();
		load.findViewById(R.id.tv_new_load_loaded).performClick();
		assertTrue(MclassTests.shows(load, "暂无已缓存的视频"));
		assertFalse(TestApp.visibleTexts(load).contains("暂无正在缓存的视频"));
	}

	@Test
	public void downloadWaitsForWifi() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity details = open("101", "基础剪发入门");
		details.findViewById(R.id.ll_new_video_load).performClick();
		assertEquals("请在WiFi下缓存视频", TestApp.latestToast());
		// Only storage is mounted here and no network is set, so nothing enters the manager's
		// list.
		assertTrue(DownloadService.getDownloadManager(details).getDownloadOfAll().isEmpty());
	}

	@Test
	public void buyingGoesThroughThePaymentStandInsAndStaysUnpaid() {
		Activity details = open("102", "层次剪裁进阶");
		details.findViewById(R.id.ll_new_video_buy).performClick();
		Activity pay = TestApp.followNext();
		assertTrue(pay instanceof NewPayActivity);
		pay.findViewById(R.id.btn_new_pay).performClick();
		// The pay button with no option tapped reports too little balance in a dialog, which
		// dialogShows finds as the latest dialog.
		assertTrue(TestApp.runUntil(() -> MclassTests.dialogShows("余额不足")));
		pay.findViewById(R.id.ll_new_pay_weixin).performClick();
		pay.findViewById(R.id.btn_new_pay).performClick();
		// With ll_new_pay_weixin chosen, the pay button fails at once with a toast asking for that
		// app to be installed.
		assertEquals("请先安装微信", TestApp.latestToast());
		pay.findViewById(R.id.ll_new_pay_zhifubao).performClick();
		pay.findViewById(R.id.btn_new_pay).performClick();
		assertTrue(TestApp.runUntil(() -> "支付失败".equals(TestApp.latestToast())));
		// After ll_new_pay_zhifubao fails, the pay screen stays open, no purchase is recorded, and
		// the order made for 102 keeps state 0.
		assertFalse(pay.isFinishing());
		assertNull(backend.first("mclassPurchase", "contentID", "102"));
		assertEquals("0", backend.first("mclassOrder", "contentID", "102").getString("state"));
	}

	@Test
	public void boughtVideoIsListedAndPlays() {
		// The purchase record is put straight into the backend, so the bought list and the detail
		// screen treat 102 as bought without going through payment.
		java.util.Map<String, Object> bought = new java.util.HashMap<>();
		bought.put("userId", "boss01");
		bought.put("contentID", "102");
		backend.put("mclassPurchase", bought);
		Activity buyed = Robolectric.buildActivity(NewBuyedActivity.class).setup().get();
		assertTrue(MclassTests.shows(buyed, "层次剪裁进阶"));
		MclassTests.clickItem(buyed, R.id.gv_buyed, "层次剪裁进阶");
		Activity details = TestApp.followNext();
		assertTrue(MclassTests.shows(details, "已购买"));
		details.findViewById(R.id.iv_videodetail_play).performClick();
		// Playing hides rl_detail and shows the video view; the wait covers work that happens
		// after the click returns.
		assertTrue(TestApp.runUntil(() -> !details.findViewById(R.id.rl_detail).isShown()));
		assertTrue(details.findViewById(R.id.vv_video_play).isShown());
	}
}
