/*
 * Shows one image from a url in a zoomable view, with a spinner while it loads. newInstance stores
 * the url in the arguments and the tap callback in a field. onCreateView reads the url back,
 * attaches PhotoViewAttacher, starts the Universal Image Loader request and forwards taps to the
 * callback, and onDestroyView releases the attacher.
 */
package com.evnenor.phone.boss.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable image of a pager. A tap on it calls the callback.
 */
@SuppressLint("ValidFragment")
public class ImageDetailFragment extends Fragment {

	public interface ImageTouchCallBack {
		void touch();
	}

	private String mImageUrl;
	private ImageTouchCallBack callBack;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;

	/**
	 * Use this instead of the constructor, so the url survives recreation through the arguments
	 * bundle.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, ImageTouchCallBack callBack) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		// A callback can't go in the arguments; a recreated fragment has none.
		f.callBack = callBack;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Null when the fragment was made without newInstance; it is passed to the loader as it
		// is.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// The callback is null after recreation, or when the pager passes null, so taps
				// then do nothing.
				if (callBack != null) {
					callBack.touch();
				}
			}
		});
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// Tells the attacher that the drawable changed, so its zoom and fit are worked out
				// again for the new bitmap.
				mAttacher.update();
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		// Releases the attacher's hold on the view; onCreateView set mAttacher before any view
		// existed to destroy.
		mAttacher.cleanup();
		super.onDestroyView();
	}
}
