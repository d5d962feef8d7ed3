/*
 * Lists upload records stored under the "uploaded" folder of the upload data directory so they can
 * be reviewed or deleted. Each subfolder becomes one ReUploadVo named after the folder, holding an
 * ImageItem parsed from every JSON file inside it. A long press confirms, then deletes a record's
 * local images and folder. The upload button is hidden, but its listener would open
 * ImageGridActivity in single-pick upload mode.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.UploadForReAdapter;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.bean.ReUploadVo;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.mjj.utils.StreamUtils;
import com.telrivio.library.utils.BaseDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MJJReUploadActivity extends BaseActivity implements View.OnClickListener {
	private View feedback_back;
	private PullToRefreshListView list_detial_work;
	private View upload_button;
	private TextView tv_reupload_no;
	private View reupload_progress;
	/**
	 * Parent of one subfolder per record. Deleting a record removes the subfolder named by its
	 * pathName.
	 */
	private File fileUploaded;// 已上传记录所在的文件夹
	private ArrayList<ReUploadVo> reUploadVos;
	private UploadForReAdapter adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj__uploadpic_forcode);
		initUI();
		// initData runs after initUI because it sets visibility on the list and empty-state views
		// found there.
		initData();
		bindEvent();
	}

	/**
	 * 初始化默认数据
	 */
	private void initData() {
		String tagPath = ImageUtils.getMjjUploadDataFileDir(
				getApplicationContext()).getAbsolutePath();
		fileUploaded = new File(tagPath + "/uploaded/");
		if (!fileUploaded.exists()) {
			fileUploaded.mkdirs();
		}
		reUploadVos = new ArrayList<ReUploadVo>();
		if (null != fileUploaded && fileUploaded.isDirectory()) {
			try {
				// Plain files directly under the folder are skipped; only subfolders count as
				// records. Any exception here stops the scan but keeps the records already added.
				for (File file : fileUploaded.listFiles()) {// 循环所以的文件夹，获取所有的文件
															// 读取内容转为list
					if (file.isDirectory()) {
						ReUploadVo reUploadVo = new ReUploadVo();
						String name = file.getName();
						ArrayList<ImageItem> items = new ArrayList<ImageItem>();
						for (File uploadDataFile : file.listFiles()) {
							FileInputStream fileInput = new FileInputStream(
									uploadDataFile);
							String str = StreamUtils.isToStr(fileInput);
							ImageItem imageItem;
							// Files that are not valid JSON for ImageItem are skipped silently, so
							// a record can end up with fewer items than files or with none.
							try {
								imageItem = JSON.parseObject(str,
										ImageItem.class);
								items.add(imageItem);
							} catch (JSONException e) {
							}
						}
						reUploadVo.setPathName(name);
						reUploadVo.setItems(items);
						reUploadVos.add(reUploadVo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no records, the empty-state text replaces the list.
		if (reUploadVos.size() == 0) {
			tv_reupload_no.setVisibility(View.VISIBLE);
			list_detial_work.setVisibility(View.GONE);
		} else {
			tv_reupload_no.setVisibility(View.GONE);
			list_detial_work.setVisibility(View.VISIBLE);
			adapter2 = new UploadForReAdapter(MJJReUploadActivity.this,
					reUploadVos);
			list_detial_work.setAdapter(adapter2);
		}
	}

	@Override
	protected void initUI() {
		list_detial_work = (PullToRefreshListView) findViewById(R.id.list_detial_work);
		list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		upload_button = findViewById(R.id.upload_button);
		upload_button.setVisibility(View.INVISIBLE);
		feedback_back = findViewById(R.id.feedback_back);
		reupload_progress = findViewById(R.id.reupload_progress);
		tv_reupload_no = (TextView) findViewById(R.id.tv_reupload_no);
		feedback_back.setOnClickListener(this);
		upload_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MJJReUploadActivity.this,
						ImageGridActivity.class);
				intent.putExtra("single", true);
				intent.putExtra("forUpload", true);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void bindEvent() {
		list_detial_work.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				BaseDialogs.showTwoBtnDialog(MJJReUploadActivity.this, getResources()
						.getString(R.string.dsjt_tishi),
						getResources().getString(R.string.mjj_quedingscjilu),
						new BaseDialogs.DialogClickListener() {	
							@Override
							public void confirm() {
								// The refreshable ListView's positions run one ahead of
								// reUploadVos because of the header row the pull-to-refresh list
								// adds, so position - 1 maps to the record. Local image files go
								// first, then the record's folder, then the in-memory entry.
								ReUploadVo reUploadVo = reUploadVos.get(position-1);
								ArrayList<ImageItem> items =  reUploadVo.getItems();
								MJJUploadService.clearLocalImageFile(items);
								MJJUploadService.clearCacheFolder(new File(fileUploaded,reUploadVo.getPathName()));
								reUploadVos.remove(position-1);
								adapter2.notifyDataSetChanged();
								// Deleting the last record switches back to the empty-state text.
								if(reUploadVos.size()==0){
									list_detial_work.setVisibility(View.GONE);
									tv_reupload_no.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void cancel() {
							}
				});
				// Returns false, leaving the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback_back) {
			finish();
		}

	}

}
