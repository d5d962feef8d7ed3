package com.ralvaro.hair.color;

/**
 * The swatches of the colour picker: DEFAULT keeps the hair's own colour, INVALID is an empty
 * cell, COLOR0..COLOR9 are the dyes.
 */
public enum ColorType {
	DEFAULT, INVALID, COLOR0, COLOR1, COLOR2, COLOR3, COLOR4, COLOR5, COLOR6, COLOR7, COLOR8, COLOR9
}
