/*
 * Lightweight record that pairs an image path, modification time and score with a nullable,
 * mutable vector string.
 */
package imageclear.data

class ImagePathTimeSimVector(
        override val path: String,
        val modifyTime: Long,   //文件修改时间
        val score: Int,
        var simImgVector: String?     // 存储图片向量
): ImageClearRecord {

        val filePath: String
            get() = path

        /**
         * Only path decides equality and hashCode, so changing simImgVector in place keeps an
         * element's hash in sets and maps valid.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as ImagePathTimeSimVector

                if (path != other.path) return false

                return true
        }

        override fun hashCode(): Int {
                return path.hashCode()
        }

        override fun toString(): String {
                return "ImagePathTimeSimVector(path=$path, modifyTime=$modifyTime, score=$score, simImgVector=$simImgVector)"
        }


}
