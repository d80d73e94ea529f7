/*
 * Shows a blocking alert that asks the user to reinstall the app or give feedback, with its text
 * in the user's language. initContent copies two intent extras, works out the language and fills
 * the four dialog text fields. showRetryDialog then uses those fields to show the alert, falling
 * back step by step if building it fails. The fields start empty, so showing the dialog before
 * initContent runs would display blank text.
 */
package androidx.appcompat.app.a;

import elvibex.office.viewer.filereader.R;

import android.widget.Toast;

import app.locale.AppLanguage;

import feature.base.page.crash.DismissListener;
import feature.base.page.crash.ExitClickListener;
import feature.base.page.crash.KeyListener;
import feature.base.page.crash.RetryClickListener;

import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils;
import elvibex.office.viewer.filereader.data.AppPrefs;
import core.lib.app.common.utils.LanguageState;
import core.lib.app.common.ui.BaseActivity;
import app.common.base.util.ErrorReporter;

import java.util.Locale;

public final class EntranceCrashHandleActivity extends BaseActivity {

    public String title = "";
    public String message = "";
    public String positiveLabel = "";
    public String negativeLabel = "";
    /**
     * Copied from the "es_e" and "es_es" intent extras, with a missing extra stored as an empty
     * string; nothing in this class reads them after that.
     */
    public String extraError = "";
    public String extraDetail = "";

    public static final int DEFAULT_CODE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_entrance_crash_handle;
    }

    @Override
    public void initContent() {
        String stringExtra = getIntent().getStringExtra("es_e");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.extraError = stringExtra;
        String stringExtra2 = getIntent().getStringExtra("es_es");
        this.extraDetail = stringExtra2 == null ? "" : stringExtra2;

        // language saved in the settings, otherwise the one of the system
        AppLanguage lanCode;
        // The language is found in three tiers. A process-wide cached value wins. Otherwise a
        // non-empty "ps_lc_code" preference is parsed and cached. Otherwise the system locale is
        // mapped but not cached, so each call repeats that mapping until a code is saved.
        if (LanguageState.cachedLanCode == null) {
            String savedCode = AppPrefs.Companion.getInstance(this).getString("ps_lc_code", "");
            if (savedCode.length() == 0) {
                // If mapping the default locale throws, the error is reported under a short tag
                // and the language is taken from this activity's context instead, so lanCode is
                // assigned on every path that reaches the switch.
                try {
                    Locale locale = Locale.getDefault();
                    lanCode = LocaleUtils.fromLocale(locale);
                } catch (Throwable e) {
                    ErrorReporter.report(e, "lugclc");
                    lanCode = LocaleUtils.fromContext(this);
                }
            } else {
                // The stored string must be the exact name of an AppLanguage constant, since
                // valueOf matches names literally; caching the parsed value lets later calls skip
                // the preference read.
                LanguageState.cachedLanCode = AppLanguage.valueOf(savedCode);
                lanCode = LanguageState.cachedLanCode;
            }
        } else {
            lanCode = LanguageState.cachedLanCode;
        }

        String str;
        // The ordinal of the resolved language picks one fixed set of title, message and two
        // button labels. An ordinal with no case, such as 0 or 14, takes the English texts in the
        // default branch. Every branch sets all four fields, whether it leaves by break or by
        // return.
        switch (lanCode.ordinal()) {
            case 1:
                this.title = "\u0646\u0635\u064a\u062d\u0647";
                this.message = "\u0627\u0644\u0628\u0631\u0646\u0627\u0645\u062c \u062a\u0627\u0644\u0641\u060c \u064a\u0631\u062c\u0649 \u0625\u0639\u0627\u062f\u0629 \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u0646 Google Play.";
                this.positiveLabel = "\u062a\u062b\u0628\u064a\u062a";
                str = "\u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0627\u062a";
                this.negativeLabel = str;
                break;
            case 3:
                this.title = "Consejo";
                this.message = "Programa dañado, vuelva a instalar la aplicación desde Google Play.";
                str = "Instalar";
                this.positiveLabel = str;
                str = "Sugerir";
                this.negativeLabel = str;
                return;
            case 4:
                this.title = "\u062a\u0648\u062c\u0647";
                this.message = "\u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0631\u0627\u0628 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0646\u0635\u0628 \u0645\u062c\u062f\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0632 Google Play.";
                str = "\u0646\u0635\u0628";
                this.positiveLabel = str;
                str = "\u0628\u0627\u0632\u062e\u0648\u0631\u062f\u06cc";
                this.negativeLabel = str;
                return;
            case 5:
                this.title = "Astuce";
                this.message = "Programme corrompu, s'il vous plaît réinstaller l'application à partir de Google Play.";
                str = "L'installer";
                this.positiveLabel = str;
                str = "Avis";
                this.negativeLabel = str;
                return;
            case 6:
                this.title = "Saran";
                this.message = "Program rusak, silahkan menginstal ulang aplikasi dari Google Play.";
                str = "Pasang";
                this.positiveLabel = str;
                str = "Masukan";
                this.negativeLabel = str;
                return;
            case 7:
                this.title = "Consiglio";
                this.message = "Programma corrotto, reinstallare l'app da Google Play.";
                str = "Installa";
                this.positiveLabel = str;
                str = "Feedback";
                this.negativeLabel = str;
                return;
            case 8:
                this.title = "ヒント";
                this.message = "プログラムが破損しています、Google Playからアプリケーションを再インストールしてください。";
                str = "インストール";
                this.positiveLabel = str;
                str = "フィードバック";
                this.negativeLabel = str;
                return;
            case 9:
                this.title = "도움말";
                this.message = "프로그램 손상됨, 구글 플레이에서 응용 프로그램을 다시 설치하십시오.";
                str = "설치";
                this.positiveLabel = str;
                str = "의견";
                this.negativeLabel = str;
                return;
            case 10:
                this.title = "Tip";
                this.message = "Program rosak, sila memasang semula aplikasi dari Google Play.";
                str = "Pasang";
                this.positiveLabel = str;
                str = "Maklum balas";
                this.negativeLabel = str;
                return;
            case 11:
                this.title = "Dica";
                this.message = "Programa corrompido, reinstale o aplicativo do Google Play.";
                str = "Instalar";
                this.positiveLabel = str;
                str = "Opinião";
                this.negativeLabel = str;
                return;
            case 12:
                this.title = "Советы";
                this.message = "Программа испорчена, пожалуйста, переустановите приложение из Google Play.";
                str = "Установить";
                this.positiveLabel = str;
                str = "Обратная связь";
                this.negativeLabel = str;
                return;
            case 13:
                this.title = "İpucu";
                this.message = "Program bozuk, lütfen Google Play'den uygulamayı tekrar yükleyin.";
                str = "Yükle";
                this.positiveLabel = str;
                str = "Geri bildirim";
                this.negativeLabel = str;
                return;
            case 2:
                this.title = "Tipp";
                this.message = "Programm beschädigt, bitte installieren Sie die Anwendung von Google Play neu.";
                str = "Installieren";
                this.positiveLabel = str;
                str = "Feedback";
                this.negativeLabel = str;
                return;
            case 15:
                this.title = "提示";
                this.message = "程式已損毀，請從 Google Play 重新安裝應用程序。";
                str = "安裝";
                this.positiveLabel = str;
                str = "反饋";
                this.negativeLabel = str;
                return;
            case 16:
                this.title = "提示";
                this.message = "程序损坏，请从Google Play重新安装应用程序。";
                str = "安装";
                this.positiveLabel = str;
                str = "反馈";
                this.negativeLabel = str;
                return;
            default:
                this.title = "Tip";
                this.message = "Program corrupted, please reinstall the app from Google Play.";
                str = "Install";
                this.positiveLabel = str;
                str = "Feedback";
                this.negativeLabel = str;
                return;
        }
    }

    /**
     * Builds a platform AlertDialog from the four text fields; true applies the
     * EntranceCrashHandleAlterDialog style, false uses the default dialog theme.
     */
    public final void showDialog(boolean useDialogTheme) {
        android.app.AlertDialog.Builder builder;

        if (useDialogTheme) {
            builder = new android.app.AlertDialog.Builder(this, R.style.EntranceCrashHandleAlterDialog);
        } else {
            builder = new android.app.AlertDialog.Builder(this);
        }

        builder.setTitle(this.title);
        builder.setMessage(this.message);
        // Not cancelable, so back presses and outside touches do not close it by themselves.
        // Leaving goes through the two buttons, whose listeners receive this activity, or through
        // the key and dismiss listeners.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveLabel, new RetryClickListener(this));
        builder.setNegativeButton(negativeLabel, new ExitClickListener(this));
        builder.setOnKeyListener(new KeyListener(this));
        builder.setOnDismissListener(new DismissListener(this));
        builder.create();
        builder.show();
    }

    @Override
    public void showRetryDialog() {
        try {
            this.showDialog(true);
        } catch (Throwable themedError) {
            try {
                this.showDialog(false);
            } catch (Throwable plainError) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
