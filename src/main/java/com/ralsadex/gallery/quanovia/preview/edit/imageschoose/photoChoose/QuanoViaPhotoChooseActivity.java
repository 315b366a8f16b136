/*
 * Shows PhotosChooseFragment as the window content over the main background color. It reuses a
 * fragment found by its simple class name, so recreation does not add a duplicate. Back is handed
 * entirely to the fragment's onHomeClicked.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.NotchActivity;
import com.tclhz.gallery.R;

public class QuanoViaPhotoChooseActivity extends NotchActivity {
    private PhotosChooseFragment photoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.colorMainBackground));
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Looks up the tag given to replace below, so a fragment restored after recreation is
        // found here.
        photoFragment = (PhotosChooseFragment) fm.findFragmentByTag(PhotosChooseFragment.class.getSimpleName());
        if (photoFragment == null) {
            photoFragment = new PhotosChooseFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(
                    android.R.id.content,
                    photoFragment,
                    PhotosChooseFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (photoFragment != null) {
            // super.onBackPressed is never called, so the activity closes only if onHomeClicked
            // closes it.
            photoFragment.onHomeClicked();
        }
    }
}
