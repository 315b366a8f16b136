/*
 * Room entity for one scanned image, keyed by path. Its analysis columns default to -1 and it
 * holds an optional vector string; fields marked @Ignore are in-memory state only.
 */
package imageclear.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import gallery.clean.GalleryUtils

@Entity
class ImageClearItem(
    @PrimaryKey @ColumnInfo override val path: String,
    @ColumnInfo val modifyTime: Long,       //文件修改时间
    @ColumnInfo val takeTime: Long,         // 拍摄时间
    @ColumnInfo val addTime: Long,          // 添加时间

    @ColumnInfo var bright: Int = -1,       // 是否亮的
    @ColumnInfo var dark: Int = -1,       // 是否暗的
    @ColumnInfo var blur: Int = -1,       // 是否模糊的
    @ColumnInfo var simIndex: Int = -1,   // 相似图片的索引
    @ColumnInfo var insertTime: Long,   // 插入时间
    @ColumnInfo val size: Long,         // 文件大小
    @ColumnInfo var score: Int = -1,    // 图片的综合分数
    @ColumnInfo var hasSimVector: Int,    // 是否已经生成了图片的vector
    @ColumnInfo var simImgVector: String?,    // 存储img vector的字符串
) : ImageClearRecord {
    @Ignore var displayScore: Int = 0
    /**
     * Can be computed in the initializer because effectiveTakeTime reads only constructor values.
     */
    @Ignore val sortTime: Long = GalleryUtils.startOfDay(effectiveTakeTime)
    @Ignore var selected: Boolean = false

    /**
     * Falls back to modifyTime times 1000 when takeTime is zero or negative. For example, takeTime
     * 0 and modifyTime 5 give 5000, so modifyTime is taken to be in a unit 1000 times coarser.
     */
    val effectiveTakeTime: Long
        get() = if (takeTime <= 0) modifyTime * 1000 else takeTime

    val filePath: String
        get() = path

    /**
     * Identity is path plus modifyTime, so the same path with a new modification time counts as a
     * different item; hashCode combines the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ImageClearItem
        if (path != other.path) return false
        if (modifyTime != other.modifyTime) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode() * 31 + modifyTime.hashCode()
    }

    override fun toString(): String {
        return "ImageClearItem(path=$path, modifyTime=$modifyTime, takeTime=$takeTime, addTime=$addTime, isBright=$bright, isDark=$dark, isBlur=$blur, simIndex=$simIndex, insertTime=$insertTime, size=$size, score=$score, hasSimVector=$hasSimVector, simImgVector=$simImgVector)"
    }
}
