// Stand-in for a renamed Firebase Analytics connector (no public counterpart): logs an event's
// parameters. No analytics service here: the event goes to logcat.
package Oa;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    public void i(Bundle params) {
        Log.d("Analytics", "event " + params);
    }
}
