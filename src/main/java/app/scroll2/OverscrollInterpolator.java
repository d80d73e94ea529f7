/*
 * Static helpers that walk the view tree under a touch point to decide whether nested content can
 * still scroll, plus an interpolator built on a two-part curve. Each check moves from a view to
 * the last-drawn visible child that contains the point. It uses isPointInChild to shift the shared
 * point into that child's coordinates, then shifts it back. A child tagged "fixed", or "fixed-top"
 * or "fixed-bottom" for the matching direction, ends the walk with false.
 */
package app.scroll2;

import animation.ViewUtils;

import app.nested.NestedChild;
import app.nested.NestedParent;
import app.nested.NestedScroller;

import app.refresh.RefreshView;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

public final class OverscrollInterpolator implements Interpolator {
  public static final float DENSITY;
  public static final float NORMALIZE_OFFSET;
  public static final float NORMALIZE_SCALE;
  static {
    DENSITY = Resources.getSystem().getDisplayMetrics().density;
    // The scale makes the curve reach 1 at input 1, and the offset absorbs the float rounding that
    // is left over.
    NORMALIZE_SCALE = 1.0F / overshootCurve(1.0F);
    NORMALIZE_OFFSET = 1.0F - overshootCurve(1.0F) * NORMALIZE_SCALE;
  }

  public static boolean canChildScrollDown(View paramView, PointF paramPointF, boolean paramBoolean) {
    // A visible view that can still scroll in the positive direction returns false at once;
    // otherwise its children are examined.
    if (!paramView.canScrollVertically(1) || paramView.getVisibility() != 0) {
      // Views that scroll on their own are not searched, so their contents never decide the
      // answer.
      if (paramView instanceof ViewGroup && paramPointF != null && !isScrollableView(paramView)) {
        ViewGroup viewGroup = (ViewGroup) paramView;
        PointF pointF = new PointF();
        // Descend into the topmost child under the touch point
        for (int j = viewGroup.getChildCount(); j > 0; j--) {
          View child = viewGroup.getChildAt(j - 1);
          if (isPointInChild(viewGroup, child, paramPointF.x, paramPointF.y, pointF)) {
            Object object = child.getTag(2131364079);
            if (!"fixed".equals(object) && !"fixed-top".equals(object)) {
              // The point is moved into the child's coordinates for the recursion and moved back
              // afterwards, so the caller's PointF is unchanged on return.
              paramPointF.offset(pointF.x, pointF.y);
              boolean bool = canChildScrollDown(child, paramPointF, paramBoolean);
              paramPointF.offset(-pointF.x, -pointF.y);
              return bool;
            }
            return false;
          }
        }
      }
      // When no child matched, the result is true if the flag is set or the view can scroll in the
      // negative direction.
      if (paramBoolean || paramView.canScrollVertically(-1)) {
        return true;
      }
    }
    return false;
  }

  public static boolean canChildScrollUp(View paramView, PointF paramPointF) {
    if (paramView.canScrollVertically(-1) && paramView.getVisibility() == 0)
      return false;
    if (paramView instanceof ViewGroup && paramPointF != null) {
      ViewGroup viewGroup = (ViewGroup) paramView;
      PointF pointF = new PointF();
      // Descend into the topmost child under the touch point
      for (int j = viewGroup.getChildCount(); j > 0; j--) {
        View child = viewGroup.getChildAt(j - 1);
        if (isPointInChild(viewGroup, child, paramPointF.x, paramPointF.y, pointF)) {
          Object object = child.getTag(2131364079);
          if (!"fixed".equals(object) && !"fixed-bottom".equals(object)) {
            paramPointF.offset(pointF.x, pointF.y);
            boolean bool = canChildScrollUp(child, paramPointF);
            paramPointF.offset(-pointF.x, -pointF.y);
            return bool;
          }
          return false;
        }
      }
      // A group with no child under the point, a view that is not a group, or a null point all
      // give true.
      return true;
    }
    return true;
  }

  public static boolean isScrollableContainer(View paramView) {
    if (paramView instanceof RefreshView)
      return false;
    return isScrollableView(paramView) || paramView instanceof ViewPager || paramView instanceof NestedParent;
  }

  public static boolean isScrollableView(View paramView) {
    if (paramView instanceof RefreshView)
      return false;
    return (paramView instanceof AbsListView || paramView instanceof ScrollView || paramView instanceof NestedScroller || paramView instanceof WebView || paramView instanceof NestedChild);
  }

  public static boolean isPointInChild(View paramView1, View paramView2, float paramFloat1, float paramFloat2, PointF paramPointF) {
    if (paramView2.getVisibility() != 0)
      return false;
    float[] arrayOfFloat = {paramFloat1, paramFloat2};
    // Adding the parent's scroll and subtracting the child's edge gives child-local coordinates.
    // For a point at (50,120) with no scroll and a 200x100 child at left 0, top 100, the local
    // point is (50,20), which is inside, so the offset written is (0,-100).
    arrayOfFloat[0] += paramView1.getScrollX() - paramView2.getLeft();
    arrayOfFloat[1] += paramView1.getScrollY() - paramView2.getTop();
    boolean bool2 = arrayOfFloat[0] >= 0.0F && arrayOfFloat[1] >= 0.0F
        && arrayOfFloat[0] < paramView2.getWidth() && arrayOfFloat[1] < paramView2.getHeight();
    if (bool2) {
      // Offset from the parent's coordinates to the child's
      paramPointF.set(arrayOfFloat[0] - paramFloat1, arrayOfFloat[1] - paramFloat2);
    }
    return bool2;
  }

  public static int measureChildHeight(View paramView) {
    ViewGroup.LayoutParams layoutParams2 = paramView.getLayoutParams();
    ViewGroup.LayoutParams layoutParams1 = layoutParams2;
    if (layoutParams2 == null)
      layoutParams1 = new ViewGroup.LayoutParams(-1, -2); 
    int j = layoutParams1.width;
    int i = ViewGroup.getChildMeasureSpec(0, 0, j);
    // Only a positive layout height is passed on as a measured size; any other height passes size
    // 0 with mode 0.
    if (layoutParams1.height > 0) {
      j = View.MeasureSpec.makeMeasureSpec(layoutParams1.height, 1073741824);
    } else {
      j = View.MeasureSpec.makeMeasureSpec(0, 0);
    } 
    paramView.measure(i, j);
    return paramView.getMeasuredHeight();
  }

  public static float overshootCurve(float frac) {
    // Input is scaled by 8, so the first branch covers frac below 0.125. For example, frac 0.0625
    // gives x of 0.5, and 0.5 - (1 - e^-0.5) is about 0.107.
    frac *= 8.0F;
    return (frac < 1.0F) ? (frac - (1.0F - (float)Math.exp(-frac))) : ViewUtils.scaleOffset(1.0F, (float)Math.exp(1.0F - frac), 0.63212055F, 0.36787945F);
  }

  @Override
  public final float getInterpolation(float frac) {
    float f1 = overshootCurve(frac) * NORMALIZE_SCALE;
    float f2 = f1;
    // The offset is added only to positive values, so an input of 0, where the curve is 0, maps to
    // exactly 0.
    if (f1 > 0.0F)
      f2 = f1 + NORMALIZE_OFFSET; 
    return f2;
  }
}
