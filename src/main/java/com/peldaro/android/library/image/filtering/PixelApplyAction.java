package com.peldaro.android.library.image.filtering;

/**
 * Maps one pixel to a new one for CheapFilter.Core.apply. The parameters are kept for rgb to read.
 */
public abstract class PixelApplyAction {
	protected double parm1, parm2, parm3;
	protected int[] parmArray1, parmArray2;

	public PixelApplyAction() {
	}

	public PixelApplyAction(double parm1) {
		this.parm1 = parm1;
	}

	public PixelApplyAction(double parm1, double parm2, double parm3) {
		this.parm1 = parm1;
		this.parm2 = parm2;
		this.parm3 = parm3;
	}

	public PixelApplyAction(int[] parmArray1, int[] parmArray2) {
		this.parmArray1 = parmArray1;
		this.parmArray2 = parmArray2;
	}

	public abstract RGB rgb(int a, int r, int g, int b);
}
