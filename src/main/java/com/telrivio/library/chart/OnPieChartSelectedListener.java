package com.telrivio.library.chart;

/**
 * Told when a slice of a PieChartView is picked, and when its turn animation starts and ends.
 */
public interface OnPieChartSelectedListener {
	void onPieChartItemSelected(int position);

	void animationStart(int position);

	void animationEnd(int position);
}
