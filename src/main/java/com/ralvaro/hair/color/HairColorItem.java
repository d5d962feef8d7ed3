package com.ralvaro.hair.color;

/**
 * The dye of one colour type: the colour id and the colour map it is mixed with.
 */
public class HairColorItem {

	private final ColorType colorType;
	private final int colorId;
	private final int mapId;

	public HairColorItem(ColorType colorType, int colorId, int mapId) {
		this.colorType = colorType;
		this.colorId = colorId;
		this.mapId = mapId;
	}

	public ColorType getColorType() {
		return colorType;
	}

	public int getColorId() {
		return colorId;
	}

	public int getMapId() {
		return mapId;
	}
}
