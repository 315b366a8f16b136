/*
 * Fixes the setup order for subclass activities. onCreate calls prepareContent, inflates
 * getLayoutId, binds ButterKnife views and then calls initViews, so views are bound when initViews
 * runs. The binding is released in onDestroy.
 */
package com.ralsadex.gallery.photoeditor.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    public abstract void initViews();

    public abstract int getLayoutId();

    /**
     * Hook that runs before the layout is set; the default does nothing.
     */
    public void prepareContent() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareContent();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null if onCreate never reached the bind call.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }
}
