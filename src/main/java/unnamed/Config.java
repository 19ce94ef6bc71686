/*
 * Process-wide settings for update checks and downloads, shared as plain mutable static fields.
 */
package unnamed;

public final class Config {

	public static String cachedChannel = null;
	public static String cachedVersion = null;
	public static String downloadDir = null;
	public static boolean enableUpdateCheck = true;
	public static boolean enableDownload = true;
}
