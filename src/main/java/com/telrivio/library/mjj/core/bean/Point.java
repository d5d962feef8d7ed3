package com.telrivio.library.mjj.core.bean;

/**
 * A point of a hair contour, in image pixels; fastjson reads it from {"x":..,"y":..}.
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
