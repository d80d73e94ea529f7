package elvibex.office.viewer.filereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.hardware.camera2.CameraManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start: the host's part and no more. Starts the app the way the launcher does, prints
 * the Activity in front and writes target/screens/start.png. Not named *Test, so plain "mvn test" skips it:
 *   mvn -B test -Dtest=Start
 *   mvn -B test -Dtest=Start -Dstart.file=/some/file.pdf   (ACTION_VIEW, as another app would)
 *   mvn -B test -Dtest=Start -Dstart.tap=tv_bt_continue   (then taps the view with that id)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a common phone's screen
public class Start {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowEnvironment.addExternalDir("emulated"); // the device's shared storage volume
    // a phone's camera (the scanner's; its pictures come from the camera stand-in) and its OpenGL ES 3
    shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    ConfigurationInfo gl = new ConfigurationInfo();
    gl.reqGlEsVersion = 0x30000;
    shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
    String file = System.getProperty("start.file", "");
    Intent intent = file.isEmpty()
        ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
        : new Intent(Intent.ACTION_VIEW)
            .setDataAndType(file.matches("\\w+:.*") ? Uri.parse(file) : Uri.fromFile(new File(file)),
                URLConnection.guessContentTypeFromName(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    Activity front = follow(app, intent, null);
    String tap = System.getProperty("start.tap", "");
    if (front != null && !tap.isEmpty()) {
      int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
      System.out.println("Start: tap " + tap);
      front.findViewById(id).performClick();
      front = follow(app, shadowOf(app).getNextStartedActivity(), front);
    }
    if (front == null) return;
    // a person looks once the screen has drawn: let work it started off the main thread post back
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the screen's clock runs as the person waits
    }
    File png = new File("target/screens/start.png");
    screenshot(front, png);
    System.out.println("Start: in front " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : "")
        + " of " + app.getClass().getName() + ", screenshot " + png);
  }

  /** Starts each Activity that the one before asked for, as the system would, and returns the last. */
  static Activity follow(Application app, Intent intent, Activity front) throws Exception {
    for (int hop = 0; intent != null && hop < 10; hop++) {
      ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
      if (info == null) {
        System.out.println("Start: no Activity handles " + intent);
        return front;
      }
      System.out.println("Start: " + intent + " -> " + info.activityInfo.name);
      front = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
          .setup().get();
      intent = shadowOf(app).getNextStartedActivity();
    }
    return front;
  }

  /** Draws the activity's window into a Bitmap and writes it as a PNG. */
  static Bitmap screenshot(Activity activity, File png) throws Exception {
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return bitmap;
  }
}
