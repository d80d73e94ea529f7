/*
 * Receives editor events through the EditorListener interface and mirrors them into the owning
 * PDFPreviewActivity and its PdfEditBottomView, reading and writing the activity's fields
 * directly. The activity therefore holds all edit state: the current mode, the selected block or
 * applied font info, the selected index and a base font info captured on the first selection.
 * Block and font callbacks push style, color, font name and size limits into the bottom toolbar,
 * while mode changes either prepare editing or tear the whole selection down. The static pending
 * and queued flags of EditModeTracker are shared between the mode, move, delete and undo
 * callbacks.
 */
package elvibex.office.viewer.filereader.viewer.pdf;

import app.dispatch.SwitchTask;

import app.fonts.FontCatalog;

import app.editlog.DebugLog;
import app.editlog.EditModeTracker;
import app.editlog.Analytics;

import app.util.ToastUtils;

import strings.StringLookup;

import logging.Logger;

import elvibex.office.viewer.filereader.R;
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import lib.pdfeditor.ZjPDFCore;

import app.editor.EditorListener;
import app.editor.EditMode;
import app.editor.BlockSelection;

/**
 * Keeps no state of its own beyond the activity reference, so every callback acts on the
 * activity's fields.
 */
public final class PdfEditCallback implements EditorListener {
    /**
     * Set once in the constructor and never null-checked, so every callback assumes a live
     * activity.
     */
    public final PDFPreviewActivity activity;

    public PdfEditCallback(PDFPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Editing is allowed only while the activity reports edit mode; the listener keeps no flag of
     * its own.
     */
    @Override public boolean canEdit() { return activity.inEditMode; }
    /**
     * Stores the new mode on the activity first, then branches on its ordinal. Ordinals 1 to 3
     * prepare editing and refresh the toolbar, 0 and 4 clear all selection and font state, and any
     * other ordinal only updates currentMode.
     */
    @Override public void onModeChanged(EditMode mode) {
        String tag = StringLookup.decrypt("", "");
        String message = StringLookup.decrypt("", "") + mode;
        // The tag and message are always built, but they are logged only when the debug flag is
        // on.
        if (DebugLog.enabled) {
            Log.d(tag, message);
        }
        activity.currentMode = mode;
        switch (mode.ordinal()) {
            case 1:
            case 2:
            case 3: {
                activity.prepareEdit();
                // The toolbar stays in select mode unless the edit state is an active text edit
                // and the mode is ADJUST_TEXT_BLOCK; for example, ADJUST_TEXT_BLOCK outside a text
                // edit still gives true.
                boolean inSelectMode = !(activity.editState instanceof PDFPreviewActivity.EditState.Active.TextEdit)
                        || mode != EditMode.ADJUST_TEXT_BLOCK;
                PdfEditBottomView ebv = activity.editBottomView;
                if (ebv != null) {
                    // The flag is copied into a final local for the lambda, and the toolbar update
                    // is queued on the view's thread rather than run inline.
                    final boolean finalInSelectMode = inSelectMode;
                    ebv.post(() -> ebv.updateToolbar(finalInSelectMode));
                }
                break;
            }
            case 0:
            case 4:
                // Resetting pending to false here means a later onUndo shows its message again.
                activity.clearEditState();
                EditModeTracker.pending = false;
                EditModeTracker.queued = false;
                // Drops every cached selection and font reference, including the base font info,
                // so the next onBlockSelected captures a fresh base; selectedIndex -1 marks no
                // selection.
                activity.baseFontInfo = null;
                activity.selectedFont = null;
                activity.selectInfo = null;
                activity.fontPanel().font = null;
                activity.selectedIndex = -1;
                activity.fontPanel().fontInfo = null;
                activity.resetSelection();
                if (activity.editBottomView != null) {
                    if (activity.editBottomView.hiddenPanel != null && activity.editBottomView.hiddenPanel.getVisibility() == View.VISIBLE) {
                        if (activity.editBottomView.hiddenPanel != null && activity.editBottomView.hiddenPanel.getVisibility() == View.VISIBLE) {
                            activity.editBottomView.animatePanel(activity.editBottomView.hiddenPanel, false);
                        }
                    }
                    // When the extra panel is showing, its selection and the on-page selection
                    // handles are cleared together.
                    if (activity.editBottomView.extraPanel != null && activity.editBottomView.extraPanel.getVisibility() == View.VISIBLE) {
                        activity.editBottomView.clearSelection();
                        activity.hideSelectionHandles();
                    }
                }
                if (activity.editBottomView != null) {
                    if (activity.inEditMode) {
                        // The inset is read lazily and cached, with zero meaning not yet loaded,
                        // so a resource value of zero would be read again on each call.
                        if (activity.bottomInset == 0) {
                            activity.bottomInset = activity.getResources().getDimensionPixelSize(R.dimen.page_edit_offset);
                        }
                        if (activity.bottomPanel != null) {
                            activity.applyInset(activity.bottomInset, activity.bottomPanel);
                        }
                    }
                    activity.editBottomView.post(new SwitchTask(22, activity.editBottomView));
                }
                break;
        }
    }

    /**
     * Mirrors a selected text block into the activity and toolbar, and a null info returns before
     * anything changes. Mixed sizes are passed on as -1: minSize 10 and maxSize 14 give -1, while
     * 12 and 12 give 12.
     */
    @Override public void onBlockSelected(BlockSelection selType, ZjPDFCore.SelectInfo info) {
        Logger.log(StringLookup.decrypt("", "") + info);
        if (info == null) return;
        activity.selectInfo = info;
        // A block selection and an applied font info exclude each other, so selectedFont is
        // cleared here, as onFontApplied clears selectInfo.
        activity.selectedFont = null;
        float selSize = -1f;
        if (info.minSize == info.maxSize) {
            selSize = info.maxSize;
        }
        PDFPreviewActivity.applyBlockStyle(activity, selType, selSize, info.color);
        info.showName = ZjPDFCore.getBetterFontName(info.name);
        activity.fontPanel().font = info.showName;
        // Captured only on the first selection after a reset, from maxSize and the color with
        // alpha; later selections leave it alone until mode ordinal 0 or 4 clears it.
        if (activity.baseFontInfo == null) {
            activity.baseFontInfo = new ZjPDFCore.FontInfo(info.maxSize, info.colorWithAlpha, info.bold, info.italic, info.underline, info.strikeout);
        }
        activity.fontPanel().fontInfo = null;
        // Style-only actions such as bold, size steps or a font change count as atomic; for any
        // other action the font panel applies the block's font name unless the activity reports
        // the block locked.
        boolean atomic = selType == BlockSelection.CHANGE_FONT ||
                selType == BlockSelection.AUTO_APPLY_FONT ||
                selType == BlockSelection.REFRESH_STATE ||
                selType == BlockSelection.BOLD ||
                selType == BlockSelection.ITALIC ||
                selType == BlockSelection.UNDERLINE ||
                selType == BlockSelection.REDUCE_SIZE ||
                selType == BlockSelection.INCREASE_SIZE ||
                selType == BlockSelection.CHANGE_TEXT_SIZE;
        if (!atomic && !PDFPreviewActivity.isBlockLocked(activity)) {
            activity.fontPanel().applyFont(info.name);
        }
        PdfEditBottomView ebv = activity.editBottomView;
        if (ebv != null) {
            boolean fromColorChange = selType == BlockSelection.CHANGE_COLOR;
            ebv.selectedInfo = info;
            ebv.setFontStyle(info.bold, info.italic, info.underline, info.strikeout, info.minSize, info.maxSize);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // A zero color with alpha is shown as opaque black.
            int color = info.colorWithAlpha != 0 ? info.colorWithAlpha : 0xFF000000;
            int previewSizePx;
            // A marker outlines the preview when its color would blend into the theme background.
            if (color == 0xFF000000 && ebv.darkTheme) {
                if (ebv.colorMarker != null) ebv.colorMarker.setVisibility(View.VISIBLE);
                Context context = ebv.getContext();
                Resources resources = context != null ? context.getResources() : null;
                previewSizePx = resources != null ? resources.getDimensionPixelSize(R.dimen.color_preview_circle_size) : 0;
            } else if (color == 0xFFFFFFFF && !ebv.darkTheme) {
                if (ebv.colorMarker != null) ebv.colorMarker.setVisibility(View.VISIBLE);
                Context context = ebv.getContext();
                Resources resources = context != null ? context.getResources() : null;
                previewSizePx = resources != null ? resources.getDimensionPixelSize(R.dimen.color_preview_circle_size) : 0;
            } else {
                if (ebv.colorMarker != null) ebv.colorMarker.setVisibility(View.GONE);
                Context context = ebv.getContext();
                Resources resources = context != null ? context.getResources() : null;
                previewSizePx = resources != null ? resources.getDimensionPixelSize(R.dimen.color_preview_circle_size_large) : 0;
            }
            gd.setColor(color);
            if (ebv.colorPreview != null) {
                 ViewGroup.LayoutParams lp = ebv.colorPreview.getLayoutParams();
                 // A preview without layout params raises a NullPointerException instead of being
                 // skipped.
                 if (lp == null) throw new NullPointerException(StringLookup.decrypt("", ""));
                 lp.width = previewSizePx;
                 lp.height = previewSizePx;
                 ebv.colorPreview.setLayoutParams(lp);
            }
            Context radiusContext = ebv.getContext();
            Resources radiusResources = radiusContext != null ? radiusContext.getResources() : null;
            // The corner radius falls back to 0 when no resources can be reached.
            gd.setCornerRadius(radiusResources != null ? radiusResources.getDimension(R.dimen.top_bottom_corner_radius) : 0f);
            if (ebv.colorPreview != null) ebv.colorPreview.setBackground(gd);
            if (ebv.colorPanel != null) {
                // fromColorChange is true only for CHANGE_COLOR, and it goes to both the color
                // panel and the toolbar's own color selection.
                ebv.colorPanel.setColor(info.colorWithAlpha, fromColorChange);
            }
            ebv.setColorSelected(info.colorWithAlpha, fromColorChange);
            if (ebv.fontNameView != null) {
                Context context = ebv.getContext();
                // The catalog display name is used when a context exists; otherwise the raw
                // showName is shown.
                String showName = context != null ? FontCatalog.getDisplayName(context, info.showName) : info.showName;
                ebv.fontNameView.setText(showName);
            }
            if (ebv.fontsManager != null) {
                // The font name falls back from the block's name to the toolbar's stored selected
                // info name, then the selected font info name, and finally an empty string.
                String fontName = info.name != null ? info.name : (ebv.selectedInfo != null && ebv.selectedInfo.name != null ? ebv.selectedInfo.name : (ebv.selectedFontInfo != null && ebv.selectedFontInfo.name != null ? ebv.selectedFontInfo.name : ""));
                ebv.fontsManager.showFont(fontName, false, false);
            }
            // Increase is disabled once the smallest size reaches 72 and decrease once the largest
            // is at most 6, so a block spanning 5 to 80 disables both; disabled buttons are dimmed
            // to 0.3 alpha.
            boolean atMax = info.minSize >= 72.0f;
            boolean atMin = info.maxSize <= 6.0f;
            if (ebv.increaseButton != null) ebv.increaseButton.setEnabled(!atMax);
            if (ebv.increaseButton != null) ebv.increaseButton.setAlpha(atMax ? 0.3f : 1f);
            if (ebv.decreaseButton != null) ebv.decreaseButton.setEnabled(!atMin);
            if (ebv.decreaseButton != null) ebv.decreaseButton.setAlpha(atMin ? 0.3f : 1f);
        }
        // Only the two size-step actions resize the block, using its min and max sizes, and only
        // after the toolbar has been updated.
        if (selType == BlockSelection.INCREASE_SIZE || selType == BlockSelection.REDUCE_SIZE) {
            PDFPreviewActivity.resizeBlock(activity, info.minSize, info.maxSize);
        }
    }

    /**
     * Counterpart of onBlockSelected for an applied font info. It clears selectInfo instead of
     * selectedFont, uses the single size for both bounds, never captures the base font info and
     * never passes a color-change flag.
     */
    @Override public void onFontApplied(BlockSelection selType, ZjPDFCore.FontInfo fontInfo) {
        Logger.log(StringLookup.decrypt("", "") + fontInfo);
        if (fontInfo == null) return;
        activity.selectInfo = null;
        fontInfo.showName = ZjPDFCore.getBetterFontName(fontInfo.name);
        activity.fontPanel().font = fontInfo.showName;
        activity.selectedFont = fontInfo;
        PDFPreviewActivity.applyBlockStyle(activity, selType, fontInfo.size, fontInfo.color);
        boolean atomic = selType == BlockSelection.CHANGE_FONT ||
                selType == BlockSelection.AUTO_APPLY_FONT ||
                selType == BlockSelection.REFRESH_STATE ||
                selType == BlockSelection.BOLD ||
                selType == BlockSelection.ITALIC ||
                selType == BlockSelection.UNDERLINE ||
                selType == BlockSelection.REDUCE_SIZE ||
                selType == BlockSelection.INCREASE_SIZE ||
                selType == BlockSelection.CHANGE_TEXT_SIZE;
        if (!atomic && !PDFPreviewActivity.isBlockLocked(activity)) {
            activity.fontPanel().applyFont(fontInfo.name);
        }
        PdfEditBottomView ebv = activity.editBottomView;
        if (ebv != null) {
            ebv.selectedFontInfo = fontInfo;
            // The single size is passed twice, as both the minimum and the maximum.
            ebv.setFontStyle(fontInfo.bold, fontInfo.italic, fontInfo.underline, fontInfo.strikeout, fontInfo.size, fontInfo.size);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // Unlike onBlockSelected, the preview is neither resized nor given a marker, and the
            // font manager is not updated.
            gd.setColor(fontInfo.colorWithAlpha != 0 ? fontInfo.colorWithAlpha : 0xFF000000);
            Context radiusContext = ebv.getContext();
            Resources radiusResources = radiusContext != null ? radiusContext.getResources() : null;
            gd.setCornerRadius(radiusResources != null ? radiusResources.getDimension(R.dimen.top_bottom_corner_radius) : 0f);
            if (ebv.colorPreview != null) ebv.colorPreview.setBackground(gd);
            if (ebv.colorPanel != null) {
                ebv.colorPanel.setColor(fontInfo.colorWithAlpha, false);
            }
            ebv.setColorSelected(fontInfo.colorWithAlpha, false);
            if (ebv.fontNameView != null) {
                Context context = ebv.getContext();
                String showName = context != null ? FontCatalog.getDisplayName(context, fontInfo.showName) : fontInfo.showName;
                ebv.fontNameView.setText(showName);
            }
            // With one size, 72 disables increase and 6 disables decrease; for example, size 72
            // dims only the increase button.
            boolean atMax = fontInfo.size >= 72.0f;
            boolean atMin = fontInfo.size <= 6.0f;
            if (ebv.increaseButton != null) ebv.increaseButton.setEnabled(!atMax);
            if (ebv.increaseButton != null) ebv.increaseButton.setAlpha(atMax ? 0.3f : 1f);
            if (ebv.decreaseButton != null) ebv.decreaseButton.setEnabled(!atMin);
            if (ebv.decreaseButton != null) ebv.decreaseButton.setAlpha(atMin ? 0.3f : 1f);
        }
        if (selType == BlockSelection.INCREASE_SIZE || selType == BlockSelection.REDUCE_SIZE) {
            PDFPreviewActivity.resizeBlock(activity, fontInfo.size, fontInfo.size);
        }
    }

    @Override public void onBlockMoved(int align, RectF newRect) {
        activity.clearEditState();
        // The queued flag moves into pending and queued is cleared, so a queued edit becomes
        // pending once; when it does, an info message is shown and onUndo stays silent afterwards.
        EditModeTracker.pending = EditModeTracker.queued;
        EditModeTracker.queued = false;
        if (EditModeTracker.pending) {
            activity.showInfo(StringLookup.decrypt("", ""));
        }
        // The align value is stored as both the selected and the last index.
        activity.selectedIndex = align;
        activity.lastIndex = align;
        
        // The alignment picks a toolbar tab: left 0, center 1, right 2, justify 3; an unknown
        // value or any other alignment leaves -1.
        ZjPDFCore.Alignment alignment = ZjPDFCore.Alignment.fromAlign(align);
        int tabIndex = -1;
        if (alignment != null) {
            switch (alignment) {
                case ALIGN_LEFT: tabIndex = 0; break;
                case ALIGN_CENTER: tabIndex = 1; break;
                case ALIGN_RIGHT: tabIndex = 2; break;
                case ALIGN_JUSTIFY: tabIndex = 3; break;
            }
        }
        
        if (activity.editBottomView != null) {
            activity.editBottomView.setTextFormatAlign(tabIndex);
        }
        
        PDFPreviewActivity.showStatus(activity, StringLookup.decrypt("", ""));
    }

    @Override public void onTextChanged(String text) {
    }

    /**
     * Deleting clears the edit state and both tracker flags, as the mode reset does.
     */
    @Override public void onDeleteSelected() {
        activity.clearEditState();
        EditModeTracker.pending = false;
        EditModeTracker.queued = false;
    }

    @Override public void onBoundsChanged(RectF rect) {
        PDFPreviewActivity.showStatus(activity, StringLookup.decrypt("", ""));
    }

    @Override public void onRedo() {
    }

    /**
     * Undo shows its info message only when no pending edit is flagged.
     */
    @Override public void onUndo() {
        boolean isPendingFresh = EditModeTracker.pending;
        if (isPendingFresh) {
            return;
        }
        String message = StringLookup.decrypt("", "");
        activity.showInfo(message);
    }

    @Override public void onEditStarted() {
    }

    @Override public void onEditFinished() {
    }

    @Override public void onEditReset() {
    }

    @Override public void onFlagChanged(boolean flag) {
        // The message is a fixed prefix joined with one of two status strings chosen by the flag.
        String status = flag ? StringLookup.decrypt("", "") : StringLookup.decrypt("", "");
        String message = StringLookup.decrypt("", "").concat(status);
        activity.showInfo(message);
    }

    @Override public void onInvalidate() {
    }

    /**
     * Ordinals 0 to 3 share one tool, while ordinal 6 and any ordinal past 8 leave the current
     * tool unchanged.
     */
    @Override public void onBlockDeselected(BlockSelection selType) {
        Logger.log(StringLookup.decrypt("", "") + selType);
        // Edit tool chosen by the action's position in BlockSelection.
        switch (selType.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
                activity.setEditTool(5);
                break;
            case 4:
                activity.setEditTool(2);
                break;
            case 5:
                activity.setEditTool(1);
                break;
            case 7:
                activity.setEditTool(3);
                break;
            case 8:
                activity.setEditTool(4);
                break;
        }
    }

    /**
     * Only records an analytics event, built from a fixed prefix and one of two action strings; no
     * activity state changes.
     */
    @Override public void onModeToggled(boolean active) {
        String action = active ? StringLookup.decrypt("", "") : StringLookup.decrypt("", "");
        Analytics.track(StringLookup.decrypt("", "").concat(action));
    }


    @Override public void onPathChosen(String path) {
    }

    @Override public void onCancelEdit() {
        // The activity itself serves as the toast context.
        Context context = activity;
        ToastUtils.showIconToastSafe(context, context.getString(R.string.toast_edit_mode_cancelled), 1);
    }

    @Override public void onRefresh() {
        activity.refreshEditor();
    }

    /**
     * The page index goes into the same selectedIndex that onBlockMoved fills with the alignment,
     * and the tool switches to 5, the same tool that deselection uses for ordinals 0 to 3.
     */
    @Override public void onPageSelected(int pageIndex) {
        activity.selectedIndex = pageIndex;
        activity.setEditTool(5);
    }

    @Override public void onClose() {
    }

    @Override public void onPageChanged(int pageIndex) {
    }
    
    @Override public void onDestroy() {
        // Only shows a toast; the activity's edit state and tracker flags are not cleared here.
        Context c = activity;
        ToastUtils.showIconToastSafe(c, c.getString(R.string.toast_discarded), 1);
    }
}
