package res;

import com.tclhz.gallery.R;

/** The explore screens' view tag ids, under the names their code uses. */
public final class IdResourceIds {
    private IdResourceIds() {
    }

    public static final int face_cover_tag_classify_id = R.id.face_cover_tag_classify_id;
}
