/*
 * Shows a color picker dialog made of a hue view, a saturation/value rectangle, an opacity view
 * and a compare view, each started from the same HSV array. The four views are linked as neighbors
 * of one another. Each also gets an extra target that copies every color it receives into hsvColor
 * and restyles the toggle button. Apply hands hsvColor to the caller's ColorTarget and closes the
 * dialog; cancel just closes it. The context must be a FilterShowActivity, which also receives the
 * dialog's show and dismiss events.
 */
package colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.ralsadex.gallery.filtershow.FilterShowActivity;
import com.ralsadex.gallery.filtershow.colorpicker.ColorCompareView;
import com.ralsadex.gallery.filtershow.colorpicker.ColorHueView;
import com.ralsadex.gallery.filtershow.colorpicker.ColorOpacityView;
import com.ralsadex.gallery.filtershow.colorpicker.ColorSVRectView;
import com.tclhz.gallery.R;

public class ColorPickerDialog extends Dialog {
    /**
     * Four entries, copied whole by setColor2 and by the updater, so any array passed in must have
     * at least four.
     */
    float[] hsvColor = new float[4];
    ColorHueView hueView;
    ColorCompareView compareView;
    ToggleButton toggleButton;
    ColorSVRectView satValueView;
    ColorOpacityView opacityView;

    private void updateButton(ToggleButton button, float[] hsv) {
        if (button != null) {
            button.setBackgroundColor(Color.HSVToColor(hsv));
            // Text uses the opposite hue and a contrasting brightness, so hue 123 with value 1.0
            // gives hue 303 with value 0.1.
            button.setTextColor(Color.HSVToColor(new float[]{(hsv[0] + 180.0f) % 360.0f, hsv[1], hsv[2] > 0.5f ? 0.1f : 0.9f}));
            button.setTag(hsv);
        }
    }

    public ColorPickerDialog(Context context, final ColorTarget listener) {
        super(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // The window takes 80% of each screen dimension; for example, 1080 x 2400 px gives 864 x
        // 1920.
        int height = (displayMetrics.heightPixels * 8) / 10;
        int width = (displayMetrics.widthPixels * 8) / 10;

        getWindow().setLayout(width, height);
        requestWindowFeature(1);
        setContentView(R.layout.filtershow_color_picker);
        hueView = (ColorHueView) findViewById(R.id.ColorHueView);
        satValueView = (ColorSVRectView) findViewById(R.id.colorRectView);
        opacityView = (ColorOpacityView) findViewById(R.id.colorOpacityView);
        compareView = (ColorCompareView) findViewById(R.id.btnSelect);
        float[] initialColor = {123.0f,0.9f,1.0f,1.0f};
        ImageButton applyButton = (ImageButton) findViewById(R.id.applyColorPick);
        ImageButton cancelButton = (ImageButton) findViewById(R.id.cancelColorPick);
        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.setColor(hsvColor);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each view gets the other three as neighbors and starts at initialColor.
        final ColorTarget[] targets = {compareView,satValueView, opacityView, hueView};
        // 각 뷰가 서로의 색 변경을 전달받도록 연결
        int i = 0;
        while (i < 4) {
            ColorTarget colorTarget = targets[i];
            colorTarget.setColor(initialColor);
            int j = 0;
            while (j < 4) {
                if (i != j) {
                    targets[i].addNeighbor(targets[j]);
                }
                j++;
            }
            i++;
        }
        ColorTarget colorUpdater = new ColorTarget() {
            public void setColor(float[] hsv) {
                System.arraycopy(hsv, 0, hsvColor, 0, hsvColor.length);
                Color.HSVToColor(hsv);
                updateButton(toggleButton, hsv);
            }

            public void addNeighbor(ColorTarget colorTarget) {
            }
        };
        // Added after the mutual links, so each view's fourth neighbor is the updater that records
        // the color for Apply.
        for (int k = 0; k < 4; k++) {
            targets[k].addNeighbor(colorUpdater);
        }
        // Throws ClassCastException if the dialog is opened from any other context.
        FilterShowActivity filterShowActivity = (FilterShowActivity) context;
        setOnShowListener(filterShowActivity);
        setOnDismissListener(filterShowActivity);
    }

    public void setColor2(float[] hsv) {
        System.arraycopy(hsv, 0, this.hsvColor, 0, this.hsvColor.length);
        opacityView.setColor(hsv);
        hueView.setColor(hsv);
        satValueView.setColor(hsv);
        compareView.setColor(hsv);
    }

    public void setOrigColor(float[] hsv) {
        // Only the compare view gets the original color.
        compareView.setOrigColor(hsv);
    }
}
