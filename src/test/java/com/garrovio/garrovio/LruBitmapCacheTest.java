/*
 * Checks that a cache sized in bytes evicts the least recently used entry once it is full,
 * recycles that entry's bitmap and leaves the survivors' bitmaps intact.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LruBitmapCacheTest {

	private static RecycleBitmap bitmap() {
		// 10 × 10 pixels at 4 bytes each (ARGB_8888) makes 400 bytes.
		return new RecycleBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void evictsAndRecyclesTheLeastRecentlyUsed() {
		// 400 bytes a bitmap: room for two.
		LruBitmapCache cache = new LruBitmapCache(800);
		RecycleBitmap a = bitmap(), b = bitmap(), c = bitmap();
		cache.putBitmap("a", a);
		cache.putBitmap("b", b);
		// Reading a makes b the least recently used, so adding c (1,200 bytes in all, over the 800
		// limit) pushes out b.
		cache.getBitmap("a");
		cache.putBitmap("c", c);

		assertNull(cache.getBitmap("b"));
		assertTrue(b.getBitmap().isRecycled());
		assertNotNull(cache.getBitmap("a"));
		assertFalse(a.getBitmap().isRecycled());
		assertFalse(c.getBitmap().isRecycled());
	}
}
