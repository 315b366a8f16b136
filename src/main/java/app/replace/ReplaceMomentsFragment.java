/*
 * Shows the base moments screen backed by a ReplaceMomentsLoader as its presenter. When hosted by
 * ReplaceMomentMediaItemActivity, it installs the base toolbar and sets a replace-media title. The
 * presenter is built once on demand and started on every resume, while the host activity is
 * captured in onCreate and refreshed in onResume.
 */
package app.replace;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.ralsadex.gallery.telritix.replace.ReplaceMomentMediaItemActivity;
import com.tclhz.gallery.R;

import app.moments2.BaseMomentsFragment;
import app.moments2.MomentsHost;

public class ReplaceMomentsFragment extends BaseMomentsFragment implements ReplaceMomentsHost {

    private ReplaceMomentsLoader presenter;
    private ReplaceMomentMediaItemActivity activity;

    @Override
    public long getAlbumId() {
        return -1L;
    }


    @Override
    public MomentsHost createPresenter() {
        // Created lazily and then reused; activity is whatever onCreate stored, so it is null if
        // this runs first or the host is another activity type.
        if (this.presenter == null) {
            presenter = new ReplaceMomentsLoader(this.activity,this);
        }
        return this.presenter;
    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ReplaceMomentMediaItemActivity) {
            activity = (ReplaceMomentMediaItemActivity) getActivity();
        }
        // Needed for onOptionsItemSelected to receive menu events such as the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Log.d("ReplaceMomentsFragment", "click home");
        }
        // Home is only logged; actual handling stays with the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the host in case the fragment was reattached since onCreate.
        if (getActivity() instanceof ReplaceMomentMediaItemActivity) {
            activity = (ReplaceMomentMediaItemActivity) getActivity();
        }
        // Requires createPresenter to have run before this point, or presenter is still null.
        presenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate precedes onViewCreated, so activity is already resolved; toolbar comes from the
        // base fragment.
        if (this.activity != null) {
            this.activity.setupToolbar(toolbar);
            ActionBar actionBar = this.activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.replace_media_item_title);
            }
        }
    }

}
