package lib.zj.sign;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import elvibex.office.viewer.filereader.R;
import signature.PopupLayoutTask;

/**
 * The selected signature's popup: copy and delete, above the signature with its arrow pointing down
 * (the first view and the fourth, its row), or below it with its arrow pointing up (the second and
 * the third) where there is no room above; {@link PopupLayoutTask} shows the pair and points the arrow.
 */
public class SignaturePopup extends PopupWindow {
    public final Context context;
    public View firstView;
    public View secondView;
    public View thirdView;
    public View fourthView;
    private final SignatureImageView owner;

    public SignaturePopup(Context context, SignatureImageView owner) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_signature_popup, null), -2, -2, false);
        this.context = context;
        this.owner = owner;
        View content = getContentView();
        firstView = content.findViewById(R.id.v_sign_arrow_down);
        secondView = content.findViewById(R.id.v_sign_arrow_up);
        thirdView = content.findViewById(R.id.ll_sign_actions_below);
        fourthView = content.findViewById(R.id.ll_sign_actions_above);
        for (View row : new View[]{thirdView, fourthView}) {
            row.findViewById(R.id.tv_sign_copy).setOnClickListener(v -> act(true));
            row.findViewById(R.id.tv_sign_delete).setOnClickListener(v -> act(false));
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
    }

    private void act(boolean copy) {
        dismiss();
        SignatureImageView.SignatureOperateListener listener = owner.operateListener;
        if (listener == null) return;
        if (copy) listener.onSignatureCopy(owner);
        else listener.onSignatureDelete(owner);
    }

    /** Shows the popup over the middle of its signature: above it, or below where the top is out of view. */
    public void show() {
        Rect bounds = new Rect();
        if (!owner.getGlobalVisibleRect(bounds)) return;
        int width = context.getResources().getDimensionPixelOffset(R.dimen.sign_popup_width);
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int height = content.getMeasuredHeight() / 2;
        SignatureImageView.SignatureOperateListener listener = owner.operateListener;
        Rect visible = listener != null ? listener.getVisibleBounds() : null;
        boolean below = bounds.top - height < (visible != null ? visible.top : 0);
        int x = bounds.centerX() - width / 2;
        int y = below ? bounds.bottom : bounds.top - height;
        if (isShowing()) update(x, y, width, -2);
        else showAtLocation(owner, Gravity.NO_GRAVITY, x, y);
        content.post(new PopupLayoutTask(this, width, bounds.centerX(), below));
    }
}
