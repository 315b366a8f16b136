/*
 * Lightweight record of an image's path, modification time, mutable score and similarity index.
 */
package imageclear.data

class ImagePathTimeScoreSimIndex(
        override val path: String,
        val modifyTime: Long,   //文件修改时间
        var score: Int,         //评分
        val simIndex: Int       //相似索引
):ImageClearRecord {

    val filePath: String
        get() = path

    /**
     * Equality and hashCode use only path, so records that differ only in score or index collapse
     * to one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ImagePathTimeScoreSimIndex
        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun toString(): String {
        return "ImagePathTimeScoreSimIndex(path=$path, modifyTime=$modifyTime, score=$score, simIndex=$simIndex)"
    }
}
