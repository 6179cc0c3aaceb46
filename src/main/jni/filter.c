/*
 * libfilter: the native methods of com.peldaro.android.library.image.filtering.SuperFilter.
 * Pixels are read and written through the Bitmap's own Java methods, so nothing here needs an
 * Android-only native library. Where CheapFilter has the same operation, the arithmetic here is
 * CheapFilter's, with Java's truncation and clamping.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

static jfieldID coreBitmap, blendBitmap, filterBitmap;
static jmethodID bmpWidth, bmpHeight, bmpGetPixels, bmpSetPixels;

typedef struct {
	jobject bitmap;
	jintArray array;
	jint *px;
	int w, h;
} Pixels;

/* The channel limits of CheapFilter.safe(int) and safe(double): truncate, then clamp to 0..255. */
static int safe(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static int safe_d(double v) { return !(v > 0) ? 0 : v >= 255 ? 255 : (int) v; }

#define A(c) (((c) >> 24) & 0xff)
#define R(c) (((c) >> 16) & 0xff)
#define G(c) (((c) >> 8) & 0xff)
#define B(c) ((c) & 0xff)
#define ARGB(a, r, g, b) ((jint) (((unsigned) (a) << 24) | ((r) << 16) | ((g) << 8) | (b)))

/* Copies the bitmap's pixels out; returns 0 with a Java exception pending on failure. */
static int load(JNIEnv *env, jobject bitmap, int w, int h, Pixels *p) {
	p->bitmap = bitmap;
	p->w = w;
	p->h = h;
	p->array = (*env)->NewIntArray(env, w * h);
	if (p->array == NULL)
		return 0;
	(*env)->CallVoidMethod(env, bitmap, bmpGetPixels, p->array, 0, w, 0, 0, w, h);
	if ((*env)->ExceptionCheck(env))
		return 0;
	p->px = (*env)->GetIntArrayElements(env, p->array, NULL);
	return p->px != NULL;
}

static int load_bitmap(JNIEnv *env, jobject bitmap, Pixels *p) {
	return load(env, bitmap, (*env)->CallIntMethod(env, bitmap, bmpWidth),
			(*env)->CallIntMethod(env, bitmap, bmpHeight), p);
}

/* Writes the pixels back into the bitmap when commit is set, and frees the copy. */
static void unload(JNIEnv *env, Pixels *p, int commit) {
	(*env)->ReleaseIntArrayElements(env, p->array, p->px, commit ? 0 : JNI_ABORT);
	if (commit)
		(*env)->CallVoidMethod(env, p->bitmap, bmpSetPixels, p->array, 0, p->w, 0, 0, p->w, p->h);
	(*env)->DeleteLocalRef(env, p->array);
}

JNIEXPORT void JNICALL Java_com_peldaro_android_library_image_filtering_SuperFilter_init(
		JNIEnv *env, jclass clazz, jclass core, jclass blend) {
	jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	const char *sig = "Landroid/graphics/Bitmap;";
	coreBitmap = (*env)->GetFieldID(env, core, "mBitmap", sig);
	blendBitmap = (*env)->GetFieldID(env, blend, "mBitmap", sig);
	filterBitmap = (*env)->GetFieldID(env, clazz, "mBitmap", sig);
	bmpWidth = (*env)->GetMethodID(env, bitmap, "getWidth", "()I");
	bmpHeight = (*env)->GetMethodID(env, bitmap, "getHeight", "()I");
	bmpGetPixels = (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V");
	bmpSetPixels = (*env)->GetMethodID(env, bitmap, "setPixels", "([IIIIIII)V");
}

/* ---- Core: operations on one pixel at a time ---- */

typedef struct {
	double f[3];
	int i[6];
	unsigned char lut[256];
} Params;

typedef void (*PixelOp)(int *r, int *g, int *b, int *a, const Params *p);

/* Runs op over every pixel of the Core's bitmap and returns the Core. */
static jobject apply(JNIEnv *env, jobject core, PixelOp op, const Params *params) {
	Pixels p;
	if (!load_bitmap(env, (*env)->GetObjectField(env, core, coreBitmap), &p))
		return core;
	for (int k = 0; k < p.w * p.h; k++) {
		jint c = p.px[k];
		int r = R(c), g = G(c), b = B(c), a = A(c);
		op(&r, &g, &b, &a, params);
		p.px[k] = ARGB(a, r, g, b);
	}
	unload(env, &p, 1);
	return core;
}

#define CORE(name) JNIEXPORT jobject JNICALL \
	Java_com_peldaro_android_library_image_filtering_SuperFilter_00024Core_##name

static void op_gray(int *r, int *g, int *b, int *a, const Params *p) {
	*r = *g = *b = safe((*r + *g + *b) / 3);
}
CORE(grayScale)(JNIEnv *env, jobject thiz) {
	return apply(env, thiz, op_gray, NULL);
}

/*
 * Multiplies the hue angle by the factor (1 keeps it), keeping saturation and value. Hue runs
 * 0..6 over the sectors red, yellow, green, cyan, blue, magenta.
 */
static void op_hue(int *r, int *g, int *b, int *a, const Params *p) {
	static const int full[6] = {0, 1, 1, 2, 2, 0}, part[6] = {1, 0, 2, 1, 0, 2};
	int max = *r > *g ? (*r > *b ? *r : *b) : (*g > *b ? *g : *b);
	int min = *r < *g ? (*r < *b ? *r : *b) : (*g < *b ? *g : *b);
	double d = max - min, h, rgb[3] = {0, 0, 0};
	if (d == 0)
		return;
	if (max == *r)
		h = fmod((*g - *b) / d + 6, 6);
	else if (max == *g)
		h = (*b - *r) / d + 2;
	else
		h = (*r - *g) / d + 4;
	h = fmod(h * p->f[0], 6);
	if (h < 0)
		h += 6;
	int sector = (int) h % 6;
	rgb[full[sector]] = d;
	rgb[part[sector]] = d * (1 - fabs(fmod(h, 2) - 1));
	*r = safe_d(rgb[0] + min + 0.5);
	*g = safe_d(rgb[1] + min + 0.5);
	*b = safe_d(rgb[2] + min + 0.5);
}
CORE(hue)(JNIEnv *env, jobject thiz, jfloat degree) {
	Params p = {{degree}};
	return apply(env, thiz, op_hue, &p);
}

static void op_saturation(int *r, int *g, int *b, int *a, const Params *p) {
	int gray = (*r + *g + *b) / 3;
	*r = safe_d(gray + p->f[0] * (*r - gray));
	*g = safe_d(gray + p->f[0] * (*g - gray));
	*b = safe_d(gray + p->f[0] * (*b - gray));
}
CORE(saturation)(JNIEnv *env, jobject thiz, jfloat factor) {
	Params p = {{factor}};
	return apply(env, thiz, op_saturation, &p);
}

static double calc_bias(float f, float bi) {
	return f / (((1.0 / bi) - 1.9) * (0.9 - f) + 1);
}
static void op_bias(int *r, int *g, int *b, int *a, const Params *p) {
	float bi = (float) p->f[0];
	*r = safe_d(*r * calc_bias(*r / 255.0f, bi));
	*g = safe_d(*g * calc_bias(*g / 255.0f, bi));
	*b = safe_d(*b * calc_bias(*b / 255.0f, bi));
}
CORE(bias)(JNIEnv *env, jobject thiz, jfloat factor) {
	Params p = {{factor}};
	return apply(env, thiz, op_bias, &p);
}

static void op_adjust(int *r, int *g, int *b, int *a, const Params *p) {
	*r = safe_d(*r * (p->f[0] + 1.0));
	*g = safe_d(*g * (p->f[1] + 1.0));
	*b = safe_d(*b * (p->f[2] + 1.0));
}
CORE(adjust)(JNIEnv *env, jobject thiz, jfloat r, jfloat g, jfloat b) {
	Params p = {{r, g, b}};
	return apply(env, thiz, op_adjust, &p);
}

static double calc_contrast(float c, float con) {
	return con * (c - 0.5) + 0.5;
}
static void op_contrast(int *r, int *g, int *b, int *a, const Params *p) {
	float con = (float) p->f[0];
	*r = safe_d(255 * calc_contrast(*r / 255.0f, con));
	*g = safe_d(255 * calc_contrast(*g / 255.0f, con));
	*b = safe_d(255 * calc_contrast(*b / 255.0f, con));
}
CORE(contrast)(JNIEnv *env, jobject thiz, jfloat factor) {
	Params p = {{factor}};
	return apply(env, thiz, op_contrast, &p);
}

static void op_brightness(int *r, int *g, int *b, int *a, const Params *p) {
	*r = safe(*r + p->i[0]);
	*g = safe(*g + p->i[0]);
	*b = safe(*b + p->i[0]);
}
CORE(brightness)(JNIEnv *env, jobject thiz, jint factor) {
	Params p = {{0}, {factor}};
	return apply(env, thiz, op_brightness, &p);
}

static void op_gamma(int *r, int *g, int *b, int *a, const Params *p) {
	*r = safe_d(pow(*r, p->f[0]));
	*g = safe_d(pow(*g, p->f[0]));
	*b = safe_d(pow(*b, p->f[0]));
}
CORE(gamma)(JNIEnv *env, jobject thiz, jfloat factor) {
	Params p = {{factor}};
	return apply(env, thiz, op_gamma, &p);
}

/* i[0] holds the direction bits: 1 red, 2 green, 4 blue. */
static void op_curve(int *r, int *g, int *b, int *a, const Params *p) {
	if (p->i[0] & 1)
		*r = p->lut[*r];
	if (p->i[0] & 2)
		*g = p->lut[*g];
	if (p->i[0] & 4)
		*b = p->lut[*b];
}
/*
 * A tone curve through the points (curves[k], offsets[k]), straight between neighbours and flat
 * beyond the ends: with {0, 132, 256} and {0, 161, 256}, 132 becomes 161 and 66 becomes 80.
 */
CORE(curve)(JNIEnv *env, jobject thiz, jint direction, jintArray curves, jintArray offsets) {
	Params p = {{0}, {direction}};
	int n = (*env)->GetArrayLength(env, curves);
	jint *x = (*env)->GetIntArrayElements(env, curves, NULL);
	jint *y = (*env)->GetIntArrayElements(env, offsets, NULL);
	for (int v = 0, k = 0; v < 256; v++) {
		while (k < n - 1 && v > x[k + 1])
			k++;
		double out;
		if (v <= x[0])
			out = y[0];
		else if (k == n - 1)
			out = y[n - 1];
		else
			out = y[k] + (double) (v - x[k]) * (y[k + 1] - y[k]) / (x[k + 1] - x[k]);
		p.lut[v] = (unsigned char) safe_d(out);
	}
	(*env)->ReleaseIntArrayElements(env, curves, x, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, offsets, y, JNI_ABORT);
	return apply(env, thiz, op_curve, &p);
}

static void op_negative(int *r, int *g, int *b, int *a, const Params *p) {
	*r = 255 - *r;
	*g = 255 - *g;
	*b = 255 - *b;
}
CORE(negative)(JNIEnv *env, jobject thiz) {
	return apply(env, thiz, op_negative, NULL);
}

static void op_mask(int *r, int *g, int *b, int *a, const Params *p) {
	*r = safe(p->i[0] & *r);
	*g = safe(p->i[1] & *g);
	*b = safe(p->i[2] & *b);
}
CORE(mask)(JNIEnv *env, jobject thiz, jint red, jint green, jint blue) {
	Params p = {{0}, {red, green, blue}};
	return apply(env, thiz, op_mask, &p);
}

static void op_fill(int *r, int *g, int *b, int *a, const Params *p) {
	*r = safe(p->i[0]);
	*g = safe(p->i[1]);
	*b = safe(p->i[2]);
}
CORE(fill)(JNIEnv *env, jobject thiz, jint red, jint green, jint blue) {
	Params p = {{0}, {red, green, blue}};
	return apply(env, thiz, op_fill, &p);
}

/* i[0..2] hold the minimums, i[3..5] the maximums: CheapFilter's integer tint. */
static void op_tint(int *r, int *g, int *b, int *a, const Params *p) {
	*r = safe((255 / (p->i[3] - p->i[0])) * (*r - p->i[0]));
	*g = safe((255 / (p->i[4] - p->i[1])) * (*g - p->i[1]));
	*b = safe((255 / (p->i[5] - p->i[2])) * (*b - p->i[2]));
}
CORE(tint)(JNIEnv *env, jobject thiz, jfloatArray min, jfloatArray max) {
	Params p;
	jfloat lo[3], hi[3];
	(*env)->GetFloatArrayRegion(env, min, 0, 3, lo);
	(*env)->GetFloatArrayRegion(env, max, 0, 3, hi);
	if ((*env)->ExceptionCheck(env))
		return thiz;
	for (int k = 0; k < 3; k++) {
		p.i[k] = (int) lo[k];
		p.i[k + 3] = (int) hi[k];
		if (p.i[k + 3] == p.i[k]) {
			(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArithmeticException"), "/ by zero");
			return thiz;
		}
	}
	return apply(env, thiz, op_tint, &p);
}

static void op_opacity(int *r, int *g, int *b, int *a, const Params *p) {
	*a = safe_d(p->f[0] * *a);
}
CORE(opacity)(JNIEnv *env, jobject thiz, jfloat factor) {
	Params p = {{factor}};
	return apply(env, thiz, op_opacity, &p);
}

static void op_threshold(int *r, int *g, int *b, int *a, const Params *p) {
	int t = p->i[0];
	*r = *g = *b = (*r < t || *g < t || *b < t) ? 0 : 255;
}
CORE(threshold)(JNIEnv *env, jobject thiz, jint threshold) {
	Params p = {{0}, {threshold}};
	return apply(env, thiz, op_threshold, &p);
}

static void op_posterize(int *r, int *g, int *b, int *a, const Params *p) {
	double area = floor(255.0 / p->f[0]);
	*r = safe((int) (floor(*r / area) * area));
	*g = safe((int) (floor(*g / area) * area));
	*b = safe((int) (floor(*b / area) * area));
}
CORE(posterize)(JNIEnv *env, jobject thiz, jfloat divider) {
	Params p = {{divider}};
	return apply(env, thiz, op_posterize, &p);
}

static void op_sepia(int *r, int *g, int *b, int *a, const Params *p) {
	int r0 = *r, g0 = *g, b0 = *b;
	*r = safe_d(0.393 * r0 + 0.769 * g0 + 0.189 * b0);
	*g = safe_d(0.349 * r0 + 0.686 * g0 + 0.168 * b0);
	*b = safe_d(0.272 * r0 + 0.534 * g0 + 0.131 * b0);
}
CORE(sepia)(JNIEnv *env, jobject thiz) {
	return apply(env, thiz, op_sepia, NULL);
}

/*
 * A new array of the bitmap's pixels convolved with the matrix, centred at [rows / 2][cols / 2].
 * Neighbours outside the image are skipped, each product is truncated before it is added, and
 * alpha is 255, as in CheapFilter.convolve.
 */
JNIEXPORT jintArray JNICALL Java_com_peldaro_android_library_image_filtering_SuperFilter_00024Core_convolve(
		JNIEnv *env, jobject thiz, jobjectArray matrix) {
	Pixels p;
	int rows = (*env)->GetArrayLength(env, matrix);
	jfloatArray first = (*env)->GetObjectArrayElement(env, matrix, 0);
	int cols = (*env)->GetArrayLength(env, first);
	float *kernel = malloc(sizeof(float) * rows * cols);
	for (int k = 0; k < rows; k++) {
		jfloatArray row = (*env)->GetObjectArrayElement(env, matrix, k);
		(*env)->GetFloatArrayRegion(env, row, 0, cols, kernel + k * cols);
		(*env)->DeleteLocalRef(env, row);
	}
	if ((*env)->ExceptionCheck(env) || !load_bitmap(env, (*env)->GetObjectField(env, thiz, coreBitmap), &p)) {
		free(kernel);
		return NULL;
	}
	jintArray result = (*env)->NewIntArray(env, p.w * p.h);
	jint *out = malloc(sizeof(jint) * p.w * p.h);
	int m = rows / 2, n = cols / 2;
	for (int i = 0; i < p.h; i++) {
		for (int j = 0; j < p.w; j++) {
			int rSum = 0, gSum = 0, bSum = 0;
			for (int row = -m; row <= m; row++) {
				for (int col = -n; col <= n; col++) {
					if (i + row < 0 || i + row >= p.h || j + col < 0 || j + col >= p.w)
						continue;
					float op = kernel[(row + m) * cols + col + n];
					jint c = p.px[(i + row) * p.w + j + col];
					rSum += (int) (R(c) * op);
					gSum += (int) (G(c) * op);
					bSum += (int) (B(c) * op);
				}
			}
			out[i * p.w + j] = ARGB(255, safe(rSum), safe(gSum), safe(bSum));
		}
	}
	unload(env, &p, 0);
	(*env)->SetIntArrayRegion(env, result, 0, p.w * p.h, out);
	free(out);
	free(kernel);
	return result;
}

JNIEXPORT void JNICALL Java_com_peldaro_android_library_image_filtering_SuperFilter_00024Core_setPixels(
		JNIEnv *env, jobject thiz, jintArray pixels) {
	jobject bitmap = (*env)->GetObjectField(env, thiz, coreBitmap);
	int w = (*env)->CallIntMethod(env, bitmap, bmpWidth), h = (*env)->CallIntMethod(env, bitmap, bmpHeight);
	(*env)->CallVoidMethod(env, bitmap, bmpSetPixels, pixels, 0, w, 0, 0, w, h);
}

/* ---- Blend: the other filter's pixels (top) combined into this one's (base) ---- */

typedef int (*BlendOp)(int base, int top);

static void blend(JNIEnv *env, jobject thiz, jobject other, BlendOp op) {
	Pixels base, top;
	if (!load_bitmap(env, (*env)->GetObjectField(env, thiz, blendBitmap), &base))
		return;
	if (!load(env, (*env)->GetObjectField(env, other, filterBitmap), base.w, base.h, &top)) {
		unload(env, &base, 0);
		return;
	}
	for (int k = 0; k < base.w * base.h; k++) {
		jint b = base.px[k], t = top.px[k];
		base.px[k] = ARGB(A(b), safe(op(R(b), R(t))), safe(op(G(b), G(t))), safe(op(B(b), B(t))));
	}
	unload(env, &top, 0);
	unload(env, &base, 1);
}

#define BLEND(name, expr) \
	static int blend_##name(int base, int top) { return expr; } \
	JNIEXPORT void JNICALL Java_com_peldaro_android_library_image_filtering_SuperFilter_00024Blend_##name( \
			JNIEnv *env, jobject thiz, jobject other) { blend(env, thiz, other, blend_##name); }

BLEND(multiply, (top * base) / 255)
BLEND(screen, 255 - (255 - top) * (255 - base) / 255)
BLEND(overlay, base > 128 ? 255 - 2 * (255 - top) * (255 - base) / 255 : (2 * top * base) / 255)
BLEND(softLight, base > 128 ? 255 - ((255 - base) * (255 - (top - 128))) / 255 : ((top + 128) * base) / 255)
BLEND(addition, top + base)
BLEND(difference, abs(top - base))
BLEND(exclusion, 128 - (2 * (base - 128)) * (top - 128) / 255)
