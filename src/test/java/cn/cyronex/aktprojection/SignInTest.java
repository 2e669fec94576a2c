/*
 * Drives the account screens through the app's own activities, with Stubs.backend issuing the SMS
 * codes. A registered number goes from the login page to the password page, and an unknown number
 * goes to registration. A successful password login must start ProjectionActivity and leave the
 * session in preferences. Three helpers chain into one flow: codeSent opens RegActivity and
 * requests a code, register submits that code with a password and returns the LoginActivity2 it
 * opens, and login submits a password and checks the route. Each test uses its own phone number,
 * so registrations made by one test do not affect the numbers another test registers.
 */
package cn.cyronex.aktprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import cn.cyronex.aktprojection.databinding.ActivityLogin2Binding;
import cn.cyronex.aktprojection.databinding.ActivityLoginBinding;
import cn.cyronex.aktprojection.databinding.ActivityRegBinding;
import cn.cyronex.aktprojection.databinding.ActivityResetpwdBinding;
import cn.cyronex.aktprojection.databinding.ActivitySetBinding;
import cn.cyronex.aktprojection.databinding.ActivityUserysBinding;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** Sign-in, registration, password reset, nickname and log-out against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Jobs.stubs() runs before every test, ahead of any activity being built.
     */
    @Before
    public void stubs() throws Exception {
        Jobs.stubs();
    }

    @Test
    public void loginPrefillsAndRoutesByRegistration() {
        // Registering first saves the number as the account preference, which LoginActivity then
        // prefills into its field.
        register(codeSent("13900000001"), "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = Jobs.binding(login);
        assertEquals("13900000001", text(b.account));
        b.clear.performClick();
        assertEquals("", text(b.account));
        // After clearing, the clear button must be hidden and next disabled, because an empty
        // number cannot go on.
        assertFalse(Jobs.shown(b.clear) || b.next.isEnabled());
        b.yscb.setChecked(true);
        b.account.setText("13900000001");
        // This number was registered above, so next leads to LoginActivity2, whose label pads the
        // number after a caption.
        b.next.performClick();
        assertEquals("账号      13900000001", text(Jobs.<ActivityLogin2Binding>binding(Jobs.next(login, LoginActivity2.class)).account));
        // An unregistered number takes next to RegActivity instead, with its own caption before
        // the number.
        b.account.setText("19900000011");
        b.next.performClick();
        assertEquals("注册账号  19900000011", text(Jobs.<ActivityRegBinding>binding(Jobs.next(login, RegActivity.class)).account));
    }

    @Test
    public void loginRejectsBadNumberAndUntickedAgreement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = Jobs.binding(login);
        // The phone check runs before the agreement check. The bad number 12900000002 toasts about
        // the number even though the box is unticked, and a valid number then toasts only about
        // the box. Neither click starts an activity.
        b.account.setText("12900000002");
        b.next.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        b.account.setText("13900000002");
        b.next.performClick();
        assertEquals("请勾选《用户协议及隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = Jobs.binding(login);
        // Each link opens UserYSActivity with its own title and loads its own page URL into the
        // web view.
        b.user.performClick();
        page(login, "用户协议", "https://service.example/static/agreement.html");
        b.yinsi.performClick();
        page(login, "隐私政策", "https://service.example/static/policy.html");
    }

    @Test
    public void registerWithSmsCode() {
        RegActivity reg = codeSent("13900000003");
        ActivityRegBinding b = Jobs.binding(reg);
        // codeSent has already clicked getCode, so the button shows a countdown starting at 59
        // seconds. Idling the main looper for 59 s brings back the initial label and re-enables
        // the button.
        assertEquals("重新获取(59S)", text(b.getCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(text(b.getCode).equals("获取验证码") && b.getCode.isEnabled());
        // A successful registration stores the registered number as the account preference.
        register(reg, "secret3");
        assertEquals("13900000003", Jobs.pref("account"));
    }

    @Test
    public void registrationRejectsShortPasswordAndWrongCode() {
        RegActivity reg = codeSent("13900000004");
        ActivityRegBinding b = Jobs.binding(reg);
        // Password length is checked on the spot. The 5-character password toasts at once, with no
        // waiting. The 7-character one passes that check and reaches the backend, which rejects
        // code 12345 asynchronously, hence waitForToast.
        b.code.setText("12345");
        b.pwd.setText("12345");
        b.reg.performClick();
        assertEquals("密码长度6-16位！", ShadowToast.getTextOfLatestToast());
        b.pwd.setText("secret4");
        b.reg.performClick();
        Jobs.waitForToast("验证码错误！");
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void passwordLoginSavesSession() {
        LoginActivity2 l2 = register(codeSent("13900000005"), "secret5");
        ActivityLogin2Binding b = Jobs.binding(l2);
        // Each click of look swaps the transformation: the first shows the password and the second
        // masks it again.
        b.look.performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), b.pwd.getTransformationMethod());
        b.look.performClick();
        assertSame(PasswordTransformationMethod.getInstance(), b.pwd.getTransformationMethod());
        login(l2, "secret5");
        // A fresh registration has an empty nickname, so the joined string ends in the single
        // separator space.
        assertEquals("13900000005 ", Jobs.pref("account") + " " + Jobs.pref("nickname"));
        // The stored pwd must not be empty, yet must not contain the typed password. The token
        // must be exactly 32 lowercase hex characters.
        assertTrue(!Jobs.pref("pwd").isEmpty() && !Jobs.pref("pwd").contains("secret5"));
        assertTrue(Jobs.pref("token").matches("[0-9a-f]{32}"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneWorks() {
        // A non-empty pwd is set beforehand so the test can show that a successful reset empties
        // it.
        Jobs.prefs("pwd", "old-pwd6");
        LoginActivity2 l2 = register(codeSent("13900000006"), "old-pwd6");
        Jobs.<ActivityLogin2Binding>binding(l2).forgetPwd.performClick();
        ResetPwdActivity reset = Jobs.next(l2, ResetPwdActivity.class);
        ActivityResetpwdBinding r = Jobs.binding(reset);
        assertEquals("手机号  13900000006", text(r.account));
        r.getCode.performClick();
        // The wait until getCode is disabled ensures the code request went out before lastCode
        // reads it.
        Jobs.waitFor(() -> !r.getCode.isEnabled());
        r.code.setText(Stubs.backend.lastCode("13900000006"));
        r.pwd.setText("new-pwd6");
        r.sure.performClick();
        Jobs.waitForToast("修改成功！");
        // The reset leads back to LoginActivity with the account still prefilled, which is why
        // next is clicked without typing a number.
        assertEquals("", Jobs.pref("pwd"));
        LoginActivity login = Jobs.next(reset, LoginActivity.class);
        ActivityLoginBinding b = Jobs.binding(login);
        b.yscb.setChecked(true);
        b.next.performClick();
        LoginActivity2 again = Jobs.next(login, LoginActivity2.class);
        Jobs.<ActivityLogin2Binding>binding(again).pwd.setText("old-pwd6");
        // The old password must now give an error toast and no navigation. The final login proves
        // the new password works.
        Jobs.<ActivityLogin2Binding>binding(again).login.performClick();
        Jobs.waitForToast("账号或密码错误！");
        assertNull(shadowOf(again).getNextStartedActivity());
        login(again, "new-pwd6");
    }

    @Test
    public void nicknameIsSavedAndLogOutClearsTheSession() {
        // With an expired token, the nickname save is refused with a re-login toast. The form
        // stays open and the nickname preference does not change.
        Jobs.prefs("token", "expired");
        ResetPwdActivity refused = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        Jobs.<ActivityResetpwdBinding>binding(refused).nickname.setText("小七");
        Jobs.<ActivityResetpwdBinding>binding(refused).sure.performClick();
        Jobs.waitForToast("登录已失效，请重新登录");
        assertFalse(refused.isFinishing() || Jobs.pref("nickname").equals("小七"));
        // A real login replaces the expired token, so the later save from settings can succeed.
        login(register(codeSent("13900000007"), "secret7"), "secret7");
        ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class).setup();
        ActivitySetBinding s = Jobs.binding(c.get());
        assertEquals("13900000007", text(s.account));
        s.nickLayout.performClick();
        ResetPwdActivity form = Jobs.next(c.get(), ResetPwdActivity.class);
        ActivityResetpwdBinding f = Jobs.binding(form);
        // Opened from settings, ResetPwdActivity shows only the nickname section and hides the
        // password section.
        assertTrue(Jobs.shown(f.nicknameLayout) && !Jobs.shown(f.pwdLayout));
        f.nickname.setText("小七");
        f.sure.performClick();
        Jobs.waitFor(form::isFinishing);
        // The settings screen is expected to show the new nickname only after it is paused and
        // resumed.
        c.pause().resume();
        assertEquals("小七", text(s.nickname));
        s.loginOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        // Confirming log-out empties pwd, nickname and token. The account is kept, since the next
        // login page proceeds without a typed number.
        assertEquals("", Jobs.pref("pwd") + Jobs.pref("nickname") + Jobs.pref("token"));
        LoginActivity login = Jobs.next(c.get(), LoginActivity.class);
        ActivityLoginBinding b = Jobs.binding(login);
        b.yscb.setChecked(true);
        b.next.performClick();
        login(Jobs.next(login, LoginActivity2.class), "secret7");
        // The nickname preference was emptied on log-out, so this value must have come back
        // through the login itself.
        assertEquals("小七", Jobs.pref("nickname"));
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    /**
     * Asserts that the activity started from from is UserYSActivity with the given title, and that
     * its web view last loaded url.
     */
    private static void page(Activity from, String title, String url) {
        ActivityUserysBinding b = Jobs.binding(Jobs.next(from, UserYSActivity.class));
        assertEquals(title, text(b.title));
        assertEquals(url, shadowOf(b.webview).getLastLoadedUrl());
    }

    /**
     * Opens registration with the phone in the account extra, ticks the agreement, and asks for a
     * code. It then waits for getCode to go disabled, which shows the request went out. register
     * later reads the code back through the same extra.
     */
    private static RegActivity codeSent(String phone) {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, new Intent().putExtra("account", phone)).setup().get();
        ActivityRegBinding b = Jobs.binding(reg);
        b.checkbox.setChecked(true);
        b.getCode.performClick();
        Jobs.waitFor(() -> !b.getCode.isEnabled());
        return reg;
    }

    /**
     * Fills in the latest code issued for the intent's account, submits, and returns the
     * LoginActivity2 that registration starts.
     */
    private static LoginActivity2 register(RegActivity reg, String pwd) {
        ActivityRegBinding b = Jobs.binding(reg);
        b.code.setText(Stubs.backend.lastCode(reg.getIntent().getStringExtra("account")));
        b.pwd.setText(pwd);
        b.reg.performClick();
        return Jobs.next(reg, LoginActivity2.class);
    }

    private static void login(LoginActivity2 l2, String pwd) {
        ActivityLogin2Binding b = Jobs.binding(l2);
        b.pwd.setText(pwd);
        b.login.performClick();
        // Login completes asynchronously, so the helper polls with peek, which leaves the intent
        // queued. getNextStartedActivity then takes that intent and checks it targets
        // ProjectionActivity.
        Jobs.waitFor(() -> shadowOf(l2).peekNextStartedActivity() != null);
        assertEquals(ProjectionActivity.class.getName(), shadowOf(l2).getNextStartedActivity().getComponent().getClassName());
    }
}
