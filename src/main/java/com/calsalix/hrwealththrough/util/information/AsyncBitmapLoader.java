/*
 * Returns a bitmap for a URL from a soft-reference memory map, or from a decoded cache file when
 * one exists. Otherwise it downloads the image on a new thread, writes it to the cache file,
 * decodes it and hands it to the callback on the main thread. Soft references let the system
 * reclaim cached bitmaps, after which the file copy is decoded again.
 */
package com.calsalix.hrwealththrough.util.information;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：内存缓存、文件缓存（cacheDir/iamge/），否则在线程中下载
 */
public class AsyncBitmapLoader {
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private File cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncBitmapLoader(Context context) {
		// 目录名与清除缓存处一致
		cacheDir = new File(context.getApplicationContext().getCacheDir(), "iamge");
	}

	/**
	 * 有缓存时直接返回图片；否则返回null，下载完成后在主线程回调。inSampleSize为解码缩小倍数（1原图）
	 */
	public Bitmap loaderBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack, final int inSampleSize) {
		SoftReference<Bitmap> reference = imageCache.get(imageURL);
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		// Every character other than letters, digits, underscore and dot becomes an underscore, so
		// a:b/c.png maps to a_b_c.png.
		final File file = new File(cacheDir, imageURL.replaceAll("[^\\w.]", "_"));
		if (file.exists()) {
			Bitmap bitmap = decode(file, inSampleSize);
			// A file that fails to decode is not returned; the code falls through and downloads it
			// again.
			if (bitmap != null) {
				imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageURL, file) ? decode(file, inSampleSize) : null;
				// On a download or decode failure the callback is never called, and the caller
				// keeps the null it got.
				if (bitmap == null) {
					return;
				}
				// Posting to the main-looper handler lets the callback touch the ImageView.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
						imageCallBack.imageLoader(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap decode(File file, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** 下载到缓存文件 */
	private static boolean download(String imageURL, File file) {
		InputStream in = HttpUtils.getInputStream(imageURL);
		if (in == null) {
			return false;
		}
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			// Creates the cache directory on first use; the whole image is buffered in memory
			// before the file is written.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data.toByteArray());
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
