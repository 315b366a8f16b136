/*
 * Hosts the photo-add fragment in the window's content area on the main background color and
 * decides what the toolbar Home button does. showPhotoAddFragment first looks for an existing
 * fragment by its class simple name, so after recreation the instance restored by the
 * FragmentManager is reused instead of a second one being added. onOptionsItemSelected reads the
 * fragment's select mode and selection to choose between refreshing and finishing.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.photoAdd;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.NotchActivity;
import com.tclhz.gallery.R;

/**
 * 用于展示记忆相册添加图片的Activity
 */
public class QuanoViaPhotoAddActivity extends NotchActivity {

    /**
     * Holds either the restored fragment or a new one. It stays null only if onOptionsItemSelected
     * runs before onCreate.
     */
    private QuanoViaPhotoAddFragment photoAddFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getWindow().getDecorView();
        // Paints the decor view, so the area behind the fragment uses the same main background
        // color.
        rootView.setBackgroundColor(getResources().getColor(R.color.colorMainBackground));

        //展示图片添加页面
        showPhotoAddFragment();
    }

    /**
     * 用于展示记忆相册添加图片页面
     */
    private void showPhotoAddFragment() {
        FragmentManager fm = getSupportFragmentManager();
        photoAddFragment = (QuanoViaPhotoAddFragment) fm.findFragmentByTag(QuanoViaPhotoAddFragment.class.getSimpleName());
        if (null == photoAddFragment) {
            photoAddFragment = new QuanoViaPhotoAddFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            // Uses the same simple-name tag that findFragmentByTag searches for above.
            transaction.replace(android.R.id.content,photoAddFragment, QuanoViaPhotoAddFragment.class.getSimpleName());
            // commit is asynchronous, so the fragment is not yet attached when onCreate returns.
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // In select mode with something chosen, Home calls refresh instead of leaving.
        // Otherwise it closes the screen. The event still goes to super.
        if(item.getItemId() == android.R.id.home) {
            if (null != photoAddFragment && photoAddFragment.isSelectMode()) {
                if (photoAddFragment.getSelectedItems().size() > 0) {
                    photoAddFragment.refresh();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
