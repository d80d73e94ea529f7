package app.ui.handlers;

import app.editor.AddTextStartTask;
import app.editor.TextEditorHelper;
import app.sheet.ActionSheetDialog;
import app.tasks.ActivityActionLambda;
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity;

/** Posted to the main thread by the PDF editor's tasks (app.editor) and the menu sheet, the kind telling which update: 9, the menu sheet (app.sheet.ActionSheetDialog) lays out its entries once its list is measured; 21, the page-number organize screen closes once its loading has shown long enough (app/listeners/CaseDispatchSupplier 7); 26, a new block could not be made; 27, a dropped selection handle hit no character: the handles go back. */
public final class PostDelay implements Runnable {
    public final int kind;
    public final Object target;

    public PostDelay(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 9) {
            ((ActionSheetDialog) target).layoutItems();
        } else if (kind == 21) {
            new ActivityActionLambda(9, target).invoke();
            ((PDFPageOrganizeActivity) target).finish();
        } else if (kind == 26) {
            ((AddTextStartTask) target).editor.pageView.invalidate();
        } else if (kind == 27) {
            TextEditorHelper helper = ((TextEditorHelper.ControllerRef) target).helper;
            helper.layoutSelectionHandles();
            helper.pageView.invalidate();
        }
    }
}
