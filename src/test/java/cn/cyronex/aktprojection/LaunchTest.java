/*
 * A single Robolectric test of MainActivity's start-up choice, decided by the account and password
 * in the info preferences.
 */
package cn.cyronex.aktprojection;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.cyronex.aktprojection.databinding.ActivityProjectionBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: signed out it sends the user to sign in, signed in it is the projection screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void signedOutGoesToLoginSignedInStays() {
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing saved, the next started activity must be LoginActivity.
        Jobs.next(out, LoginActivity.class);

        // Signing in is simulated by writing the account and password straight to the preferences.
        Jobs.prefs("account", "13800138000", "pwd", "secret1");
        MainActivity in = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed in, no activity is started; the six-digit pad and the Wi-Fi page show instead.
        assertNull(shadowOf(in).getNextStartedActivity());
        ActivityProjectionBinding binding = Jobs.binding(in);
        assertTrue(Jobs.shown(binding.layout6) && Jobs.shown(binding.wifiLayout));
    }
}
