/*
 * Shows one hair-style package passed in through the launching Intent and lets the user either
 * download it or pick it, returning the choice to the caller as a result. onCreate runs four steps
 * in a fixed order: find views, read the Intent extras and wire listeners, work out the download
 * state, then fill the header and grid. A download has two stages: InfoCallBack fetches the
 * package info file and then queues the package file, and LoadCallBack caches the downloaded
 * package on a pool thread. That caching reports back through MyHandler, which flips the shared
 * use flag so that later clicks return a selection.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.adapter.HairInfoAdapter;
import com.ralvaro.magic_hair.api.HairInfo;
import com.ralvaro.magic_hair.api.HairPackage;
import com.telrivio.library.mjj.utils.ThreadPoolManager;
import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.download.DownloadOperater;
import com.ralvaro.magic_hair.service.DownloadService;
import com.ralvaro.magic_hair.style.HairPackageManager;
import com.ralvaro.magic_hair.style.HairStyleCacheHelper;
import com.ralvaro.magic_hair.util.NetworkUtils;
import com.ralvaro.magic_hair.view.TitleBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class HairInfosActivity extends Activity implements View.OnClickListener, TitleBar.OnNavigationListener{
	public static final String EXTRA_PACKAGE_ID = "packageId";
	private static final String EXTRA_SCREEN_REF = "screen_ref";
	private static final String EXTRA_STYLE_ID = "style_id";
	private TitleBar mTitleBar;
	private GridView gridview;
	private ImageView hair_header_iamage;
	private TextView hair_package_name;
	private TextView hair_package_operate;
	private TextView hair_package_size;
	private TextView hair_package_num;
	private ProgressBar hair_package_progressbar;
	private HairInfoAdapter mAdapter;
	private DownloadOperater downloadManager;
	private long contentId;
	private String title;
	private HairPackage hairPackage;
	private List<HairInfo> hairInfos;
	private HairStyleCacheHelper mHairStyleCacheHelper;
	private MyHandler mHandler;
	/**
	 * Receives the result posted by HairStyleCacheHelper after a downloaded package is cached. It
	 * holds the activity only weakly, so each case first checks whether the activity still exists
	 * and does nothing if it is gone.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<HairInfosActivity> mActivityRef = null;

		public MyHandler(HairInfosActivity activity) {
			mActivityRef = new WeakReference<HairInfosActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Caching succeeded, so the finished download is dropped from the shared queue and the
			// button turns into "使用". Setting use to true makes later button and grid clicks
			// return a selection instead of downloading again.
			case R.id.msg_list_style_packages_success:
				HairInfosActivity activity = mActivityRef.get();
				if (activity == null) {
					break;
				}
				DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
				if (downloadInfo != null) {
					activity.downloadManager.getDownloadInfoList().remove(downloadInfo);
				}
				activity.hair_package_progressbar.setVisibility(View.GONE);
				activity.hair_package_operate.setVisibility(View.VISIBLE);
				activity.hair_package_operate.setText("使用");
				activity.use = true;

				break;

			// The entry is removed only when the message carries a DownloadInfo, and the button is
			// shown again so the user can retry.
			case R.id.msg_list_style_packages_failure:
				activity = mActivityRef.get();
				if (activity == null) {
					break;
				}
				if (msg.obj instanceof DownloadInfo) {
					activity.downloadManager.getDownloadInfoList().remove(msg.obj);
				}
				activity.hair_package_progressbar.setVisibility(View.GONE);
				activity.hair_package_operate.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}
	private TextView app_toast;
	private View app_defeat_toast;
	private View app_progressbar_layout;
	private View app_progressbar;
	HairInfoAdapter.HairInfoAdapterCallBack callBack = new HairInfoAdapter.HairInfoAdapterCallBack() {
		@Override
		public void click(int position) {
			
		}
	};
	/**
	 * True once the package exists locally. It is set in initData or by MyHandler, and it decides
	 * whether onClick downloads or returns, and whether grid items can be picked.
	 */
	private boolean use;
	/**
	 * The order matters: bindEvent reads hairPackage, which initData and getData both dereference,
	 * and all three use views found by initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hair_infos);
		initView();
		bindEvent();
		initData();
		getData();
	}
	/**
	 * Sets the button to "use", "in progress" or "download". When a download for this package is
	 * already running in the queue, it hooks this screen's callbacks onto that running request so
	 * progress and completion still reach this instance.
	 */
	private void initData() {
		mHairStyleCacheHelper = new HairStyleCacheHelper(this);
		mHandler = new MyHandler(this);
		downloadManager = DownloadService.getDownloadManager(this);
		use = HairPackageManager.getInstance(this,MagicHairApp.localHairPackPath).getTempPackage()
				.contains(hairPackage);
		boolean isLoading = downloadManager.getDownloadInfoList().contains(hairPackage);
		if(use){//本地已有该发型包
			hair_package_operate.setBackgroundResource(R.drawable.hair_use_button_selecter);
			hair_package_operate.setText("使用");
			hair_package_progressbar.setVisibility(View.GONE);
			hair_package_operate.setClickable(true);//使用
			return;
		}
		hair_package_operate.setBackgroundResource(R.drawable.hair_download_button_selecter);
		// A queued download exists, so the button is hidden behind the progress bar until a
		// callback shows it again.
		if(isLoading){
			hair_package_progressbar.setVisibility(View.VISIBLE);
			hair_package_operate.setVisibility(View.GONE);
			List<DownloadInfo> downloadInfoList = downloadManager.getDownloadInfoList();
			for (int i = 0; i < downloadInfoList.size(); i++) {
				DownloadInfo downloadInfo = downloadInfoList.get(i);
				System.out.println("downloadInfo.getPackageId()="+downloadInfo.getPackageId()+"   "+"hairPackage.getContentId()"+hairPackage.getContentId());
				// The running entry is found by comparing its package id with this package's
				// content id; all other entries are skipped.
				if(downloadInfo.getPackageId()==hairPackage.getContentId()){
					boolean infoLoaded = downloadInfo.isInfoLoaded();
					long fileLength = downloadInfo.getFileLength();
					long progress = downloadInfo.getProgress();
					// The bar is set from saved progress before callbacks take over, for example
					// 512 of 2048 bytes gives 512*100/2048 = 25. The check skips the division when
					// nothing is known yet.
					if(fileLength!=0&&progress!=0){
						hair_package_progressbar.setProgress((int)(progress*100/fileLength));
					}
					// Once the info file is done, the package-file request is live, so a fresh
					// LoadCallBack is attached as its detail callback. Otherwise the info request
					// is still running and gets an InfoCallBack that will start the second stage.
					if(infoLoaded){
						HttpHandler<File> handler = downloadInfo.getHandler();
						if(handler!=null){
							RequestCallBack<File> requestCallBack = handler.getRequestCallBack();
							if(requestCallBack instanceof DownloadOperater.ManagerCallBack){
								DownloadOperater.ManagerCallBack managerCallBack = (DownloadOperater.ManagerCallBack) requestCallBack;
								LoadCallBack callBack = new LoadCallBack(null,downloadInfo);
								managerCallBack.setDetailCallBack(callBack);
								return;
							}
						}
						return;
					}else{
						HttpHandler<File> handler = downloadInfo.getInforHandler();
						if(handler!=null){
							RequestCallBack<File> requestCallBack = handler.getRequestCallBack();
							if(requestCallBack instanceof DownloadOperater.InForCallBack){
								DownloadOperater.InForCallBack managerCallBack = (DownloadOperater.InForCallBack) requestCallBack;
								InfoCallBack callBack = new InfoCallBack(downloadInfo);
								managerCallBack.setDetailCallBack(callBack);
								return;
							}
						}
						return;
					}
				}
			}
		}else{
			hair_package_operate.setText("下载");
			hair_package_operate.setBackgroundResource(R.drawable.hair_download_button_selecter);
			hair_package_progressbar.setVisibility(View.GONE);
			hair_package_operate.setClickable(true);
		}
	}
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.top);
		mTitleBar.setTitle("发型包详情");
		mTitleBar.setPreBtnRes(R.drawable.icon_back);
		mTitleBar.setOnNavigationListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		hair_header_iamage = (ImageView) findViewById(R.id.hair_header_iamage);
		hair_package_name = (TextView) findViewById(R.id.hair_package_name);
		hair_package_size = (TextView) findViewById(R.id.hair_package_size);
		hair_package_num = (TextView) findViewById(R.id.hair_package_num);
		hair_package_operate = (TextView) findViewById(R.id.hair_package_operate);
		hair_package_progressbar = (ProgressBar) findViewById(R.id.hair_package_progressbar);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		
	}

	/**
	 * Reads contentId, title and the serialized HairPackage from the Intent. hairPackage is
	 * dereferenced right away to load the header image, so the extra must be present.
	 */
	private void bindEvent() {
		contentId = this.getIntent().getLongExtra("contentId", 0);
		title = this.getIntent().getStringExtra("title");
		hairPackage = (HairPackage) this.getIntent().getSerializableExtra("hairpackage");
		if(title!=null){
			hair_package_name.setText(title);
		}
		
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		
		hair_package_operate.setOnClickListener(this);
		mAdapter = new HairInfoAdapter(this, callBack);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Grid picks count only once the package is usable. The package id and the chosen
				// style id go back to the caller through EXTRA_PACKAGE_ID and EXTRA_STYLE_ID.
				if(use){//使用的监听
					HairInfo hairInfo = hairInfos.get(position);
					Intent intent = new Intent();
					intent.putExtra(EXTRA_PACKAGE_ID, hairPackage.getContentId());
					intent.putExtra(EXTRA_STYLE_ID, hairInfo.getHairId());
					setResult(RESULT_OK, intent);
					System.out.println("hairInfo.getHairId()="+hairInfo.getHairId());
					finish();
				}
			}
		});
		ImageLoader.getInstance().displayImage(hairPackage.getPicAddress(), hair_header_iamage);
		
	}
	//已下载时返回发型包,否则先下载发型包信息文件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hair_package_operate:
			// Not usable yet: start the two-stage download. Already usable: return the package id
			// alone and close.
			if(!use){
				int downloadCount = downloadManager.getDownloadInfoList().size();
				// The queue is treated as full only when it holds exactly one entry, and then
				// nothing is queued.
				if (downloadCount==1) {
					Toast.makeText(getApplicationContext(), "下载队列已满,请其他下载完成在继续下载", Toast.LENGTH_LONG).show();
				} else {
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setDownloadUrl(hairPackage.getSdFile());
					downloadInfo.setPackageId(hairPackage.getContentId());
					downloadInfo.setFileName(hairPackage.getName());
					if (NetworkUtils.checkNetworkAvailable(this)) {
						// The first stage fetches the info file into
						// localHairPackPath/JZ<contentId>/package.info. Its InfoCallBack chains
						// the package download, and without a network only a toast is shown.
						downloadManager.addLoadTask(hairPackage.getSdFileInfo(), MagicHairApp.localHairPackPath + "/JZ"
								+ hairPackage.getContentId() + "/" + "package.info", downloadInfo,false,null,new InfoCallBack(downloadInfo));
					} else {
						Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Intent intent = new Intent();
				intent.putExtra(EXTRA_PACKAGE_ID, hairPackage.getContentId());
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		}
	}
	/**
	 * First-stage callback for the package info file. On start it swaps the button for the
	 * progress bar, and on failure it drops the queue entry and restores the button.
	 */
	public class InfoCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;

		public InfoCallBack(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			//信息文件下载完成后,下载发型包文件
			downloadInfo.setInfoLoaded(true);
			// Marks the entry info-loaded so initData on a reopened screen attaches LoadCallBack
			// rather than InfoCallBack. It then queues the package file into the same
			// JZ<contentId> folder, named after the part of its URL from the last slash.
			LoadCallBack loadCallBack = new LoadCallBack(null,downloadInfo);
			downloadManager.addLoadTask(hairPackage.getSdFile(), MagicHairApp.localHairPackPath + "/JZ"
					+ hairPackage.getContentId() + "/"
					+ hairPackage.getSdFile().substring(hairPackage.getSdFile().lastIndexOf("/")), downloadInfo,true,null,
					loadCallBack);
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Removing the entry frees the queue slot checked in onClick, so a new download can be
			// started.
			downloadManager.getDownloadInfoList().remove(downloadInfo);
			Toast.makeText(getApplicationContext(), downloadInfo.getFileName() + "下载失败,请重试", Toast.LENGTH_LONG).show();
			hair_package_progressbar.setVisibility(View.GONE);
			hair_package_operate.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStart() {
			hair_package_progressbar.setVisibility(View.VISIBLE);
			hair_package_operate.setVisibility(View.GONE);
			super.onStart();
		}
	}
	/**
	 * Second-stage callback for the package file. It drives the progress bar and hands the
	 * finished download to HairStyleCacheHelper, whose result arrives through MyHandler.
	 */
	public class LoadCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;

		public LoadCallBack(String path, DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The bar shows a percentage, for example 300 of 1200 bytes gives 300*100/1200 = 25.
			hair_package_progressbar.setProgress((int) (current * 100 / total));
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			downloadManager.getDownloadInfoList().remove(downloadInfo);
			hair_package_progressbar.setVisibility(View.GONE);
			hair_package_operate.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), downloadInfo.getFileName() + "下载失败,请重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Caching runs off the main thread on the shared pool only while the activity is
			// alive. The helper gets mHandler so that its result, and the queue cleanup, land back
			// on the main thread.
			if(!HairInfosActivity.this.isFinishing()){
				ThreadPoolManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						mHairStyleCacheHelper.addLocalHairstylePackages(mHandler, MagicHairApp.localHairPackPath + "/JZ"
								+ hairPackage.getContentId() + "/", downloadInfo);
					}
				});
			}else{
				System.out.println("HairInfosActivity.this.isFinishing()");
			}
		}

		@Override
		public void onStart() {
			hair_package_progressbar.setVisibility(View.VISIBLE);
			hair_package_operate.setVisibility(View.GONE);
			super.onStart();
		}
	}

	/**
	 * Fills the grid, count and size from the package. When the package has no styles, it shows a
	 * text-only message overlay instead of the grid.
	 */
	private void getData() {
		hairInfos = hairPackage.getHairInfos();
		mAdapter.updateDate(hairInfos);
		String hairCount = hairPackage.getHairCount();
		if (!TextUtils.isEmpty(hairCount)) {
			hair_package_num.setText("数量：" + hairCount);
		}
		String packetSize = hairPackage.getPacketSize();
		if (!TextUtils.isEmpty(packetSize)) {
			float size = 0;
			try {
				size = Float.parseFloat(packetSize);
			} catch (Exception e) {
			}
			// Rounds to one decimal: "3.46" gives 34.6, rounds to 35 and becomes 3.5, shown as
			// "3.5M". Text that can't be parsed leaves 0 and shows "0.0M".
			size = Math.round(size * 10) / (float) 10.0;
			hair_package_size.setText("大小：" + size + "M");
		}
		// The overlay is reused with its spinner and retry view hidden, so only the "no styles"
		// text is visible.
		if(hairInfos==null||hairInfos.size()==0){//没有发型
			app_progressbar_layout.setVisibility(View.VISIBLE);
			app_progressbar.setVisibility(View.INVISIBLE);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.VISIBLE);
			app_toast.setText("该发行包暂无发型");
		}else{
			app_progressbar_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * A successful child result is passed upward with an empty Intent and this screen closes. Any
	 * other result code marks this screen as cancelled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}else{
			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * The title bar's back button closes the screen with whatever result was last set.
	 */
	@Override
	public void onPre() {
		finish();
	}

	@Override
	public void onNext() {
		
		
	}

}
