/*
 * Dialog built on BaseDialog that inflates layout_optimize_pro, wires its root view and approve
 * button to click handlers, and clips its Lottie animation to a rounded outline. On dismiss,
 * DismissHandler kind 0 updates a window flag on the owning activity according to
 * secureFlagEnabled. Touches outside the dialog do not cancel it.
 */
package app.dialog2;

import elvibex.office.viewer.filereader.R;

import kotlin.jvm.functions.Function0;

import app.clicks.ClickHandler;

import app.dispatch.ClickCallback;

import kotlin.Unit;

import app.listeners.ProviderLambda;

import app.util.BaseDialog;

import click.ClickUtils;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.airbnb.lottie.LottieAnimationView;

import org.jetbrains.annotations.NotNull;

public final class RoundedBottomSheet extends BaseDialog {
  public static final int DEFAULT_FLAG = 0;

  public boolean secureFlagEnabled;

  @NotNull
  public final Activity activity;
  @NotNull
  public final RectF clipRect;
  @NotNull
  public final Path clipPath;

  @NotNull
  public Function0<Unit> dismissCallback;

  public RoundedBottomSheet(@NotNull Activity activity) {
    super(activity);
    this.activity = activity;
    this.clipRect = new RectF();
    // The rect and path are kept as fields and refilled on each getOutline call rather than
    // allocated anew.
    this.clipPath = new Path();
    this.dismissCallback = new ProviderLambda(9);
  }

  @Override
  public final int getLayoutId() {
      return R.layout.layout_optimize_pro;
  }

  @Override
  public final void onInit() {
      setOnDismissListener(new DismissHandler(0, this));
  }

  @Override
  public final void bindViews() {
    View rootView = this.findViewById(R.id.root_view);
    if (rootView != null) {
      rootView.setOnClickListener(new ClickHandler(8, this));
    }
    LottieAnimationView animationView = this.findViewById(R.id.animation_view);
    if (animationView != null) {
      // Round only the top corners of the animation
      animationView.setOutlineProvider(new ViewOutlineProvider() {
        @Override
        public final void getOutline(View view, Outline outline) {
          if (view == null) return;
          RoundedBottomSheet sheet = RoundedBottomSheet.this;
          sheet.clipRect.set(0f, 0f, view.getWidth(), view.getHeight());
          // The reset is required because addRoundRect appends; without it, each outline pass
          // would stack another shape onto the path.
          sheet.clipPath.reset();
          float radius = sheet.activity.getResources().getDimensionPixelSize(R.dimen.corner_small);
          Path path = sheet.clipPath;
          // The radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
          // corners, so only the first two get the corner_small radius.
          path.addRoundRect(sheet.clipRect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
          // setConvexPath is deprecated from API 30, where setPath takes the same path.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (outline != null) {
              outline.setPath(path);
            }
          } else if (outline != null) {
            outline.setConvexPath(path);
          }
        }
      });
      animationView.setClipToOutline(true);
    }
    View approveButton = findViewById(R.id.approve_button);
    if (approveButton != null) {
      // Clicks on the approve button pass through a 600 ms throttle.
      ClickUtils.setThrottledClickListener(approveButton, 600L, new ClickCallback(8, this));
    }
    setCanceledOnTouchOutside(false);
  }
}
