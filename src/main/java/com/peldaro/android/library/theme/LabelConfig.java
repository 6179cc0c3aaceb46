package com.peldaro.android.library.theme;

/**
 * Settings for one "labels_horz" entry, filled by BaseTheme.parseLabelTag.
 */
public class LabelConfig {
	
	/**
	 * Values for caseSensitve, set from the "lettercase" key.
	 */
	public static final int SESITIVE_UPPER 	= 1;
	public static final int SESITIVE_NORMAL = 2;
	public static final int SESITIVE_LOW 	= 3;
	
	public int size;
	public int color;
	public int background;
	public String font;
	public float padLeft;		// label距离屏幕左/右的距离
	public float padRight;
	public float top;	    	// 距离屏幕上沿的距离, -1: auto
	public int rotation;		// 文字旋转角度
	public int lines; 			// 最大行数
	public int lineSpacing;		// 每行间距
	public int minSize;			// 能缩小字体的范围
	public String align;		// 文字在范围内的水平位置
	public int caseSensitve;	// 1:全大写, 2:不变, 3:全小写
	public int shadowColor;		// 阴影色
	public int shadowRadius;	// 阴影模糊半径
	public int shadowX;			// 阴影X轴偏移
	public int shadowY;			// 阴影Y轴偏移
}
