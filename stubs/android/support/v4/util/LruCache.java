package android.support.v4.util;

/**
 * Replacement for the support library's LruCache, beside the NotificationCompat replacement (the
 * library's only release on Maven Central, r7, lacks members the app calls, so it isn't taken):
 * the platform's android.util.LruCache does the work.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		// Needs API 12, unlike the library.
		super(maxSize);
	}
}
