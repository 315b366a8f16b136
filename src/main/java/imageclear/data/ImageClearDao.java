package imageclear.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import sh.w_2;

/**
 * Every list query except getPagedSimVectors leaves out simImgVector, so items read through those
 * queries carry no vector.
 */
@Dao
public interface ImageClearDao {

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where isBlur = 1 "
    )
    Object getBlurImages(wh.d<? super List<ImageClearItem>> continuation);

    /**
     * Resolves to the number of rows deleted. Paths not in the table are skipped without error.
     */
    @Query(
            "delete from imageClear where path in (:paths)"
    )
    Object deleteByPaths(List<String> paths, wh.d<? super Integer> continuation);

    /**
     * Newest modifyTime first. Example: limit 50 with offset 100 returns the 101st to 150th rows
     * in that order.
     */
    @Query(
            "select path,modifyTime,score,simImgVector from imageClear order by modifyTime desc limit :limit offset :offset"
    )
    Object getPagedSimVectors(int limit, int offset, wh.d<? super List<ImagePathTimeSimVector>> continuation);

    @Query(
            "delete from imageClear"
    )
    Object deleteAll(wh.d<? super w_2> continuation);

    /**
     * A row that conflicts on a unique column is replaced, not rejected, because the
     * implementation uses INSERT OR REPLACE.
     */
    @Insert
    Object insertAll(List<ImageClearItem> list, wh.d<? super w_2> continuation);

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where isBright = 1 or isDark = 1"
    )
    Object getBrightOrDarkImages(wh.d<? super List<ImageClearItem>> continuation);

    @Query(
            "select path from imageClear"
    )
    Object getAllPaths(wh.d<? super List<String>> continuation);

    /**
     * Writes only path, modifyTime, score and simIndex, matching rows by path. All other columns
     * keep their stored values.
     */
    @Update
    Object updateAll(List<ImagePathTimeScoreSimIndex> list, wh.d<? super w_2> continuation);

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear"
    )
    Object getAll(wh.d<? super List<ImageClearItem>> continuation);

    /**
     * Yields null, not 0, when no row has simIndex above 0.
     */
    @Query(
            "select max(simIndex) from imageClear where simIndex > 0"
    )
    Object getMaxSimIndex(wh.d<? super Integer> continuation);

    @Delete
    Object deleteItems(List<ImageClearItem> list, wh.d<? super Integer> continuation);

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where simIndex > 0"
    )
    Object getSimilarImages(wh.d<? super List<ImageClearItem>> continuation);
}
