/*
 * Checks the update flow that starts when ProjectionActivity or MainActivity opens with a
 * signed-in account. A dialog lists the change lines of the versions newer than the installed one,
 * and its sure button downloads the package behind a progress dialog. On ProjectionActivity the
 * file is then offered for install through a FileProvider URI; on MainActivity no install is
 * started. The helpers wait for the dialog, flatten its list into one bar-joined string, and
 * change the installed versionCode. The last test feeds UpdatInfoParser a small XML feed directly.
 */
package cn.cyronex.aktprojection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyronex.aktprojection.utils.UpdatInfoParser;
import cn.cyronex.aktprojection.utils.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check on opening the projection screen: change list, download with progress, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void signedIn() throws Exception {
        Jobs.stubs();
        Jobs.prefs("account", "13500000002", "pwd", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void newerVersionsListedDownloadedAndInstalled() throws Exception {
        Activity a = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        Dialog update = updateDialog();
        // The cancel button is hidden in this dialog, leaving sure as its only button.
        assertEquals(View.GONE, update.findViewById(R.id.cancel).getVisibility());
        // Each version gives a heading line followed by its content lines, with 1.1 listed before
        // 1.2.
        assertEquals("版本:1.1:|新增找回密码和修改昵称|版本:1.2:|新增九键投屏码输入|优化投屏画面的清晰度|修复断开投屏后无法重连的问题",
                lines(update));
        update.findViewById(R.id.sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The download ends asynchronously. The install intent appearing marks its end, by which
        // time the bar reads 100 and the label reads 100%.
        Jobs.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.down_pro)).getProgress());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.sub_name)).getText().toString());
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The package is handed over as a content URI of the app's FileProvider, and its bytes
        // must equal stubs/files/akttp.apk exactly.
        assertEquals("content://cn.cyronex.aktprojection.FileProvider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/akttp.apk")), in.readAllBytes());
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void mainActivityDoesNotInstallAnApkNotSignedLikeTheApp() {
        // MainActivity downloads the file to 100% and closes the progress dialog, but starts no
        // install activity.
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().findViewById(R.id.sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Jobs.waitFor(() -> !progress.isShowing());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.sub_name)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void onlyVersionsAboveTheInstalledOneAndNoDialogWhenUpToDate() throws Exception {
        // With versionCode 3 nothing is newer. The loop gives the check about 1.5 s of real time
        // (30 × 50 ms), idling the main looper each round, before asserting that no dialog
        // appeared.
        installedVersion(3);
        Robolectric.buildActivity(ProjectionActivity.class).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // With versionCode 2 the 1.1 entry is dropped and only the 1.2 lines remain.
        installedVersion(2);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("版本:1.2:|新增九键投屏码输入|优化投屏画面的清晰度|修复断开投屏后无法重连的问题", lines(updateDialog()));
    }

    @Test
    public void parserReadsTypeUrlMaxCodeAndTrimmedLines() throws Exception {
        // Version 7 has two content elements, the first padded with spaces. Version 5 is a
        // self-closed element, so it has no contents.
        String feed = "<update type=\"0\" url=\"http://service.example:8081/a.apk\">"
                + "<version code=\"7\" name=\"2.0\"><content> a </content><content>b</content></version>"
                + "<version code=\"5\" name=\"1.9\"/></update>";
        UpdatInfoParser p = new UpdatInfoParser();
        p.getUpdataInfo(new ByteArrayInputStream(feed.getBytes("UTF-8")));
        assertEquals("0", p.getType());
        assertEquals("http://service.example:8081/a.apk", p.getUrl());
        // maxCode is 7, the larger of the two version codes 7 and 5.
        assertEquals(7, p.getMaxCode());
        UpdateInfo v7 = p.getUpdateInfos().get(0);
        UpdateInfo v5 = p.getUpdateInfos().get(1);
        // Contents are trimmed, so " a " becomes a. The self-closed version yields an empty list
        // that prints as [], not null.
        assertEquals("2.0 [a, b] 1.9 5 []", v7.getVersionName() + " " + v7.getContents() + " "
                + v5.getVersionName() + " " + v5.getCode() + " " + v5.getContents());
    }

    private static Dialog updateDialog() {
        // Polls until a dialog is both created and showing, because the dialog appears only after
        // the check completes.
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String lines(Dialog d) {
        ListView list = d.findViewById(R.id.content_listview);
        StringBuilder s = new StringBuilder();
        // Passing a null convertView makes the adapter create each row fresh. Rows are read as
        // TextViews and joined with |.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i > 0 ? "|" : "").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
        }
        return s.toString();
    }

    private static void installedVersion(int code) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo("cn.cyronex.aktprojection", 0);
        // Overwriting versionCode and reinstalling the package info changes the version the app
        // reads as installed.
        info.versionCode = code;
        shadowOf(pm).installPackage(info);
    }
}
