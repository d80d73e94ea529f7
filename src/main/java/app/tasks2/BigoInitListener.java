package app.tasks2;

import app.media.AppUtils;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;

public final class BigoInitListener implements BigoAdSdk.InitListener {
    public final Context context;

    public BigoInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInitialized() {
        AppUtils appUtils = AppUtils.getInstance();
        String msg = "Bigo:Init Successful, sdk version = " + BigoAdSdk.getSDKVersionName();

        appUtils.getClass();
        AppUtils.logMessage(msg);
        InitStarter.setInitialized(true);
    }
}
