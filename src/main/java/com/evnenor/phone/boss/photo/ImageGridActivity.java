/*
 * Shows a grid of images and lets the user select up to nine, counting images already chosen
 * before this screen opened. Each tap flips an ImageItem's selected flag and adds or removes its
 * path in map, and the Done button shows the running total. Done returns the selected paths under
 * "result" with RESULT_OK, and the left button closes without a result.
 */
package com.evnenor.phone.boss.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择
 */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends Activity implements OnClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private List<ImageItem> dataList;
	private GridView gridView;
	private ImageGridAdapter adapter;
	private AlbumHelper helper;
	private Button btn_left;
	private Button btn_right;
	/**
	 * Number of images already chosen before this screen, read from the "count" extra; it is
	 * counted toward the limit but is never returned.
	 */
	private int count = 0;
	/**
	 * Key and value are both the image path, so two items with the same path count as one
	 * selection.
	 */
	private Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		Intent intent = getIntent();
		count = intent.getIntExtra("count", 0);

		// The grid shows the list passed in under EXTRA_IMAGE_LIST, and the selected flags are set
		// on these same objects.
		dataList = (List<ImageItem>) intent
				.getSerializableExtra(EXTRA_IMAGE_LIST);
		map = new HashMap<String, String>();
		initView();
		bindEvent();
	}

	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		gridView = (GridView) findViewById(R.id.gridview);

	}

	private void bindEvent() {

		btn_right.setText("完成(" + count + ")");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (dataList.get(position).isSelected()) {
					dataList.get(position).setSelected(false);
					map.remove(dataList.get(position).getImagePath());
					int totle = count + map.size();
					btn_right.setText("完成(" + totle + ")");
				} else {
					// With count 7 and two images picked, 7 + 2 = 9, so the next new selection is
					// refused and a toast is shown. Deselecting still works.
					if ((count + map.size()) >= 9) {
						mHandler.sendEmptyMessage(0);
						return;
					}
					dataList.get(position).setSelected(true);
					map.put(dataList.get(position).getImagePath(), dataList
							.get(position).getImagePath());
					int totle = count + map.size();
					btn_right.setText("完成(" + totle + ")");
				}

				// Redraws the grid so the adapter shows the changed selected flags.
				adapter.notifyDataSetChanged();

			}

		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The check uses only this screen's picks, so Done does nothing but show a toast when
			// count is above zero and nothing new is selected.
			if (map.size() == 0) {
				Toast.makeText(ImageGridActivity.this, "请选择照片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<String> paths = new ArrayList<String>();
			// The paths come out in HashMap order, not in the order they were tapped.
			for (String s : map.values()) {
				paths.add(s);
			}

			Intent intent = new Intent();
			intent.putStringArrayListExtra("result", paths);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Message 0, sent when the nine-image limit is reached, shows the limit toast.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

}
