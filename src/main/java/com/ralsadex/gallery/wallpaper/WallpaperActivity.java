/*
 * Decides how to handle an image crop or attach-as-wallpaper request, based on the intent's data
 * Uri and action. onCreate checks permissions, obtains a FileOp provider and then calls
 * resolveUriType, which classifies the Uri and also sets cropMode from the intent action. onCreate
 * then dispatches on that type to a process method. Each process method either finishes the
 * activity, hands the Uri to the system wallpaper cropper, or shows a CropFragment whose arguments
 * carry the input Uri, the output Uri, the DRM flag and cropMode.
 */
package com.ralsadex.gallery.wallpaper;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fileop.FileOp;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.tclhz.gallery.R;

import crop.CropFragment;

import router.RouterHelper;

import drm.DrmImageLoader;

public class WallpaperActivity extends AppCompatActivity {

    private final String TAG = "WallpaperActivity";
    /**
     * Set only from the intent action in resolveUriType (1 for ATTACH_DATA, 0 for the camera CROP
     * action) or to 2 after the system cropper fails; with any other action it keeps the int
     * default of 0.
     */
    private int cropMode;
    private FileOp fileOp;

    /**
     * Looks up the fragment by tag first, so a CropFragment that already exists (for example one
     * restored by the FragmentManager) is shown again instead of a second one being added over
     * android.R.id.content.
     */
    private void showCropFragment(Uri inUri, Uri outUri, boolean isDrm, int cropMode) {
        FragmentManager manager = getSupportFragmentManager();

        Fragment cropFragment = manager.findFragmentByTag("CropFragment");
        FragmentTransaction ft = manager.beginTransaction();

        if (cropFragment != null) {
            ft.show(cropFragment).commit();
        } else {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putParcelable("inUri", inUri);
            fragmentArgs.putParcelable("outUri", outUri);
            fragmentArgs.putBoolean("isDrm", isDrm);
            fragmentArgs.putInt("action", cropMode);

            ft.add(android.R.id.content, CropFragment.newInstance(fragmentArgs), "CropFragment");
            ft.commit();
        }
    }

    private void processNullUri() {
        Log.d(TAG, "processNullUri");
        finish();
    }


    private void processDrmInvalidUri() {
        Log.d(TAG, "processDrmInvalidUri");
        Toast.makeText(this, R.string.drm_no_license, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void processDrmValidUri() {
        Log.d(TAG, "processDrmValidUri");
        Uri outUri = null;
        // The destination comes from the caller's "output" extra; with no extras the fragment
        // receives a null output Uri.
        Bundle extraBundle = getIntent().getExtras();
        if (extraBundle != null) {
            outUri = extraBundle.getParcelable("output");
        }
        showCropFragment(getIntent().getData(), outUri, true, cropMode);
    }

    private void processNormalUri() {
        Log.d(TAG, "processNormalUri");
        if (cropMode == 1) {
            try {
                // Mode 1 delegates to the platform's crop-and-set-wallpaper screen and forwards
                // its result to our caller; read permission is granted so that screen can open the
                // Uri.
                Intent cropAndsetWallpaperIntent = WallpaperManager.getInstance(GalleryApplication.getInstance()).getCropAndSetWallpaperIntent(getIntent().getData());
                cropAndsetWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropAndsetWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(cropAndsetWallpaperIntent);
                finish();
            } catch (Exception e) {
                // If the platform intent cannot be built or started, the request falls back to the
                // in-app cropper in mode 2 with no output Uri, and the activity stays open.
                Log.d(TAG, "1:" + e);
                cropMode = 2;
                showCropFragment(getIntent().getData(), null, false, cropMode);
            }
        } else if (cropMode == 0) {
            Uri outUri = null;
            Bundle extraBundle = getIntent().getExtras();
            if (extraBundle != null) {
                outUri = extraBundle.getParcelable("output");
            }
            showCropFragment(getIntent().getData(), outUri, false, cropMode);
        }
    }

    private void processIllegalUri() {
        Log.d(TAG, "processIllegalUri");
        finish();
    }

    /**
     * Returns 0 for a null Uri and otherwise starts from 3. Only content Uris from the MediaStore
     * authority are queried for their file path. A DRM file becomes 1 only when it is a DRM image
     * with rights that have not expired, otherwise 2; for example, an expired DRM file gives 2.
     * This method must run before the process methods because it also sets cropMode.
     */
    private int resolveUriType() {
        int type = 0;
        //0: null Type;
        //1: drmValid Type;
        //2: drmInvalid Type;
        //3: normal Type;
        //4: illegal Type;
        Uri uri = getIntent().getData();
        if (uri != null) {
            type = 3;

            if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)
                    && uri.getAuthority().equalsIgnoreCase(MediaStore.AUTHORITY)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (DrmImageLoader.isDrmFile(path)) {
                        if (DrmImageLoader.isDrmImage(path) && DrmImageLoader.hasRights(path) && !DrmImageLoader.isRightsExpired(path)) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                    }
                }
                // The cursor is closed even when it is empty, whether or not a path was read.
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (Intent.ACTION_ATTACH_DATA.equalsIgnoreCase(getIntent().getAction())) {
                cropMode = 1;
            } else if ("com.android.camera.action.CROP".equalsIgnoreCase(getIntent().getAction())) {
                cropMode = 0;
            }
        } else {
            type = 0;
        }

        return type;
    }

    public FileOp getFileOp() {
        return fileOp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without all permissions, super.onCreate receives null so no saved state is restored, and
        // the activity finishes at once.
        if (PermissionActivity.hasAllPermissions(this)) {
            super.onCreate(savedInstanceState);
            // A missing write grant is only logged; processing continues anyway.
            if ((getIntent().getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) {
                Log.e(TAG, "onCreate: we can not output image without write permission granted");
            }

            // The FileOp provider comes from the router and may be null. When it exists, it gets
            // this activity's onCreate before the Uri is handled, and getFileOp returns it to
            // other code.
            FileOp fileOp = RouterHelper.getInstance().build(FileOp.class, "/AccessStorage/FileOp").getProvider();
            this.fileOp = fileOp;
            if (fileOp != null) {
                fileOp.onCreate(this, savedInstanceState);
            }

            switch (resolveUriType()) {
                case 0:
                    processNullUri();
                    break;
                case 1:
                    processDrmValidUri();
                    break;
                case 2:
                    processDrmInvalidUri();
                    break;
                case 3:
                    processNormalUri();
                    break;
                case 4:
                    processIllegalUri();
                    break;
            }
        } else {
            super.onCreate(null);
            finish();
        }
    }
}
