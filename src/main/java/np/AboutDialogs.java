/*
 * Builds and shows an alert dialog with a fixed title, message and one positive button, in three
 * variants that differ only in what that button does: just closing the dialog, or passing the
 * activity to a helper along with an empty or a fixed string. Every method is static and keeps no
 * state between calls.
 */
package np;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AboutDialogs {
    
    public static void showDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("示例团队制作");
        builder.setMessage("示例团队信息科技开源制作！");
        // A null listener means pressing the button only closes the dialog.
        builder.setPositiveButton("跳转官网", null);
        // Back press or an outside touch also dismisses the dialog.
        builder.setCancelable(true);
        builder.show();
    }
    
    public static void showDialogWithAction(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("示例团队制作");
        builder.setMessage("示例团队信息科技开源制作！");
        builder.setPositiveButton("跳转官网", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs when the button is pressed, and the dialog still closes afterward.
                u780.֏(activity,"");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
    
    public static void showDialogWithWebsite(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("示例团队制作");
        builder.setMessage("示例团队信息科技开源制作！");
        builder.setPositiveButton("跳转官网", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the activity captured from the enclosing method's parameter.
                u782.ؠ(activity,"https://studio.example");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
}
