/*
 * Applies colour filters, convolution kernels and blend modes to an image held as a row-major
 * array of packed ARGB ints. A constructor copies the source Bitmap or int array into mPixels, and
 * the inner classes Core and Blend then read and rewrite mPixels, either in place or by swapping
 * in the new array that convolve returns. Per-pixel work goes through Core.apply or Blend.apply,
 * which unpack each pixel into channels, pass them to a callback and repack the RGB it returns.
 * The callbacks fill one thread-local RGB per thread instead of allocating one per pixel. mBitmap
 * is filled only at construction, so getBitmap and duplicate see the starting image, while
 * getCurrentImageData returns the live, filtered array.
 */
package com.peldaro.android.library.image.filtering;

import android.graphics.Bitmap;
import android.graphics.Color;

import junit.framework.Assert;

public class CheapFilter {
    /**
     * A mutable ARGB_8888 copy made at construction; no filter writes to it afterwards, so it
     * keeps the starting image.
     */
    private Bitmap mBitmap;
    /**
     * Packed ARGB pixels in row-major order: the pixel at column j, row i sits at index w*i+j, and
     * w*h entries are used.
     */
    private int[] mPixels;
    private int w, h;

    /**
     * Inner-class instances bound to this object, so their methods act on this filter's mPixels, w
     * and h.
     */
    public Core core = new Core();
    public Blend blend = new Blend();

    public CheapFilter(Bitmap bitmap) {
        // Copying with isMutable true also converts to ARGB_8888 whatever the source config is, so
        // the getPixels call below yields 32-bit ARGB values.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        w = mBitmap.getWidth();
        h = mBitmap.getHeight();
        // JUnit's assertTrue throws AssertionFailedError on an empty image before the w*h array is
        // sized.
        Assert.assertTrue(w > 0 && h > 0);
        mPixels = new int[w * h];
        mBitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
    }

    /**
     * The pixels are copied, so later filtering never writes into the caller's array. apply and
     * convolve index up to w*h-1, so imageArray must hold at least width*height values.
     */
    public CheapFilter(int[] imageArray, int width, int height) {
        w = width;
        h = height;
        mPixels = new int[imageArray.length];
        System.arraycopy(imageArray, 0, mPixels, 0, imageArray.length);
        mBitmap = Bitmap.createBitmap(mPixels, w, h, Bitmap.Config.ARGB_8888);

    }

    /**
     * Holds one RGB per thread, reused by every callback running on that thread.
     */
    private static ThreadLocal<RGB> shareStore = new ThreadLocal<RGB>();

    /**
     * Creates the calling thread's RGB on first use. Each callback on the same thread overwrites
     * it, so its fields must be read before the next callback runs, as both apply methods do when
     * they pack the result at once.
     */
    public static RGB getRGBData() {
        RGB rgbData = shareStore.get();
        if(rgbData == null)
            shareStore.set(rgbData = new RGB());
        return rgbData;
    }

    /**
     * Clamps to the 0..255 channel range: 300 becomes 255 and -20 becomes 0.
     */
    public int safe(int num) {
        return Math.min(255, Math.max(0, num));
    }

    /**
     * The cast truncates toward zero before clamping, so 254.9 gives 254 and -0.5 gives 0. A
     * double beyond the int range saturates in the cast and then clamps.
     */
    public int safe(double num) {
        return Math.min(255, Math.max(0, (int)num));
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Built from mBitmap, so the copy holds the image as it was at construction, not the current
     * mPixels.
     */
    public CheapFilter duplicate() {
        return new CheapFilter(mBitmap);
    }

    /**
     * Returns the live array, not a copy. Blend.apply reads the top layer's pixels through this
     * call.
     */
    public int[] getCurrentImageData() {
        return mPixels;
    }

    /**
     * Per-pixel and neighbourhood filters. Most methods return this, so calls can be chained, e.g.
     * core.brightness(20).contrast(1.2f).
     */
    public class Core {
        /**
         * Rewrites mPixels in place, row by row. Each result is packed as soon as it is returned,
         * which lets fn hand back the shared thread-local RGB.
         */
        public void apply(PixelApplyAction fn) {
            int[] imageDArray = mPixels;
            for(int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int index = w * i + j;
                    RGB op = fn.rgb(Color.alpha(imageDArray[index]),
                            Color.red(imageDArray[index]),
                            Color.green(imageDArray[index]),
                            Color.blue(imageDArray[index]));
                    // Color.argb packs by shifting without range checks, so callbacks keep every
                    // channel in 0..255 with safe.
                    imageDArray[index] = Color.argb(op.a, op.r, op.g, op.b);
                }
            }
        }

        /**
         *尺度变化1--加深 0--不变 -1--变浅
         * */
        public Core adjust(final float rScale, final float gScale, final float bScale) {

            // parm1..parm3 are the values given to the PixelApplyAction constructor. Each channel
            // is multiplied by its scale plus 1, so r=100 with rScale 0.5 gives 150, and a scale
            // of -1 gives 0.
            apply(new PixelApplyAction(rScale, gScale, bScale) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = safe(r * (parm1 + 1.0));
                    shareRGB.g = safe(g * (parm2 + 1.0));
                    shareRGB.b = safe(b * (parm3 + 1.0));
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        public Core brightness(final int t) {
            // Adds t to every channel: r=250 with t=20 clamps to 255, and a negative t darkens.
            apply(new PixelApplyAction(t) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = safe(r + parm1);
                    shareRGB.g = safe(g + parm1);
                    shareRGB.b = safe(b + parm1);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        /**
         * 填充图片
         * @param rF,gF,bF : (0-255)fill r g b
         * */
        public Core fill(final int rF, final int gF, final int bF) {
            // Only the colour is replaced; each pixel keeps its alpha, and fill values outside
            // 0..255 are clamped.
            apply(new PixelApplyAction() {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = safe(rF);
                    shareRGB.g = safe(gF);
                    shareRGB.b = safe(bF);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        public Core opacity(final float o) {
            apply(new PixelApplyAction(o) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = r;
                    shareRGB.g = g;
                    shareRGB.b = b;
                    // Only alpha is scaled: o=0.5 turns 200 into 100, and an o above 1 can raise
                    // it as far as 255.
                    shareRGB.a = safe(parm1 * a);
                    return shareRGB;
                }
            });

            return this;
        }

        public Core saturation(final float t) {
            apply(new PixelApplyAction(t) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // Each channel is moved away from or toward the channel mean. t=0 gives grey
                    // and t=1 leaves the pixel unchanged. For example, (200,100,0) has mean 100,
                    // and t=2 gives (300,100,-100), which clamps to (255,100,0).
                    int grayScaleColor = (r + g + b) / 3;
                    shareRGB.r = safe(grayScaleColor +
                            (parm1 * (r - grayScaleColor)));
                    shareRGB.g = safe(grayScaleColor +
                            (parm1 * (g - grayScaleColor)));
                    shareRGB.b = safe(grayScaleColor +
                            (parm1 * (b - grayScaleColor)));
                    shareRGB.a = a;
                    return shareRGB;
                }
            });

            return this;
        }

        public Core threshold(final int t) {
            apply(new PixelApplyAction(t) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // A pixel turns white only when all three channels reach t, and any channel
                    // below t makes it black. With t=128, (200,130,127) becomes black.
                    int color = (r < parm1 || g < parm1 || b < parm1)?0:255;
                    shareRGB.r = color;
                    shareRGB.g = color;
                    shareRGB.b = color;
                    shareRGB.a = a;
                    return shareRGB;
                }
            });

            return this;
        }

        public Core posterize(final float levels) {
            apply(new PixelApplyAction(levels) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // Each channel is floored to a multiple of floor(255/levels). With levels 4
                    // the step is 63, so 200 maps to 189 and 255 maps to 252.
                    double levelArea = Math.floor(255.0 / parm1);
                    shareRGB.r = safe(Math.floor(r / levelArea) * levelArea);
                    shareRGB.g = safe(Math.floor(g / levelArea) * levelArea);
                    shareRGB.b = safe(Math.floor(b / levelArea) * levelArea);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });

            return this;
        }

        public Core gamma(final float value) {
            apply(new PixelApplyAction(value) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // The raw 0..255 value is raised to the power, not a normalised one. So 100
                    // stays 100 with value 1, becomes about 158 with 1.1, and becomes 10 with 0.5.
                    shareRGB.r = safe(Math.pow(r, parm1));
                    shareRGB.g = safe(Math.pow(g, parm1));
                    shareRGB.b = safe(Math.pow(b, parm1));
                    shareRGB.a = a;
                    return shareRGB;
                }
            });

            return this;
        }

        public Core negative() {
            apply(new PixelApplyAction() {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // The inversion stays in 0..255 for valid input, so safe never changes its
                    // result here.
                    shareRGB.r = safe(255 - r);
                    shareRGB.g = safe(255 - g);
                    shareRGB.b = safe(255 - b);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        public Core grayScale() {
            apply(new PixelApplyAction() {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // An unweighted mean with integer division: (10,20,31) gives 61/3 = 20.
                    int grayScaleColor = (r + g + b) / 3;
                    shareRGB.r = safe(grayScaleColor);
                    shareRGB.g = safe(grayScaleColor);
                    shareRGB.b = safe(grayScaleColor);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        /**
         * Returns a new array and leaves mPixels untouched, so callers decide whether to assign
         * the result. Neighbours outside the image are skipped rather than padded, so border
         * pixels sum fewer terms, and the output alpha is always 255.
         */
        public int[] convolve(float[][] matrix) {
            Assert.assertTrue(matrix != null && matrix.length != 0);
            final int[] output = new int[w * h];
            final int[] input = mPixels;

            // These are the kernel's half-height and half-width, so a 3x3 kernel gives 1 and row
            // and col run from -1 to 1. The centre is taken as length/2, so the kernel sides must
            // be odd for the indexing to stay inside the matrix.
            final int m = matrix.length / 2;
            final int n = matrix[0].length / 2;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int index = w * i + j;
                    int rSum = 0, gSum = 0, bSum = 0;
                    for (int row = -m; row <= m; row++) {
                        for (int col = -n; col <= n; col++) {
                            if (i + row >= 0 && i + row < h
                                    && j + col >= 0 && j + col < w) {
                                float operator = matrix[row + m][col + n];
                                // Skipping zero weights saves work without changing the sums.
                                if(operator != 0) {
                                    int pixelIndex = (i + row) * w + (j + col);
                                    // Each product is truncated to int before it is added, so
                                    // fractional weights drop a little on every term.
                                    rSum += (int)(Color.red(input[pixelIndex]) * operator);
                                    gSum += (int)(Color.green(input[pixelIndex]) * operator);
                                    bSum += (int)(Color.blue(input[pixelIndex]) * operator);
                                }
                            }
                        }
                    }
                    // The sums are clamped, so a negative response becomes 0 instead of spilling
                    // into the neighbouring bits.
                    output[index] = Color.argb(255, safe(rSum), safe(gSum), safe(bSum));
                }
            }
            return output;
        }

        public Core bump() {
            // The weights add up to 1, so flat areas keep their colour while diagonal steps are
            // brightened or darkened; mPixels is replaced by the new array.
            mPixels = convolve(new float[][] {
                    { -1, -1,  0 },
                    { -1,  1,  1 },
                    {  0,  1,  1 } });
            return this;
        }

        /**
         * Detects edges with the "simple" or "sobel" algorithm.
         * */
        public void edgeDetection(String algorithm) {
            final int[] input = mPixels;
            // The name is matched case-insensitively; a name that matches neither simple nor sobel
            // leaves mPixels unchanged.
            if(algorithm.toLowerCase().equals("simple")) {
                int index = 0;
                final int[] output = new int[w * h];
                for (int i = 0; i < h; i++) {
                    // Column 0 has no left neighbour and is never written, so it keeps the array
                    // default 0, which is transparent black.
                    for (int j = 1; j < w; j++) {
                        index = w * i + j;
                        int preIndex = w * i + (j-1);
                        // Per channel, this is the absolute difference from the left neighbour: a
                        // red of 90 next to 200 gives 110.
                        output[index] = Color.argb(255,
                                safe(Math.abs(Color.red(input[index]) - Color.red(input[preIndex]))),
                                safe(Math.abs(Color.green(input[index]) - Color.green(input[preIndex]))),
                                safe(Math.abs(Color.blue(input[index]) - Color.blue(input[preIndex]))));
                    }
                }
                mPixels = output;
            }
            else if(algorithm.toLowerCase().equals("sobel")) {
                // All gradients must be computed before input is overwritten below, because
                // convolve reads mPixels, and that is the same array as input.
                int[] gradientH = convolve(new float[][]
                        {
                                {-1,-2,-1},
                                { 0, 0, 0},
                                { 1, 2, 1}
                        });
                int[] gradientV = convolve(new float[][]
                        {
                                {-1, 0, 1},
                                {-2, 0, 2},
                                {-1, 0, 1}
                        });
                // convolve clamps negative sums to 0, so each gradient is also taken with its
                // kernel negated: one of a pair holds a rising edge, the other a falling one.
                int[] gradientHNeg = convolve(new float[][] {{ 1, 2, 1}, { 0, 0, 0}, {-1,-2,-1}});
                int[] gradientVNeg = convolve(new float[][] {{ 1, 0,-1}, { 2, 0,-2}, { 1, 0,-1}});
                // Adding each gradient pair gives one magnitude per axis, and the axes are
                // combined as sqrt(H*H + V*V), so H=30 and V=40 give 50.
                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        int index = w * i + j;
                        int rH = Color.red(gradientH[index]) + Color.red(gradientHNeg[index]);
                        int rV = Color.red(gradientV[index]) + Color.red(gradientVNeg[index]);
                        int gH = Color.green(gradientH[index]) + Color.green(gradientHNeg[index]);
                        int gV = Color.green(gradientV[index]) + Color.green(gradientVNeg[index]);
                        int bH = Color.blue(gradientH[index]) + Color.blue(gradientHNeg[index]);
                        int bV = Color.blue(gradientV[index]) + Color.blue(gradientVNeg[index]);
                        // Writes back into mPixels itself, which works because every gradient
                        // value is already stored; the pixel's original alpha is kept.
                        input[index] = Color.argb(Color.alpha(input[index]),
                                safe(Math.sqrt(rH * rH + rV * rV)), safe(Math.sqrt(gH * gH + gV * gV)),
                                safe(Math.sqrt(bH * bH + bV * bV)));
                    }
                }
                mPixels = input;
            }
            else if(algorithm.toLowerCase().equals("canny")) {

            }

        }

        /**
         * 颜色混合(所有三原色)
         * @param minRGB,maxRGB:(0-255)用来描述原颜色范围
         * */
        public Core tint(final int[] minRGB, final int[] maxRGB) {

            // Stretches each channel linearly so that the min value maps to 0 and the max to 255.
            // 255/(max-min) is integer division, so min 0 and max 100 give a factor of 2 and r=50
            // becomes 100. A max equal to its min throws ArithmeticException.
            apply(new PixelApplyAction(minRGB, maxRGB) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = safe((255 / (maxRGB[0] - minRGB[0])) * (r - minRGB[0]));
                    shareRGB.g = safe((255 / (maxRGB[1] - minRGB[1])) * (g - minRGB[1]));
                    shareRGB.b = safe((255 / (maxRGB[2] - minRGB[2])) * (b - minRGB[2]));
                    shareRGB.a = a;
                    return shareRGB;
                }
            });

            return this;
        }

        /**
         * 掩码图片
         * @param mR,mG,mB :(0-255) combined by base number
         */
        public Core mask(final int mR, final int mG, final int mB) {
            apply(new PixelApplyAction(mR, mG, mB) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // A bitwise AND keeps only the bits set in the mask, so a mask of 0xF0 turns
                    // 0x5A into 0x50.
                    shareRGB.r = safe((int) parm1 & r);
                    shareRGB.g = safe((int) parm2 & g);
                    shareRGB.b = safe((int) parm3 & b);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });

            return this;
        }

        /**
         * Sepia滤镜
         * */
        public Core sepia() {
            apply(new PixelApplyAction() {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // Each output channel mixes all three inputs. The red and green weights add up
                    // to more than 1, so white becomes (255,255,238) after clamping.
                    shareRGB.r = safe(0.393 * r + 0.769 * g + 0.189 * b);
                    shareRGB.g = safe(0.349 * r + 0.686 * g + 0.168 * b);
                    shareRGB.b = safe(0.272 * r + 0.534 * g + 0.131 * b);
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        /**
         * With bi=0.5, 1/bi-1.9 is 0.1, so f=1 gives 1/0.99, about 1.0101, and f=0.5 gives
         * 0.5/1.04, about 0.48.
         */
        private double _calc_bias(float f, float bi) {
            return f / ( ((1.0/bi) - 1.9) * (0.9 - f) + 1 );
        }

        /**
         * 偏差
         * */
        public Core bias(final float val) {
            apply(new PixelApplyAction(val) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // Each channel is multiplied by the bias curve taken at its own normalised
                    // value. With val 0.5, 128 becomes 128*0.483, which truncates to 61, and 255
                    // becomes 257, which clamps to 255.
                    shareRGB.r = safe(r * _calc_bias(r / 255f, (float)parm1));
                    shareRGB.g = safe(g * _calc_bias(g / 255f, (float)parm1));
                    shareRGB.b = safe(b * _calc_bias(b / 255f, (float)parm1));
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        private double _calc_contrast(float c, float con) {
            // Scales the distance from mid-grey 0.5: con 1 is the identity, 0 flattens every value
            // to 0.5, and 2 doubles the distance.
            return con * (c - 0.5) + 0.5;
        }

        /**
         * 对比度
         * */
        public Core contrast(final float val) {
            apply(new PixelApplyAction(val) {
                @Override
                public RGB rgb(int a, int r, int g, int b) {
                    RGB shareRGB = getRGBData();
                    // With val 2, r=191 normalises to about 0.749, maps to about 0.998 and becomes
                    // 254, while r=64 maps close to 0 and becomes 0.
                    shareRGB.r = safe(255 * _calc_contrast(r / 255f, (float)parm1));
                    shareRGB.g = safe(255 * _calc_contrast(g / 255f, (float)parm1));
                    shareRGB.b = safe(255 * _calc_contrast(b / 255f, (float)parm1));
                    shareRGB.a = a;
                    return shareRGB;
                }
            });
            return this;
        }

        public Core blur() {
            // The weights are divided by their sum, 14, so flat areas keep their colour.
            mPixels = convolve(new float[][] {
                    { 1 / 14f, 2 / 14f, 1 / 14f },
                    { 2 / 14f, 2 / 14f, 2 / 14f },
                    { 1 / 14f, 2 / 14f, 1 / 14f } });
            return this;
        }

        public Core sharpen() {
            // The weights add up to 1 (1.8 minus 4 times 0.2), so flat areas are unchanged and
            // differences from the four direct neighbours are amplified.
            mPixels = convolve(new float[][] {
                    { 0, -0.2f, 0 },
                    { -0.2f, 1.8f, -0.2f },
                    { 0, -0.2f, 0 } });
            return this;
        }

        public Core gaussianBlur() {
            // The weights of SuperFilter.gaussianBlur, adding up to about 1.
            mPixels = convolve(new float[][] {
                    { 0.0036630037f, 0.014652015f, 0.025641026f, 0.014652015f, 0.0036630037f },
                    { 0.014652015f, 0.05860806f, 0.0952381f, 0.05860806f, 0.014652015f },
                    { 0.025641026f, 0.0952381f, 0.15018316f, 0.0952381f, 0.025641026f },
                    { 0.014652015f, 0.05860806f, 0.0952381f, 0.05860806f, 0.014652015f },
                    { 0.0036630037f, 0.014652015f, 0.025641026f, 0.014652015f, 0.0036630037f } });
            return this;
        }
    }

    /**
     * Combines another filter's pixels, the top layer, with this filter's pixels, and writes the
     * result into this filter's mPixels.
     */
    public class Blend {

        /**
         * Both arrays are indexed with this filter's w and h, so topFiltr must hold at least as
         * many pixels. Unlike Core.apply, the callback gets fresh RGBs built from red, green, blue
         * and alpha in that order.
         */
        public void apply(CheapFilter topFiltr, BlendApplyAction fn) {
            int[] blendDArray = topFiltr.getCurrentImageData();
            int[] imageDArray = mPixels;
            for(int i = 0; i < h; i++) {
                for(int j = 0; j < w; j++) {
                    int index = w * i + j;
                    RGB op = fn.apply(new RGB(Color.red(blendDArray[index]),
                            Color.green(blendDArray[index]),
                            Color.blue(blendDArray[index]),
                            Color.alpha(blendDArray[index])),
                            new RGB(Color.red(imageDArray[index]),
                                    Color.green(imageDArray[index]),
                                    Color.blue(imageDArray[index]),
                                    Color.alpha(imageDArray[index])));
                    // Alpha comes from the callback, and every blend below passes through the base
                    // image's alpha.
                    imageDArray[index] = Color.argb(op.a, op.r, op.g, op.b);
                }
            }
        }

        public void multiply(CheapFilter topFiltr) {
            apply(topFiltr,  new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    // The product is normalised by 255, which darkens: 128 with 128 gives 64.
                    shareRGB.r = safe((blendRGB.r * imageRGB.r) / 255);
                    shareRGB.g = safe((blendRGB.g * imageRGB.g) / 255);
                    shareRGB.b = safe((blendRGB.b * imageRGB.b) / 255);
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }

        public void screen(CheapFilter topFiltr) {
            apply(topFiltr,  new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    // Multiplies the inverses and inverts again, which lightens: 128 with 128
                    // gives 255 - 127*127/255 = 192.
                    shareRGB.r = safe(255 - (255 - blendRGB.r) * (255 - imageRGB.r) / 255);
                    shareRGB.g = safe(255 - (255 - blendRGB.g) * (255 - imageRGB.g) / 255);
                    shareRGB.b = safe(255 - (255 - blendRGB.b) * (255 - imageRGB.b) / 255);
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }

        /**
         * bl is the base image's channel and ba the top layer's, as overlay passes them. Above 128
         * it screens, otherwise it multiplies and doubles. For bl=200 and ba=100 it gives 255 -
         * 2*155*55/255 = 189.
         */
        private int _overlay_calc(int bl, int ba) {
            return bl > 128?255 - 2*(255-ba) * (255-bl) / 255: (2 * ba * bl) / 255;
        }

        public void overlay(CheapFilter topFiltr) {
            apply(topFiltr,  new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = safe(_overlay_calc(imageRGB.r, blendRGB.r));
                    shareRGB.g = safe(_overlay_calc(imageRGB.g, blendRGB.g));
                    shareRGB.b = safe(_overlay_calc(imageRGB.b, blendRGB.b));
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }

        public void difference(CheapFilter topFiltr) {
            apply(topFiltr,  new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    // Symmetric, so swapping the layers gives the same result.
                    shareRGB.r = safe(Math.abs(blendRGB.r - imageRGB.r));
                    shareRGB.g = safe(Math.abs(blendRGB.g - imageRGB.g));
                    shareRGB.b = safe(Math.abs(blendRGB.b - imageRGB.b));
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }

        public void addition(CheapFilter topFiltr) {
            apply(topFiltr,  new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    // A clamped sum: 200 plus 100 gives 255.
                    shareRGB.r = safe(blendRGB.r + imageRGB.r);
                    shareRGB.g = safe(blendRGB.g + imageRGB.g);
                    shareRGB.b = safe(blendRGB.b + imageRGB.b);
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }

        public void exclusion(CheapFilter topFiltr) {
            apply(topFiltr,  new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    // Centred on 128, so either channel at 128 gives 128. Image 200 with top 200
                    // gives 128 - 144*72/255 = 88.
                    shareRGB.r = safe(128 - (2 * (imageRGB.r - 128)) * (blendRGB.r - 128) / 255);
                    shareRGB.g = safe(128 - (2 * (imageRGB.g - 128)) * (blendRGB.g - 128) / 255);
                    shareRGB.b = safe(128 - (2 * (imageRGB.b - 128)) * (blendRGB.b - 128) / 255);
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }

        /**
         * bl is the base channel and ba the top layer's, as softLight passes them. For bl=100 and
         * ba=200, the second branch gives 328*100/255 = 128.
         */
        public int _softLight_calc(int bl, int ba) {
            return (bl > 128)? 255 - ((255 - bl) * (255 - (ba - 128)) ) / 255 :
                    ((ba + 128) * bl) / 255;
        }

        public void softLight(CheapFilter topFiltr) {
            apply(topFiltr, new BlendApplyAction() {
                @Override
                public RGB apply(RGB blendRGB, RGB imageRGB) {
                    RGB shareRGB = getRGBData();
                    shareRGB.r = safe(_softLight_calc(imageRGB.r, blendRGB.r));
                    shareRGB.g = safe(_softLight_calc(imageRGB.g, blendRGB.g));
                    shareRGB.b = safe(_softLight_calc(imageRGB.b, blendRGB.b));
                    shareRGB.a = imageRGB.a;
                    return shareRGB;
                }
            });
        }
    }
}
