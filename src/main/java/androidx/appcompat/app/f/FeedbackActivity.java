/*
 * Runs an email feedback form on top of a shared base screen. onCreate reads the reason list,
 * target email, file-provider authority, photo limit and full-screen flag from the intent. It
 * rejects missing required values before the base class initializes, then turns each reason into a
 * selectable tag. captureImage lets the user attach a camera photo through a temp file.
 * sendFeedback assembles the text, tags and image URIs into one email, returns RESULT_OK and
 * closes the screen.
 */
package androidx.appcompat.app.f;

import elvibex.office.viewer.filereader.R;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import feature.base.page.feedback.FeedbackBaseActivity;
import feature.base.page.feedback.model.FeedbackConfig;
import feature.base.page.feedback.model.FeedbackTag;

import core.lib.app.common.utils.EmailSender;
import logging.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedbackActivity extends FeedbackBaseActivity {

    /**
     * Created in the constructor with a photo limit of 4, the camera option hidden and the gallery
     * shown; onCreate overwrites only its photo limit.
     */
    public FeedbackConfig config;
    public String feedbackEmail;
    public String providerAuthority;
    public int photoLimit;
    public Boolean fullScreen;

    public static final FeedbackActivity.Companion Companion = new FeedbackActivity.Companion((DefaultConstructorMarker) null);
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /** The screen the form was opened from (FeedbackHelper's "from"), which the submit event names. */
    public static int getFeedbackItemId(android.app.Activity activity) {
        return activity.getIntent().getIntExtra("es_fr", 0);
    }

    public FeedbackActivity() {
        FeedbackConfig defaultConfig = new FeedbackConfig();
        defaultConfig.photoLimit = 4;
        defaultConfig.showCamera = false;
        defaultConfig.showGallery = true;
        this.config = defaultConfig;
        this.feedbackEmail = "";
        this.providerAuthority = "";
        this.photoLimit = 4;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        ArrayList<String> reasons = this.getIntent().getStringArrayListExtra("esl_r");
        String stringExtra = this.getIntent().getStringExtra("es_fe");
        if (stringExtra == null) {
            stringExtra = "";
        }

        this.feedbackEmail = stringExtra;
        String authorityExtra = this.getIntent().getStringExtra("es_pa");
        if (authorityExtra == null) {
            authorityExtra = "";
        }

        this.providerAuthority = authorityExtra;
        this.getIntent().getIntExtra("es_fr", 0);
        this.fullScreen = this.getIntent().getBooleanExtra("eb_fd", false);
        // The photo limit from "ei_fmps" falls back to 4, matching the constructor default, and is
        // copied into config so getConfig reports it.
        this.photoLimit = this.getIntent().getIntExtra("ei_fmps", 4);
        this.config.photoLimit = this.photoLimit;
        Boolean fullScreenFlag = this.fullScreen;
        if (fullScreenFlag != null && fullScreenFlag) {
            // drop the light status bar flag so the status bar icons turn light
            this.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        boolean hasReasons = true;
        if (reasons == null || reasons.isEmpty()) {
            hasReasons = false;
        }

        // Required extras are checked in order: a non-empty reason list, a non-blank feedback
        // email, then a non-blank provider authority. The first failure throws before
        // super.onCreate, so the base activity never initializes. For example, a blank "es_fe"
        // with valid reasons throws the FEEDBACK_EMAIL message.
        if (!hasReasons) {
            throw new RuntimeException("Reason List must be set!");
        } else if (StringsKt.isBlank(this.feedbackEmail)) {
            throw new RuntimeException("FEEDBACK_EMAIL must be set!");
        } else if (StringsKt.isBlank(this.providerAuthority)) {
            throw new RuntimeException("PROVIDER_AUTHORITY must be set!");
        } else {
            Iterator<String> reasonIterator = reasons.iterator();

            // Each reason becomes an unselected tag, added before super.onCreate runs; duplicate
            // reasons give duplicate tags.
            while(reasonIterator.hasNext()) {
                String it = reasonIterator.next();
                this.tags.add(new FeedbackTag(it, false));
            }

            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public String getAuthority() {
        return this.providerAuthority;
    }

    @Override
    public FeedbackConfig getConfig() {
        return this.config;
    }

    @Override
    public void captureImage() {
        Intent intent;
        ComponentName componentName;
        File tmpFile = null;
        Uri photoUri = null;
        try {
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            componentName = intent.resolveActivity(this.getPackageManager());
        } catch (Exception e) {
            Logger.logError(e);
            this.captureUri = photoUri;
            return;
        }

        if (componentName == null) {
            this.captureUri = photoUri;
            return;
        }

        try {
            try {
                // The temp file lives in the app's private files directory, with an IMG prefix and
                // a .jpg suffix. From API 24 its URI comes from FileProvider under this activity's
                // authority; on older releases it is a plain file URI.
                File createdFile = File.createTempFile("IMG", ".jpg", this.getFilesDir());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, this.getAuthority(), createdFile);
                } else {
                    photoUri = Uri.fromFile(createdFile);
                }
                tmpFile = createdFile;
            } catch (IOException e) {
                // without a temp file there is nothing to capture into
            }
        } catch (Exception e) {
            Logger.logError(e);
            this.captureUri = photoUri;
            return;
        }

        if (tmpFile != null) {
            try {
                // The "output" extra tells the camera app to write the image to the temp file's
                // content URI; the result comes back under request code 1001.
                intent.putExtra("output", FileProvider.getUriForFile(this, this.getAuthority(), tmpFile));

                try {
                    this.startActivityForResult(intent, 1001);
                } catch (ActivityNotFoundException e) {
                    Logger.logError(e);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        this.captureUri = photoUri;
    }

    @Override
    public void sendFeedback(String feedback, ArrayList<FeedbackTag> activatedTags, List<String> images) {
        this.setStep(6);
        // The body is the feedback text and a blank line, followed by one "\nTag:" line per
        // selected tag. For feedback "Hi" with tags A and B it becomes "Hi\n\n\nTag:A\nTag:B". A
        // null tag list or image list is simply skipped.
        String emailBody = feedback + "\n\n";
        Iterator iterator;
        String tag;
        if (activatedTags != null) {
            iterator = activatedTags.iterator();

            while(iterator.hasNext()) {
                tag = ((FeedbackTag)iterator.next()).name;
                emailBody = new StringBuilder().append(emailBody).append("\nTag:").append(tag).toString();
            }
        }

        ArrayList<Uri> imagesUri = new ArrayList<>();
        if (images != null) {
            iterator = images.iterator();

            while(iterator.hasNext()) {
                tag = (String)iterator.next();
                // Each image path is turned into a content URI under the provider authority, which
                // lets the receiving mail app read files from this app's storage.
                imagesUri.add(FileProvider.getUriForFile(this, this.providerAuthority, new File(tag)));
            }
        }

        // The subject is the fb_feedback_email_title resource formatted with the app name.
        String emailSubject = this.getString(R.string.fb_feedback_email_title, this.getString(R.string.app_name));

        EmailSender.INSTANCE.send(
                this, this.feedbackEmail, emailSubject, emailBody, "", imagesUri);
        // -1 is Activity.RESULT_OK; the form reports success and closes once the email has been
        // handed to EmailSender.
        this.setResult(-1);
        this.finish();
    }
}
