/*
 * Robolectric tests of how both projection screens follow connectivity, and of the location
 * permission that the Wi-Fi name needs. Before each test the user is signed in and the shadow
 * Wi-Fi manager reports the network name Office. connect swaps the active network in the shadow
 * ConnectivityManager, sends the connectivity broadcast and idles the main looper, so the screen's
 * receiver has run before the assertions.
 */
package cn.cyronex.aktprojection;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import cn.cyronex.aktprojection.databinding.ActivityProjectionBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The projection screens follow the network: Wi-Fi page with its name, or the mobile-data page. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Robolectric's application; shadows of its system services are shared by the activities built
     * in a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInOnOfficeWifi() {
        Jobs.prefs("account", "13500000001", "pwd", "secret1");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        // The SSID is set before any activity starts, so screens read it when they are created.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void pagesFollowConnectivityAndWifiPageShowsName() {
        // Granting location first lets each screen fill wifiName when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, ProjectionActivity.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            ActivityProjectionBinding b = Jobs.binding(a);
            assertEquals("Office", b.wifiName.getText().toString());
            // Switching to mobile data must swap the Wi-Fi page for the mobile page, and back
            // again.
            connect(TYPE_MOBILE);
            assertTrue(Jobs.shown(b.mobLayout) && !Jobs.shown(b.wifiLayout));
            connect(TYPE_WIFI);
            assertTrue(Jobs.shown(b.wifiLayout) && !Jobs.shown(b.mobLayout));
            // Both Wi-Fi settings buttons must start the system Wi-Fi settings screen; the two
            // intents are popped in the order they were started.
            b.wifiSet.performClick();
            b.wifiSet2.performClick();
            for (int i = 0; i < 2; i++) {
                assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
            }
        }
    }

    @Test
    public void locationPermissionIsAskedThenGrantFillsNameAndDenialToasts() {
        String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION};
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityProjectionBinding b = Jobs.binding(a);
        // Without the permission, MainActivity is expected to explain itself in a dialog; its
        // positive button requests the permission with request code 1.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // The name stays empty until the permission is granted.
        assertEquals("", b.wifiName.getText().toString());
        // The results go to the callback by hand: a denial must toast, and a grant must fill the
        // second name view.
        a.onRequestPermissionsResult(1, perm, new int[] {PackageManager.PERMISSION_DENIED});
        Jobs.waitForToast("未授予定位权限！");
        a.onRequestPermissionsResult(1, perm, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Office", b.wifiName2.getText().toString());
    }

    private void connect(int type) {
        // A connected NetworkInfo of the given type, so the receiver sees either connected Wi-Fi
        // or a network of another type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
