package cn.cyronex.aktprojection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.cyronex.aktprojection.databinding.ActivityLoginBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void stubs() throws Exception {
        Jobs.stubs();
    }

    @Test
    public void newNumberGoesToRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = Jobs.binding(login);
        b.account.setText("13912345678");
        b.yscb.setChecked(true);
        b.next.performClick();
        Jobs.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegActivity reg = Jobs.next(login, RegActivity.class);
        assertEquals("注册账号  13912345678", ((android.widget.TextView) reg.findViewById(R.id.account)).getText().toString());
    }
}
