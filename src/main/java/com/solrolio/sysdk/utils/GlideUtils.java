/*
 * Loads a URL into an ImageView through Glide, bound to the application context and caching both
 * original and transformed images on disk.
 */
package com.solrolio.sysdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideUtils {
	public static void loadImage(Context context, String url, ImageView imageView) {
		Glide.with(context.getApplicationContext()).load(url).diskCacheStrategy( DiskCacheStrategy.ALL ).into(imageView);
	}
}
