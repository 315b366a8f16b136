/*
 * Performs one rename, delete or remove operation on a memory video, chosen by the launching
 * intent's action, and shows a dialog for it. Delete and remove finish with RESULT_OK once the
 * repository's callback fires, while rename finishes right after the rename call. Backing out
 * finishes with RESULT_CANCELED after a short delay. Every path reads the memory row id from the
 * intent and works through the MemoryActionCallback repository, which is started in onResume and
 * released in onPause. In the rename dialog, the text is checked for forbidden characters, taken
 * names and the 50-character cap, and confirmation is disabled for empty, invalid or taken names.
 */
package com.ralsadex.gallery.action.memoryAction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ops.MemoryActionCallback;

import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class MemoryActionActivity extends AppCompatActivity {
    // Characters not allowed in a name
    private static List<Character> specialCharacters = new ArrayList<>();

    static {
        specialCharacters.add('*');
        specialCharacters.add('.');
        specialCharacters.add(':');
        specialCharacters.add('\"');
        specialCharacters.add('/');
        specialCharacters.add('|');
        specialCharacters.add('?');
        specialCharacters.add('>');
        specialCharacters.add('<');
    }

    /**
     * Bundle key under which the typed name survives recreation of the activity.
     */
    private final String albumNameKey = "albumName";
    /**
     * Created in onCreate only when all permissions are granted. Without them the activity
     * finishes inside onCreate.
     */
    private MemoryActionCallback repository;
    /**
     * Filled only for the remove action, from the shared MediaItemRegistry set.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Holds whichever delete or remove dialog is showing, so configuration changes can be
     * forwarded to it and onDestroy can dismiss it.
     */
    private AlertDialog confirmDialog;
    /**
     * Name dialog whose positive button the two update methods enable or disable.
     */
    private AlertDialog inputDialog;
    private EditText albumNameInput;
    /**
     * Created on first use by finishWithCanceled and then reused.
     */
    private Handler finishHandler;
    private Handler messageHandler;
    private androidx.appcompat.app.AlertDialog loadingDialog;
    /**
     * Restored from the saved state. When non-empty, it replaces the intent's default name as the
     * dialog's initial text.
     */
    private String savedAlbumName;

    /**
     * Validates the dialog's initial text, checking in order: empty, forbidden characters, taken
     * name, length. Unlike updateRenameAlbumState, a taken name only disables the confirm button
     * here, leaving the underline and warning unchanged.
     */
    private void updateCreateAlbumState(String newName, View underline, TextView warning) {

        if (TextUtils.isEmpty(newName)) {
            underline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else if (containsInvalidChar(newName)) {
            underline.setBackgroundColor(Color.RED);
            warning.setText(R.string.dialog_tip_invalid_album_name);
            warning.setVisibility(View.VISIBLE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else if (isExistingAlbumName(newName)) {
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else if (isNameTooLong(newName)) {
            underline.setBackgroundColor(Color.RED);
            warning.setText(R.string.album_input_exceeded_limit);
            warning.setVisibility(View.VISIBLE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            underline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Runs on every edit, with the same checks and order as updateCreateAlbumState. Here a taken
     * name also turns the underline red and shows the existing-name warning. Example: "a/b" hits
     * the forbidden '/' and disables confirm, and an empty field disables it without any warning.
     */
    private void updateRenameAlbumState(String newName, View underline, TextView warning) {

        if (TextUtils.isEmpty(newName)) {
            underline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else if (containsInvalidChar(newName)) {
            underline.setBackgroundColor(Color.RED);
            warning.setText(R.string.dialog_tip_invalid_album_name);
            warning.setVisibility(View.VISIBLE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else if (isExistingAlbumName(newName)) {
            underline.setBackgroundColor(Color.RED);
            warning.setText(R.string.dialog_tip_existed_album_name);
            warning.setVisibility(View.VISIBLE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else if (isNameTooLong(newName)) {
            underline.setBackgroundColor(Color.RED);
            warning.setText(R.string.album_input_exceeded_limit);
            warning.setVisibility(View.VISIBLE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            underline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Sets RESULT_CANCELED and finishes 250 ms later, through a Handler bound to the calling
     * thread's looper. The dialog callbacks that call this run on the main thread.
     */
    private void finishWithCanceled() {
        if (finishHandler == null) {
            finishHandler = new Handler();
        }
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 250L);
    }

    private void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void handleIntentAction() {
        // Objects.requireNonNull throws if the intent carries no action.
        String action = getIntent().getAction();
        switch (Objects.requireNonNull(action)) {
            case "intent_action_rename_memory_video":
                showRenameDialog();
                break;
            case "intent_action_delete_memory_video":
                showDeleteDialog();
                break;
            case "intent_action_remove_memory_video":
                // Remove needs at least one selected item; otherwise the activity finishes without
                // a dialog.
                boolean success = loadSelectedMediaItems();
                if (success) {
                    showRemoveDialog();
                } else {
                    finish();
                }
                break;
            // Unknown actions close the activity without setting a result.
            default:
                finish();
                break;
        }
    }

    /**
     * Returns true at the first character found in specialCharacters. For example, "trip.2"
     * returns true at the '.'.
     */
    private boolean containsInvalidChar(String albumName) {
        char[] chars = albumName.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (specialCharacters.contains(chars[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isExistingAlbumName(String newName) {
        return repository.isNameTaken(newName);
    }

    /**
     * Builds the name dialog. Its text is the saved name after recreation, or else
     * defaultAlbumName, and all of it is selected so that typing replaces it.
     */
    private void showAlbumNameDialog(String tile, String defaultAlbumName, long rowId, String ok, AlbumNameCallback callback) {
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        View view = inflater.inflate(R.layout.input_album_name_dialog, null);
        albumNameInput = view.findViewById(R.id.dialog_input_album_name);
        InputFilter[] inputFilter = new InputFilter[1];
        // The LengthFilter stops input at 50 characters, which is why isNameTooLong can only be
        // true at exactly 50.
        inputFilter[0] = new InputFilter.LengthFilter(50);
        albumNameInput.setFilters(inputFilter);
        albumNameInput.setGravity(Gravity.START | Gravity.BOTTOM);
        albumNameInput.setHorizontallyScrolling(false);
        albumNameInput.setMaxLines(3);
        albumNameInput.setEllipsize(TextUtils.TruncateAt.END);
        albumNameInput.requestFocus();
        albumNameInput.setHint(R.string.dialog_hint_enter_album);
        if (!TextUtils.isEmpty(savedAlbumName)) {
            albumNameInput.setText(savedAlbumName);
        } else {
            albumNameInput.setText(defaultAlbumName);
        }
        albumNameInput.selectAll();
        View underline = view.findViewById(R.id.dialog_input_down_line);
        TextView warning = view.findViewById(R.id.dialog_warning);
        inputDialog = new AlertDialog.Builder(this).setTitle(tile).setView(view)
                .setPositiveButton(ok,
                        (dialogInterface, i) -> {
                            MemoryActionActivity.this.onAlbumNameConfirmed(callback, dialogInterface, i);
                        }
                )
                .setNegativeButton(R.string.dialog_action_cancel,
                        (dialogInterface, i) -> {
                            MemoryActionActivity.this.onAlbumNameCancelled(dialogInterface, i);
                        }
                )
                .setOnCancelListener((dialogInterface) -> {
                            onAlbumNameDialogCancelled(dialogInterface);
                        }
                ).create();
        inputDialog.show();
        // Validates the prefilled text once. getButton returns the buttons only after the dialog
        // is shown, so this must come after show().
        updateCreateAlbumState(albumNameInput.getText().toString(), underline, warning);
        inputDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        inputDialog.setCanceledOnTouchOutside(false);

        // Shows the soft keyboard after 500 ms, once the dialog window is up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) albumNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(albumNameInput, 0);
                }
            }
        }, 500);

        // The watcher is added after setText, so the prefill does not trigger it; only later edits
        // revalidate.
        albumNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only leading whitespace is stripped before validation. "   " counts as empty,
                // while trailing spaces still count toward the length.
                String newName = editable.toString().replaceFirst("^\\s+", "");
                updateRenameAlbumState(newName, underline, warning);
            }
        });
    }

    private boolean isNameTooLong(String newName) {
        return newName.length() >= 50;
    }

    /**
     * User triggered positive action
     */
    private void onAlbumNameConfirmed(AlbumNameCallback callback, DialogInterface dialogInterface, int i) {
        InputMethodManager im = (InputMethodManager) albumNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(albumNameInput.getWindowToken(), 0);
        }
        // Leading whitespace is removed and each newline becomes a space. For example, "\n
        // Trip\nday " gives "Trip day ", and the callback trims the rest.
        String trimmed = albumNameInput.getText().toString().replaceFirst("^\\s+", "");
        String inputString = trimmed.replace('\n', ' ');
        callback.onNameEntered(inputString);
    }

    /**
     * User triggered negative click action
     */
    private void onAlbumNameCancelled(DialogInterface dialogInterface, int i) {
        InputMethodManager im = (InputMethodManager) albumNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(albumNameInput.getWindowToken(), 0);
        }
        // Both cancel paths hide the keyboard first, so it does not stay up during the delayed
        // finish.
        finishWithCanceled();
    }

    /**
     * User triggered dialog cancel action
     */
    private void onAlbumNameDialogCancelled(DialogInterface dialogInterface) {
        InputMethodManager im = (InputMethodManager) albumNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(albumNameInput.getWindowToken(), 0);
        }
        finishWithCanceled();
    }

    private void onDeleteConfirmed(long rowId, DialogInterface dialogInterface, int i) {
        // The activity finishes only when the repository reports back through the
        // DataChangeListener, not when the button is pressed.
        repository.deleteMemory(rowId, () -> finishWithOk());
    }

    private void onDeleteCancelled(DialogInterface dialogInterface, int i) {
        finishWithCanceled();
    }

    private void onDeleteDialogCancelled(DialogInterface dialogInterface) {
        finishWithCanceled();
    }

    private void onRemoveConfirmed(long rowId, DialogInterface dialogInterface, int i) {
        // Removes the items gathered by loadSelectedMediaItems from memory rowId, then finishes
        // with RESULT_OK through the callback.
        repository.removeMemoryItems(rowId, mediaItems, () -> finishWithOk());
    }

    private void onRemoveCancelled(DialogInterface dialogInterface, int i) {
        finishWithCanceled();
    }

    private void onRemoveDialogCancelled(DialogInterface dialogInterface) {
        finishWithCanceled();
    }

    /**
     * Copies the non-null items from the shared registry set. A null set, or one holding only
     * nulls, returns false.
     */
    private boolean loadSelectedMediaItems() {
        HashSet<MediaItem> set = MediaItemRegistry.getItemSet();
        if (set != null) {
            for (MediaItem item : set) {
                if (item != null) {
                    mediaItems.add(item);
                }
            }
        }
        return !mediaItems.isEmpty();
    }

    private void setLightStatusBar(boolean lightStatusBar) {
        // Changes only the light-status-bar bit and keeps the other system UI flags. Setting it
        // gives dark status bar icons.
        int lightNightFlag = getWindow().getDecorView().getSystemUiVisibility();
        if (lightStatusBar) {
            lightNightFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            lightNightFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(lightNightFlag);
    }

    private void showDeleteDialog() {
        // The row id is 0 when the extra is missing.
        long rowId = getIntent().getLongExtra("intent_extra_data_memory_id", 0);
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);
        deleteDialogBuilder.setTitle(R.string.memory_delete_title)
                .setMessage(R.string.memory_delete_content_tip)
                .setPositiveButton(R.string.media_item_view_delete_action_delete,
                        (dialogInterface, i) -> {
                            MemoryActionActivity.this.onDeleteConfirmed(
                                    rowId, dialogInterface, i);
                        }
                );
        deleteDialogBuilder.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                (dialogInterface, i) -> onDeleteCancelled(dialogInterface, i));
        deleteDialogBuilder.setOnCancelListener((dialog) -> onDeleteDialogCancelled(dialog));
        confirmDialog = deleteDialogBuilder.create();
        confirmDialog.show();
        confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void showRemoveDialog() {
        long rowId = getIntent().getLongExtra("intent_extra_data_memory_id", 0);
        String mainTitle = getIntent().getStringExtra("intent_extra_data_memory_video_main_title");

        AlertDialog.Builder removeDialogBuilder = new AlertDialog.Builder(this);
        // Exactly one item uses the singular message, and any other count the plural. mainTitle
        // fills the format argument in both.
        if (mediaItems.size() == 1) {
            removeDialogBuilder.setMessage(String.format(getString(R.string.face_item_remove_tip), mainTitle));
        } else {
            removeDialogBuilder.setMessage(String.format(getString(R.string.face_items_remove_tip), mainTitle));
        }
        removeDialogBuilder.setPositiveButton(R.string.smart_album_edit_menu_remove,
                (dialogInterface, i) -> {
                    onRemoveConfirmed(rowId, dialogInterface, i);
                }
        );
        removeDialogBuilder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            onRemoveCancelled(dialogInterface, i);
        });
        removeDialogBuilder.setOnCancelListener((dialog) -> {
            onRemoveDialogCancelled(dialog);
        });
        confirmDialog = removeDialogBuilder.create();
        confirmDialog.show();
        confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void showLoadingDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.UpdateDataDialogStyle);
        builder.setView(R.layout.update_data_loading_dialog);
        // Not cancelable, so neither the back key nor a touch outside dismisses it.
        builder.setCancelable(false);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (confirmDialog != null && confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
        if (inputDialog != null && inputDialog.getWindow() != null) {
            inputDialog.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Even when finishing right away, super.onCreate must still be called. Passing null
        // discards any saved state.
        boolean permission = PermissionActivity.hasAllPermissions(this);
        if (!permission) {
            super.onCreate(null);
            finish();
        } else {
            super.onCreate(savedInstanceState);
            setLightStatusBar(true);
            repository = new MemoryActionRepository();
            // Message what 1 shows the loading dialog on the main looper. onDestroy removes
            // pending messages of that kind.
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 1) {
                        showLoadingDialog();
                    }
                }
            };
            // Read before handleIntentAction so the rename dialog can show the recovered text.
            if (savedInstanceState != null) {
                savedAlbumName = savedInstanceState.getString(albumNameKey);
            }
            handleIntentAction();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the dialogs dismissed so none outlives the activity
        // window.
        if (messageHandler != null) {
            messageHandler.removeMessages(1);
            messageHandler = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
        if (finishHandler != null) {
            finishHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The manager listener follows the foreground state: it is removed in onPause and added
        // again in onResume.
        repository.destroy();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        repository.start();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != albumNameInput && null != albumNameInput.getText()) {
            // Stored both in the field and in the bundle, so a later dialog in this same instance
            // can also reuse it.
            savedAlbumName = albumNameInput.getText().toString().trim();
            Log.d("MemoryActionActivity", "onSaveInstanceState: defaultAlbumName");
            outState.putString(albumNameKey, savedAlbumName);
        }
    }

    /**
     * Reads the row id and default name from the intent. On confirm, it renames the memory and
     * returns the new name under intent_extra_data_memory_video_new_name with RESULT_OK. It
     * finishes without waiting for any repository callback.
     */
    public void showRenameDialog() {
        long rowId = getIntent().getLongExtra("intent_extra_data_memory_id", 0);
        String defaultAlbumName = getIntent().getStringExtra("intent_extra_data_memory_video_default_name");
        String title = getString(R.string.add_name);
        showAlbumNameDialog(title, defaultAlbumName, rowId, getString(R.string.ok), new AlbumNameCallback() {
            @Override
            public void onNameEntered(String inputString) {
                // trim removes the trailing whitespace that onAlbumNameConfirmed leaves in place.
                String newName = inputString.trim();
                if (TextUtils.isEmpty(newName)) {
                    newName = "";
                }

                repository.renameMemory(rowId, newName);
                Intent intent = new Intent();
                intent.putExtra("intent_extra_data_memory_video_new_name", newName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Receives the name already cleaned by onAlbumNameConfirmed.
     */
    public interface AlbumNameCallback {
        void onNameEntered(String gotString);
    }
}
