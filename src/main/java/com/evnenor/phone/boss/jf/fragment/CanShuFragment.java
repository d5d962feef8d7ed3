/*
 * Shows a product's parameters (brand, abbreviation, length, count, density, colours, texture) in
 * seven text views. onCreateView inflates the layout and finds the views, onAttach stores the host
 * cast to GoodsDetailsActivity, and onResume reads getHairInfo() from that host to fill the views,
 * so the host must be a GoodsDetailsActivity and the views must exist before onResume runs.
 */
package com.evnenor.phone.boss.jf.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.GoodsDetailsActivity;
import com.evnenor.phone.boss.jf.bean.GoodsDetailsBean;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

/**
 * Lint check suppressed because of the constructor that takes an Activity; a no-arg
 * constructor is also provided for recreation by the framework.
 */
@SuppressLint("ValidFragment")
public class CanShuFragment extends Fragment {

	private TextView tv_canshu_pinpai;
	private TextView tv_canshu_jiancheng;
	private TextView tv_canshu_length;
	private TextView tv_canshu_number;
	private TextView tv_canshu_midu;
	private TextView tv_canshu_color;
	private TextView tv_canshu_caizhi;
	/**
	 * The cast in onAttach throws ClassCastException if the fragment is attached to any other
	 * activity type.
	 */
	private GoodsDetailsActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jf_fragment_canshu, container,
				false);
		tv_canshu_pinpai = (TextView) view.findViewById(R.id.tv_canshu_pinpai);
		tv_canshu_jiancheng = (TextView) view
				.findViewById(R.id.tv_canshu_jiancheng);
		tv_canshu_length = (TextView) view.findViewById(R.id.tv_canshu_length);
		tv_canshu_number = (TextView) view.findViewById(R.id.tv_canshu_number);
		tv_canshu_midu = (TextView) view.findViewById(R.id.tv_canshu_midu);
		tv_canshu_color = (TextView) view.findViewById(R.id.tv_canshu_color);

		tv_canshu_caizhi = (TextView) view.findViewById(R.id.tv_canshu_caizhi);
		return view;
	}

	/**
	 * Stores the host early; onAttach sets it again from the real host when the fragment is
	 * attached.
	 */
	public CanShuFragment(Activity context) {
		activity = (GoodsDetailsActivity) context;
	}

	public CanShuFragment() {
	}

	@Override
	public void onAttach(Activity context) {
		this.activity = (GoodsDetailsActivity) context;
		super.onAttach(context);
	}

	@Override
	public void onResume() {
		// Refilling on every resume picks up whatever data the host holds at that moment.
		fillData();

		super.onResume();
	}

	private void fillData() {

		// getHairInfo() is called anew for each field; when it returns null, only a failure toast
		// is shown and the views keep their earlier text.
		if (activity.getHairInfo() != null) {
			tv_canshu_pinpai.setText(activity.getHairInfo().brand);
			tv_canshu_jiancheng.setText(activity.getHairInfo()
					.getProductAbbreviation());
			if (activity.getHairInfo().productLength != null) {
				
				tv_canshu_length
						.setText(activity.getHairInfo().productLength.attrName);
			} else {
				// Empty text clears a value left from an earlier fill when the attribute is now
				// missing.
				tv_canshu_length.setText("");
			}
			if (activity.getHairInfo().productNumber != null) {
				
				tv_canshu_number
						.setText(activity.getHairInfo().productNumber.attrName);
			} else {
				tv_canshu_number.setText("");
			}
			if (activity.getHairInfo().productDensity != null) {
				
				tv_canshu_midu
						.setText(activity.getHairInfo().productDensity.attrName);
			} else {
				tv_canshu_midu.setText("");
			}
			// The size check guarantees at least one appended comma, so cutting the last character
			// never goes below zero; e.g. names black and brown build "black,brown," and display
			// "black,brown".
			if (activity.getHairInfo().productColor != null
					&& activity.getHairInfo().productColor.size() > 0) {
				List<GoodsDetailsBean.productColor> list = activity
						.getHairInfo().productColor;
				StringBuilder color = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					color.append(list.get(i).attrName + ",");
				}

				// drop the trailing comma
				tv_canshu_color.setText(color.toString().substring(0,
						color.length() - 1));
			} else {
				tv_canshu_color.setText("");
			}
			if (activity.getHairInfo().productTexture != null) {
				tv_canshu_caizhi.setText(activity.getHairInfo().productTexture.attrName);
			} else {
				tv_canshu_caizhi.setText("");
			}
		} else {
			ToastUtil.show(activity, "获取数据失败");
		}

	}
}
