/*
 * Stamps a FileModel's openTime from OpenClock and saves the model through DBDataRepo.
 */
package elvibex.office.viewer.filereader.process

import elvibex.office.viewer.filereader.OpenClock
import app.cache.repo.DBDataRepo
import host.ConvertHost
import app.cache.model.FileModel

fun updateFileModelTimestamp(fileModel: FileModel, activity: ConvertHost) {
    // 更新文件打开时间戳，保证每次取得的值严格递增
    var now = System.currentTimeMillis()
    // Example: lastTime 1000 and now 1000 gives openTime 1001.
    if (now <= OpenClock.lastTime) {
        now = OpenClock.lastTime + 1
    }
    OpenClock.lastTime = now
    fileModel.openTime = now
    DBDataRepo.l.a(activity).b(fileModel)
}
