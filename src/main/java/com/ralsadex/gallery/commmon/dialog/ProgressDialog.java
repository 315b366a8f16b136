/*
 * Provides an AlertDialog that shows a message in a custom inflated layout, with static show
 * helpers that build, configure and display it in one call. The message is kept in a field so it
 * can be set before or after the layout exists. setMessage updates the text view once onCreate has
 * inflated it, and onCreate applies any message set earlier.
 */
package com.ralsadex.gallery.commmon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutRes2;
import com.tclhz.gallery.R;

public class ProgressDialog extends AlertDialog {
    private TextView mMessageView;
    private CharSequence mMessage;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    public ProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public ProgressDialog(@NonNull Context context,
                          boolean cancelable,
                          @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    /**
     * Delegates with cancelable false and no cancel listener.
     */
    public static ProgressDialog show(Context context, CharSequence title,
                                CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialog show(Context context, CharSequence title,
                                CharSequence message, boolean indeterminate,
                                boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static ProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate,
                                      boolean cancelable, OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Inflating with no parent means the layout root's own layout parameters are not applied;
        // setView then hands the view to the AlertDialog.
        View contentView = LayoutInflater.from(getContext()).inflate(
                LayoutRes2.basemodule_progress_dialog,
                null);
        mMessageView = contentView.findViewById(R.id.message);
        mMessageView.setText(mMessage);
        // setView must come before super.onCreate, because AlertDialog installs its content,
        // including any custom view, during that call.
        setView(contentView);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
        }
    }



}
