package elvibex.office.viewer.filereader.pages

import android.content.Context
import android.content.Intent
import app.cache.model.FileModel

/**
 * The favorites of a kind in select mode, with the given file selected: select all, share or delete
 * the selection. Leaving select mode closes the screen.
 */
class FavoriteSelectActivity : FavoriteActivity() {

    var selectMode = true

    override fun initData() {
        super.initData()
        initialSelection = intent.getStringExtra(EXTRA_PATH).orEmpty()
    }

    override fun setSelectMode(select: Boolean, fileModel: FileModel?) {
        selectMode = select
        if (select) super.setSelectMode(true, fileModel) else finish()
    }

    companion object {
        const val EXTRA_PATH = "path"

        @JvmStatic
        fun start(type: Int, fileModel: FileModel?, context: Context) {
            context.startActivity(
                Intent(context, FavoriteSelectActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_PATH, fileModel?.path)
            )
        }
    }
}
