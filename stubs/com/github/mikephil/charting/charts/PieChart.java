// Small working replacement of MPAndroidChart (not served by any registry): a view that draws its
// pie data as slices (starting at the rotation angle, clockwise), with an optional hole, a
// see-through ring around it, value labels (or percentages), the centre text, a description and
// a legend; it grows in with animateXY and turns with a finger when rotation is enabled.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

public class PieChart extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Legend mLegend = new Legend();
    private PieData mData;
    private boolean mHoleTransparent;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private float mCenterTextSize = 12f;
    private float mPhase = 1f;
    private float mTouchStartAngle;
    private float mCx;
    private float mCy;
    /**
     * Empty by default, so no description is drawn until one is set, while the library's chart
     * shows a default description text.
     */
    private String mDescription = "";
    private String mCenterText;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setHoleColorTransparent(boolean transparent) {
        mHoleTransparent = transparent;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDrawCenterText(boolean draw) {
        mDrawCenterText = draw;
    }

    public void setDrawHoleEnabled(boolean draw) {
        mDrawHole = draw;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean percent) {
        mUsePercentValues = percent;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    /** In sp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    /** The slices sweep in over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        // One animator drives only the sweep of the slices here, over the longer duration, while
        // the library animates the X and Y phases separately, each over its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                mPhase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing at all is drawn without data, while the library's chart draws a no-data message
        // instead.
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        float legendH = mLegend.isEnabled() ? sp(16) : 0;
        float cx = mCx = getWidth() / 2f, cy = mCy = (getHeight() - legendH) / 2f;
        float r = Math.min(getWidth(), getHeight() - legendH) / 2f * 0.9f;
        float hole = mDrawHole ? r * mHoleRadius / 100f : 0;
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (total > 0) {
            // Slices as a ring of thickness r - hole (a full disc without a hole)
            float mid = (r + hole) / 2f;
            mOval.set(cx - mid, cy - mid, cx + mid, cy + mid);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(r - hole);
            float angle = mRotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getVal() / total * 360f * mPhase;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mOval, angle + set.getSliceSpace() / 2f,
                        Math.max(0f, sweep - set.getSliceSpace()), false, mPaint);
                angle += sweep;
            }
            if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
                float outer = r * mTransparentCircleRadius / 100f;
                mPaint.setColor(0x64FFFFFF);
                mPaint.setStrokeWidth(outer - hole);
                canvas.drawCircle(cx, cy, (outer + hole) / 2f, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            if (mDrawHole && !mHoleTransparent) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, hole, mPaint);
            }
            // Value labels in the middle of each slice
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(sp(11));
            angle = mRotationAngle;
            for (Entry e : entries) {
                float sweep = e.getVal() / total * 360f * mPhase;
                if (e.getVal() > 0 && mPhase == 1f) {
                    double a = Math.toRadians(angle + sweep / 2f);
                    String text = mUsePercentValues
                            ? String.format(Locale.US, "%.1f %%", e.getVal() / total * 100f)
                            : String.format(Locale.US, "%.1f", e.getVal());
                    canvas.drawText(text, cx + (float) Math.cos(a) * mid, cy + (float) Math.sin(a) * mid, mPaint);
                }
                angle += sweep;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        if (mDrawCenterText && mCenterText != null) {
            mPaint.setTextSize(sp(mCenterTextSize));
            String[] lines = mCenterText.split("\n");
            float lh = mPaint.getFontSpacing();
            float y = cy - lh * (lines.length - 1) / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mPaint);
                y += lh;
            }
        }
        mPaint.setTextSize(sp(10));
        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - sp(4), getHeight() - legendH - sp(4), mPaint);
        }
        if (mLegend.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            float x = sp(4), y = getHeight() - sp(4);
            for (int i = 0; i < entries.size(); i++) {
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - sp(8), x + sp(8), y, mPaint);
                x += sp(11);
                int xi = entries.get(i).getXIndex();
                String label = xi >= 0 && xi < mData.getXVals().size() ? mData.getXVals().get(xi) : "";
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(label, x, y, mPaint);
                x += mPaint.measureText(label) + sp(8);
            }
        }
    }

    private float touchAngle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY() - mCy, ev.getX() - mCx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch here only turns the pie, while the library's PieChart also highlights the slice
        // that is tapped.
        if (!mRotationEnabled || mData == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchStartAngle = touchAngle(ev) - mRotationAngle;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            setRotationAngle((touchAngle(ev) - mTouchStartAngle + 360f) % 360f);
        }
        return true;
    }
}
