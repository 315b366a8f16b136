package com.ralsadex.gallery.tortarel.text.floatingeditor;

/** What the floating text editor tells the tool that opened it. */
public interface FloatEditorListener {
    /** False closes the editor at once. */
    boolean isEditable();

    void onSubmit(String text);

    void onTextChanged(String text);

    void onCancel();
}
