/*
 * Reads the Android SDK level through reflection once, when SdkIntHolder is first loaded, so code
 * running outside Android gets null instead of an error.
 */
package app.compat2;

import kotlin.internal.PlatformImplementations;

import org.jetbrains.annotations.Nullable;

public final class AndroidCompat extends PlatformImplementations {
    public static final class SdkIntHolder {
        @Nullable
        public static final Integer sdkInt;

        static {
            Integer value;
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Object fieldValue = versionClass.getField("SDK_INT").get(null);
                value = fieldValue instanceof Integer ? (Integer) fieldValue : null;
            } catch (Throwable e) {
                value = null;
            }

            // Only a positive Integer is kept. A missing class, a non-Integer field, or a value of
            // 0 or below leaves sdkInt null.
            sdkInt = value != null && value > 0 ? value : null;
        }
    }
}
