package app.library;

import kotlin.KotlinVersion;

/**
 * Detects Kotlin version.
 */
public final class KotlinDetector {

	/**
	 * Returns null when the Kotlin runtime is absent from the app.
	 */
	public static String getKotlinVersion() {
		try {
			return KotlinVersion.CURRENT.toString();
		} catch (NoClassDefFoundError e) {
			// Kotlin is not included in this app, ignoring the error.
			return null;
		}
	}
}
