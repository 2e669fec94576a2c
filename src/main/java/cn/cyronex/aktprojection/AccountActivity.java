/*
 * Fills the shared info screen with the "account" value from the private "info" preferences, or
 * empty text when none is stored.
 */
package cn.cyronex.aktprojection;

/** 账号: the signed-in account. */
public class AccountActivity extends HelpActivity {
    @Override
    protected void fill() {
        binding.title.setText("账号");
        binding.content.setText("当前账号：" + getSharedPreferences("info", MODE_PRIVATE).getString("account", ""));
    }
}
