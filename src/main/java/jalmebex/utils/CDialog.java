/*
 * Holds one shared non-cancelable progress dialog. showLoading creates and shows it, and
 * hideLoading dismisses it if it is showing, then clears it.
 */
package jalmebex.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CDialog {
    static ProgressDialog dialog;

    public static void showLoading(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }
}
