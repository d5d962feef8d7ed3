/*
 * Holds one slice's data as four plain fields with getters and setters. Nothing here checks or
 * converts them, so a colour string or a null icon passes through exactly as given.
 */
package com.telrivio.library.chart;

import android.graphics.Bitmap;

/**
 * One slice of a PieChartView: its value, colour ("#RRGGBB"), optional icon and label.
 */
public class PieChartData {
	private float itemValuesTemp;
	private String itemColor;
	private Bitmap iconBitmap;
	private String content;

	public float getItemValuesTemp() {
		return itemValuesTemp;
	}

	public void setItemValuesTemp(float itemValuesTemp) {
		this.itemValuesTemp = itemValuesTemp;
	}

	public String getItemColor() {
		return itemColor;
	}

	public void setItemColor(String itemColor) {
		this.itemColor = itemColor;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
