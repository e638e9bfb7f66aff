/*
 * Loads images from URLs into ImageViews off the main thread and keeps decoded bitmaps in a small
 * in-memory cache. loadBitmap records which key each view now wants, shows a cached bitmap or a
 * placeholder, and otherwise queues a download on a fixed pool of 12 threads. downloadBitmap
 * decodes the image scaled toward the requested size and stores it under a key of URL, width and
 * rescale flag. A Handler made per job posts the result back and sets it only if the view still
 * wants that key, so reused views do not show another URL's image.
 */
package com.calletec.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum BitmapManager {
	INSTANCE;

	private static final int	HANDLERS	= 12;
	private final int max_size = 60;
	/**
	 * Weak keys let views be collected; each value is the cache key the view last asked for.
	 */
	private Map<ImageView, String>		imageViews	= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Cache keys in insertion order; the first entry is the oldest and is evicted first.
	 */
	private ArrayList<String> keySet = new ArrayList<String>();
	/**
	 * Guarded, together with keySet, by synchronizing on this map.
	 */
	private final Map<String, Bitmap>	cache		= new HashMap<String, Bitmap>();
	private ExecutorService				pool		= Executors.newFixedThreadPool(HANDLERS);

	/**
	 * Clears the bitmap cache and the tracked image views.
	 */
	public void clearCache() {
		synchronized (cache) {
			keySet.clear();
			cache.clear();
		}
		imageViews.clear();
	}

	/**
	 * After shutdown, the next queueJob creates a fresh pool.
	 */
	public void ShutDown() {
		pool.shutdown();
	}

	public Bitmap getBitmapFromCache(String url) {
		synchronized (cache) {
			if (cache.containsKey(url)) {
				return cache.get(url);
			}
			return null;
		}
	}

	public void queueJob(final String url, final ImageView imageView, final int mWidth, final int mHeight, final boolean mReScaled, final Bitmap imageplaceholder) {
		// The no-argument Handler binds to the calling thread's looper, so handleMessage runs
		// there; since it touches the ImageView, that must be the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String iv = imageViews.get(imageView);
				String furl = url + mWidth + mReScaled;
				// Skips the result if the view has since been given a different key; a null result
				// from a failed download shows the placeholder.
				if (iv != null && iv.equals(furl)) {
					if (msg.obj != null) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					} else
						
						imageView.setImageBitmap(imageplaceholder);
				 
				}
			}
		};

		if(pool.isShutdown()){
			pool = Executors.newFixedThreadPool(HANDLERS);
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				// Returns without downloading if the worker thread has been interrupted.
				if(Thread.interrupted()){return;}
				final Bitmap bmp = downloadBitmap(url, mWidth, mHeight, mReScaled);
				Message message = Message.obtain();
				message.obj = bmp;
				handler.sendMessage(message);
			}
		});
	}

	public void loadBitmap(final String url, final ImageView imageView, int mWidth, int mHeight, boolean mReScaled, Bitmap imageplaceholder) {
		try {
			String furl = url + mWidth + mReScaled;
			imageViews.put(imageView, furl);
			synchronized (cache) {
				// Evicts at most one entry per call, the oldest key, once the cache holds more
				// than 60 bitmaps; this runs before the lookup.
				if(cache.size() > max_size){
					cache.remove(keySet.get(0));
					keySet.remove(0);
				}
			}
			final Bitmap bitmap = getBitmapFromCache(furl);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(imageplaceholder);
				queueJob(url, imageView, mWidth, mHeight, mReScaled, imageplaceholder);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}

	/**
	 * Fetches the URL twice: first decoding only the bounds to learn the size, then decoding
	 * pixels with a power-of-two sample size. A zero width or height is derived from the aspect
	 * ratio, e.g. a 1000×500 image with width 200 and height 0 gives h = 200*500/1000 = 100; both
	 * zero gives width 320. Returns null on any exception or out-of-memory error.
	 */
	private Bitmap downloadBitmap(String url, int iWidth, int iHeight, final boolean mReScaled) {

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(url));
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				if (in != null) in.close();
			}

			int w = iWidth;
			int h = iHeight;
			if (iHeight == 0 && iWidth == 0) {
				h = 320 * options.outHeight / options.outWidth;
				w = 320;
			} else if (iHeight == 0) {
				h = iWidth * options.outHeight / options.outWidth;
				w = iWidth;
			} else if (iWidth == 0) {
				w = iHeight * options.outWidth / options.outHeight;
				h = iHeight;
			}

			options.inSampleSize = getRoughScale(options.outWidth, options.outHeight, w, h);

			options.inJustDecodeBounds = false;

			InputStream in2 = (InputStream) FirebasePerfUrlConnection.getContent(new URL(url));
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in2, null, options);
			} finally {
				if (in2 != null) in2.close();
			}
			if (bitmap != null) {
				if (mReScaled) {
					bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				}
			}
			// Keyed by the width as passed in, matching the key built in loadBitmap; an existing
			// key is left unchanged.
			String furl = url + iWidth + mReScaled;
			synchronized (cache) {
				if(!keySet.contains(furl)){
					keySet.add(furl);
					cache.put(furl, bitmap);
				}
			}
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();

		}
		return null;
	}

	/**
	 * Halves the source width, then height, doubling scale each round, until one halved side is at
	 * or below the requested size. Example: 1600×1200 toward 200×150 goes 800×600 (scale 2),
	 * 400×300 (scale 4), then 200 <= 200 stops at 4, decoding at 400×300.
	 */
	private int getRoughScale(int out_w, int out_h, int req_w, int req_h) {
		int scale = 1;
		while (true) {
			if ((out_w /= 2) <= req_w || (out_h /= 2) <= req_h) {
				break;
			}
			scale *= 2;
		}
		return scale;
	}
	
	/**
	 * inPurgeable and inInputShareable are deprecated options ignored from Android Lollipop on;
	 * returns null if decoding throws or runs out of memory.
	 */
	public static Bitmap decodeResource(Resources r, int resId){
		try{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(r, resId, options);
		return bitmap;
		}catch(Exception ex){ex.printStackTrace();}catch( java.lang.OutOfMemoryError e){System.gc();}
		return null;
	}
}
