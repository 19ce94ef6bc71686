/*
 * Drives the app's start under Robolectric. It installs a launcher package with a chosen version,
 * builds MainActivity to capture the service intent that it sends, and delivers that intent to
 * CoreService. It also runs the main looper for tests that wait on background work.
 */
package com.calvatix.radioproxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Joins the app as Android would: MainActivity's service intent is handed to CoreService. */
final class TestApp {

    static final String LAUNCHER = "com.calvatix.launcher";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the launcher with a launch activity, the version code and, unless null, its CALVATIX_CHANNEL. */
    static void installLauncher(int versionCode, String channel) {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LAUNCHER;
        if (channel != null) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("CALVATIX_CHANNEL", channel);
        }
        // Registering the PackageInfo makes the package manager report this version and meta-data
        // for the launcher.
        shadowOf(app().getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER activity lets the package manager resolve a launch intent for the
        // package.
        ComponentName main = new ComponentName(LAUNCHER, LAUNCHER + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Starts MainActivity and hands the service intent that it sends to a new CoreService. */
    static ServiceController<CoreService> start() {
        // create runs onCreate, and startCommand delivers the intent with flags 0 and start id 1.
        return Robolectric.buildService(CoreService.class, mainActivityIntent()).create().startCommand(0, 1);
    }

    /** Starts MainActivity again, its intent going to the running CoreService. */
    static void startAgain(ServiceController<CoreService> service) {
        // withIntent swaps the intent that the controller delivers; start id 2 marks a second
        // start.
        service.withIntent(mainActivityIntent()).startCommand(0, 2);
    }

    private static Intent mainActivityIntent() {
        // Robolectric records the service started in onCreate instead of running it, and
        // getNextStartedService takes that intent, or gives null if none was started.
        Robolectric.buildActivity(MainActivity.class).create();
        return shadowOf(app()).getNextStartedService();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Work posted to the main looper from download threads runs only when the looper is
            // idled here; the sleep lets those threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
