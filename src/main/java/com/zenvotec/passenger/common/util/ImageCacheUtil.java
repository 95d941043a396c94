/*
 * Loads images from URLs into an in-memory LRU cache that is sized by bitmap bytes. Decoding runs
 * on a fixed pool of five threads, and results go to a Handler supplied by the caller.
 * getBitmapFromUrl returns a cached bitmap at once; otherwise it returns null and queues a
 * RunnableTask. That task downloads the bytes, downsamples large payloads, optionally crops to a
 * centred circle, caches the bitmap and posts a message whose what is the caller's success or
 * failure code. The static helpers for sample sizes, round cropping, scaling and stream reading
 * use no instance state.
 */
package com.zenvotec.passenger.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载与处理工具
 */
public class ImageCacheUtil {
	private Context context;
	private LruCache<String, Bitmap> cache;
	Handler handler;
	private ExecutorService executorService; // 定义线程池来管理线程
	private int imgGetSuccess;
	private int imgGetFail;
	private boolean isMakeRound = false;

	public ImageCacheUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		executorService = Executors.newFixedThreadPool(5);
		// The LRU capacity is in bytes because sizeOf returns byte counts; a 256 MB heap limit
		// gives a 16 MB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 16); // 获取运行内存的1/16作为缓存
		cache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitMap) {
				// 计算该对象所占的内存空间
				return bitMap.getRowBytes() * bitMap.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromUrl(String url, int imgGetSuccess,
			int imgGetFail, boolean isMakeRound) {
		// These fields are read by the RunnableTask built in getBitmapFromNet, so they must be set
		// before the miss path runs.
		this.imgGetSuccess = imgGetSuccess;
		this.imgGetFail = imgGetFail;
		this.isMakeRound = isMakeRound;
		// On a miss the result is null and the bitmap arrives later in a Handler message; nothing
		// tracks pending requests, so repeated calls for one URL each queue a download.
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			Log.i("从内存中获得图片", "从内存中获得图片" + url);
		} else {
			Log.i("从网络中获得图片", "从网络中获得图片" + url);
			getBitmapFromNet(url);
		}
		return bitmap;

	}

	private void getBitmapFromNet(String url) {
		executorService.execute(new RunnableTask(url));
	}

	class RunnableTask implements Runnable {
		String imageUrl;
		/**
		 * Held as a field so that the finally block can disconnect the connection opened inside
		 * try.
		 */
		private HttpURLConnection httpURLConnection;
		// This request's codes and rounding, taken when it is made: a later call changes the
		// outer fields before this task finishes.
		private final int imgGetSuccess = ImageCacheUtil.this.imgGetSuccess;
		private final int imgGetFail = ImageCacheUtil.this.imgGetFail;
		private final boolean isMakeRound = ImageCacheUtil.this.isMakeRound;

		public RunnableTask(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(imageUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				InputStream ins = httpURLConnection.getInputStream();
				byte[] data = getBytesFromInputStream(ins);
				Bitmap bmp;
				// Payloads over 50000 bytes take the two-pass downsampling decode, aiming near 320
				// px per side; smaller ones decode at full size.
				if (data.length > 50000) {
					bmp = getResizedBitmap(data);
				} else {
					bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				if (isMakeRound) {
					bmp = makeRoundCorner(bmp);
				}
				// Only non-null bitmaps are cached; a null decode is reported with imgGetFail and
				// a null obj.
				if (bmp != null) {
					cache.put(imageUrl, bmp);
				}
				Message msg = new Message();
				msg.obj = bmp;
				msg.what = bmp != null ? imgGetSuccess : imgGetFail;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a malformed URL or an IO error, posts imgGetFail with no
				// obj.
				handler.obtainMessage(imgGetFail).sendToTarget();
			} finally {
				if (httpURLConnection != null)
					httpURLConnection.disconnect();
			}
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 获得图片的原始高度
		final int height = options.outHeight;
		// 获得图片的原始宽度
		final int width = options.outWidth;
		// 初始化压缩比例为1
		int inSampleSize = 1;

		// The ratio comes from the smaller side: 2000x1000 with 500x500 requested gives
		// round(1000/500) = 2, and a 1 is returned when both sides already fit.
		if (height > reqHeight || width > reqWidth) {
			// 如果图片宽度大于高度
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	public static Bitmap makeRoundCorner(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int top;
		int left;
		int right;
		int bottom;
		float roundPx;
		// This picks the largest centred square, so 300x200 gives left 50, right 250 and radius
		// 100, a full circle. The output keeps the source size, and everything outside the circle
		// stays transparent.
		if (width > height) {
			top = 0;
			bottom = height;
			left = (width - height) / 2;
			right = left + height;
			roundPx = height / 2;
		} else if (height > width) {
			left = 0;
			right = width;
			top = (height - width) / 2;
			bottom = top + width;
			roundPx = width / 2;
		} else {
			top = 0;
			left = 0;
			right = width;
			bottom = height;
			roundPx = width / 2;
		}
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect srcRect = new Rect(left, top, right, bottom);
		RectF rectF = new RectF(srcRect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // 圆角矩形像素点
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, srcRect, srcRect, paint);
		return output;
	}

	/**
	 * 按比例获取适合的尺寸
	 */
	public static int getResizedDimension(int width, int height, int actualWidth,
			int actualHeight) {
		// When both are zero the actual width is used; a nonzero width with a zero height is
		// returned unchanged.
		if (width == 0 && height == 0) {
			width = actualWidth;
		} else if (width == 0) {
			// When only height is given, width follows the actualWidth:actualHeight ratio; height
			// 300 with actualWidth 4 and actualHeight 3 gives 400.
			width = (int) ((double) height / actualHeight * actualWidth);
		} else if (height != 0) {
			// For width 800, height 300 and actual 4x3, the ratio is 0.75 and 800*0.75 = 600
			// exceeds 300, so the width becomes 400.
			double ratio = (double) actualHeight / actualWidth;
			// Width is clamped so that width*actualHeight/actualWidth does not exceed height.
			if (width * ratio > height) {
				width = (int) (height / ratio);
			}
		}
		return width;
	}

	public static int findBestSampleSize(int actualWidth, int actualHeight, int width,
			int height) {
		// Yields the largest power of two not above the smaller ratio: actual 1000x800 with target
		// 200x300 gives min(5, 2.67), so 2.
		double ratio = Math.min((double) actualWidth / width, (double) actualHeight / height);
		float sampleSize = 1.0f;
		while ((sampleSize * 2) <= ratio) {
			sampleSize *= 2;
		}
		return (int) sampleSize;
	}

	public static byte[] getBytesFromInputStream(InputStream is)
			throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// 将inStream字节数组写入到outStream
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		os.close();
		return os.toByteArray();
	}

	public static Bitmap getResizedBitmap(String filename) {
		Bitmap resizeBMP = null;
		double targetSize = 320;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The first pass reads only outWidth and outHeight, without pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		int inSampleSize;
		// Each side's ratio is ceil(side/320): 1000x700 gives 4 and 3, so the sample size is 4.
		int widthRatio = (int) Math.ceil(options.outWidth / (float) Math
				.ceil(targetSize));
		int heightRatio = (int) Math.ceil(options.outHeight / (float) Math
				.ceil(targetSize));

		Log.v("Width Ratio:", widthRatio + "");
		Log.v("Height Ratio:", heightRatio + "");

		// Sampling applies only when both sides exceed 320; if either fits, the image decodes at
		// full size.
		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				inSampleSize = widthRatio;
			} else {
				inSampleSize = heightRatio;
			}
			options.inSampleSize = inSampleSize;
		}
		options.inJustDecodeBounds = false;
		resizeBMP = BitmapFactory.decodeFile(filename, options);
		return resizeBMP;
	}
	/**
	 * Same two-pass bounds-then-decode logic as the file variant, reading from the byte array.
	 */
	public static Bitmap getResizedBitmap(byte[] data) {
		Bitmap resizeBMP = null;
		double targetSize = 320;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize;
		int widthRatio = (int) Math.ceil(options.outWidth / (float) Math
				.ceil(targetSize));
		int heightRatio = (int) Math.ceil(options.outHeight / (float) Math
				.ceil(targetSize));

		Log.v("Width Ratio:", widthRatio + "");
		Log.v("Height Ratio:", heightRatio + "");

		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				inSampleSize = widthRatio;
			} else {
				inSampleSize = heightRatio;
			}
			options.inSampleSize = inSampleSize;
		}
		options.inJustDecodeBounds = false;
		resizeBMP=BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return resizeBMP;
	}
	/**
	 * 图片缩放
	 * 
	 * @param srcBitmap
	 *            源图片
	 */
	public static Bitmap scaleImage(Bitmap srcBitmap, int width, int height) {
		if (srcBitmap == null) {
			return null;
		}
		// /原图的高宽
		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();
		// / 设置缩放比
		Matrix matrix = new Matrix();
		// Each axis scales independently, so aspect ratio is not kept: 200x100 to 100x100 uses 0.5
		// and 1.0.
		matrix.postScale(((float) width) / w, ((float) height) / h);

		Bitmap dstbmp = Bitmap.createBitmap(srcBitmap, 0, 0,
				w, h, matrix, true);
		/* 释放内存; createBitmap may hand back the source itself, which stays */
		if (dstbmp != srcBitmap && !srcBitmap.isRecycled()) {
			// Once a separate bitmap is returned the source is recycled, so callers must not draw
			// it afterwards.
			srcBitmap.recycle();
		}
		return dstbmp;
	}

}
