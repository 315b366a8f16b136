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
    private MideRaActivity activity2;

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
        // Built once, then reused. It needs activity2, which is set only when the host is a
        // MideRaActivity.
        if (presenter == null) {
            presenter = new MideRaPresenter(getContext(), MideRaFragment.this, activity2.getIntent());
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

        if (activity2 != null) {
            // The base fragment's toolbar becomes the action bar before the title is set.
            activity2.setSupportActionBar(toolbar);
            ActionBar supportActionBar = activity2.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(com.tclhz.gallery.R.string.select_item);
            }
        }
    }

    public MideRaFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under any other host activity2 stays null and the action bar setup is skipped.
        if (getActivity() instanceof  MideRaActivity) {
            activity2 = (MideRaActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        return super.onCreateView(inflater, parent, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so activity2 follows the current host.
        if (getActivity() instanceof MideRaActivity) {
            activity2 = ((MideRaActivity) getActivity());
        }
    }
}
