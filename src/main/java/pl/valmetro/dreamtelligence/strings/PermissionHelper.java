/*
 * Reports whether the fine location permission still has to be requested at runtime.
 */
package pl.valmetro.dreamtelligence.strings;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

public final class PermissionHelper {
    public static final PermissionHelper instance = new PermissionHelper();

    private PermissionHelper() {
    }

    public static boolean needsLocationPermission(AppCompatActivity activity) {
        // Runtime permissions exist only from API 23, so older versions get false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // API 23
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        return false;
    }
}
