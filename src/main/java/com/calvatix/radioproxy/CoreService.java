/*
 * Handles the start action by launching the installed launcher package or by showing an
 * UpdateDialog that offers an update or a download. It can also fetch an APK file through a
 * background task. The fields launchInProgress and dialog persist across start commands, so a
 * second start while one is pending only re-shows the dialog. Public static helpers take the
 * service instance so that outside code can reset the flag, read or drop the dialog, and start a
 * download.
 */
package com.calvatix.radioproxy;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;

import unnamed.ApkInstallListener;
import unnamed.AppUtils;
import unnamed.CancelClickListener;
import unnamed.Config;
import unnamed.DownloadTask;
import unnamed.Downloader;
import unnamed.ScreenScaler;
import unnamed.TaskExecutor;
import unnamed.UpdateClickListener;
import unnamed.UpdateDialog;

public class CoreService extends Service {

    /**
     * Set when a start begins and cleared after the launch path runs; on the dialog paths it stays
     * set until clearLaunchFlag is called.
     */
    private boolean launchInProgress;

    private UpdateDialog dialog;

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenScaler.updateScreenSize(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();

        if ("action.start.launcher".equals(action)) {
            // A repeat start while the first is still pending brings the existing dialog forward
            // and skips the launcher check.
            if (launchInProgress) {
                if (dialog != null) {
                    dialog.show();
                }
                return Service.START_NOT_STICKY;
            }
            launchInProgress = true;
            if (AppUtils.isPackageInstalled(this, "com.calvatix.launcher")) {
                boolean launch = true;
                // For example, version 84 gets the update dialog with the device channel, while 85
                // or higher goes on to launch.
                int launcherVer = AppUtils.getVersionCode(this, "com.calvatix.launcher");
                // installed launcher is too old: offer an update instead of launching it
                if (launcherVer < 85) {
                    String channel = AppUtils.getChannel(this);
                    showDialog(channel, R$string.dialog_tip_update);
                    launch = false;
                }
                if (launch) {
                    Intent launcher = this.getPackageManager().getLaunchIntentForPackage("com.calvatix.launcher");
                    if (launcher != null) {
                        launcher.putExtra("event", 10000);
                        // Needed because the activity is started from a Service context, which has
                        // no task of its own.
                        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launcher);
                    }
                    // Cleared even when no launch intent was found, so a later start runs the full
                    // check again.
                    launchInProgress = false;
                }
            } else {
                showDialog("calvatix", R$string.dialog_tip_download);
            }
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * The tip text is applied only when the dialog is first built, so a reused dialog keeps its
     * earlier tip. Both listeners are always replaced with ones bound to the given channel.
     */
    private void showDialog(final String channel, final int tipResourceId) {
        if (dialog == null) {
            dialog = new UpdateDialog(this);
            dialog.showError(tipResourceId);
        }
        dialog.setConfirmListener(new UpdateClickListener(this, channel));
        dialog.setCancelListener(new CancelClickListener(this));
        dialog.show();
    }

    public static void clearLaunchFlag(CoreService service, boolean b) {
        service.launchInProgress = false;
    }

    public static UpdateDialog getDialog(CoreService service) {
        return service.dialog;
    }

    public static void clearDialog(CoreService service, UpdateDialog dialog) {
        service.dialog = null;
    }

    public static void downloadApk(CoreService service, String url) {
        //apk name
        String filename = "";
        try {
            // Takes the text from the last slash on, so "a/b/app.apk" gives "/app.apk". With no
            // slash, lastIndexOf gives -1 and substring throws, as a null url also does. Both
            // failures are caught and leave the name empty for the fallback.
            filename = url.substring(url.lastIndexOf("/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(filename)) {
            filename = "shafalauncher.apk";
        }

        Downloader downloader = new Downloader();
        ApkInstallListener downloadListener = new ApkInstallListener(service) ;
        String rootPath;
        // Every branch ends in a separator so the file name can be appended directly. The private
        // files directory is used when storage is unavailable.
        if (AppUtils.isStorageAvailable()) {
            if (Config.downloadDir != null) {
                rootPath = Config.downloadDir;
                if (!rootPath.endsWith(File.separator)) {
                    rootPath += File.separator;
                }
            } else {
                rootPath = Environment.getExternalStorageDirectory().toString() + File.separator + "DOWNLOAD" + File.separator;
            }
        } else {
            rootPath = service.getFilesDir() + File.separator;
        }

        File root = new File(rootPath);
        if (root.exists()) {
            if (root.isFile()) {
                root.delete();
                root.mkdirs();
            }
        } else {
            root.mkdirs();
        }

        String path = rootPath + filename;
        File file = new File(path);

        // A null url reaches this point because its failure above was caught, and no task is
        // started for it.
        if (url != null && file != null) {
            TaskExecutor.execute(new DownloadTask(downloader, url, file, downloadListener));
        }
    }
}
