/*
 * Opens the stored URL with a VIEW intent when the dialog is clicked, aimed at the
 * com.android.vending package if that package is found, then closes the splash activity and ends
 * the process whatever happened. A null or empty URL skips the launch but still ends the app.
 */
package app.editlog;

import elvibex.office.viewer.filereader.splash.SplashActivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

public final class MarketRedirectListener implements DialogInterface.OnClickListener {
    public final String url;
    public final SplashActivity activity;

    public MarketRedirectListener(String url, SplashActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String url = this.url;
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SplashActivity splashActivity = this.activity;
                try {
                    PackageManager packageManager = splashActivity.getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the package is absent; the
                    // catch leaves the intent without a package, so any app that handles the URL
                    // can open it.
                    PackageInfo packageInfo = packageManager.getPackageInfo("com.android.vending", PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    // Prefer the Play Store app when it is installed.
                    if (packageInfo != null) {
                        intent.setPackage("com.android.vending");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                splashActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        this.activity.finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
