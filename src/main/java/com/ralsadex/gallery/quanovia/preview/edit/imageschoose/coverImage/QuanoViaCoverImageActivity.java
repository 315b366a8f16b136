/*
 * Shows CoverImageFragment as the whole window content over the main background color. Before
 * creating the fragment, the activity looks it up by its simple class name, so a recreated
 * activity reuses the restored fragment instead of adding a second one. Back asks the fragment to
 * save through saveQuanoVia before the default back handling. The toolbar home item finishes the
 * activity directly without that save.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.coverImage;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.NotchActivity;
import com.tclhz.gallery.R;

import quanovia.cover.CoverImageFragment;

public class QuanoViaCoverImageActivity extends NotchActivity {
    private CoverImageFragment coverFragment;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The item is still passed on, so the returned value comes from the superclass even for
        // home.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .getDecorView()
                .setBackgroundColor(
                        ContextCompat.getColor(this, R.color.colorMainBackground));
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag is the class simple name, the same tag given to replace below, so this lookup
        // finds a fragment restored after recreation.
        coverFragment =
                (CoverImageFragment) fm.findFragmentByTag(CoverImageFragment.class.getSimpleName());
        if (coverFragment == null) {
            coverFragment = new CoverImageFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(
                    android.R.id.content,
                    coverFragment,
                    CoverImageFragment.class.getSimpleName());
            // replace targets android.R.id.content, so the fragment fills the window with no
            // layout of its own.
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (coverFragment != null) {
            // Saving runs before super, which may finish the activity.
            coverFragment.saveQuanoVia();
        }
        super.onBackPressed();
    }
}
