/*
 * Attaches a PermissionFragment under a fixed tag to the activity and starts its request with the
 * given callback. Any fragment already under that tag is removed first, so the fragment is always
 * freshly added before request runs.
 */
package app.image;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class PermissionRequester {

    public static void request(AppCompatActivity appCompatActivity, PermissionFragment.Callback callback) {
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        PermissionFragment permissionFragment;
        Fragment fragment = fragmentManager.findFragmentByTag("PermissionFragment");
        if (fragment == null) {
            permissionFragment = new PermissionFragment();
        } else {
            // A fragment of another type under the same tag is removed and not reused.
            if (!(fragment instanceof PermissionFragment)) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                permissionFragment = new PermissionFragment();
            } else {
                permissionFragment = (PermissionFragment) fragment;
                // Removed synchronously so the add below, under the same tag, finds no instance
                // still attached.
                fragmentManager.beginTransaction().remove(permissionFragment).commitNowAllowingStateLoss();
            }
        }
        permissionFragment.setCallback(callback);
        // commitNow completes the add before request is called on the next line.
        fragmentManager.beginTransaction().add(permissionFragment, "PermissionFragment").commitNowAllowingStateLoss();
        permissionFragment.request();
    }
}
