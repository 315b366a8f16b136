/*
 * Binds an integer parameter to a slider row inflated into a container. createView inflates the
 * layout, stores the editor and the parameter, and wires the slider so that user drags write back
 * into the parameter. The slider works on a range that starts at zero, so values are shifted by
 * the parameter minimum in both directions. After each change the label texts are refreshed and
 * the editor is asked to invalidate. createView must run before updateView, because updateView
 * dereferences the slider and the editor without checks.
 */
package editor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.gallery.filtershow.editors.CustomSeekBar;
import com.ralsadex.gallery.filtershow.editors.Editor;
import com.tclhz.gallery.R;

public class SeekBarControl implements EditorControl {
    protected IntParameter parameter;
    protected int layoutRes = R.layout.filtershow_control_title_slider;
    View rootView;
    private TextView nameText;
    private TextView valueText;
    private CustomSeekBar seekBar;
    Editor editorCallback;

    @Override
    public void setParameter(ScanItem item) {
        // The cast requires the item to be an IntParameter, and any other ScanItem throws
        // ClassCastException.
        parameter = (IntParameter) item;

        // Before createView has run there is no slider, so only the stored parameter changes and
        // the view refresh is skipped.
        if (seekBar != null)
            updateView();
    }

    @Override
    public void updateView() {
        if (nameText != null && parameter.getLabel() != null) {
            nameText.setText(parameter.getLabel());
        }
        if (valueText != null) {
            valueText.setText(Integer.toString(parameter.getValue()));
        }
        // The slider range is maximum minus minimum. For example, a parameter spanning -100..100
        // gives a slider max of 200, and a value of 25 sits at position 125.
        seekBar.setMax(parameter.getMaximum() - parameter.getMinimum());
        seekBar.setValue(parameter.getValue() - parameter.getMinimum(), 0);

        editorCallback.invalidate();
    }

    @Override
    public void createView(ViewGroup container, ScanItem parameter, Editor editor) {
        // Any control already in the container is removed first, so this row is the only one left.
        container.removeAllViews();
        editorCallback = editor;
        Context context = container.getContext();
        this.parameter = (IntParameter) parameter;
        // With attachToRoot true, inflate adds the row to the container and returns the container
        // itself, so the lookups below search inside the container.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutRes, container, true);
        rootView.setVisibility(View.VISIBLE);
        seekBar = rootView.findViewById(R.id.controlValueSeekBar);
        nameText = rootView.findViewById(R.id.controlName);
        valueText = rootView.findViewById(R.id.controlValue);
        // The first refresh runs before the change listener is set, so it does not go through the
        // write-back path below.
        updateView();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarView, int progress, boolean fromUser) {
                IntParameter parameter = SeekBarControl.this.parameter;
                if (parameter != null) {
                    // This reverses the offset applied in updateView: position 125 with a minimum
                    // of -100 stores 25.
                    parameter.setValue(progress + parameter.getMinimum());
                    if (nameText != null) {
                        nameText.setText(SeekBarControl.this.parameter.getLabel());
                    }
                    if (valueText != null) {
                        valueText.setText(Integer.toString(SeekBarControl.this.parameter.getValue()));
                    }
                    editorCallback.invalidate();
                    // The slider is given the real parameter value for display, not its zero-based
                    // position.
                    seekBar.setDisplayValue(SeekBarControl.this.parameter.getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarView) {
                seekBar.beginDrag();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarView) {
                seekBar.endDrag();
            }
        });
        seekBar.setScreenWidth(
                context.getResources().getDimensionPixelSize(R.dimen.photo_edit_graduated_seek_widht));
        seekBar.onWindowFocusChanged(seekBar.isFocused());
    }
}
