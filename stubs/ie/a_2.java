// Stand-in for a renamed Firebase Crashlytics internal (no public counterpart): the analytics
// event logger that the crash reporter logs its app-exception event through.
package ie;

import android.os.Bundle;

public interface a_2 {
    void i(Bundle params);
}
