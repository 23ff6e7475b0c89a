package com.garrovio.garrovio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that LruBitmapCache marks while it holds it; once the cache lets it go, its
 * bitmap is recycled.
 */
public class RecycleBitmap extends BitmapDrawable {

	private boolean isCached = false;

	public RecycleBitmap(Bitmap bitmap) {
		super(bitmap);
	}

	public void setIsCached(boolean isCached) {
		// Recycles only when cached goes from true to false. Clearing a drawable that was never
		// cached keeps its bitmap.
		if (this.isCached && !isCached) {
			getBitmap().recycle();
		}
		this.isCached = isCached;
	}
}
