/*
 * Small static helpers: a null-or-empty check, the installed version code, and a dp-to-pixel
 * conversion.
 */
package cn.cyronex.aktprojection.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    public static boolean isNoEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * 当前安装的versionCode
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version.
            return 0;
        }
    }

    public static int dp2px(int dp, Context context) {
        // Adding 0.5 before truncating rounds to nearest; for example 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
