/*
 * Plain holder for one images_horz entry, filled by BaseTheme.parseImageTag.
 */
package com.peldaro.android.library.theme;

public class ImageConfig {
	public String src;
	public String type;
}
