/*
 * Draws a donut pie chart with slice icons, two-part leader lines and percentage labels, and lets
 * a tap select a slice. setPieDatas works out each slice's share, raises small shares to at least
 * 0.08, and starts a grow-in in which initRunnable raises angleScale until the slices reach full
 * size. A tap inside the ring is mapped to a slice and passed to setShowItem, which finishes any
 * grow-in and then lets rotateRunnable turn the chart until that slice's middle faces the stop
 * position. Both animations repost themselves on piegraphHandler, and isRotating blocks taps while
 * either one runs.
 */
package com.telrivio.library.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrivio.library.utils.Arith;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" })
public class PieChartView extends View {

	// Stop directions for a selected slice; stopPosition holds one, and getstopPositionAngle turns
	// it into an angle offset.
	public static final int TO_RIGHT = 0;
	public static final int TO_BOTTOM = 1;
	public static final int TO_LEFT = 2;
	public static final int TO_TOP = 3;

	// View size in pixels; onDraw and onTouchEvent both take half of each as the chart's centre.
	private int baseWidth;
	private int baseHeight;
	private List<PieChartData> pieDatas;

	private float radius = 200;// 饼图的半径
	// -1 means no slice is selected; the selected index is drawn shifted by selectedMove and with
	// lineColorSelected.
	private int itemPostion = -1;// 点击的position

	// Fraction of full size added on each 10 ms tick of initRunnable, so 0.05 takes about twenty
	// ticks.
	private float showSpeed = 0.05f;// 动画显示的速度
	// Also the inner bound of the tappable ring in onTouchEvent.
	private float middleContentRadius = 100;// 中间圆半径
	private int middleContentColor = Color.LTGRAY;

	// Degrees added or removed on each 5 ms tick of rotateRunnable.
	private float moveSpeed = 3;// 动画移动的步进
	// Pixels the selected slice is pushed downward.
	private float selectedMove = 10;

	// 文本相关设置
	private int lineColor = Color.parseColor("#4F4F4F");// 引出线的颜色
	private int lineColorSelected = Color.parseColor("#EA3556");// 选中时，引出线的颜色

	private float shortLineLength = 28;// 第一段线的长度
	private float longLineLength = 104;// 第二段线的长度

	private int textSize = 24;// 默认Item的文字大小

	private float distance = 3;// 第二段线和text之间的距离
	private int titleTextSize = 24;// 中间内容的标题文字大小
	private int titleTextColor = Color.parseColor("#4F4F4F");// 中间内容的标题文字颜色
	private int desTextSize = 24;// 中间内容的描述文字大小
	private int desTextColor = Color.parseColor("#4F4F4F");// 中间内容的描述文字颜色

	private float titleDistance = 2;// 中间内容的标题距离

	private String titleText = "";
	private String desText = "";

	// 当前的角度比例
	private float angleScale = 0;

	// Created with no Looper argument, so both animation runnables run on the Looper of the thread
	// that built the view.
	private Handler piegraphHandler = new Handler();
	// 总值
	private double total;
	// 原始数据每段值的百分比
	private double[] showItemsPercent;
	// 最终每段绘制的的百分比
	private double[] itemsPercent;
	// 该段的起始角度
	private float[] itemsStartAngle;
	// 该段的角度
	private float[] itemsAngle;

	// Offset added to every slice at draw time while a turn runs; it is reset to 0 when the turn
	// ends and is folded into itemsStartAngle.
	private float rotateStartAng = 0;
	private float rotateEndAng = 0;

	// true 顺时针旋转,false 逆时针旋转
	private boolean isClockWise;
	// 旋转状态
	private boolean isRotating;
	// 代表点击时，旋转后选中项停止的位置，取值为 TO_RIGHT、TO_BOTTOM、TO_LEFT、TO_TOP
	private int stopPosition = 1;

	private OnPieChartSelectedListener onPieChartSelectedListener;

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Cancels any running animation, clears the selection and restarts the grow-in. A null or
	// empty list, or values that sum to zero or less, starts no animation.
	public void setPieDatas(List<PieChartData> pieDatas) {
		// onSizeChanged keeps this size current when the view is laid out or resized later.
		baseWidth = getWidth();
		baseHeight = getHeight();
		piegraphHandler.removeCallbacksAndMessages(null);
		this.pieDatas = pieDatas;
		// 动画比例
		angleScale = 0;
		itemPostion = -1;
		refreshItemsAngs();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		baseWidth = w;
		baseHeight = h;
	}

	// None of these setters calls invalidate, so changes show on the next draw. The radius also
	// bounds the tappable ring.
	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setShowSpeed(float showSpeed) {
		this.showSpeed = showSpeed;
	}

	public void setMiddleContentRadius(float middleContentRadius) {
		this.middleContentRadius = middleContentRadius;
	}

	public void setMiddleContentColor(int middleContentColor) {
		this.middleContentColor = middleContentColor;
	}

	public void setOnPieChartSelectedListener(
			OnPieChartSelectedListener onPieChartSelectedListener) {
		this.onPieChartSelectedListener = onPieChartSelectedListener;
	}

	public void showTitleText(String title, String des) {
		this.titleText = title;
		this.desText = des;
	}

	// Builds the share arrays and starts the grow-in from zero angles. Example: values 2, 3 and 5
	// give shares 0.2, 0.3 and 0.5, all above the 0.08 floor, so itemsPercent matches
	// showItemsPercent.
	private void refreshItemsAngs() {
		if (pieDatas != null && pieDatas.size() > 0) {
			reSetTotal();
			if (getTotal() > 0) {
				showItemsPercent = new double[pieDatas.size()];
				itemsPercent = new double[pieDatas.size()];
				itemsStartAngle = new float[pieDatas.size()];
				itemsAngle = new float[pieDatas.size()];

				for (int i = 0; i < pieDatas.size(); i++) {
					// 计算比例
					showItemsPercent[i] = (float) (pieDatas.get(i)
							.getItemValuesTemp() * 1.0 / getTotal() * 1.0);
					// formatProportion adjusts only this copy, which sets the angles;
					// showItemsPercent keeps the real share for the label text.
					itemsPercent[i] = showItemsPercent[i];
				}
				formatProportion(itemsPercent);
				refreshAngle(0);
				invalidate();
				// Set before the first tick so that taps are ignored during the grow-in.
				isRotating = true;
				if (onPieChartSelectedListener != null) {
					onPieChartSelectedListener.animationStart(itemPostion);
				}
				piegraphHandler.postDelayed(initRunnable, 10);
			}
		}
	}

	// Sets each slice to percent of its final angle and lays the slices end to end from 0 degrees,
	// clockwise from 3 o'clock as Canvas measures arcs. Example: shares 0.5, 0.3 and 0.2 at
	// percent 1 give angles 180, 108 and 72, starting at 0, 180 and 288. Because the start angles
	// are rebuilt from 0, this drops any turn stored by resetStartAngle.
	private void refreshAngle(float percent) {
		float startAngle = 0;

		for (int i = 0; i < itemsPercent.length; i++) {
			itemsAngle[i] = (float) (360 * itemsPercent[i] * percent);
			if (i != 0) {
				itemsStartAngle[i] = itemsAngle[i - 1] + startAngle;
				startAngle = itemsStartAngle[i];
			} else {
				itemsStartAngle[i] = 0;
				startAngle = itemsStartAngle[i];
			}
		}
	}

	private Runnable initRunnable = new Runnable() {

		@Override
		public void run() {
			// Once the scale passes 1 it is clamped, so the last frame shows the exact full
			// angles. The loop then stops and taps are accepted again.
			angleScale += showSpeed;

			if (angleScale > 1) {
				angleScale = 1;
				refreshAngle(angleScale);
				invalidate();
				piegraphHandler.removeCallbacks(initRunnable);
				isRotating = false;
				if (onPieChartSelectedListener != null) {
					onPieChartSelectedListener.animationEnd(itemPostion);
				}
			} else {
				refreshAngle(angleScale);
				invalidate();
				piegraphHandler.postDelayed(initRunnable, 10);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// 绘制圆盘
		int itemStartX = baseWidth / 2;
		int itemStartY = baseHeight / 2;
		float startAngle = 0;
		RectF oval = new RectF(itemStartX - radius, itemStartY - radius,
				itemStartX + radius, itemStartY + radius);
		// The same square moved down by selectedMove, used for the selected slice.
		RectF ovalSelected = new RectF(itemStartX - radius, itemStartY - radius
				+ selectedMove, itemStartX + radius, itemStartY + radius
				+ selectedMove);
		if (pieDatas == null || pieDatas.size() <= 0) {
			return;
		}
		for (int i = 0; i < pieDatas.size(); i++) {
			// These items get no slice, icon or label, but formatProportion still gave them angle
			// in itemsStartAngle.
			if (pieDatas.get(i).getItemValuesTemp() <= 0) {
				continue;
			}
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			// Color.parseColor throws IllegalArgumentException if it cannot parse the item's color
			// string.
			paint.setColor(Color.parseColor(pieDatas.get(i).getItemColor()));// 设置画笔颜色
			// 绘制每一项区域
			if (i == itemPostion) {
				// 中心点位移
				startAngle = itemsStartAngle[i];
				canvas.drawArc(ovalSelected, startAngle + rotateStartAng,
						itemsAngle[i], true, paint);
			} else {
				canvas.drawArc(oval, itemsStartAngle[i] + rotateStartAng,
						itemsAngle[i], true, paint);
			}

			// Middle angle of the slice, including the current turn. The icon position, the leader
			// line and the side of the label all follow it.
			float fillet = (float) (itemsStartAngle[i] + rotateStartAng + itemsAngle[i] * 0.5);
			Bitmap icon = pieDatas.get(i).getIconBitmap();
			// The icon is centred halfway between the hole and the outer edge, (radius +
			// middleContentRadius) / 2 from the centre, which is 150 px with the defaults.
			if (icon != null) {
				// 画图标
				float left = (float) (itemStartX + (radius + middleContentRadius) * 0.5
						* Math.cos(Math.toRadians(fillet)) - icon.getWidth() * 0.5);
				float top = (float) (itemStartY + (radius + middleContentRadius) * 0.5
						* Math.sin(Math.toRadians(fillet)) - icon.getHeight() * 0.5);
				canvas.drawBitmap(icon, left, top, paint);
			}

			// 绘制引出线
			if (i == itemPostion) {
				paint.setColor(lineColorSelected);
			} else {
				paint.setColor(lineColor);
			}
			paint.setStyle(Style.STROKE);

			// 起始端点
			float startPointX = (float) (itemStartX + Math.cos(Math
					.toRadians(fillet)) * radius);
			float startPointY = (float) (itemStartY + Math.sin(Math
					.toRadians(fillet)) * radius);
			// 拐点
			float middlePointX = (float) (itemStartX + Math.cos(Math
					.toRadians(fillet)) * (radius + shortLineLength));
			float middlePointY = (float) (itemStartY + Math.sin(Math
					.toRadians(fillet)) * (radius + shortLineLength));

			Path path = new Path();
			path.moveTo(startPointX, startPointY);
			path.lineTo(middlePointX, middlePointY);

			canvas.drawPath(path, paint);
			// 绘制第二段线
			path.moveTo(middlePointX, middlePointY);
			// fillet goes below 0 during a counterclockwise turn and can go above 360 near the end
			// of the circle, so it is brought into 0..360 before the side test.
			while (fillet < 0) {
				fillet += 360;
			}
			// 由于计算的fillet可以大于360度，所以需要将其减去
			while (fillet > 360) {
				fillet -= 360;
			}
			float lineEndX;
			// Between 90 and 270 degrees the bend is left of the centre, so the horizontal segment
			// runs left; otherwise it runs right.
			if (fillet > 90 && fillet < 270) {
				lineEndX = middlePointX - longLineLength;
			} else {
				lineEndX = middlePointX + longLineLength;
			}
			path.lineTo(lineEndX, middlePointY);
			canvas.drawPath(path, paint);
			path.close();
			// 绘制文字
			paint.setTextSize(textSize);

			String title = pieDatas.get(i).getContent();
			if (TextUtils.isEmpty(title)) {
				title = "";
			}
			// Uses the real share, not the adjusted one. A share of 0.01 reads "1.00%" while its
			// slice fills 8% of the circle.
			String percent = formatPrice(Arith.mul(showItemsPercent[i], 100))
					+ "%";

			Rect boundsPercnet = new Rect();
			Rect boundsTitle = new Rect();
			paint.getTextBounds(percent, 0, percent.length(), boundsPercnet);
			paint.getTextBounds(title, 0, title.length(), boundsTitle);

			// On the left, the texts start at the far end of the line and extend back over it. On
			// the right, their widths are subtracted so they end at the line's end. The percentage
			// sits distance px above the line and the title lies below it.
			if (fillet > 90 && fillet < 270) {
				// 左
				canvas.drawText(percent, lineEndX, middlePointY - distance,
						paint);
				canvas.drawText(title, lineEndX, middlePointY + distance
						+ boundsTitle.height(), paint);
			} else {
				// 右
				canvas.drawText(percent,
						lineEndX - boundsPercnet.width(), middlePointY
								- distance, paint);
				canvas.drawText(title,
						lineEndX - boundsTitle.width(),
						middlePointY + distance + boundsTitle.height(), paint);
			}
		}

		// Drawn last, over the inner part of every slice, which turns the pie into a ring.
		paint.setStyle(Style.FILL);
		paint.setColor(middleContentColor);
		canvas.drawCircle(itemStartX, itemStartY, middleContentRadius, paint);

		drawText(canvas, titleText, desText, itemStartX, itemStartY, paint);
	}

	// 绘制中间文字
	private void drawText(Canvas canvas, String title, String des,
			int itemStartX, int itemStartY, Paint paint) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(des)) {
			des = "";
		}

		paint.setColor(titleTextColor);
		paint.setTextSize(titleTextSize);
		Rect boundsTitle = new Rect();
		paint.getTextBounds(title, 0, title.length(), boundsTitle);
		// Each text is centred by subtracting half its measured width. The title's baseline is
		// titleDistance above the centre, and the description starts about distance below it.
		canvas.drawText(title, itemStartX - boundsTitle.width() / 2,
				itemStartY - titleDistance, paint);

		paint.setColor(desTextColor);
		paint.setTextSize(desTextSize);
		Rect boundsDes = new Rect();
		paint.getTextBounds(des, 0, des.length(), boundsDes);
		canvas.drawText(des, itemStartX - boundsDes.width() / 2, itemStartY
				+ distance + boundsDes.height(), paint);
	}

	/**
	 * 重新设置总 数值
	 */
	private void reSetTotal() {
		double total = getAllSizes();
		if (getTotal() != total) {
			this.total = total;
		}
	}

	public double getTotal() {
		return total;
	}

	/**
	 * 计算所有数值
	 */
	private double getAllSizes() {
		// Summed in a float, so the total has only float precision although it is returned as a
		// double.
		float tempAll = 0;
		if (pieDatas != null && pieDatas.size() > 0) {
			for (PieChartData itemsize : pieDatas) {
				tempAll += itemsize.getItemValuesTemp();
			}
		}
		return tempAll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRotating || pieDatas == null || pieDatas.size() <= 0
				|| getTotal() <= 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取点击坐标
			float x = event.getX();
			float y = event.getY();
			int itemStartX = baseWidth / 2;
			int itemStartY = baseHeight / 2;

			// Squared distance, compared with squared radii; only points strictly between the hole
			// and the outer edge select a slice.
			float tempData = (x - itemStartX) * (x - itemStartX)
					+ (y - itemStartY) * (y - itemStartY);
			// 判断是否在圆环里面
			if (tempData < radius * radius
					&& tempData > middleContentRadius * middleContentRadius) {
				float touchedStartAngle = getTouchedPointAngle(itemStartX,
						itemStartY, x, y);
				// 判断点击的是那个区域
				int postion = getShowItem(touchedStartAngle);
				setShowItem(postion);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	// 计算点击点相对圆心的角度，与绘制时的角度方向一致
	private float getTouchedPointAngle(float x0, float y0, float x, float y) {
		float tx = x - x0;
		float ty = y - y0;
		double sin = ty / Math.sqrt(tx * tx + ty * ty);
		double angle;
		if (tx > 0) {
			if (ty > 0) {
				angle = 2 * Math.PI - Math.asin(sin);
			} else {
				angle = -Math.asin(sin);
			}
		} else if (ty > 0) {
			angle = Math.PI + Math.asin(sin);
		} else {
			angle = Math.PI + Math.asin(sin);
		}
		return len2Angle(angle);
	}

	private float len2Angle(double len) {
		// Converts radians to degrees and reverses the direction; for example π/2 (straight up)
		// becomes 270.
		return (float) (360 - 180 * len / Math.PI % 360);
	}

	// 获取指定的角度所在的区域
	private int getShowItem(float touchedStartAngle) {
		// Matches the angle to [start, next start). A range that crosses 0 after a turn matches at
		// or past its start, or at or before the next start. The last slice takes any angle not
		// already claimed. Example: starts 0, 180 and 288 with angle 200 give 1.
		for (int i = 0; i < itemsStartAngle.length; i++) {
			if (i == itemsStartAngle.length - 1) {
				return pieDatas.size() - 1;
			}

			if (touchedStartAngle >= itemsStartAngle[i]
					&& touchedStartAngle < itemsStartAngle[i + 1]) {
				return i;
			}
			// 该段横跨零点
			if (itemsStartAngle[i] > itemsStartAngle[i + 1]) {
				if (touchedStartAngle >= itemsStartAngle[i]
						|| touchedStartAngle <= itemsStartAngle[i + 1]) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 选中指定position的项，并将其旋转到停止位置
	 */
	public void setShowItem(int position) {
		// Ignores out-of-range positions, missing data and a total of zero or less.
		if (pieDatas == null || position >= pieDatas.size() || position < 0
				|| getTotal() <= 0) {
			return;
		}
		// A grow-in still running ends at full size first, so the turn is taken from the final
		// angles and no later grow tick overwrites them.
		if (angleScale < 1) {
			piegraphHandler.removeCallbacks(initRunnable);
			angleScale = 1;
			refreshAngle(angleScale);
		}
		// For start angles within 0..360 this lies in [-180, 180), so the chart turns the shorter
		// way, and the sign sets the direction.
		rotateEndAng = getLastrotateStartAngle(position);
		itemPostion = position;
		// Each turn starts from 0 because the previous turn was already folded into
		// itemsStartAngle.
		rotateStartAng = 0;
		if (rotateEndAng > 0) {
			isClockWise = true;
		} else {
			isClockWise = false;
		}
		isRotating = true;
		if (onPieChartSelectedListener != null) {
			onPieChartSelectedListener.onPieChartItemSelected(position);
			onPieChartSelectedListener.animationStart(position);
		}
		piegraphHandler.postDelayed(rotateRunnable, 1);
	}

	// 旋转动画
	private Runnable rotateRunnable = new Runnable() {

		@Override
		public void run() {
			// The last step drawn can pass the target by less than moveSpeed. The offset is then
			// reset to 0 and resetStartAngle adds the exact target. Example: a target of 100 draws
			// 99, then 102, and snaps to 100. A target of 0 takes the else branch and ends on the
			// first tick.
			if (isClockWise) {
				if (rotateStartAng - rotateEndAng >= 0) {
					rotateStartAng = 0;
					piegraphHandler.removeCallbacks(rotateRunnable);
					resetStartAngle(rotateEndAng);
					invalidate();
					isRotating = false;

					if (onPieChartSelectedListener != null) {
						onPieChartSelectedListener.animationEnd(itemPostion);
					}
				} else {
					rotateStartAng = rotateStartAng + moveSpeed;
					invalidate();
					piegraphHandler.postDelayed(rotateRunnable, 5);
				}
			} else {

				if (rotateStartAng - rotateEndAng <= 0) {
					rotateStartAng = 0;
					piegraphHandler.removeCallbacks(rotateRunnable);
					resetStartAngle(rotateEndAng);
					invalidate();
					isRotating = false;

					if (onPieChartSelectedListener != null) {
						onPieChartSelectedListener.animationEnd(itemPostion);
					}

				} else {
					rotateStartAng = rotateStartAng - moveSpeed;
					invalidate();
					piegraphHandler.postDelayed(rotateRunnable, 5);
				}
			}
		}
	};

	/**
	 * 计算将指定项旋转到固定停止位置所需的角度
	 */
	private float getLastrotateStartAngle(int position) {
		// The returned turn is congruent to minus (middle + offset) modulo 360, which brings the
		// middle to the stop direction. Example: TO_BOTTOM gives offset 270; a middle of 45 makes
		// 315, a turn of 45, and the middle lands at 90, straight down.
		float fillet = itemsStartAngle[position] + itemsAngle[position] / 2
				+ getstopPositionAngle();
		if (fillet >= 360) {
			fillet = fillet - 360;
		}

		// 计算改角度所对应的最短角度值
		if (fillet <= 180) {
			fillet = -fillet;
		} else {
			fillet = 360 - fillet;
		}
		return fillet;
	}

	// Each offset is 360 minus that direction's Canvas angle (bottom 90, left 180, top 270). An
	// unknown value falls back to 0, the right side.
	private float getstopPositionAngle() {
		float resultAngle = 0;

		switch (stopPosition) {
		case TO_RIGHT:
			resultAngle = 0;
			break;
		case TO_BOTTOM:
			resultAngle = 270;
			break;
		case TO_LEFT:
			resultAngle = 180;
			break;
		case TO_TOP:
			resultAngle = 90;
			break;

		default:
			break;
		}
		return resultAngle;
	}

	// 重置各项的起始角度
	private void resetStartAngle(float lastrotateStartAngle) {
		// Wraps once into 0..360; for example, 350 turned by 45 becomes 35.
		for (int i = 0; i < itemsStartAngle.length; i++) {
			float newStartAngle = itemsStartAngle[i] + lastrotateStartAngle;
			if (newStartAngle < 0) {
				itemsStartAngle[i] = newStartAngle + 360;
			} else if (newStartAngle > 360) {
				itemsStartAngle[i] = newStartAngle - 360;
			} else {
				itemsStartAngle[i] = newStartAngle;
			}
		}
	}

	/**
	 * 保留两位小数并格式化
	 */
	private String formatPrice(double value) {
		// The substring runs from the point up to the last character, so it is just "." when one
		// digit follows the point. Example: 12.5 gives "." and becomes "12.50", while 12.25 gives
		// ".2" and is left as it is.
		String str = String.valueOf(round(value, 2));
		if (!TextUtils.isEmpty(str)) {
			if (str.contains(".")) {
				int index = str.indexOf(".");
				String end = str.substring(index, str.length() - 1);
				if (end.length() == 1) {
					str = str + "0";
				}
			}
		}
		return str;
	}

	/**
	 * 保留小数位
	 */
	private double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The   scale   must   be   a   positive   integer   or   zero");
		}
		// Built from the double's decimal string rather than its exact binary value, so 2.675
		// rounds half up to 2.68.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// 计算比例，每项最少占0.08
	private void formatProportion(double[] datas) {
		// Raises shares below 0.08 to 0.08 and rescales shares above 0.08 to fill what remains,
		// repeating until a pass raises nothing. Example: for 0.02, 0.48 and 0.5, the first
		// becomes 0.08 and leaves 0.92; the others scale by 0.92/0.98 to about 0.4506 and 0.4694,
		// and the next pass changes nothing.
		boolean isCalculation = false;
		double remainProportionDiv = 1.0;
		// 去除比例后剩余总比例
		for (int i = 0; i < datas.length; i++) {
			if (Double.compare(datas[i], 0.08) < 0) {
				datas[i] = 0.08;
				isCalculation = true;
				remainProportionDiv = Arith.sub(remainProportionDiv, 0.08);
			} else if (Double.compare(datas[i], 0.08) == 0) {
				remainProportionDiv = Arith.sub(remainProportionDiv, 0.08);
			}
		}

		if (isCalculation) {
			// 在剩余比例下重新按比例计算
			double remainTotle = 0.0;
			for (int i = 0; i < datas.length; i++) {
				if (Double.compare(datas[i], 0.08) > 0) {
					remainTotle = Arith.add(remainTotle, datas[i]);
				}
			}

			for (int i = 0; i < datas.length; i++) {
				if (Double.compare(datas[i], 0.08) > 0) {
					datas[i] = Arith.mul(Arith.div(datas[i], remainTotle),
							remainProportionDiv);
				}
			}
			formatProportion(datas);
		}
	}
}
