/*
 * Starts a view intent for the parsed address. When no installed app accepts it, a short toast is
 * shown instead of letting the launch fail.
 */
package np;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens an address in whatever app views it.
 */
public class u782 {

    public static void ؠ(Activity activity, String url) {
        try {
            // Only ActivityNotFoundException is caught; anything else startActivity throws reaches
            // the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app can open it, as for an empty address.
            Toast.makeText(activity, "无法打开链接", Toast.LENGTH_SHORT).show();
        }
    }
}
