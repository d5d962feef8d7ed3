/*
 * Shows one photo from the host activity's photo list at full size, overlays tappable text tags on
 * it, and lets a long press save the picture to external storage. newInstance stores a list index
 * in the arguments, and onCreate uses it to pick the photo from MJJPhotosDetail's photoIdList.
 * onCreateView finds and wires the views, then onActivityCreated loads the image and posts a
 * message whose handler places the tags. Tapping the image clears the tags when some are shown and
 * re-adds them when none are.
 */
package com.telrivio.library.mjj.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telrivio.library.R;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.bean.MJJContent;
import com.telrivio.library.mjj.bean.MJJPhotoIdList;
import com.telrivio.library.mjj.ui.MJJPhotosDetail;
import com.telrivio.library.mjj.ui.MJJTagPhotosActivity;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.mjj.utils.StreamUtils;
import com.telrivio.library.mjj.view.TagImageView;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 大图片
 */
public class MJJDetailBigPicFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Argument key shared by newInstance, which writes the index, and onCreate, which reads it
	 * back.
	 */
	private static final String PHOTOMODE = "photoMode";
	private TagImageView tag_image;
	private ImageView mjj_photos_image;
	private View photos_chat;
	private DisplayImageOptions options;
	private MJJPhotoIdList mjjPhoto;
	/**
	 * Target folder for saved pictures; it ends in a separator so getFileName can simply append a
	 * file name.
	 */
	private String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "evnenor"
			+ File.separator + "images" + File.separator;
	private View mView;

	public static MJJDetailBigPicFragment newInstance(int position) {
		MJJDetailBigPicFragment f = new MJJDetailBigPicFragment();
		Bundle args = new Bundle();
		// Keeping the index in the arguments lets it be read again when the system re-creates the
		// fragment.
		args.putInt(PHOTOMODE, position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to index 0 without arguments; the cast requires the host to be
		// MJJPhotosDetail, and a null list leaves mjjPhoto null so onActivityCreated loads
		// nothing.
		int positon = 0;
		if (getArguments() != null) {
			positon = getArguments().getInt(PHOTOMODE, 0);
		}
		if (((MJJPhotosDetail) getActivity()).photoIdList != null) {
			mjjPhoto = ((MJJPhotosDetail) getActivity()).photoIdList.get(positon);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.newmjj_fragment_photos_big_detail, container, false);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mjjPhoto != null) {
			// RGB_565 stores 2 bytes per pixel instead of 4, and one placeholder covers loading,
			// empty URI and failure.
			options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.img_moren_picture_big)
					.showImageForEmptyUri(R.drawable.img_moren_picture_big)
					.showImageOnFail(R.drawable.img_moren_picture_big).cacheInMemory(true).cacheOnDisk(true).build();
			// Tags are posted only for a non-empty content list; the handler runs after the views
			// from initUI exist.
			if (mjjPhoto.getContentList() != null && mjjPhoto.getContentList().size() > 0) {
				Message msg = new Message();
				handler.sendMessage(msg);
			}

			ImageLoader.getInstance().displayImage(mjjPhoto.getPicFile(), mjj_photos_image, options);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mjj_photos_image) {
			// A null tag list makes the tap do nothing; otherwise the tap toggles the tags off or
			// back on.
			if (tag_image.getTagViewList() != null) {
				if (tag_image.getTagViewList().size() > 0) {
					clearTag();
				} else {
					if (mjjPhoto.getContentList() != null && mjjPhoto.getContentList().size() > 0) {
						Message msg = new Message();
						handler.sendMessage(msg);
					}
				}
			}

		} else if (v.getId() == R.id.photos_chat) {
			NetUtils.hasNetwork(getActivity());
		}
	}

	private void sendImage(final String picPath) {
		HttpUtils httpUtils = new HttpUtils();
		// Writes to the local path derived from the URL; start and progress callbacks are left
		// empty.
		httpUtils.download(picPath, getFileName(picPath), true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.mjj_baocunsb));
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Scans the same path the download targeted so the saved picture is listed by the
				// media store. The application context is used, as the user may have left the screen.
				MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[] { getFileName(picPath) }, null, null);
				ToastUtils.showShort(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.mjj_baocuncg));
			}
		});
	}

	private String getFileName(String picPath) {
		// Keeps the text after the last slash, so "a/b/pic.jpg" saves as imagePath + "pic.jpg";
		// with no slash, -1 + 1 gives 0 and the whole string is used.
		String substring = picPath.substring(picPath.lastIndexOf("/") + 1);
		return imagePath + substring;
	}

	private void clearTag() {
		tag_image.clearTagView();
	}

	@Override
	protected void initUI() {
		tag_image = (TagImageView) mView.findViewById(R.id.tag_image);
		mjj_photos_image = (ImageView) mView.findViewById(R.id.mjj_photos_image);
		photos_chat = mView.findViewById(R.id.photos_chat);
		// Sizes the tag view before any tags are positioned on it.
		MJJTagImageViewUtil.setSize(tag_image);
		mView.findViewById(R.id.gridview_header).setVisibility(View.GONE);
		mView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
	}

	@Override
	protected void bindEvent() {
		mjj_photos_image.setOnClickListener(this);
		photos_chat.setOnClickListener(this);
		mjj_photos_image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				BaseDialogs.showTwoBtnDialog(getActivity(), getResources().getString(R.string.dsjt_tishi),
						getResources().getString(R.string.mjj_baocuntp), new BaseDialogs.DialogClickListener() {
							@Override
							public void confirm() {
								// Saves the current photo's picFile URL, the same one displayed in
								// onActivityCreated.
								sendImage(mjjPhoto.getPicFile());
							}

							@Override
							public void cancel() {
							}

						});
				// Returning true consumes the long press, so the tap handler does not also fire.
				return true;
			}
		});
	}

	/**
	 * Message contents are ignored; each message adds one tag per content entry, so sending it
	 * again while tags are shown would add them a second time.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			List<MJJContent> contents = mjjPhoto.getContentList();

			for (int i = 0; i < contents.size(); i++) {
				final MJJContent content = contents.get(i);
				// Both coordinates are fractions scaled by screen width: abscissa "0.5" and
				// ordinate "0.25" on a 1080-pixel-wide screen give x 540 and y 270.
				int widthX = (int) ((StreamUtils.str2Float(content.abscissa)) * (BaseApplication.getInstance().getScreenWidth()));
				int heihtY = (int) ((StreamUtils.str2Float(content.ordinate)) * (BaseApplication.getInstance().getScreenWidth()));
				// 标签
				if(("3").equals(content.type)){
					tag_image.addTextTag(content.designerName, widthX, heihtY, false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MJJTagPhotosActivity.class);
							intent.putExtra("MJJContent", content);
							getActivity().startActivity(intent);
						}
					}, false,content.type);
				}else {
					tag_image.addTextTag(content.content, widthX, heihtY, false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MJJTagPhotosActivity.class);
							intent.putExtra("MJJContent", content);
							getActivity().startActivity(intent);
						}
					}, false,content.type);
				}

			}
		};
	};
}
