/*
 * Debug screen that shows which of three networks are enabled for each of four ad kinds: banner,
 * card, full-screen and reward video. onCreate reads each kind's stored config string through the
 * shared DebugAdConfig instance and turns it into per-network flags by substring matching against
 * key strings. It then wires each config row and two checkboxes to listeners, and ends with
 * refreshConfigViews, which prints the enabled names. showNetworkDialog edits one flag array in a
 * multi-choice dialog. The config strings and flag arrays are static, so every instance in the
 * process shares them, and each onCreate rewrites them.
 */
package androidx.appcompat.app.a;

import elvibex.office.viewer.filereader.R;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.a.debug.config.DebugAdConfig;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import kotlin.text.StringsKt;

import sdk.ads.common.utils.prefs.AppPrefs;

public final class DebugAdActivity extends AppCompatActivity {
    /**
     * The names, keys and enabled flags of each ad kind are parallel arrays: index i of each
     * refers to the same network. onCreate and joinEnabledNames index them together, so their
     * lengths must match.
     */
    public static final String[] bannerNetworkNames = {"Admob", "Fan", "VK"};
    public static final String[] bannerNetworkKeys = {
            "\"a-n-h\", \"a-n-r\"", "\"f-n-h\"", "\"vk\""};
    /**
     * onCreate fills this from bannerConfig. It is all false whenever debug mode is off, because
     * the config is then empty.
     */
    public static boolean[] bannerNetworkEnabled = {false, false, false};
    public static String bannerConfig = "[]";
    public static final String[] cardNetworkNames = {"Admob", "Fan", "VK"};
    public static final String[] cardNetworkKeys = {
            "\"a-n-h\"" + ",\"a-n-r\"", "\"f-n-h\"", "\"vk\""};
    public static boolean[] cardNetworkEnabled = {false, false, false};
    public static String cardConfig = "[]";
    public static final String[] fullNetworkNames = {"Admob", "Fan", "VK"};
    public static final String[] fullNetworkKeys = {
            "\"a-i-h\", \"a-i-r\"", "\"f-i-h\"", "\"vk\""};
    public static boolean[] fullNetworkEnabled = {false, false, false};
    public static String fullConfig = "[]";
    public static final String[] rewardVideoNetworkNames = {"Admob", "Fan", "VK"};
    public static final String[] rewardVideoNetworkKeys = {
            "\"a-v-h\"" + ",\"a-v-r\"", "\"f-v-h\"", "\"vk\""};
    public static boolean[] rewardVideoNetworkEnabled = {false, false, false};
    public static String rewardVideoConfig = "[]";
    public static final DebugAdActivity.Companion Companion = new DebugAdActivity.Companion();
    /**
     * These are looked up in onCreate and stay null if the layout lacks the id; refreshConfigViews
     * checks for null before writing.
     */
    public AppCompatTextView bannerConfigView;
    public AppCompatTextView cardConfigView;
    public AppCompatTextView fullConfigView;
    public AppCompatTextView rewardVideoConfigView;
    // The other version's debug value input (app.click.ClickDispatcher2 8 stores the number typed in it); none here.
    public android.widget.EditText inputView;

    /** Shows the outcome of a debug change. */
    public static void showResult(DebugAdActivity activity, String message) {
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one ad kind's networks as a multi-choice list. The same flag array is passed as the
     * checked state, so the dialog opens with the current selection. Item clicks go to a
     * NetworkMultiChoiceListener that holds the flags, keys, title and this activity.
     */
    public final void showNetworkDialog(String title, String[] networkNames, boolean[] networkEnabled, String[] networkKeys) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        NetworkMultiChoiceListener itemListener = new NetworkMultiChoiceListener(networkEnabled, networkKeys, title, this);
        builder.setMultiChoiceItems(networkNames, networkEnabled, itemListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugAdConfig rewardVideoAdConfig;
        DebugAdConfig fullAdConfig;
        DebugAdConfig cardAdConfig;
        DebugAdConfig bannerAdConfig;
        boolean showLoading;
        String configValue;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_debug_ad);
        DebugAdConfig.Companion configCompanion = DebugAdConfig.Companion;
        bannerAdConfig = configCompanion.getInstance(this);
        // When debug mode is on, the stored banner config is read from AppPrefs only while the
        // cached field is null, then cached on the config instance. When debug mode is off, an
        // empty config is used, which clears every banner flag below.
        if (bannerAdConfig.isDebug()) {
            if (bannerAdConfig.bannerConfig == null) {
                configValue = AppPrefs.Companion.getInstance(bannerAdConfig.context).getString("dps_bac", "[\"a-n-h\", \"a-n-r\",\"f-n-h\",\"vk\"]");
                bannerAdConfig.bannerConfig = configValue;
            }

            configValue = bannerAdConfig.bannerConfig;
            // Fallback for a null cached value, using the same default string as the AppPrefs
            // read.
            if (configValue == null) {
                configValue = "[\"a-n-h\", \"a-n-r\",\"f-n-h\",\"vk\"]";
            }
        } else {
            configValue = "";
        }

        bannerConfig = configValue;
        cardAdConfig = configCompanion.getInstance(this);
        // Same lazy read and fallback as the banner block, but with the card preference key and a
        // default that has no space after its first comma.
        if (cardAdConfig.isDebug()) {
            if (cardAdConfig.cardConfig == null) {
                configValue = AppPrefs.Companion.getInstance(cardAdConfig.context).getString("dps_cac", "[\"a-n-h\",\"a-n-r\",\"f-n-h\",\"vk\"]");
                cardAdConfig.cardConfig = configValue;
            }

            configValue = cardAdConfig.cardConfig;
            if (configValue == null) {
                configValue = "[\"a-n-h\",\"a-n-r\",\"f-n-h\",\"vk\"]";
            }
        } else {
            configValue = "";
        }

        cardConfig = configValue;
        fullAdConfig = configCompanion.getInstance(this);
        if (fullAdConfig.isDebug()) {
            if (fullAdConfig.fullConfig == null) {
                configValue = AppPrefs.Companion.getInstance(fullAdConfig.context).getString("dps_fac", "[\"a-i-h\", \"a-i-r\",\"f-i-h\",\"vk\"]");
                fullAdConfig.fullConfig = configValue;
            }

            configValue = fullAdConfig.fullConfig;
            if (configValue == null) {
                configValue = "[\"a-i-h\", \"a-i-r\",\"f-i-h\",\"vk\"]";
            }
        } else {
            configValue = "";
        }

        fullConfig = configValue;
        rewardVideoAdConfig = configCompanion.getInstance(this);
        if (rewardVideoAdConfig.isDebug()) {
            if (rewardVideoAdConfig.rewardVideoConfig == null) {
                // Reward video defaults to an empty string, so with nothing stored every reward
                // video flag ends up false.
                configValue = AppPrefs.Companion.getInstance(rewardVideoAdConfig.context).getString("dps_rvac", "");
                rewardVideoAdConfig.rewardVideoConfig = configValue;
            }

            configValue = rewardVideoAdConfig.rewardVideoConfig;
            if (configValue == null) {
                configValue = "";
            }
        } else {
            configValue = "";
        }

        rewardVideoConfig = configValue;

        // A network counts as enabled when its keys appear in the stored config
        int index = 0;

        for (int lastIndex = bannerNetworkKeys.length - 1; index <= lastIndex; ++index) {
            // Case-sensitive substring test, because ignoreCase is false: a key matches only when
            // its exact text, spacing included, appears in the config. With the banner default,
            // all three keys are found, so all three flags become true; with an empty config, none
            // is.
            bannerNetworkEnabled[index] = StringsKt.contains(bannerConfig, bannerNetworkKeys[index], false);
        }

        index = 0;

        for (int lastIndex = cardNetworkKeys.length - 1; index <= lastIndex; ++index) {
            cardNetworkEnabled[index] = StringsKt.contains(cardConfig, cardNetworkKeys[index], false);
        }

        index = 0;

        for (int lastIndex = fullNetworkKeys.length - 1; index <= lastIndex; ++index) {
            fullNetworkEnabled[index] = StringsKt.contains(fullConfig, fullNetworkKeys[index], false);
        }

        index = 0;

        for (int lastIndex = rewardVideoNetworkKeys.length - 1; index <= lastIndex; ++index) {
            rewardVideoNetworkEnabled[index] = StringsKt.contains(rewardVideoConfig, rewardVideoNetworkKeys[index], false);
        }

        // Views are looked up only after every flag array is filled, because refreshConfigViews at
        // the end reads both.
        this.bannerConfigView = (AppCompatTextView) this.findViewById(R.id.tv_banner_config);
        this.cardConfigView = (AppCompatTextView) this.findViewById(R.id.tv_card_config);
        this.fullConfigView = (AppCompatTextView) this.findViewById(R.id.tv_full_config);
        this.rewardVideoConfigView = (AppCompatTextView) this.findViewById(R.id.tv_reward_video_config);
        View bannerConfigLayout = this.findViewById(R.id.ll_banner_config);
        // Null checks skip rows missing from the layout instead of failing; each row that exists
        // gets its own listener object holding this activity.
        if (bannerConfigLayout != null) {
            bannerConfigLayout.setOnClickListener(new BannerConfigClickListener(this));
        }

        View cardConfigLayout = this.findViewById(R.id.ll_card_config);
        if (cardConfigLayout != null) {
            cardConfigLayout.setOnClickListener(new CardConfigClickListener(this));
        }

        View configLayout = this.findViewById(R.id.ll_full_config);
        if (configLayout != null) {
            configLayout.setOnClickListener(new FullConfigClickListener(this));
        }

        configLayout = this.findViewById(R.id.ll_reward_video_config);
        if (configLayout != null) {
            configLayout.setOnClickListener(new RewardVideoConfigClickListener(this));
        }

        // The cast and the setChecked below assume this checkbox exists in the layout; a missing
        // id makes setChecked throw.
        CheckBox checkBox = (AppCompatCheckBox) this.findViewById(R.id.cb_is_debug);
        configCompanion = DebugAdConfig.Companion;
        // The state is set before the listener is attached, so this initial value does not reach
        // DebugModeCheckedChangeListener.
        checkBox.setChecked(configCompanion.getInstance(this).isDebug());
        checkBox.setOnCheckedChangeListener(new DebugModeCheckedChangeListener(this));
        checkBox = (AppCompatCheckBox) this.findViewById(R.id.cb_debug_full_screen_is_show_loading);
        DebugAdConfig loadingAdConfig = configCompanion.getInstance(this);
        // Same lazy pattern as the configs: the stored loading flag is read once, defaulting to
        // false, and cached on the config instance.
        if (loadingAdConfig.fullScreenShowLoading == null) {
            loadingAdConfig.fullScreenShowLoading = AppPrefs.Companion.getInstance(loadingAdConfig.context).getBoolean("dpb_fsisl", false);
        }

        Boolean storedShowLoading = loadingAdConfig.fullScreenShowLoading;
        if (storedShowLoading != null) {
            showLoading = storedShowLoading;
        } else {
            showLoading = false;
        }

        checkBox.setChecked(showLoading);
        checkBox.setOnCheckedChangeListener(new FullScreenLoadingCheckedChangeListener(this));
        // Runs last so the text views show the flags computed above.
        this.refreshConfigViews();
    }

    /**
     * Joins the names whose flag is set, separated by commas with no spaces; enables must be at
     * least as long as names. For example, names Admob, Fan, VK with flags true, false, true give
     * Admob,VK, and all false gives an empty string.
     */
    public final String joinEnabledNames(String[] names, boolean[] enables) {
        StringBuilder sb = new StringBuilder();
        int index = 0;

        for (int lastIndex = names.length - 1; index <= lastIndex; ++index) {
            if (enables[index]) {
                sb.append(names[index]);
                sb.append(",");
            }
        }

        boolean notEmpty;
        if (sb.length() > 0) {
            notEmpty = true;
        } else {
            notEmpty = false;
        }

        // Drop the trailing separator
        if (notEmpty && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }

        String result = sb.toString();
        return result;
    }

    /**
     * Rewrites all four summary lines from the current flag arrays; any view left null by a
     * missing id is skipped.
     */
    public final void refreshConfigViews() {
        AppCompatTextView configView = this.cardConfigView;
        if (configView != null) {
            configView.setText(this.joinEnabledNames(cardNetworkNames, cardNetworkEnabled));
        }

        configView = this.bannerConfigView;
        if (configView != null) {
            configView.setText(this.joinEnabledNames(bannerNetworkNames, bannerNetworkEnabled));
        }

        configView = this.fullConfigView;
        if (configView != null) {
            configView.setText(this.joinEnabledNames(fullNetworkNames, fullNetworkEnabled));
        }

        configView = this.rewardVideoConfigView;
        if (configView != null) {
            configView.setText(this.joinEnabledNames(rewardVideoNetworkNames, rewardVideoNetworkEnabled));
        }

    }

    /**
     * Holds no members; because the constructor is private, the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
