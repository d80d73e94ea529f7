package elvibex.office.viewer.filereader.scan

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

/**
 * The preview of the photos picked, of another version, as `app/factory/ActionClickListener`'s branch 0 (a tap on a
 * thumbnail of `app.factory.SelectedPhotoAdapter`) knows it; nothing here starts it: its pager, turned to the photo tapped.
 */
class SelectPhotosPreviewActivity : AppCompatActivity() {
    var viewPager: ViewPager2? = null
}
