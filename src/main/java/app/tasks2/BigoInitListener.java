/*
 * Receives the Bigo ad SDK's init-complete callback, logs a success line carrying the SDK version
 * name, then records completion through InitStarter.setInitialized(true).
 */
package app.tasks2;

import logging.Logger;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;

public final class BigoInitListener implements BigoAdSdk.InitListener {
    public final Context context;

    public BigoInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInitialized() {
        String msg = "Bigo:Init Successful, sdk version = " + BigoAdSdk.getSDKVersionName();

        Logger.log(msg);
        InitStarter.setInitialized(true);
    }
}
