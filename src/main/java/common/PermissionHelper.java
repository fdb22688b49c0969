/*
 * Filters the permissions down to those not yet granted. It then registers a one-off
 * RequestMultiplePermissions launcher straight on the activity's ActivityResultRegistry, launches
 * it, and unregisters it inside its own callback. A registration made without a lifecycle owner is
 * never removed by the activity, which is why the callback does it. Each registration takes a new
 * key from a counter.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions. Permissions already held give onGranted at once; the others are
 * asked for through the activity's result registry, and the answer gives onGranted only when all
 * were granted, else onDenied.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * The storage permissions a download needs below API 33. WRITE_EXTERNAL_STORAGE is declared
     * only up to API 28, and from API 29 a request for it would be refused.
     */
    public static final String[] PERMISSIONS = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
            ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Keys run "permission_request_1", "permission_request_2" and so on, so two pending requests
     * never share one registration.
     */
    private static final AtomicInteger nextRequest = new AtomicInteger();

    public static void request(Activity activity, String[] permissions, final PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also lands here and gives onGranted.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Only a ComponentActivity has a result registry; any other activity cannot ask, and gets
        // onDenied.
        if (!(activity instanceof ComponentActivity)) {
            callback.onDenied();
            return;
        }
        // A one-element list holds the launcher so the callback, which is built before register
        // returns, can reach it later.
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission_request_" + nextRequest.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering first means this registration serves exactly one answer.
                        launcher.get(0).unregister();
                        // An empty map means the request was cancelled, so it is denied. A map
                        // such as {READ: true, WRITE: false} is also denied.
                        if (!result.isEmpty() && !result.containsValue(Boolean.FALSE)) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                }));
        launcher.get(0).launch(missing.toArray(new String[0]));
    }
}
