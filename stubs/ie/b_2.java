// Stand-in for a renamed Firebase Crashlytics internal (no public counterpart): the receiver of
// analytics events (name and parameters) that the crash reporter listens to.
package ie;

import android.os.Bundle;

public interface b_2 {
    void g(Bundle params, String name);
}
