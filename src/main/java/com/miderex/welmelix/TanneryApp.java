/*
 * Sets up image loading and networking for the whole process. At start it records the display
 * metrics and initializes the shared ImageLoader singleton with its default configuration. Static
 * members hand out display option sets and one shared AsyncHttpClient.
 */
package com.miderex.welmelix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welmelix.prodent.R;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class TanneryApp extends Application {
	
	public static ImageLoader mImageLoader;
	public static DisplayMetrics displayMetrics = new DisplayMetrics();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// displayMetrics keeps the default display size from startup. getFullScreenImageOptions
		// scales every bitmap to it.
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}
	
	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	/**
	 * Placeholders cover loading, failure and an empty URI. The post-processor stretches the
	 * decoded bitmap without keeping its aspect ratio, so a 400x300 image on a 1080x1920 screen
	 * becomes 1080x1920.
	 */
	public static DisplayImageOptions getFullScreenImageOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true).postProcessor(new BitmapProcessor() {
					
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(bmp, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
					}
				})
				.cacheOnDisk(true).build();
	}
	
	/**
	 * One client instance, shared by every caller through this static field.
	 */
	public static AsyncHttpClient	client					= new AsyncHttpClient();
	
}
