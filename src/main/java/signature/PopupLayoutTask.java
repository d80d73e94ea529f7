/*
 * Lines up and toggles the views of a SignaturePopup. When run, it shifts the first and second
 * views horizontally so they line up with an anchor x coordinate, then shows one pair of the four
 * views and hides the other according to the expanded flag. The shift is measured from the popup
 * content's screen position and corrected by half the gap between the popup width resource and the
 * given width. An arrow offset is then added or subtracted depending on the locale's layout
 * direction. The inputs are fixed at construction, and the popup's views are only read when run is
 * called.
 */
package signature;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import elvibex.office.viewer.filereader.R;
import lib.zj.sign.SignaturePopup;

public final class PopupLayoutTask implements Runnable
{
    /**
     * Chooses which pair of the popup's four views is visible.
     */
    public final boolean       expanded;
    /**
     * Target x in the same screen space as the content view's location read in run.
     */
    public final int           anchorX;
    public final SignaturePopup popup;
    public final int popupWidth;

    public PopupLayoutTask(SignaturePopup popup, int popupWidth, int anchorX, boolean expanded)
    {
        this.popup = popup;
        this.popupWidth = popupWidth;
        this.anchorX = anchorX;
        this.expanded = expanded;
    }

    @Override
    public final void run()
    {
        // Screen position of the content view; it stays (0, 0) when the popup has no content view.
        int[] popupArrowIcon = new int[2];

        final SignaturePopup popup = this.popup;
        View contentView = popup.getContentView();
        if (contentView != null)
        {
            contentView.getLocationOnScreen(popupArrowIcon);
        }

        Context context = popup.context;
        Resources resources = context.getResources();
        // Half the difference between the width resource and popupWidth, or half of minus
        // popupWidth when resources are missing; e.g. 200 and 160 give 20.
        int arrowLeftMargin = ((resources != null ? resources.getDimensionPixelOffset(R.dimen.sign_popup_width) : 0) - popupWidth) / 2;

        // E.g. anchorX 500, content at screen x 300 and a margin of 20 give 180.
        int popupDefaultX = anchorX - popupArrowIcon[0] - arrowLeftMargin;
        float arrowWidth = context.getResources().getDimension(R.dimen.sign_popup_arrow_offset);
        // Layout direction 1 is right-to-left, where the arrow offset is added; otherwise it is
        // subtracted, so with an offset of 12 the example gives 192 or 168.
        if (TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == 1)
        {
            View view = popup.firstView;
            if (view != null)
            {
                view.setTranslationX(popupDefaultX + arrowWidth);
            }

            View view2 = popup.secondView;
            if (view2 != null)
            {
                view2.setTranslationX(popupDefaultX + arrowWidth);
            }
        }
        else
        {
            View view = popup.firstView;
            if (view != null)
            {
                view.setTranslationX(popupDefaultX - arrowWidth);
            }

            View view2 = popup.secondView;
            if (view2 != null)
            {
                view2.setTranslationX(popupDefaultX - arrowWidth);
            }
        }

        // Collapsed shows the first and fourth views and hides the second and third; expanded is
        // the reverse. Any missing view is skipped.
        if (!expanded)
        {
            View view = popup.firstView;
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }

            View secondView = popup.secondView;
            if (secondView != null)
            {
                secondView.setVisibility(View.GONE);
            }

            View thirdView = popup.thirdView;
            if (thirdView != null)
            {
                thirdView.setVisibility(View.GONE);
            }

            View fourthView = popup.fourthView;
            if (fourthView != null)
            {
                fourthView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            View firstView = popup.firstView;
            if (firstView != null)
            {
                firstView.setVisibility(View.GONE);
            }

            View secondView = popup.secondView;
            if (secondView != null)
            {
                secondView.setVisibility(View.VISIBLE);
            }

            View thirdView = popup.thirdView;
            if (thirdView != null)
            {
                thirdView.setVisibility(View.VISIBLE);
            }

            View fourthView = popup.fourthView;
            if (fourthView != null)
            {
                fourthView.setVisibility(View.GONE);
            }
        }

    }
}
