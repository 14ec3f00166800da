/*
 * Passes the activity and address unchanged to u782.ؠ and returns nothing.
 */
package np;

import android.app.Activity;

/**
 * Opens an address, through u782.
 */
public class u780 {

    public static void ֏(Activity activity, String url) {
        u782.ؠ(activity, url);
    }
}
