/*
 * Hides the activity's own action bar title, which therefore must already exist, and wraps the
 * toolbar in a ToolbarHeader bound to the mainPageTitle view, starting with the app name as title.
 */
package app.toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tclhz.gallery.R;

public class ToolbarFactory {

    public static ToolbarController create(AppCompatActivity activity, Toolbar toolbar) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        ToolbarController toolbarController = new ToolbarHeader(toolbar, R.id.mainPageTitle);
        toolbarController.setTitle(com.umeng.umzid.R.string.app_name);

        return toolbarController;
    }
}
