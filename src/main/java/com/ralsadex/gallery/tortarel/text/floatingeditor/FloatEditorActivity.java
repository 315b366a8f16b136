package com.ralsadex.gallery.tortarel.text.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * A small screen over the editor for typing a text box's text: it shows the layout given by
 * {@link EditorLayoutIds}, starts with the current text, reports every change and the submit (the
 * action view) to its listener, and a back press as a cancel.
 */
public class FloatEditorActivity extends Activity {
    private static final String EXTRA_LAYOUT = "layout_ids";
    private static final String EXTRA_TEXT = "text";
    private static FloatEditorListener pendingListener;
    private FloatEditorListener listener;

    public static void start(Context context, FloatEditorListener listener, EditorLayoutIds ids, String text) {
        pendingListener = listener;
        Intent intent = new Intent(context, FloatEditorActivity.class)
                .putExtra(EXTRA_LAYOUT, ids)
                .putExtra(EXTRA_TEXT, text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        EditorLayoutIds ids = (EditorLayoutIds) getIntent().getSerializableExtra(EXTRA_LAYOUT);
        if (listener == null || ids == null) {
            finish();
            return;
        }
        setContentView(ids.layoutId);
        // The text field is whichever of the two views is one; the other is the submit action.
        View first = findViewById(ids.contentId);
        View second = findViewById(ids.actionId);
        EditText content = (EditText) (first instanceof EditText ? first : second);
        View action = first instanceof EditText ? second : first;
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        content.setText(text);
        if (text != null) {
            content.setSelection(text.length());
        }
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s.toString());
            }
        });
        action.setOnClickListener(v -> {
            listener.onSubmit(content.getText().toString());
            listener = null;
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onCancel();
            listener = null;
        }
        super.onBackPressed();
    }
}
