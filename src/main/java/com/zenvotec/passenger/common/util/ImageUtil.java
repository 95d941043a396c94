/*
 * Loads network images into ImageViews through one shared ImageCacheUtil. loadBitmap records the
 * waiting view under its request code, and a bitmap that is available at once is set immediately.
 * Otherwise ImageCacheUtil later posts a message to the main-thread handler, which looks up and
 * releases the view.
 */
package com.zenvotec.passenger.common.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ImageView;

/**
 * 网络图片加载：通过ImageCacheUtil下载(可切成圆形)，在主线程设置到ImageView
 */
public class ImageUtil {
	private static ImageUtil instance;
	private ImageCacheUtil imageCacheUtil;
	/**
	 * 每个请求码对应等待图片的ImageView；ImageCacheUtil以请求码为成功消息，负的请求码为失败消息
	 */
	private final SparseArray<ImageView> pendingViews = new SparseArray<ImageView>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Math.abs maps a failure code back to its request code, so the entry is also dropped
			// on failure and the view is left as it was.
			ImageView view = pendingViews.get(Math.abs(msg.what));
			pendingViews.remove(Math.abs(msg.what));
			if (msg.what > 0 && view != null && msg.obj != null) {
				view.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};

	public static synchronized ImageUtil getInstance() {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	/**
	 * @param requestCode 请求码(正数)，区分同时加载的不同图片
	 */
	public void loadBitmap(int requestCode, ImageView view, String url, boolean round) {
		if (imageCacheUtil == null) {
			imageCacheUtil = new ImageCacheUtil(view.getContext().getApplicationContext(), handler);
		}
		// A second load with the same code replaces the earlier view, which then never gets its
		// image. Loads that overlap need distinct positive codes.
		pendingViews.put(requestCode, view);
		Bitmap bitmap = imageCacheUtil.getBitmapFromUrl(url, requestCode, -requestCode, round);
		if (bitmap != null) {
			pendingViews.remove(requestCode);
			view.setImageBitmap(bitmap);
		}
	}
}
