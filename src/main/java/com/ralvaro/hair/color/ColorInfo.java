package com.ralvaro.hair.color;

/**
 * One swatch: its thumbnail (0 for an empty cell), its colour type and the colour and map ids
 * the hair is recoloured with (-1 for none).
 */
public class ColorInfo {

	private int thumbResId;
	private ColorType colorType;
	private int colorId = -1;
	private int mapId = -1;

	public ColorInfo(int thumbResId, ColorType colorType) {
		this.thumbResId = thumbResId;
		this.colorType = colorType;
	}

	public ColorInfo(int thumbResId, ColorType colorType, int colorId, int mapId) {
		this(thumbResId, colorType);
		this.colorId = colorId;
		this.mapId = mapId;
	}

	public int getThumbResId() {
		return thumbResId;
	}

	public ColorType getColorType() {
		return colorType;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
}
