/*
 * Full-screen viewer for one chat picture: onCreate inflates the layout, finds the PhotoView and
 * binds a tap that closes the screen. It then asks xUtils BitmapUtils to load the "imgUrl" extra
 * into the view, with a failure image as the fallback.
 */
package com.evnenor.phone.boss.notification.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.evnenor.phone.boss.aer.R;
import com.telrivio.library.activity.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看聊天中的图片: "imgUrl" is the picture's local file uri, or its address on the server.
 */
public class ShowDownImage extends BaseActivity {

	private PhotoView iv_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_show_down_image);
		initUI();
		bindEvent();
		new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.chat_image_failed)
				.display(iv_image, getIntent().getStringExtra("imgUrl"));
	}

	@Override
	protected void initUI() {
		iv_image = (PhotoView) findViewById(R.id.chat_iv_image);
	}

	@Override
	protected void bindEvent() {
		// A single tap on the picture closes the viewer, and only taps are handled here.
		iv_image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}
}
