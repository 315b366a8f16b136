/*
 * Room DAO for the picture table: a bulk insert plus deletion by file path, by one media id or by
 * a set of media ids.
 */
package app.pictures;

import androidx.room.Dao;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.Query;

import com.ralsadex.gallery.data.item.MediaEntity;

import java.util.List;
import java.util.Set;

@Dao
public interface PictureDao {
    @Ignore
    @Insert
    void insertAll(List<MediaEntity> mediaEntities);

    /**
     * Matching with = means a null path deletes nothing.
     */
    @Query("DELETE FROM picturetable WHERE PictureTable.filePath = :path")
    void deleteByFilePath(String path);

    @Query("DELETE FROM picturetable WHERE mediaId = :mediaId")
    void deleteByMediaId(int mediaId);

    @Query("DELETE FROM picturetable WHERE mediaId in(:mediaIds)")
    void deleteByMediaIds(Set<Integer> mediaIds);
}
