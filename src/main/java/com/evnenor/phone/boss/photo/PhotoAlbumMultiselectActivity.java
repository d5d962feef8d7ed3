/*
 * Lets the user pick several images from the device's albums and hands their paths back to the
 * calling screen. A background task loads the album list through AlbumHelper, fills the album
 * ListView and shows the first album's images in the grid. Tapping a grid cell adds or removes its
 * path in selectedImage, which the grid adapter also holds, under a cap shared with the "count"
 * already picked elsewhere. Tapping the title slides the album list in or out, and picking an
 * album swaps the grid contents. The done button returns the new selection.
 */
package com.evnenor.phone.boss.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.MyAsyncTask;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumMultiselectActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_left, btn_text;
	private TextView tv_title;
	private List<ImageBucket> imageFloders;
	private List<String> imageList;
	private GridView gridView;
	private PhotoAlbumMultiselectAdapter mAdapter;
	private Animation dismissAnim, showAnim;
	private View list_layout, list_layout_bg;
	private ListView listview;
	private LinearLayout ll_title;
	private ImageView iv_title;
	private int count = 0;
	private int maxCount = 0;
	private ArrayList<String> selectedImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		initUI();
		// initData must run before bindEvent, because it creates selectedImage, which bindEvent
		// passes to the grid adapter.
		initData();
		bindEvent();
	}

	private void initData() {
		count = getIntent().getIntExtra("count", 0);
		// maxCount caps the combined total of previously picked images ("count") and images picked
		// here, defaulting to 9.
		maxCount = getIntent().getIntExtra("maxCount", 9);
		btn_text.setText("完成(" + count + ")");
		selectedImage = new ArrayList<String>();

		new MyAsyncTask() {
			@Override
			protected void onPreExecute() { }

			protected void onPostExecute() {
				listview.setAdapter(new PhotoAlbumListAdapter(
						PhotoAlbumMultiselectActivity.this, imageFloders));

				// 默认加载第一个相册
				getData(0);
			}

			// Only the album list is built off the main thread; onPostExecute then binds the
			// albums and shows album 0 through getData.
			protected void doInBackgroundExecute() {
				imageFloders = AlbumHelper.getHelper().getAlbumData(
						PhotoAlbumMultiselectActivity.this);
			};
		}.execute();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		btn_text = (Button) findViewById(R.id.btn_text);
		gridView = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);

		// 设置listview的高度
		ViewGroup.LayoutParams layoutParams = list_layout.getLayoutParams();
		// The album panel is sized to 70% of the screen height, so a 1920-pixel screen gives 1344
		// pixels.
		layoutParams.height = (int) (ApplicationEx.getInstance()
				.getDeviceInfo().getScreenHeight() * 0.7);
		list_layout.setLayoutParams(layoutParams);
		btn_left.setVisibility(View.VISIBLE);
		btn_text.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		mAdapter = new PhotoAlbumMultiselectAdapter(this, selectedImage);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes imageList, the images of the album getData last
				// loaded, so it refers to the current album.
				if (selectedImage.contains(imageList.get(position))) {
					selectedImage.remove(imageList.get(position));
				} else {
					// The strict "<" lets the total reach maxCount exactly: with count 3 and
					// maxCount 9, additions stop once six paths are held, and the button reads 9.
					// Removing a path is never capped.
					if ((count + selectedImage.size()) < maxCount) {
						selectedImage.add(imageList.get(position));
					} else {
						ToastUtils.showShort(PhotoAlbumMultiselectActivity.this, "最多选择" + maxCount + "张图片");
						return;
					}
				}
				int totle = count + selectedImage.size();
				btn_text.setText("完成("+totle+")");
				updateItem(position);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching albums keeps selectedImage, so picks from other albums stay selected
				// and are returned together.
				getData(position);
				hintListLayout();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_layout_bg:
				hintListLayout();
				break;
			case R.id.btn_left:
				// While the album panel is visible, the left button closes it instead of leaving
				// the screen.
				if (list_layout.getVisibility() == View.VISIBLE) {
					hintListLayout();
				} else {
					finish();
				}
				break;
			case R.id.ll_title:
				// Both icon animations are loaded on the first title tap. Until then, show and
				// hide skip the icon animation. setFillAfter keeps the icon at its end pose.
				if (showAnim == null) {
					showAnim = AnimationUtils.loadAnimation(this,
							R.anim.mjj_photo_icon_show);
					showAnim.setFillAfter(true);
				}
				if (dismissAnim == null) {
					dismissAnim = AnimationUtils.loadAnimation(this,
							R.anim.mjj_photo_icon_dismiss);
					dismissAnim.setFillAfter(true);
				}
				// The panel's visibility is the open or closed state that this switch, the left
				// button and the back key read.
				if (list_layout.getVisibility() == View.VISIBLE) {
					hintListLayout();
				} else {
					showListLayout();
				}
				break;
			case R.id.btn_text:
				Intent intent = new Intent();
				// Only the paths picked on this screen are returned, not the earlier "count".
				intent.putStringArrayListExtra("result", selectedImage);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	private void getData(int position) {
		// Replaces the grid data, scrolls back to the top and shows the album's name in the title.
		imageList = imageFloders.get(position).getImages();
		mAdapter.upadteData(imageList);
		gridView.setSelection(0);
		tv_title.setText(imageFloders.get(position).getName());
	}

	private void showListLayout() {
		// The title and the backdrop are not clickable while the slide-in runs, and are made
		// clickable again when it ends, so a tap cannot start a second animation midway.
		ll_title.setClickable(false);
		list_layout_bg.setClickable(false);
		if (showAnim != null) {
			iv_title.startAnimation(showAnim);
		}
		Animation listAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_in_from_top);
		listAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is marked VISIBLE only when the slide ends, so the visibility checks
				// treat it as closed during the animation.
				list_layout.setVisibility(View.VISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
			}
		});
		listAnim.setDuration(300);
		list_layout.startAnimation(listAnim);

		Animation bgAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		bgAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		bgAnim.setDuration(300);
		list_layout_bg.startAnimation(bgAnim);
	}

	private void hintListLayout() {
		ll_title.setClickable(false);
		// The album list is also disabled while sliding out, so an album cannot be picked while
		// the panel closes. Visibility becomes INVISIBLE only when the animation ends.
		listview.setEnabled(false);
		list_layout_bg.setClickable(false);
		if (dismissAnim != null) {
			iv_title.startAnimation(dismissAnim);
		}
		Animation listAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_out_to_top);
		listAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.INVISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}
		});
		listAnim.setDuration(300);
		list_layout.startAnimation(listAnim);
		Animation bgAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_out);
		bgAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		bgAnim.setDuration(300);
		list_layout_bg.startAnimation(bgAnim);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back closes an open album panel first and finishes otherwise. Either way the key is
		// consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/*
	 * Item数据改变时更新Item,而不是更新所有item
	 */
	private void updateItem(int position) {
		if (gridView != null) {
			// 得到第一个可显示控件的位置， 可见的第一个的position
			int visiblePosition = gridView.getFirstVisiblePosition();
			// getChildAt counts from the first visible cell, so position 14 with first visible 12
			// refreshes child 2. Only the selected-mark image of that cell is redrawn.
			View view = gridView.getChildAt(position - visiblePosition);
			ImageView iv_selected = (ImageView)view.findViewById(R.id.iv_selected);
			String imagePath = imageList.get(position);
			if (selectedImage.contains(imagePath)) {
				iv_selected.setImageResource(R.drawable.btn_dialog_choose_selected);
			} else {
				iv_selected.setImageResource(-1);
			}
		}
	}
}
