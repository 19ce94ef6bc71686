/*
 * Checks what a start does with the launcher: from version 85 the app opens it, and below that, or
 * with none installed, it shows a dialog. A dialog closed by dismiss comes back on the next start.
 */
package com.calvatix.radioproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void opensLauncherFromVersion85AndOffersUpdateBelow() {
        TestApp.installLauncher(85, null);
        TestApp.start();
        Intent launch = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(TestApp.LAUNCHER, launch.getComponent().getPackageName());
        assertEquals(10000, launch.getIntExtra("event", 0));
        // The start comes from a service, not an activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(ShadowDialog.getLatestDialog());

        // Installing again replaces the package, so this half checks the other side of the
        // boundary: 84 gives the dialog.
        TestApp.installLauncher(84, null);
        TestApp.start();
        // The launch intent from the first half was already taken above, so null here means that
        // this start opened nothing.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(TestApp.app().getString(R$string.dialog_tip_update),
                ((TextView) dialog.findViewById(R$id.tip)).getText().toString());
    }

    @Test
    public void offersDownloadWhenLauncherIsMissing() {
        TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(TestApp.app().getString(R$string.dialog_tip_download),
                ((TextView) dialog.findViewById(R$id.tip)).getText().toString());
        // A fresh download dialog shows only update and cancel; the hide button and the progress
        // group appear once a download starts.
        assertEquals(View.VISIBLE, dialog.findViewById(R$id.btn_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R$id.btn_right).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R$id.btn_center).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R$id.progress_group).getVisibility());
    }

    @Test
    public void secondStartShowsThePendingDialogAgain() {
        ServiceController<CoreService> service = TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // dismiss only hides the dialog; CoreService keeps it, and the next start shows that same
        // instance again.
        dialog.dismiss();
        TestApp.startAgain(service);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertSame(dialog, CoreService.getDialog(service.get()));
        assertTrue(dialog.isShowing());
    }
}
