/*
 * Declares the suspend Room queries on the imageClear table that ImageClearDaoImpl implements. It
 * offers reads filtered by the isBlur, isBright or isDark, and simIndex columns, plus a paged read
 * of similarity vectors. It also offers bulk insert, partial update and several deletes. The four
 * ImageClearItem readers select the twelve columns other than simImgVector, so only
 * getPagedSimVectors returns vector text.
 */
package imageclear.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ImageClearDao {

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where isBlur = 1 "
    )
    suspend fun getBlurImages(): List<ImageClearItem>

    @Query(
            "delete from imageClear where path in (:paths)"
    )
    /**
     * Returns how many rows were removed; a path with no row, or a path repeated in the list, adds
     * nothing to the count.
     */
    suspend fun deleteByPaths(paths: List<String>): Int

    @Query(
            "select path,modifyTime,score,simImgVector from imageClear order by modifyTime desc limit :limit offset :offset"
    )
    suspend fun getPagedSimVectors(limit: Int, offset: Int): List<ImagePathTimeSimVector>

    @Query(
            "delete from imageClear"
    )
    suspend fun deleteAll()

    @Insert
    suspend fun insertAll(list: List<ImageClearItem>)

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where isBright = 1 or isDark = 1"
    )
    suspend fun getBrightOrDarkImages(): List<ImageClearItem>

    @Query(
            "select path from imageClear"
    )
    suspend fun getAllPaths(): List<String>

    /**
     * Only the columns carried by ImagePathTimeScoreSimIndex are written, and rows are matched by
     * path.
     */
    @Update
    suspend fun updateAll(list: List<ImagePathTimeScoreSimIndex>)

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear"
    )
    suspend fun getAll(): List<ImageClearItem>

    @Query(
            "select max(simIndex) from imageClear where simIndex > 0"
    )
    /**
     * Returns null when no row has simIndex above 0, because max over no rows gives SQL NULL.
     */
    suspend fun getMaxSimIndex(): Int?

    @Delete
    suspend fun deleteItems(list: List<ImageClearItem>): Int

    @Query(
            "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where simIndex > 0"
    )
    suspend fun getSimilarImages(): List<ImageClearItem>
}
