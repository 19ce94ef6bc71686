/*
 * Static helpers that query PackageManager and external storage. A missing package yields a
 * fallback value (false, 0 or a default channel) rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public final class AppUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageManager pkgMgr = context.getPackageManager();
        
		PackageInfo pkgInfo = null;
		try {
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			pkgInfo = pkgMgr.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			pkgInfo = null;
		}
		
		return pkgInfo != null;
	}
	
	public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
		try {
			// Returns 0 when the package is missing, since the exception leaves versionCode at its
			// initial value.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getChannel(Context context) {
		String channel = null;
		try {
			// Reads the channel from the meta-data of a fixed launcher package, not from the
			// caller's own package.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.calvatix.launcher", PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				channel = appInfo.metaData.getString("CALVATIX_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package, missing meta-data or an empty value all fall back to the default
		// channel.
		if (TextUtils.isEmpty(channel)) {
			channel = "calvatix";
		}

		return channel;
	}

    public static boolean isStorageAvailable() {
        boolean hasSDCard = false;
        boolean hasReadPermission = false;
        boolean hasWritePermission = false;

        try {
            hasSDCard = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
            if (hasSDCard) {
                File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()); //获取跟目录
                hasReadPermission = file.canRead();
                hasWritePermission = file.canWrite();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True only when storage is mounted and its root is both readable and writable; any
        // exception yields false.
        return hasSDCard && hasReadPermission && hasWritePermission;
    }
}
