package com.ralsadex.gallery.tortarel.text.floatingeditor;

/** What the floating text editor tells the tool that opened it. */
public interface FloatEditorListener {
    /** Whether the text overflows its box (both text tools answer their text layout's overflow). */
    boolean isEditable();

    void onSubmit(String text);

    void onTextChanged(String text);

    void onCancel();
}
