/*
 * Runs one app start under Robolectric and prints what happened: either the launcher being opened
 * or the dialog's tip, and, after an optional button press, whether the installer opened, the
 * check failed with a toast or the dialog was cancelled.
 */
package com.calvatix.radioproxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here, under Robolectric, which stands in for Android: MainActivity starts and the
 * intent that it sends starts CoreService, as Android would. Run by the README's start command, with
 *   -Dlauncher.version=N  the launcher installed with version code N (without it: not installed)
 *   -Dlauncher.channel=C  the launcher's CALVATIX_CHANNEL meta-data
 *   -Dpress=ID            then a press on the dialog's button btn_left (update) or btn_right (cancel)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String version = System.getProperty("launcher.version");
        // Without launcher.version no launcher is installed, so the app offers a download.
        if (version != null) {
            TestApp.installLauncher(Integer.parseInt(version), System.getProperty("launcher.channel"));
        }
        ServiceController<CoreService> service = TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog means the app went straight to the launcher, which LaunchTest shows happens
        // from version 85.
        if (dialog == null) {
            System.out.println("launcher opened: " + shadowOf(TestApp.app()).getNextStartedActivity());
            return;
        }
        System.out.println("dialog shown: " + ((TextView) dialog.findViewById(R$id.tip)).getText());
        String press = System.getProperty("press");
        if (press != null) {
            // The id name is looked up in the app's resources at run time.
            dialog.findViewById(TestApp.app().getResources().getIdentifier(press, "id", TestApp.app().getPackageName())).performClick();
            if ("btn_left".equals(press)) {
                // Only the update button starts network work, so only it is waited for; the wait
                // ends when the installer opens or a failure toast appears, within 20 seconds.
                TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            }
            Intent install = shadowOf(TestApp.app()).getNextStartedActivity();
            System.out.println(install != null ? "installer opened: " + install.getData()
                    : ShadowToast.getLatestToast() != null ? "update check failed: toast shown" : "dialog cancelled");
        }
    }
}
