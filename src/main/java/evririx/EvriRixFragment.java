/*
 * Shows a moments list driven by an EvriRixPresenter, which is built lazily from the host
 * activity's intent and then reused. The presenter is started on every resume. When the host is a
 * SelectMomentMediaItemActivity, the fragment's toolbar becomes that activity's action bar, titled
 * with the all-items string.
 */
package evririx;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.ralsadex.gallery.moments.select.SelectMomentMediaItemActivity;

import app.moments2.BaseMomentsFragment;
import app.moments2.MomentsHost;

public class EvriRixFragment extends BaseMomentsFragment implements EvriRixView {
    private SelectMomentMediaItemActivity activity;
    private EvriRixPresenter presenter;

    @Override
    public long getAlbumId() {
        return -1;
    }

    @Override
    public MomentsHost createPresenter() {
        if (presenter == null) {
            // Built once on the first call and cached; the intent captured here is the one the
            // presenter keeps.
            presenter = new EvriRixPresenter(getActivity(), this, getActivity().getIntent());
        }
        return presenter;
    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActivity() instanceof SelectMomentMediaItemActivity) {
            activity = (SelectMomentMediaItemActivity) getActivity();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d("EvriRixFragment", "click home");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof SelectMomentMediaItemActivity) {
            activity = (SelectMomentMediaItemActivity) getActivity();
        }
        // presenter is set only in createPresenter, so this relies on that method having been
        // called before the first resume.
        presenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // activity is captured in onCreate, which runs before onViewCreated, so here it is
        // non-null only under that host.
        if (activity != null) {
            // Nothing here goes up from this screen, so its toolbar shows no up arrow.
            toolbar.setNavigationIcon(null);
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(com.tclhz.gallery.R.string.album_item_name_all);
            }
        }
    }
}
