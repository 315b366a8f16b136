/*
 * Room DAO for label rows keyed by media id and label index, joined to the picture table to list
 * labeled media.
 */
package app.pictures;

import androidx.room.Dao;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.Query;

import com.ralsadex.gallery.data.item.LabelTable;
import com.ralsadex.gallery.data.item.MediaRow;

import java.util.List;
import java.util.Set;

@Dao
public interface LabelDao {
    @Ignore
    @Insert
    void insert(LabelTable label);

    @Query("SELECT label_index FROM labeltable")
    int[] getLabelIndexes();

    /**
     * The INNER JOIN with its match in WHERE acts as an ordinary join, so a picture appears once
     * per label row it has.
     */
    @Query("SELECT * FROM  picturetable INNER JOIN labeltable WHERE PictureTable.mediaId=LabelTable.media_id")
    List<MediaRow> findAllLabeled();

    @Query("SELECT * FROM  picturetable INNER JOIN labeltable WHERE PictureTable.mediaId=LabelTable.media_id AND label_index = :labelIndex " +"ORDER BY picturetable.dataModified DESC")
    List<MediaRow> findByLabelIndex(int labelIndex);

    /**
     * Room expands :mediaId into one placeholder per element of the set.
     */
    @Query("DELETE FROM labelTable WHERE media_id IN(:mediaId)")
    void deleteByMediaIds(Set<Integer> mediaId);
}
