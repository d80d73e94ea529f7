package elvibex.office.viewer.filereader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The file index: cached list first, then MediaStore and storage, then watching for changes
        LoadFileRepo.getInstance(this).reOpenApp()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
