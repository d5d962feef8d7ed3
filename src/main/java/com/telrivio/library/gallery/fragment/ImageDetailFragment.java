/*
 * Shows a single image in a zoomable view. newInstance stores the URL and the isDelete flag in the
 * fragment arguments, and onCreate reads them back, so the values survive when the fragment is
 * recreated. onCreateView attaches PhotoViewAttacher to the image view, and onActivityCreated then
 * loads the image. When isDelete is false it loads a remote image with a progress bar and an error
 * toast; when it is true it loads a local file path. onDestroyView releases the attacher.
 */
package com.telrivio.library.gallery.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telrivio.library.R;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("ValidFragment")
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private boolean isDelete;

	public static ImageDetailFragment newInstance(String imageUrl, boolean isDelete) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("isDelete",isDelete);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL is null and isDelete is false, so the remote loading path is
		// taken.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		isDelete = getArguments() != null ? getArguments().getBoolean("isDelete") : false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ega_image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher is created before loading starts so onLoadingComplete can call update on
		// it.
		mAttacher = new PhotoViewAttacher(mImageView);
		
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isDelete){
			ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A null view means the view has already been torn down; returning early
					// avoids calling getResources on a detached fragment, which throws
					// IllegalStateException.
					if (getView() == null) {
						return;
					}
					String message = null;
					// Each failure type maps to its own message string; any type not listed leaves
					// message null, and that null is still passed to ToastUtils.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = getResources().getString(R.string.dzhc_xiazaicuowu);
							break;
						case DECODING_ERROR:
							message = getResources().getString(R.string.dzhc_tupianwfxs);
							break;
						case NETWORK_DENIED:
							message = getResources().getString(R.string.dzhc_wangluoyouwenti);
							break;
						case OUT_OF_MEMORY:
							message = getResources().getString(R.string.dzhc_tupiantaida);
							break;
						case UNKNOWN:
							message = getResources().getString(R.string.dzhc_weizhicuowu);
							break;
						default:
							break;
					}
					ToastUtils.showShort(getActivity(), message);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (getView() == null) {
						return;
					}
					progressBar.setVisibility(View.GONE);
					// update makes the attacher refit its zoom to the size of the newly loaded
					// bitmap.
					mAttacher.update();
				}
			});
		}else{
			ImageLoader.getInstance().displayImage("file://"+mImageUrl,mImageView);
			}
		}
	@Override
	public void onDestroyView() {
		// The attacher is cleaned up before the view is destroyed, while it still holds its
		// reference to the image view.
		mAttacher.cleanup();
		super.onDestroyView();
	}
}
