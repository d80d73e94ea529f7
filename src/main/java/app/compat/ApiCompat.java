/*
 * Static helpers that each apply one fixed platform setting: allowing bubbles on a notification
 * channel, setting an identifier on an intent, and letting any app capture the audio.
 */
package app.compat;

import android.app.NotificationChannel;
import android.content.Intent;
import android.media.AudioAttributes;

public final class ApiCompat {

  public static void allowBubbles(NotificationChannel channel) {
    channel.setAllowBubbles(true);
  }

  public static void setIntentIdentifier(Intent intent, String identifier) {
    intent.setIdentifier(identifier);
  }

  public static void allowCapturePolicy(AudioAttributes.Builder builder) {
    builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
  }
}
