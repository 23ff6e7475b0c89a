package android.support.v4.util;

/**
 * Replacement for the support library's LruCache (Maven Central serves the library only as r7):
 * the platform's android.util.LruCache does the work.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
