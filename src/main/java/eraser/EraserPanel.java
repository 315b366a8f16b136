/*
 * Builds the eraser tool's controls and feeds them into an EraserDelegate. The size seek bar sets
 * the indicator's radius, and the indicator's resulting width becomes the delegate's paint width,
 * so the preview and the stroke stay matched. The erase-all button's enabled state follows the
 * action stack's clear-all listener. Views found in findViews are used by the later callbacks, so
 * findViews has to run before onInitialized, onVisibility or any listener fires.
 */
package eraser;

import android.view.View;
import android.view.ViewStub;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;
import com.ralsadex.gallery.tortarel.view.IndicatorView;

import app.tortarel.action.EditCallback;

import app.tortarel.host.EditorHost;
import app.tortarel.host.ActionStack;

import app.resources2.ColorRes2;
import app.resources2.IdRes2;

public class EraserPanel extends ToolDelegate<EraserDelegate, EraseOperation> {

    @VisibleForTesting
    IndicatorView sizeIndicator;
    @VisibleForTesting
    SeekBar sizeSeekBar;
    @VisibleForTesting
    TextView eraseAllButton;
    @VisibleForTesting
    SeekBar.OnSeekBarChangeListener sizeChangeListener;

    public EraserPanel(EditorHost host, EditCallback callback) {
        super(host, callback, 3);
        host.getActionStack().addListener(new ActionStack.ClearAllListener() {
            @Override
            public void onClearAllEnabled(boolean enabled) {
                ScreenLog.logDebug("onClearAllEnabled: " + enabled);
                // hidden keeps the latest state so findViews can apply it if the button does not
                // exist yet.
                hidden = enabled;
                if (eraseAllButton != null) {
                    eraseAllButton.setEnabled(enabled);
                }
            }
        });
    }

    @Override
    protected EraserDelegate createDelegate() {
        return new EraserDelegate(this);
    }

    @Override
    public void show(boolean instant, boolean panning, boolean rotating) {
        super.show(instant, panning, rotating);
        secondTabView.setDisplayedChild(2);
    }

    @Override
    public void onVisibility(boolean visible) {
        if (!visible) {
            // Resets the size to 50 when hidden; when this changes the progress, the listener also
            // resets the indicator radius and the paint width.
            sizeSeekBar.setProgress(50);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        sizeIndicator.setSolidRadius(50);
        delegate.setPaintWidth(sizeIndicator.getIndicatorWidth());
    }

    @Override
    protected void findViews() {
        super.findViews();
        ViewStub viewStub = editorView.findViewById(IdRes2.view_stub_eraser);
        // After the first inflate the stub leaves the hierarchy, so later lookups return null and
        // skip inflation.
        if (viewStub != null) {
            viewStub.inflate();
        }

        sizeIndicator = editorView.findViewById(IdRes2.indicator);
        sizeSeekBar = editorView.findViewById(IdRes2.erase_size);
        sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

            // Holds the indicator's stroke colour during a drag so onStopTrackingTouch can put it
            // back after the blue highlight.
            private int previousColor;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeIndicator.setSolidRadius(progress);
                delegate.setPaintWidth(sizeIndicator.getIndicatorWidth());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sizeIndicator.bindSeekBar(seekBar, secondTabView.getTop());
                previousColor = sizeIndicator.getStrokeColorInt();
                sizeIndicator.setStrokeColor(ColorRes2.blue);
                sizeIndicator.setSolidRadius(sizeSeekBar.getProgress());
                sizeIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeIndicator.setVisibility(View.INVISIBLE);
                sizeIndicator.setStrokeColorInt(previousColor);
            }
        };

        sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);

        eraseAllButton = editorView.findViewById(IdRes2.erase_all);
        eraseAllButton.setEnabled(hidden);
        eraseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once; only a later onClearAllEnabled(true) turns it back on.
                eraseAllButton.setEnabled(false);
                delegate.eraseAll();
            }
        });
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Rebuilds the shader from the current original bitmap and matrix when the tool is left.
        delegate.resetShader();
    }
}
