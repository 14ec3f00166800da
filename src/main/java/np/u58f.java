/*
 * Forwards the activity unchanged to AboutDialogs.showDialogWithWebsite and adds nothing of its
 * own.
 */
package np;

import android.app.Activity;

/**
 * Shows the about dialog when the app starts.
 */
public class u58f {

    public static void ށ(Activity activity) {
        AboutDialogs.showDialogWithWebsite(activity);
    }
}
