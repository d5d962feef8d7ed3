package com.ralvaro.hair.color;

import java.util.ArrayList;
import java.util.List;

/**
 * The dyes of the colour picker: COLOR0..COLOR9 are colours 0..9 of colour map 0; DEFAULT and
 * INVALID have none.
 */
public class ColorItemManager {

	private static ColorItemManager sInstance;

	private final List<HairColorItem> mItems = new ArrayList<HairColorItem>();

	private ColorItemManager() {
		ColorType[] dyes = { ColorType.COLOR0, ColorType.COLOR1, ColorType.COLOR2, ColorType.COLOR3,
				ColorType.COLOR4, ColorType.COLOR5, ColorType.COLOR6, ColorType.COLOR7, ColorType.COLOR8,
				ColorType.COLOR9 };
		for (int i = 0; i < dyes.length; i++) {
			mItems.add(new HairColorItem(dyes[i], i, 0));
		}
	}

	public static synchronized ColorItemManager getInstance() {
		if (sInstance == null) {
			sInstance = new ColorItemManager();
		}
		return sInstance;
	}

	/** The dye of the type, or null when the type has none. */
	public HairColorItem getItemByColorType(ColorType type) {
		for (HairColorItem item : mItems) {
			if (item.getColorType() == type) {
				return item;
			}
		}
		return null;
	}
}
