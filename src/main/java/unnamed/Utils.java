/*
 * Runs a package install in a shell process and hands back its exit status in CommandResult.
 */
package unnamed;

import android.util.Log;

import java.io.InputStream;

public final class Utils {

    public static final class CommandResult {
        public final int result;

        CommandResult(int result) {
            this.result = result;
        }
    }

    /**
     * Installs the APK at apkPath silently with the shell's package manager ("pm install -r"),
     * as root when asRoot is set. result is the command's exit status, -1 when it can't be started.
     */
    public static CommandResult autoInstall(String apkPath, boolean asRoot, String checksum) {
        String command = "pm install -r '" + apkPath + "'";
        try {
            // Merging stderr into stdout leaves only one stream to drain.
            Process process = new ProcessBuilder(asRoot ? "su" : "sh", "-c", command)
                    .redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            // Draining the output before waitFor keeps the process from stalling on a full output
            // pipe.
            while (output.read() != -1) {
                // the installer's messages are not needed, only its exit status
            }
            // waitFor blocks until the shell exits and gives its exit code.
            return new CommandResult(process.waitFor());
        } catch (Exception e) {
            // checksum only labels the log line.
            Log.w("Utils", "autoInstall " + checksum + " failed", e);
            return new CommandResult(-1);
        }
    }
}
