/*
 * Settings screen that shows the stored account and nickname and opens the screens that change
 * them. onResume reloads both values from the "info" SharedPreferences each time the screen comes
 * back to the front, so a nickname saved by ResetPwdActivity appears on return. The nickname and
 * password rows both open ResetPwdActivity and pick its mode by which extra they pass. Logout asks
 * for confirmation in a dialog before blanking stored credentials.
 */
package cn.cyronex.aktprojection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.databinding.ActivitySetBinding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivitySetBinding binding;
    /**
     * These hold the values read at the last onResume, and onClick passes them on to
     * ResetPwdActivity.
     */
    private String account;
    private String nickName;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        ActivityFinishUtil.addActivity(this);
        setMargin(getStatusBarHeight());
        initView();
    }

    private void initBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //此flag只有在Android 6.0及以上版本有效
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    //设置状态栏高度
    private void setMargin(int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.topLayout.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        binding.topLayout.setLayoutParams(layoutParams);
    }

    //状态栏高度
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void initView() {
        binding.back.setOnClickListener(this);
        binding.nickLayout.setOnClickListener(this);
        binding.accountLayout.setOnClickListener(this);
        binding.pwdLayout.setOnClickListener(this);
        binding.aboutLayout.setOnClickListener(this);
        binding.loginOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
        // Missing keys default to an empty string, so the views show blank text instead of null.
        account = info.getString("account", "");
        nickName = info.getString("nickname", "");
        binding.nickname.setText(nickName);
        binding.account.setText(account);
    }

    /**
     * Cancel only closes the dialog. Exit blanks "pwd", "nickname" and "token" but keeps
     * "account", then opens the login screen; commit() writes synchronously before that screen
     * starts.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.exit_dialog, null);
        TextView title = v.findViewById(R.id.title);
        TextView cancel = v.findViewById(R.id.cancel);
        TextView exit = v.findViewById(R.id.exit);
        builder.setView(v).create().setCanceledOnTouchOutside(true);
        AlertDialog show = builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
                SharedPreferences.Editor edit = info.edit();
                edit.putString("pwd", "");
                edit.putString("nickname", "");
                edit.putString("token", "");
                edit.commit();
                show.dismiss();
                startActivity(new Intent(SetActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nick_layout:
                // Only the nickname extra is passed, so ResetPwdActivity finds no account and
                // opens in nickname mode.
                Intent intent1 = new Intent(this, ResetPwdActivity.class);
                intent1.putExtra("nickname", nickName);
                startActivity(intent1);
                break;
            case R.id.account_layout:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.pwd_layout:
                Intent intent = new Intent(this, ResetPwdActivity.class);
                // Passing the account selects password-reset mode. If the stored account is empty,
                // ResetPwdActivity still opens in nickname mode, because it checks for a non-empty
                // length.
                intent.putExtra("account", account);
                startActivity(intent);
                break;
            case R.id.about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.login_out:
                dialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        ActivityFinishUtil.removeActivity(this);
    }
}
