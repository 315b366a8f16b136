/*
 * Callback pair for a text dialog: onConfirm receives the chosen TextDialogConfig and onDismiss
 * carries no payload.
 */
package photoeditor.text.controller;

import com.ralsadex.gallery.tortarel.text.TextDialogConfig;

public interface TextDialogCallback {
    void onConfirm(TextDialogConfig config);

    void onDismiss();
}
