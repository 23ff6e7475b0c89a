/*
 * An LRU cache of drawables keyed by URL string and sized by bitmap pixel bytes, so maxSize is a
 * byte budget. RecycleBitmap entries are flagged as cached on put and unflagged whenever they
 * leave.
 */
package com.garrovio.garrovio;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

public class LruBitmapCache extends LruCache<String,BitmapDrawable>{

	public LruBitmapCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
	  final int bitmapSize = value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
	  // A 400-byte row times 100 rows counts 40000. An empty bitmap counts as 1, because LruCache
	  // needs a positive size for every entry.
	  return bitmapSize == 0 ? 1 : bitmapSize;
	}
	
	public BitmapDrawable getBitmap(String url) {
	  return get(url);
	}
	
	public void putBitmap(String url , BitmapDrawable value) {
	  if(RecycleBitmap.class.isInstance(value)) {
	     ((RecycleBitmap)  value).setIsCached(true);
	  }
	  put(url, value);
	}
	
	@Override
	protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
		// Called on eviction, removal and replacement alike, so the flag clears whenever the
		// drawable leaves the cache.
		if(RecycleBitmap.class.isInstance(oldValue)) {
			((RecycleBitmap)oldValue).setIsCached(false);
		}
	}
}
