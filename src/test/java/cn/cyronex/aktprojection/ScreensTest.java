/*
 * Signs in through saved preferences, then drives two paths from the projection screen. The first
 * is Help, whose back button must finish it. The second is settings, where About must end with the
 * version line and Account must show the saved number.
 */
package cn.cyronex.aktprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.cyronex.aktprojection.databinding.ActivityProjectionBinding;
import cn.cyronex.aktprojection.databinding.ActivitySetBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help from the projection screen; About and Account from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void helpAboutAndAccount() {
        // The account saved here is the number the Account screen is expected to display at the
        // end of the test.
        Jobs.prefs("account", "13500000003", "pwd", "secret1");
        ProjectionActivity p = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        ActivityProjectionBinding b = Jobs.binding(p);
        b.help.performClick();
        HelpActivity help = Jobs.next(p, HelpActivity.class);
        help.findViewById(R.id.back).performClick();
        assertTrue(help.isFinishing());

        // The set button is clicked on the projection binding, so settings is opened from p and is
        // read from p's next started activity.
        b.set.performClick();
        SetActivity set = Jobs.next(p, SetActivity.class);
        ActivitySetBinding s = Jobs.binding(set);
        s.aboutLayout.performClick();
        assertTrue(content(Jobs.next(set, AboutActivity.class)).endsWith("版本号：1.0"));
        s.accountLayout.performClick();
        assertEquals("当前账号：13500000003", content(Jobs.next(set, AccountActivity.class)));
    }

    /**
     * AboutActivity and AccountActivity are passed in as HelpActivity, so both must be subclasses
     * of it, and each is read through the same content TextView.
     */
    private static String content(HelpActivity a) {
        return ((TextView) a.findViewById(R.id.content)).getText().toString();
    }
}
