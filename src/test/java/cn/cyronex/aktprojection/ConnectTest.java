/*
 * Robolectric tests that type receiver codes on the projection screen's two keypads and check the
 * connecting, connected and failed layouts together with the receiver's count of phones. cancel
 * closes whatever page is shown and waits for that count to fall, so each connection ends before
 * the next one starts.
 */
package cn.cyronex.aktprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.cyronex.aktprojection.databinding.ActivityProjectionBinding;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Stubs;

/** Connecting to the PC receiver by the code it shows, on both projection screens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Before
    public void signedIn() throws Exception {
        // Stubs.start() runs before every test, and the account and password go into the "info"
        // preferences, so the screens open signed in.
        Jobs.stubs();
        Jobs.prefs("account", "13700000001", "pwd", "secret1");
    }

    @Test
    public void nineKeyCodeConnectsAndCancelCloses() {
        ProjectionActivity a = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        ActivityProjectionBinding b = Jobs.binding(a);
        String code = Stubs.receiver.nineKeyCode("127.0.0.1");
        // Checking toolSwitch selects the nine-key pad; Jobs.type reads the switch to pick the n9
        // or n6 key ids.
        b.toolSwitch.performClick();
        // The eighth key is a wrong F that del9 then removes, so box seven keeps the code's
        // seventh character and box eight is empty again.
        Jobs.type(a, code.substring(0, 7) + "F");
        b.del9.performClick();
        assertEquals(code.substring(6, 7), b.num7.getText().toString());
        assertEquals("", b.num8.getText().toString());
        // The last two keys complete the code, which is expected to start connecting at once.
        Jobs.type(a, code.substring(7));
        assertEquals("正在连接...", b.coning.getText().toString());
        assertTrue(Jobs.shown(b.conLayout));
        Jobs.waitForToast("连接成功");
        assertTrue(Jobs.shown(b.conedLayout) && !Jobs.shown(b.conLayout));
        cancel(b);

        StringBuilder wrong = new StringBuilder();  // the same address under another mask
        for (char c : code.toCharArray()) {
            // Flips the low bit of each hex digit, so 'A' (10) becomes 'B' (11) and '3' becomes
            // '2'.
            wrong.append(Integer.toHexString(Character.digit(c, 16) ^ 1).toUpperCase());
        }
        Jobs.type(a, wrong.toString());
        Jobs.waitFor(() -> Jobs.shown(b.conFailed));
        assertFalse(Jobs.shown(b.conedLayout));
        cancel(b);
    }

    @Test
    public void sixDigitCodeConnectsFromTheLauncher() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityProjectionBinding b = Jobs.binding(a);
        b.toolSwitch.performClick();
        // Typing on the nine-key pad and switching back is expected to leave the six-digit boxes
        // empty.
        Jobs.type(a, "AB");
        b.toolSwitch.performClick();
        assertEquals("", b.num1.getText().toString());
        Jobs.type(a, Stubs.receiver.sixDigitCode());
        assertEquals("正在连接...", b.coning.getText().toString());
        Jobs.waitForToast("连接成功");
        assertTrue(Jobs.shown(b.conedLayout));
        cancel(b);
    }

    @Test
    public void codesDecodeByTheirMaskDigitOnBothScreens() {
        // Both activities use the same generated binding class, so one loop checks each screen.
        for (Class<? extends Activity> cls : Arrays.asList(MainActivity.class, ProjectionActivity.class)) {
            Activity a = Robolectric.buildActivity(cls).setup().get();
            ActivityProjectionBinding b = Jobs.binding(a);
            reaches(a, "312854");      // 192.168.1.5: 0x0105 ^ 0x3333 = 12854
            b.toolSwitch.performClick();
            reaches(a, "1D1B91014");   // 192.168.1.5: 0xC0A80105 ^ 0x11111111
        }
    }

    @Test
    public void refusedAddressShowsFailure() {
        ProjectionActivity a = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        ActivityProjectionBinding b = Jobs.binding(a);
        // The test expects this six-digit code to end on the failure page, with only the failure
        // image shown.
        Jobs.type(a, "000262");
        Jobs.waitFor(() -> Jobs.shown(b.conFailed));
        assertTrue(Jobs.shown(b.conImg2) && !Jobs.shown(b.coning) && !Jobs.shown(b.conImg));
    }

    /** The receiver sees the phone (signed in or not, as its own mask may differ). */
    private static void reaches(Activity a, String code) {
        ActivityProjectionBinding b = Jobs.binding(a);
        int phones = Stubs.receiver.phones();
        Jobs.type(a, code);
        // The receiver's count must rise by one, and the screen must settle on either the
        // connected or the failed page.
        Jobs.waitFor(() -> Stubs.receiver.phones() == phones + 1
                && (Jobs.shown(b.conedLayout) || Jobs.shown(b.conFailed)));
        cancel(b);
    }

    private static void cancel(ActivityProjectionBinding b) {
        int phones = Stubs.receiver.phones();
        (Jobs.shown(b.conedLayout) ? b.cancel2 : b.cancel).performClick();
        assertTrue(Jobs.shown(b.wifiLayout) && !Jobs.shown(b.conLayout) && !Jobs.shown(b.conedLayout));
        // The receiver's count falling by one shows that cancelling really closed the link.
        Jobs.waitFor(() -> Stubs.receiver.phones() == phones - 1);
    }
}
