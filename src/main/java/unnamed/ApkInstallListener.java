/*
 * Bridges a download to the installer UI. Progress updates drive the CoreService dialog's bar as a
 * 0–1 fraction. Completion closes that dialog and clears the launch flag, then tries to open the
 * APK with the system package installer. If starting that activity throws, it falls back to
 * Utils.autoInstall.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.calvatix.radioproxy.CoreService;

import java.io.File;

public final class ApkInstallListener implements DownloadCallback {

    public ApkInstallListener(CoreService service) {
        this.service = service;
    }

    final CoreService service;

    @Override
    public final void onProgress(int downloaded, int total) {
        if (CoreService.getDialog(this.service) != null) {
            CoreService.getDialog(this.service).setProgress((1.0f * downloaded) / total);
        }
    }

    @Override
    public final void onFinished(File apkFile) {
        CoreService.getDialog(this.service).cancel();
        CoreService.clearDialog(this.service, null);
        CoreService.clearLaunchFlag(this.service, false);

        if (apkFile != null && apkFile.exists()) {
            try {
                final Runtime runtime = Runtime.getRuntime();
                // Relaxes permissions on the app's files directory and the APK so an installer
                // running in another process can read the file.
                runtime.exec(new String[] {"chmod", "755", service.getFilesDir() + File.separator});
                runtime.exec(new String[] {"chmod", "644", apkFile.getAbsolutePath()});
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Needed because the activity is started from a Service context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                service.startActivity(intent);
            } catch (Exception ex) {
                // Reached when no activity could be started; passes a double MD5 digest of the APK
                // path.
                int result = Utils.autoInstall("", false,
                        Md5Utils.getMd5("" + Md5Utils.getMd5(apkFile.getAbsolutePath()))).result;
            }
        }
    }
}
