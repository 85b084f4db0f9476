/*
 * Answers whether the app runs on an emulator with three checks in order, stopping at the first
 * that says yes: the Build values, known qemu paths, and the ro.kernel.qemu system property read
 * by reflection. Nothing is cached, so every call reads the system again.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Tells an emulator from a device by the values an emulator image is built with: its Build
 * values (generic/sdk/goldfish/ranchu/vbox names), the qemu device files it ships and the
 * ro.kernel.qemu property. StartActivity ends the app when this says yes.
 */
public class EmulatorDetector {

    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so"
    };

    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86"};

    public static boolean isEmulator(Context context) {
        // Short-circuits, so the file checks and the reflective property read only run when the
        // Build values look like a device.
        return hasEmulatorBuild() || hasQemuFiles() || "1".equals(systemProperty("ro.kernel.qemu"));
    }

    private static boolean hasEmulatorBuild() {
        // Every Build value goes through lower(), so a null value becomes "" and matches none of
        // the tests below.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone") || fingerprint.contains("vbox")) {
            return true;
        }
        if (model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for") || model.contains("sdk_gphone")) {
            return true;
        }
        if (lower(Build.MANUFACTURER).contains("genymotion")) {
            return true;
        }
        // Brand and device must both start with "generic"; either one alone is not enough.
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            return true;
        }
        if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator")) {
            return true;
        }
        // Hardware must equal one of these names exactly; containing one is not enough.
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasQemuFiles() {
        for (String path : QEMU_FILES) {
            // A path counts whenever anything exists there, file or directory.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * android.os.SystemProperties is hidden, so it is reached by reflection; "" when it cannot be
     * read.
     */
    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, key);
            // Any failure, from a missing class to a refused call, gives "". That is not "1", so
            // the property check then says no.
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
