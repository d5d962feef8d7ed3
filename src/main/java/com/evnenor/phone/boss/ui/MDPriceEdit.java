/*
 * A shop's price-list pictures are shown in a grid, and in edit mode they can be added or deleted
 * and then saved. getPriceImage fetches a comma-separated list of picture URLs into the shared
 * images list. In edit mode, camera or album results append local file paths to that list. On
 * save, each local picture is compressed one after another through mHandler, then uploaded one
 * after another by picUpload, and its path is swapped for the returned URL. addData then posts the
 * joined list. Every request is stored in httpHandler, and each new one first cancels any earlier
 * request still running.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MDPriceAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.UploadPicture;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.photo.PhotoAlbumMultiselectActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.ImageLoadTask;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明                    门店价目表编辑页
 */
public class MDPriceEdit extends  BaseActivity implements View.OnClickListener{

	//Title
	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;

	private View loading;
	private TextView tv_explain;
	private GridView gv_price_list;
	private RelativeLayout rl_error;
	private Button btn_refresh;
	private TextView tv_no_data;

	/**
	 * Holds the latest request so getPriceImage, picUpload, addData and onDestroy can cancel one
	 * that has not yet reached a final state.
	 */
	private HttpHandler<String> httpHandler = null;
	private MDPriceAdapter mAdapter;
	private List<UploadPicture> images;

	/**
	 * False shows pictures in a viewer; true lets the grid add and delete pictures. It is set by
	 * the right button and reset to false after each fetch or unchanged save.
	 */
	private boolean isEdit = false;
	private MDPriceAdapter.MDPriceAdapterBack callBack = new MDPriceAdapter.MDPriceAdapterBack() {

		@Override
		public void picClick(int position) {
			// In view mode, every path, which after a fetch is a URL, is passed to the pager
			// together with the tapped index.
			if (!MDPriceEdit.this.isEdit) {
				String[] image_urls = new String[images.size()];
				for(int i=0;i<images.size();i++){
					image_urls[i] = images.get(i).getPath();
				}
				Intent intent = new Intent(MDPriceEdit.this, MDEvaluateImagePager.class);
				intent.putExtra("image_urls", image_urls);
				intent.putExtra("image_index", position);
				startActivity(intent);

			} else {
				// When nine pictures are held, a tap in edit mode does nothing.
				if (images.size() == 9) {

				} else {
					// Only a position one past the last picture opens the source chooser; taps on
					// existing pictures are ignored here.
					if (position == images.size()) {
						Dialogs.showBottomDialog(MDPriceEdit.this,
								new Dialogs.DialogClickListener() {

									@Override
									public void confirm() {
										getPhotoFromCamera();
									}

									@Override
									public void cancel() {
										getPhotoFromLocal();
									}
								});
					}
				}
			}
		}

		@Override
		public void delClick(int position) {
			// Only the shared list is changed here; the server is updated on the next save through
			// addData.
			images.remove(position);
			mAdapter.notifyDataSetChanged();

		}
	};

	private Dialog mDialog;
	/**
	 * Indices into images of the pictures whose paths are not URLs, in list order, built by
	 * submit. For images [url, local, url, local] it is [1, 3].
	 */
	private List<Integer> tempPic;
	/**
	 * Position inside tempPic of the picture being compressed; it is shared between the handler
	 * and the task callback.
	 */
	private int count=0;
	// 逐张压缩待上传的图片，全部完成后开始上传
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is an index into tempPic rather than into images, so message 0 compresses
			// images[tempPic[0]].
			count = msg.what;
			File file = new File(images.get(tempPic.get(count)).getPath());
			ImageLoadTask task = new ImageLoadTask(file, true) {
				@Override
				protected void onPostExecute(File result) {
					super.onPostExecute(result);
					if (result != null) {
						String tempPath = result.getAbsolutePath();
						images.get(tempPic.get(count)).setTempPath(tempPath);
						// After the last picture is compressed, uploading starts at tempPic index
						// 0. Otherwise the next index is queued, so compressions run one at a
						// time.
						if (count == tempPic.size() - 1) {
							picUpload(0);
						} else {
							count++;
							mHandler.sendEmptyMessage(count);
						}
					} else {
						// A failed compression stops the chain and closes the progress dialog, and
						// no upload is started.
						ToastUtil.show(MDPriceEdit.this, "图片文件不存在，请重新选择");
						mDialog.dismiss();
					}
				}
			};

			task.execute();
		};
	};

	/**
	 * The comma-joined URL string from the last fetch; addData compares against it to skip saving
	 * when nothing changed.
	 */
	private String tempData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdprice_edit);
		initUI();
		bindEvent();
		// Edit mode is offered only after this first fetch succeeds, because the right button
		// stays hidden until then.
		getPriceImage();
	}

	@Override
	protected void initUI() {
		btn_left = (Button)findViewById(R.id.btn_left);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_right = (Button)findViewById(R.id.btn_right);

		loading = findViewById(R.id.loading);
		tv_explain = (TextView)findViewById(R.id.tv_explain);
		gv_price_list = (GridView)findViewById(R.id.gv_price_list);
		rl_error = (RelativeLayout)findViewById(R.id.error);
		btn_refresh = (Button)findViewById(R.id.btn_refresh);
		tv_no_data = (TextView)findViewById(R.id.tv_no_data);
	}

	@Override
	protected void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("门店价目表");
		btn_right.setText("编辑");
		btn_right.setVisibility(View.GONE);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		images = new ArrayList<UploadPicture>();
		mAdapter = new MDPriceAdapter(MDPriceEdit.this, images,callBack);
		gv_price_list.setAdapter(mAdapter);

		mDialog = LDialogs.alertProgress(MDPriceEdit.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_right:

			// The same button enters edit mode and then, labelled as done, saves.
			if(isEdit){
				submit();
			}else{
				isEdit = true;
				btn_right.setText("完成");
				mAdapter.setEdit(isEdit);
				if(tv_no_data.getVisibility()==View.VISIBLE){
					tv_no_data.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_refresh:
			// A retry refetches and hides the error panel, which onFailure will show again if the
			// request fails.
			getPriceImage();
			rl_error.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 获取价目表图片
	 */
	private void getPriceImage() {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();

		String url = Config.URL + "PartyBranchInfo/getFareList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());

		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				loading.setVisibility(View.GONE);
				// A successful response always leaves edit mode and reveals the button, even when
				// the status is not 200, so unsaved local additions leave edit mode too.
				isEdit = false;
				mAdapter.setEdit(isEdit);
				btn_right.setText("编辑");
				btn_right.setVisibility(View.VISIBLE);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
						String data = object.optString("data");
						// The literal "null" is what addData sends for an empty list, so it is
						// read back here as no pictures.
						if("null".equals(data)){
							data="";
						}
						showGetDataSuccess(data);
					}else{
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String msg = error.optString("errorMsg");
								if (msg != null) {
									ToastUtil.show(MDPriceEdit.this,
											msg);
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.setVisibility(View.GONE);
				rl_error.setVisibility(View.VISIBLE);
			}
		};

		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,	params, callBack);
	}


	private void showGetDataSuccess(String data) {
		// The raw string is kept unfiltered, so a save matches it only when the joined paths are
		// exactly equal to what the server returned.
		tempData=data;
		images.clear();
		if(data!=null && data.length()>0){
			String[] tempList =data.split(",");
			for(int i=0;i<tempList.length;i++){
				// Only entries containing an http or https scheme become pictures, which drops
				// blanks and stray tokens from the split.
				if(tempList[i]!=null && !tempList[i].equals("") && (tempList[i].contains("http://") || tempList[i].contains("https://"))){
					UploadPicture picture = new UploadPicture();
					picture.setPath(tempList[i]);
					images.add(picture);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
		tv_explain.setText("共" + images.size() + "张价目表");
		// format highlights the count. With 12 pictures the text has 7 characters, and the span
		// covers indices 1 to 3, which is the two digits.
		format(tv_explain);

		if (images.size()>0) {
			tv_no_data.setVisibility(View.GONE);
		}else{			
			tv_no_data.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// 10001 is the camera request. The picture is read from the path chosen before launch,
			// because the capture intent wrote to that file.
			case 10001:
				UploadPicture picture = new UploadPicture();
				picture.setPath(newCapturePhotoPath);
				images.add(picture);
				mAdapter.notifyDataSetChanged();

				break;

			// 10002 is the album request, whose activity returns the chosen paths under "result".
			case 10002:
				List<String> result = data.getStringArrayListExtra("result");
				for(int i=0;i<result.size();i++){						
					UploadPicture local = new UploadPicture();
					local.setPath(result.get(i));
					images.add(local);
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} else {
			// This sets the cancelled result on this activity itself and does not change the list.
			setResult(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * 提交修改
	 */
	private void submit() {
		// The progress dialog stays up through compression, upload and save, and each path that
		// ends the chain dismisses it.
		mDialog.show();
		tempPic = new ArrayList<Integer>();
		for (int i = 0; i < images.size(); i++) {
			// A path without a URL scheme is taken as a local file that still needs compressing
			// and uploading.
			if (!images.get(i).getPath().contains("http://") && !images.get(i).getPath().contains("https://")) {
				tempPic.add(i);
			}
		}
		if (tempPic.size() > 0) {
			mHandler.sendEmptyMessage(0);
		} else {
			// With no local pictures, the list goes straight to saving, which may find it
			// unchanged.
			addData();
		}
	}

	/**
	 * 压缩图片之后上传图片
	 */
	private void picUpload(final int index) {
		// Each upload replaces httpHandler. Because the next upload is only sent from the previous
		// success, this cancel never hits a sibling upload.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();

		String url = Config.URL + "Common/picUpload";
		RequestParams params = new RequestParams();

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("picFile", new FileBody(new File(images
				.get(tempPic.get(index)).getTempPath())));
		params.setBodyEntity(multipartEntity);

		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
						JSONObject data = object.optJSONObject("data");
						String mappingAddress = data
								.optString("mappingAddress");
						int position = tempPic.get(index);
						// Once its URL is stored, the picture no longer counts as local, so a
						// later retry of submit skips it.
						images.get(position).setPath(mappingAddress);
						// The last tempPic index hands over to addData; otherwise the next upload
						// starts, so uploads run strictly in order.
						if (index == tempPic.size() - 1) {
							addData();
						} else {
							picUpload(index + 1);
						}
					} else {
						// A failure stops the chain. Pictures uploaded before it keep their URLs,
						// and the rest stay local.
						mDialog.dismiss();
						ToastUtil.show(MDPriceEdit.this, "图片上传失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
					ToastUtil.show(MDPriceEdit.this, "图片上传失败，请重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(MDPriceEdit.this, "网络连接超时，请重试");
				mDialog.dismiss();
			}
		};

		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * The comma-joined list built by addData; an empty list gives an empty string.
	 */
	private String photos;

	/**
	 * 提交资料
	 */
	private void addData() {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();

		photos="";
		for(int i=0;i<images.size();i++){
			// Every path is followed by a comma, and the final comma is trimmed next, so paths a
			// and b give "a,b".
			photos+=images.get(i).getPath()+",";
		}
		if(photos.length()>0){
			photos=photos.substring(0,photos.length()-1);
		}

		// An unchanged list makes no request and only leaves edit mode, setting the empty-state
		// text to match the list.
		if(photos.equals(tempData)){
			isEdit = false;
			mAdapter.setEdit(isEdit);
			btn_right.setText("编辑");
			mDialog.dismiss();
			if (images.size()>0) {
				tv_no_data.setVisibility(View.GONE);
			}else{			
				tv_no_data.setVisibility(View.VISIBLE);
			}
		}else{

			String url = Config.URL + "PartyBranchInfo/addFareList";
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			if(photos!=null && !photos.equals("")){
				params.addBodyParameter("fareList", photos);
				System.out.println(photos);
			}else{
				// An empty list is sent as the literal "null", which getPriceImage turns back into
				// an empty list.
				params.addBodyParameter("fareList", "null");
			}

			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					mDialog.dismiss();
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						int status = object.optInt("status");
						if (status == 200) {
							ToastUtil.show(MDPriceEdit.this, "编辑成功");
							// Refetching rebuilds the grid from the server and resets edit mode
							// and tempData.
							getPriceImage();

						}else{
							if (object.has("error")) {
								JSONObject error = object.optJSONObject("error");
								if (error != null && error.has("errorMsg")) {
									String msg = error.optString("errorMsg");
									if (msg != null) {
										ToastUtil.show(MDPriceEdit.this,msg);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.show(MDPriceEdit.this, "网络连接失败");
					mDialog.dismiss();
				}
			};

			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
					params, callBack);

		}

	}


	private String newCapturePhotoPath;

	// 从摄像头获取新照片
	private void getPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		// The path is saved in a field because onActivityResult needs it and the camera returns no
		// path for request 10001.
		newCapturePhotoPath = getFileNmae();
		File file = new File(newCapturePhotoPath);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 10001);
	}

	// 从本地相册里面选择
	private void getPhotoFromLocal() {
		int count=images.size();
		Intent localPhotoIntent = new Intent(MDPriceEdit.this, PhotoAlbumMultiselectActivity.class);
		// Passes the current picture count to the album activity.
		localPhotoIntent.putExtra("count", count);
		startActivityForResult(localPhotoIntent,10002);
	}

	/**
	 * Builds a unique jpg path named by a random UUID in the "image" folder under the cache path,
	 * creating the folder if needed.
	 */
	private String getFileNmae() {
		String fileName;
		UUID uuid = UUID.randomUUID();
		fileName = uuid.toString();
		String dirPath = ApplicationEx.getInstance().getDeviceInfo().getCachePath()+"image";
		File dir = new File(dirPath);
		if (!dir.exists()){
			dir.mkdirs();
		}
		dirPath = dirPath+File.separator+fileName+".jpg";
		return dirPath;
	}

	/**
	 * 设置TextView文字格式
	 * @param textView
	 */
	private void format(TextView textView){
		int colorId = getResources().getColor(R.color.red_text);

		Spannable span = new SpannableString(textView.getText());
		int lenght = textView.getText().length();
		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.title_smaill_size));
		// Indices 1 to length-4 skip the first character and the last four. This fits tv_explain's
		// text, where that range holds only the count digits.
		span.setSpan(span1, 1,lenght-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(colorId), 1,lenght-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished request so its callbacks do not touch views after the activity is
		// destroyed.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();
	}



}
