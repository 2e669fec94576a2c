/*
 * Shows msg as a short Toast; call it on a thread with a Looper, such as the main thread.
 */
package cn.cyronex.aktprojection.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
