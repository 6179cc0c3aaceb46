package com.peldaro.android.library.image.filtering;

/**
 * Combines a pixel of the top layer with the pixel under it for CheapFilter.Blend.apply.
 */
public interface BlendApplyAction {
	RGB apply(RGB blendRGB, RGB imageRGB);
}
