package com.garrovio.garrovio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wraps the shared GridViewList.cache, keeping Bitmaps stored as BitmapDrawables.
 */
public class MemoryCache {
	private LruBitmapCache cache= GridViewList.cache;
	public Bitmap get(String id){
	 return cache.getBitmap(id)==null?null:cache.getBitmap(id).getBitmap();
	}
	public void put(String id, Bitmap bitmap){
	  cache.putBitmap(id,new BitmapDrawable(bitmap));
	}
	public void clear() {
		try{
	      // Empties the shared cache; once clear succeeds, get and put fail.
	      cache.evictAll();
	      cache=null;
		}catch(Exception ex){}
	}
}
