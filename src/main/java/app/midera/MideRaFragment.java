/*
 * Album fragment that, under a MideRaActivity host, lazily builds a MideRaPresenter from the
 * host's intent as its data source. It also makes its toolbar the host's action bar, with a fixed
 * title. hostActivity is captured in onCreate and read again in onResume, and onActivityCreated
 * uses it only when it is set. Both menu getters return 0, and setTitle ignores its argument.
 */
package app.midera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.album.AlbumDataSource;
import app.album.BaseAlbumFragment;

import com.ralsadex.gallery.midera.MideRaActivity;

public class MideRaFragment extends BaseAlbumFragment implements MideRaView {

    private MideRaContract presenter;
    private MideRaActivity hostActivity;

    @Override
    public int getNormalMenuRes() {
        return 0;
    }

    @Override
    public int getEditMenuRes() {
        return 0;
    }

    @Override
    public AlbumDataSource createDataSource() {
        // Built once, then reused. It needs hostActivity, which is set only when the host is a
        // MideRaActivity.
        if (presenter == null) {
            // The host's intent is handed over because the presenter chooses its media type filter
            // from it.
            presenter = new MideRaPresenter(getContext(), MideRaFragment.this, hostActivity.getIntent());
        }
        return presenter;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTabIndex(3);

        if (hostActivity != null) {
            // The toolbar is inherited from BaseAlbumFragment. It is set as the support action bar
            // first so getSupportActionBar can return a bar to title.
            hostActivity.setSupportActionBar(toolbar);
            ActionBar supportActionBar = hostActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(com.tclhz.gallery.R.string.select_item);
            }
        }
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public MideRaFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under any other host hostActivity stays null and the action bar setup is skipped.
        if (getActivity() instanceof  MideRaActivity) {
            hostActivity = (MideRaActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        return super.onCreateView(inflater, parent, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so hostActivity follows the current host.
        if (getActivity() instanceof MideRaActivity) {
            hostActivity = ((MideRaActivity) getActivity());
        }
    }
}
