package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJRemark;
import com.evnenor.phone.boss.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/** A like and a comment on a photo's detail screen are stored and shown; an empty comment is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLikeCommentTest {

	private StubBackend backend;
	private MJJPhotosDetail detail;

	@Before
	public void setUp() throws Exception {
		backend = MjjTestData.start();
		Intent intent = new Intent().putExtra("photoId", "1");
		detail = Robolectric.buildActivity(MJJPhotosDetail.class, intent).setup().get();
		TestApp.runUntil(() -> detail.photosDetail != null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private TextView text(int id) {
		return (TextView) detail.findViewById(id);
	}

	private int remarks(String type) {
		int n = 0;
		for (JSONObject r : backend.all("mjjRemark")) {
			if ("1".equals(r.getString("infoId")) && type.equals(r.getString("type")) && "boss01".equals(r.getString("userId"))) n++;
		}
		return n;
	}

	@Test
	public void likeAndCommentAreStoredAndShown() {
		assertEquals("0", text(R.id.tv_dz).getText().toString());
		detail.findViewById(R.id.ll_dz).performClick();
		TestApp.runUntil(() -> "1".equals(detail.photosDetail.totalLike));
		assertEquals(1, remarks("1"));
		assertEquals("1", detail.photosDetail.supportStatus);

		((EditText) detail.findViewById(R.id.et_content)).setText("很好看");
		detail.findViewById(R.id.btn_send).performClick();
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_photo)).getRefreshableView();
		TestApp.runUntil(() -> text(R.id.tv_count).getText().toString().contains("1"));
		assertEquals(1, remarks("0"));
		assertEquals("共1条评论", text(R.id.tv_count).getText().toString());
		MJJRemark shown = (MJJRemark) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("很好看", shown.content);
		assertEquals("王店长", shown.remarkName);
	}

	@Test
	public void emptyCommentShowsTheServerMessage() {
		((EditText) detail.findViewById(R.id.et_content)).setText("   ");
		assertTrue(detail.findViewById(R.id.btn_send).isEnabled());
		detail.findViewById(R.id.btn_send).performClick();
		TestApp.runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, remarks("0"));
	}
}
