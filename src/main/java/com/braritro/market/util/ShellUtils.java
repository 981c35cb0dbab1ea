package com.braritro.market.util;

/**
 * Shell commands: whether the app can run commands as root (for silent installs).
 */
public class ShellUtils {

    public static boolean checkRootPermission() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"su", "-c", "echo root"});
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
