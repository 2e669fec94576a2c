/*
 * Shows the app name and installed version name on the shared info screen by filling
 * HelpActivity's title and content.
 */
package cn.cyronex.aktprojection;

import android.content.pm.PackageManager;

/** 关于: the app's name and the installed version. */
public class AboutActivity extends HelpActivity {
    @Override
    protected void fill() {
        binding.title.setText("关于");
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the text ends right after 版本号： with no version.
            version = "";
        }
        binding.content.setText(getString(R.string.app_name) + "\n版本号：" + version);
    }
}
