package app.widget;

import android.content.res.Resources;

/** Resources subclass constructed without an asset manager. */
public class CustomResources extends Resources {
    protected CustomResources() {
        super(null);
    }
}
