/*
 * Runs the update flow end to end against a local UpdateServer. The dialog's update button checks
 * the launcher's channel and downloads the APK while the dialog shows progress. Then the installer
 * opens, or a shell install is used instead, and failures show a toast. The server, the proxy
 * properties and Config.downloadDir are all process-wide, so they are set up before each test and
 * reset after it.
 */
package com.calvatix.radioproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Config;
import unnamed.Utils;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; start returns the one that was bound.
        server = new UpdateServer(folder.newFolder("channels"), 0);
        // With the JVM proxy set, the app's HTTP requests go to the loopback server carrying their
        // full URL, so the app's hosts need no change.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Config.downloadDir is static, so a value left here would redirect the next test's
        // download.
        Config.downloadDir = null;
    }

    /** Puts an APK of random bytes, several download buffers long, into the stand-in's channel folder. */
    private byte[] serveApk(String channel, String name) throws Exception {
        byte[] apk = new byte[350000];
        // A fixed seed gives the same 350000 bytes on every run.
        new Random(7).nextBytes(apk);
        // The server serves channels/CHANNEL/NAME under the folder it was given, so NAME is the
        // file that the app downloads.
        File file = new File(folder.getRoot(), "channels/" + channel + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        return apk;
    }

    private static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void updateDownloadsLauncherOfItsChannelAndOpensInstaller() throws Exception {
        // Mounted external storage sends the APK to its DOWNLOAD folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = serveApk("north", "launcher-north.apk");
        // With the meta-data north, the app asks for the north APK, the only one served.
        TestApp.installLauncher(60, "north");
        File filesDir = TestApp.app().getFilesDir();
        // The files dir starts closed to others, so the test can see the app open it.
        Files.setPosixFilePermissions(filesDir.toPath(), PosixFilePermissions.fromString("rwx------"));
        ServiceController<CoreService> service = TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Pressing update swaps the tip for the progress group and shows the hide button.
        press(dialog, R$id.btn_left);
        assertEquals(View.VISIBLE, dialog.findViewById(R$id.progress_group).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R$id.tip).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R$id.btn_center).getVisibility());
        // The download is done once the installer has been started and the dialog has closed.
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null && !dialog.isShowing());

        File file = new File(Environment.getExternalStorageDirectory(), "DOWNLOAD/launcher-north.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R$id.progress_bar)).getProgress());
        assertNull(CoreService.getDialog(service.get()));
        Intent install = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a file URI and the APK MIME type.
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the installer may read the files dir and the APK, no other app may write to them
        TestApp.waitFor(() -> !mode(filesDir).equals("rwx------"));
        assertEquals("rwxr-xr-x", mode(filesDir));
        TestApp.waitFor(() -> mode(file).equals("rw-r--r--"));
    }

    /**
     * Gives the mode as text such as rw-r--r--; the IOException becomes an AssertionError, so the
     * waitFor lambdas need no checked exception.
     */
    private static String mode(File file) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedCheckClearsLaunchFlagAndShowsToast() throws Exception {
        // The APK sits only under channel other, which this start does not ask for, so the server
        // answers 404 and the check fails.
        serveApk("other", "launcher.apk");
        ServiceController<CoreService> service = TestApp.start();
        press(ShadowDialog.getLatestDialog(), R$id.btn_left);
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        // the flag is clear: the next start checks the launcher again instead of only showing the dialog
        TestApp.installLauncher(85, null);
        TestApp.startAgain(service);
        assertEquals(TestApp.LAUNCHER, shadowOf(TestApp.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installFallsBackToShellWhenNoActivityTakesTheApk() throws Exception {
        serveApk("calvatix", "launcher.apk");
        TestApp.installLauncher(84, null);
        // With checkActivities on, Robolectric throws when no activity resolves an intent, and no
        // installer is registered here.
        shadowOf(TestApp.app()).checkActivities(true);
        ServiceController<CoreService> service = TestApp.start();
        press(ShadowDialog.getLatestDialog(), R$id.btn_left);
        // No external storage state is set, and the APK is expected in the files dir.
        File file = new File(TestApp.app().getFilesDir(), "launcher.apk");
        TestApp.waitFor(() -> CoreService.getDialog(service.get()) == null && file.length() > 0);

        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
        // The test expects the shell install to fail in this JVM, giving a nonzero status.
        assertTrue(Utils.autoInstall(file.getAbsolutePath(), false, "").result != 0);
    }

    @Test
    public void cancelDropsDialogAndNextStartShowsNewOne() {
        ServiceController<CoreService> service = TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel, unlike hide, makes CoreService forget the dialog, so the next start builds
        // another one.
        press(dialog, R$id.btn_right);
        assertFalse(dialog.isShowing());
        assertNull(CoreService.getDialog(service.get()));

        TestApp.startAgain(service);
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
    }

    @Test
    public void hideDismissesDialogWhileDownloadGoesOn() throws Exception {
        serveApk("calvatix", "launcher.apk");
        ServiceController<CoreService> service = TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, R$id.btn_left);
        // Hide dismisses the dialog, but CoreService keeps it, and the next start shows it again.
        press(dialog, R$id.btn_center);
        assertFalse(dialog.isShowing());

        // onStartCommand itself, so that the main looper does not run on and let the download end first
        service.get().onStartCommand(service.getIntent(), 0, 2);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        assertTrue(new File(TestApp.app().getFilesDir(), "launcher.apk").isFile());
    }

    @Test
    public void downloadFolderIsDownloadDirThenExternalThenFilesDir() throws Exception {
        serveApk("calvatix", "picked.apk");
        ServiceController<CoreService> service = TestApp.start();
        // This is set after the start, but it is read at download time.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Config.downloadDir = folder.newFolder("downloads").getPath();
        downloadPicked(service);
        assertTrue(new File(Config.downloadDir, "picked.apk").isFile());

        Config.downloadDir = null;
        downloadPicked(service);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DOWNLOAD/picked.apk").isFile());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        downloadPicked(service);
        assertTrue(new File(TestApp.app().getFilesDir(), "picked.apk").isFile());
    }

    /** Starts the app again, so that a dialog is there to close, and downloads picked.apk through downloadApk. */
    private static void downloadPicked(ServiceController<CoreService> service) throws InterruptedException {
        TestApp.startAgain(service);
        // downloadApk is given the URL at once, without the version check.
        CoreService.downloadApk(service.get(), "http://app.store.example/calvatix/picked.apk");
        // A null dialog marks the download as finished.
        TestApp.waitFor(() -> CoreService.getDialog(service.get()) == null);
    }
}
