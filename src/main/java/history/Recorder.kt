package history

import app.cache.model.FileModel
import logging.Logger

/** The files picked for the tools: [type] the kind of tool (1 a PDF tool), [from] the screen; they go to the log. */
object Recorder {
    @JvmStatic
    fun record(type: Int, from: Int, fileModel: FileModel) = Logger.log("Recorder", "$type/$from: ${fileModel.path}")
}
