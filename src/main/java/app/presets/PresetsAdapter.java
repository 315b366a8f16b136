/*
 * List adapter for managing filter presets: each row shows a preset preview, an editable name
 * field and a delete button. Renames and deletions are not applied to storage here. They are
 * collected into lists of user presets, which the caller reads through the getters and empties
 * with the clear methods. Typed text becomes the label when the field loses focus, when a recycled
 * row is bound to another item, or when commitFocusedEdit runs, and only if the text is non-empty.
 */
package app.presets;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tclhz.gallery.R;

import filtershow.category.CategoryItem;

import java.util.ArrayList;

import filters.PresetData;
import filters.UserPreset;

public class PresetsAdapter extends ArrayAdapter<CategoryItem> implements View.OnClickListener, View.OnFocusChangeListener {
    private LayoutInflater inflater;
    /**
     * Both constructors end in the second one, which replaces this default with the panel icon
     * dimension resource.
     */
    private int iconSize = 160;
    /**
     * Presets removed from the list, and presets renamed. A preset renamed several times is added
     * to the edited list each time.
     */
    private ArrayList<UserPreset> deletedPresets = new ArrayList<>();
    private ArrayList<UserPreset> editedPresets = new ArrayList<>();
    /**
     * The name field that last gained focus. It is kept after focus leaves, so commitFocusedEdit
     * may commit the same field again.
     */
    private EditText focusedEditText;

    public PresetsAdapter(Context context) {
        this(context, 0);
    }

    public PresetsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        iconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.category_panel_icon_size);
    }

    /**
     * Each added item also gets a reference to this adapter.
     */
    public void add(CategoryItem item) {
        super.add(item);
        item.setAdapter(this);
    }

    public void clearEditedPresets() {
        editedPresets.clear();
    }

    public void clearDeletedPresets() {
        deletedPresets.clear();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Listeners are attached once, when a row is inflated. One adapter serves every row, and
        // each handler finds its item through the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filtershow_presets_management_row, null);
            holder = new ViewHolder();
            holder.image = convertView
                    .findViewById(R.id.imageView);
            holder.editText = convertView
                    .findViewById(R.id.editView);
            holder.deleteButton = convertView
                    .findViewById(R.id.deleteUserPreset);
            holder.editText.setOnClickListener(this);
            holder.editText.setOnFocusChangeListener(this);
            holder.deleteButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryItem actionItem = (CategoryItem) getItem(position);
        holder.image.setImageBitmap(actionItem.getBitmap());
        // With no bitmap yet, the row shows an empty image and the item is asked to render a
        // square preview of iconSize pixels.
        if (actionItem.getBitmap() == null) {
            actionItem.updatePreview(new Rect(0, 0, iconSize, iconSize), 0);
        }
        holder.deleteButton.setTag(actionItem);

        // A recycled row still carries its old item in the tag. Text typed for that item is
        // committed to it before the field is cleared, so the new item's label shows as the hint.
        // On a new row the tag is null, and the commit changes nothing unless the field holds
        // text.
        if (holder.editText.getTag() != actionItem) {
            commitEdit(holder.editText);
            holder.editText.setText("");
        }
        holder.editText.setTag(actionItem);
        holder.editText.setHint(actionItem.getLabel());
        return convertView;
    }

    /**
     * Copies the label into the preset's name. Only UserPreset instances are recorded for the
     * caller.
     */
    private void markEdited(CategoryItem actionItem) {
        PresetData preset = actionItem.getFilter();
        preset.setName(actionItem.getLabel());

        if (preset instanceof UserPreset) {
            editedPresets.add((UserPreset) preset);
        }
    }

    /**
     * The row is removed from the adapter at once. A preset that is not a UserPreset disappears
     * from the list but is not recorded.
     */
    private void markDeleted(CategoryItem actionItem) {
        PresetData preset = actionItem.getFilter();
        if (preset instanceof UserPreset) {
            deletedPresets.add((UserPreset) preset);
        }
        super.remove(actionItem);
        super.notifyDataSetChanged();
    }

    /**
     * Empty text leaves the current label, so clearing the field never renames the item.
     */
    private void commitEdit(EditText editText) {
        CategoryItem actionItem = (CategoryItem) editText.getTag();
        if (editText.getText().toString().length() > 0) {
            actionItem.setLabel(editText.getText().toString());
            markEdited(actionItem);
        }
    }

    public ArrayList<UserPreset> getEditedPresets() {
        return editedPresets;
    }

    public ArrayList<UserPreset> getDeletedPresets() {
        return deletedPresets;
    }

    /**
     * The delete button gets its item from the tag set in getView. A click on the name field only
     * requests focus, and onFocusChange handles the rest.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteUserPreset:
                CategoryItem actionItem = (CategoryItem) view.getTag();
                markDeleted(actionItem);
                break;
            case R.id.editView:
                view.requestFocus();
                break;
        }
    }

    public void onFocusChange(View view, boolean hasFocus) {
        int viewId = view.getId();
        if (viewId != R.id.editView) {
            return;
        }

        EditText text = (EditText) view;
        // Losing focus commits the text. Gaining focus stores the field for commitFocusedEdit.
        if (!hasFocus) {
            commitEdit(text);
        } else {
            focusedEditText = text;
        }
    }

    /**
     * Lets the caller commit a field that still has focus, for example before reading
     * getEditedPresets.
     */
    public void commitFocusedEdit() {
        if (focusedEditText != null) {
            commitEdit(focusedEditText);
        }
    }

    static class ViewHolder {
        ImageView image;
        EditText editText;
        ImageButton deleteButton;
    }
}
