/*
 * Holds one pixel's red, green, blue and alpha as separate int fields.
 */
package com.peldaro.android.library.image.filtering;

/**
 * One pixel's channels, each 0..255.
 */
public class RGB {
	public int r, g, b, a;

	public RGB() {
	}

	public RGB(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
