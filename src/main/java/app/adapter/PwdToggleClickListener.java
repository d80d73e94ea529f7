/*
 * Toggles a file's favorite flag when its row's control is clicked and updates the row's animation
 * view to match. Each branch flips the flag with FileModel.setFavorite, then sets and starts an
 * animation on the holder's favoriteAnim, falling back to a fixed image resource if either call
 * throws. After either branch the host activity is told the file's favorite state changed.
 */
package app.adapter;

import app.cache.model.FileModel;
import strings.StringLookup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public final class PwdToggleClickListener implements View.OnClickListener {
    /**
     * Must be a RowWrapper.ResultViewHolder; onClick casts it and would throw ClassCastException
     * otherwise.
     */
    public final RecyclerView.ViewHolder holder;
    public final FileModel file;
    public final RowWrapper adapter;

    public PwdToggleClickListener(FileModel fileModel, RowWrapper fileSearchAdapter, RecyclerView.ViewHolder viewHolder) {
        this.file = fileModel;
        this.adapter = fileSearchAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The current flag picks the branch: a favorite file is set to false, any other file to
        // true.
        if (this.file.isFavorite()) {
            FileModel fileModel = this.file;
            FileModel.setFavorite(fileModel, false);
            LottieAnimationView lottieAnimationView = ((RowWrapper.ResultViewHolder) this.holder).favoriteAnim;
            try {
                lottieAnimationView.setAnimation(StringLookup.lookup("", ""));
                lottieAnimationView.h();
            } catch (Throwable unused) {
                lottieAnimationView.setImageResource(2131231710);
            }
        } else {
            FileModel fileModel2 = this.file;
            FileModel.setFavorite(fileModel2, true);
            LottieAnimationView lottieAnimationView2 = ((RowWrapper.ResultViewHolder) this.holder).favoriteAnim;
            try {
                lottieAnimationView2.setAnimation(StringLookup.lookup("", ""));
                lottieAnimationView2.h();
            } catch (Throwable unused2) {
                lottieAnimationView2.setImageResource(2131231711);
            }
        }
        // Runs after either branch, even when the animation failed, so the host always learns the
        // new state.
        this.adapter.host.notifyFavoriteChanged(this.file);
    }
}
