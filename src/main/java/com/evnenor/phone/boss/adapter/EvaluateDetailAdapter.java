/*
 * Shows an evaluation's pictures through ImageAdapter's network image grid.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;

import com.evnenor.phone.boss.aer.R;

/**
 * 评价详情里的图片网格
 */
public class EvaluateDetailAdapter extends ImageAdapter {

	/**
	 * Uses the same small picture both while an image loads and when one is missing or fails.
	 */
	public EvaluateDetailAdapter(Context mContext, String[] images) {
		super(mContext, images, R.drawable.img_moren_ega_small, R.drawable.img_moren_ega_small);
	}
}
