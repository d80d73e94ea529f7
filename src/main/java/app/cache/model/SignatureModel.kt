/*
 * Holds a saved signature for one file as a serializable record: pen color and size, its width and
 * height, and the stroke steps that redraw it. Spare fields pad the record, and one can store a
 * rectangle as text.
 */
package app.cache.model

import android.graphics.RectF
import java.io.Serializable

/**
 * 签名存储实体对象
 */
data class SignatureModel(
    @JvmField val id: Long,
    @JvmField val filePath: String,
    @JvmField var color: Int,
    @JvmField var size: Int,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField var signPathInfoList: List<SignPathInfo>,
    @JvmField val backupInt1: Int,
    @JvmField val backupInt2: Int,
    @JvmField val backupLong1: Long,
    @JvmField val backupLong2: Long,
    @JvmField var backupString2: String,
    @JvmField val backupString3: String) : Serializable {
    /**
     * Each step pairs an action type with up to two points, defaulting to zero.
     */
    data class SignPathInfo(
        @JvmField var actionType: Int = 0,
        @JvmField var x: Float = 0.0f,
        @JvmField var y: Float = 0.0f,
        @JvmField var x2: Float = 0.0f,
        @JvmField var y2: Float = 0.0f) : Serializable

    // 保存矩形框的left、top、right、bottom四个值，用","把他们拼接在一起；
    fun setBackupString2(rectF: RectF?) {
        // A null rectangle keeps the earlier backupString2 value rather than clearing it.
        if (null == rectF) {
            return
        }
        // For example, left 1, top 2, right 3, bottom 4 gives "1.0,2.0,3.0,4.0".
        val result = "${rectF.left},${rectF.top},${rectF.right},${rectF.bottom}"
        backupString2 = result
    }
}
