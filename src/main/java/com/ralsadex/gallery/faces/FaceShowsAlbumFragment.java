package com.ralsadex.gallery.faces;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

import album.CyveNix;
import app.scene.SceneActionIntents;
import cyvenix.BaseFacesAlbumPresenter;
import cyvenix.CyveNixContract;

/**
 * The face albums grid of CyveNixActivity: the face groups SmartDataManager holds, titled in the
 * bar. The float menu hides, shows again or merges the selected groups through SceneActionActivity;
 * a merge goes into the first group selected.
 */
public class FaceShowsAlbumFragment extends BaseCyveNixFragment {
    private static final int REQUEST_FACE_ALBUMS = 3;

    @Override
    public CyveNixContract createPresenter() {
        return new BaseFacesAlbumPresenter(getActivity(), this) {
            @Override
            public void refreshView() {
                // The manager's list is live: each finished face load refills it in place.
            }

            @Override
            public List<CyveNix> getFaceAlbums() {
                return getDataManager().getCyveNixList();
            }
        };
    }

    @Override
    public void setActionTitle(String title) {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        List<CyveNix> selected = getSelectedAlbums();
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (CyveNix album : selected) {
            ids.add(album.getId());
        }
        if (v.getId() == R.id.face_album_items_hide) {
            SceneActionIntents.startHideFaceAlbums(this, ids, REQUEST_FACE_ALBUMS);
        } else if (v.getId() == R.id.face_album_items_unHide) {
            SceneActionIntents.startUnhideFaceAlbums(this, ids, REQUEST_FACE_ALBUMS);
        } else if (v.getId() == R.id.face_album_items_merge) {
            CyveNix target = selected.get(0);
            // The target goes apart from the ids moved into it, which lose their names.
            ids.remove(Integer.valueOf(target.getId()));
            SceneActionIntents.startMergeFaceAlbums(this, ids, target.getId(), target.isHidden(), REQUEST_FACE_ALBUMS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FACE_ALBUMS) {
            exitSelectionMode();
        }
    }
}
