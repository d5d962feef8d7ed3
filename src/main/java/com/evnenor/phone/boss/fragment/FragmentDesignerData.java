/*
 * Shows only a designer's constellation and memo. setDesignerInfo stores non-null info and fills
 * the two text views only once they exist; initUI, run from onCreateView, reapplies any info
 * stored before the view was created.
 */
package com.evnenor.phone.boss.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerInfo;
import com.evnenor.phone.boss.util.ConstellationUtil;

/**
 * 设计师信息
 * 
 */
public class FragmentDesignerData extends Fragment {

	private DesignerInfo designerInfo;

	private View mBaseView;
	private TextView tv_constellation;
	private TextView tv_memo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_designer_data, null);
		initUI();
		return mBaseView;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		tv_constellation = (TextView) mBaseView.findViewById(R.id.tv_constellation);
		tv_memo = (TextView) mBaseView.findViewById(R.id.tv_memo);
		if (designerInfo != null) {
			setDesignerInfo(designerInfo);
		}
	}

	/**
	 * 设置数据
	 */
	public void setDesignerInfo(DesignerInfo designerInfo) {
		if (designerInfo != null) {
			this.designerInfo = designerInfo;;
			// Returns after storing when either view is unbound, so initUI can fill them later.
			if (tv_constellation == null || tv_memo == null) {
				return;
			}
			tv_constellation.setText(ConstellationUtil.getConstellation(designerInfo.constellation));
			tv_memo.setText(designerInfo.memo);
		}
	}
}
