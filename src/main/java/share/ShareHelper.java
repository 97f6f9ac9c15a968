package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends a text to Twitter, Facebook or any app that takes plain text.
 */
public class ShareHelper {

    public enum ShareResult { Ok, Error }

    private static final String FACEBOOK = "com.facebook.katana";

    public void shareOnTwitter(Activity activity, String text) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
    }

    /**
     * Hands the text to the Facebook app, or to the chooser when it isn't installed.
     */
    public void shareOnFacebook(Activity activity, String text) {
        try {
            activity.startActivity(send(text).setPackage(FACEBOOK));
        } catch (ActivityNotFoundException e) {
            share(activity, "Facebook", text);
        }
    }

    public ShareResult share(Activity activity, String title, String text) {
        try {
            activity.startActivity(Intent.createChooser(send(text), title));
            return ShareResult.Ok;
        } catch (ActivityNotFoundException e) {
            return ShareResult.Error;
        }
    }

    private static Intent send(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
