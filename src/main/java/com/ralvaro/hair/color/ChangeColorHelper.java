/*
 * Builds the fixed palette of hair color swatches and exposes it both as list entries and as an
 * adapter. The constructor fills the list in display order, then copies map and color ids from the
 * ColorItemManager item matching each entry's ColorType. ColorAdapter draws this same list, and
 * getColorInfoByIndex maps a clicked position back to its entry.
 */
package com.ralvaro.hair.color;

import android.content.Context;

import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeColorHelper 
{
	/**
	 * Application context, so the helper does not hold on to an Activity.
	 */
	private Context mContext = null;
	
	private List<ColorInfo> mColors = new ArrayList<ColorInfo>();
	
	private ColorItemManager mColorItemManager = null;
	
	public ChangeColorHelper(Context context)
	{
		mColorItemManager = ColorItemManager.getInstance();
		mContext = context.getApplicationContext();
		initColorInfo();
	}
	
	/**
	 * List order is the on-screen order, and swatch numbers and ColorType values do not run in
	 * step (swatch_4 is COLOR5, swatch_6 is COLOR4), so positions from getColorInfoByIndex depend
	 * on this list, not on the type.
	 */
	private void initColorInfo() 
	{
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_original, ColorType.DEFAULT, -1, -1));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_0, ColorType.COLOR0));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_1, ColorType.COLOR1));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_2, ColorType.COLOR2));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_3, ColorType.COLOR3));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_4, ColorType.COLOR5));
		// A thumb id of 0 makes ColorAdapter draw this slot empty.
		mColors.add(new ColorInfo(0, ColorType.INVALID, -1, -1)); // blank
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_5, ColorType.COLOR6));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_6, ColorType.COLOR4));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_7, ColorType.COLOR7));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_8, ColorType.COLOR8));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_9, ColorType.COLOR9));
		
		for(int i = 0; i < mColors.size(); i++) {
			ColorInfo colorInfo = mColors.get(i);
			// Entries with no matching item keep the ids given above; the color id passes through
			// its string form into parseInt, which throws NumberFormatException if that form is
			// not an integer.
			HairColorItem item = mColorItemManager.getItemByColorType(colorInfo.getColorType());
			if(item != null) {
				colorInfo.setMapId(item.getMapId());
				colorInfo.setColorId(Integer.parseInt(item.getColorId() + ""));
				mColors.set(i, colorInfo);
			}
		}
	}

	public ColorAdapter getColorAdapter() {
		return new ColorAdapter(mContext, mColors);
	}
	
	public ColorInfo getColorInfoByIndex(int index) {
		return mColors.get(index);
	}
}
