package app.cache.model

import android.graphics.RectF
import java.io.Serializable

/**
 * 签名存储实体对象
 */
data class SignatureModel(
    val id: Long,
    val filePath: String,
    var color: Int,
    var size: Int,
    val width: Int,
    val height: Int,
    var signPathInfoList: List<SignPathInfo>,
    val backupInt1: Int,
    val backupInt2: Int,
    val backupLong1: Long,
    val backupLong2: Long,
    var backupString2: String,
    val backupString3: String) : Serializable {
    /**
     * Must stay Serializable, because serializing SignatureModel also serializes every element of
     * signPathInfoList.
     */
    data class SignPathInfo(
        var actionType: Int = 0,
        var x: Float = 0.0f,
        var y: Float = 0.0f,
        var x2: Float = 0.0f,
        var y2: Float = 0.0f) : Serializable

    // 保存矩形框的left、top、right、bottom四个值，用","把他们拼接在一起；
    fun setBackupString2(rectF: RectF?) {
        // A null rect returns early and leaves the previously stored backupString2 unchanged.
        if (null == rectF) {
            return
        }
        // Floats print with a decimal point, so left 1, top 2, right 3, bottom 4 is stored as
        // "1.0,2.0,3.0,4.0".
        val result = "${rectF.left},${rectF.top},${rectF.right},${rectF.bottom}"
        backupString2 = result
    }
}
