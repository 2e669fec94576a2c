/*
 * Serves two modes from one screen, chosen by whether the launching intent carries a non-empty
 * "account" extra: resetting the password with a verification code sent for that account, or
 * editing the nickname. onClick validates input, shows a loading dialog and posts Gson-built JSON
 * through MyHttpUtils. The listener callbacks only forward the response text to the handler as a
 * Message, so toasts and view updates happen in handleMessage. The handler also drives the resend
 * countdown by re-posting itself, and onDestroy empties its queue. A successful save is written to
 * the "info" SharedPreferences, which SetActivity reads back.
 */
package cn.cyronex.aktprojection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.bean.GetCode;
import cn.cyronex.aktprojection.bean.UpdateNickname;
import cn.cyronex.aktprojection.bean.UpdatePwd;
import cn.cyronex.aktprojection.databinding.ActivityResetpwdBinding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;
import cn.cyronex.aktprojection.utils.MyHttpUtils;
import cn.cyronex.aktprojection.utils.ToastUtils;

import com.google.gson.Gson;
import com.yk.loading.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityResetpwdBinding binding;
    /**
     * 0 means the password is shown masked and the next tap on the eye icon reveals it; 1 means
     * the reverse. It changes only in onClick.
     */
    private int lookType;
    /**
     * Holds the most recent loading dialog. Each loading() call replaces the reference, and the
     * handler dismisses whichever dialog it holds when a response or failure arrives.
     */
    private LoadingDialog dialog;
    private String account;
    /**
     * Seconds left before the get-code button is usable again. It is set to 60 on a successful
     * send and decremented by each what == 1 message.
     */
    private int timeNum;
    private SharedPreferences pref;
    /**
     * Message codes: 1 is a countdown tick, -1 a network failure from any request, 200 the
     * response of the save request (password or nickname), 201 the response of the send-code
     * request. It is built with the no-argument constructor while the activity is constructed, so
     * it runs on the main looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Trace from 60: the first tick shows "59S" and schedules the next tick one second
                // later. The tick that brings timeNum to 0 restores the button, so it is
                // re-enabled about 59 seconds after the send succeeded.
                timeNum--;
                if (timeNum > 0) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                    binding.getCode.setText("重新获取(" + timeNum + "S)");
                } else {
                    binding.getCode.setBackgroundResource(R.drawable.next_btn);
                    binding.getCode.setText("获取验证码");
                    binding.getCode.setEnabled(true);
                }
            }
            if (msg.what == -1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.showShortToast("网络异常！", ResetPwdActivity.this);
            }
            if (msg.what == 200) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String text = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(text);
                    // Both save requests answer with what == 200, so the mode is re-derived from
                    // account to decide what a success means.
                    if(account != null && account.length() > 0){
                        // Codes 10013 and 10014 both produce the verification-code error toast.
                        // Any code other than these and 200 shows the server's own "message" text.
                        if (object.getInt("code") == 10013 || object.getInt("code") == 10014) {
                            ToastUtils.showShortToast("验证码错误！", ResetPwdActivity.this);
                        } else if (object.getInt("code") == 200) {
                            ToastUtils.showShortToast("修改成功！", ResetPwdActivity.this);
                            SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
                            SharedPreferences.Editor edit = info.edit();
                            // On password success the stored "pwd" is blanked and the login screen
                            // is opened; this activity is not finished here.
                            edit.putString("pwd", "");
                            edit.commit();
                            startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class));
                        } else {
                            ToastUtils.showShortToast(object.getString("message"), ResetPwdActivity.this);
                        }
                    }else if (object.getInt("code") == 200) {
                        // The field is read again when the response arrives, trimmed the same way
                        // as the value that was sent. SetActivity.onResume reads "nickname" back,
                        // so after finish() the settings screen shows the new name.
                        String nickname = binding.nickname.getText().toString().trim();
                        ToastUtils.showShortToast("修改成功！", ResetPwdActivity.this);
                        SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
                        SharedPreferences.Editor edit = info.edit();
                        edit.putString("nickname", nickname);
                        edit.commit();
                        finish();
                    } else {
                        ToastUtils.showShortToast(object.getString("message"), ResetPwdActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("网络异常！", ResetPwdActivity.this);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            if (msg.what == 201) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String text = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(text);
                    // Only a success starts the countdown, and the button is disabled before the
                    // first tick so it can't be tapped again while counting.
                    if (object.getInt("code") == 200) {
                        binding.getCode.setEnabled(false);
                        binding.getCode.setBackgroundResource(R.drawable.next_btn_ena);
                        timeNum = 60;
                        // Sent without delay so the first tick updates the label at once; later
                        // ticks re-post themselves with a one-second delay.
                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtils.showShortToast("获取验证码失败,请稍后再试!", ResetPwdActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("获取验证码失败,请稍后再试!", ResetPwdActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        // Must run before anything that reads binding, including the keyboard listener and the
        // margin setup below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_resetpwd);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        ActivityFinishUtil.addActivity(this);
        setMargin(getStatusBarHeight());
        account = getIntent().getStringExtra("account");
        String nickName = getIntent().getStringExtra("nickname");
        // initView runs before the setText calls below, so the watchers it installs fire on them
        // and set the initial state of the confirm button. A blank password leaves the button
        // disabled, and a non-empty nickname enables it.
        initView();
        // A non-empty account, which SetActivity's password row passes, selects password reset.
        // Otherwise the screen edits the nickname and the password block is hidden.
        if(account != null && account.length() > 0){
            binding.account.setText("手机号  " + account);
            binding.pwd.setText("");
        }else {
            binding.pwdLayout.setVisibility(View.GONE);
            binding.nicknameLayout.setVisibility(View.VISIBLE);
            binding.nickname.setText(nickName == null ? "" : nickName);
        }

        addLayoutListener();
    }


    /**
     * 监听键盘弹起
     */
    @SuppressLint("RestrictedApi")
    public void addLayoutListener() {
        // Runs on every layout pass, so the scroll follows the keyboard as it opens and closes.
        binding.main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getHeight();
                // This is the part of the decor view below the visible frame, i.e. covered by the
                // keyboard or other bottom insets.
                int rootInvisibleHeight = screenHeight - r.bottom;

                int conInvisibleHeight = screenHeight - binding.conLayout.getBottom();
                // Subtracting the space already below conLayout scrolls only as far as the
                // overlap. Example: screen 2000, visible bottom 1200 gives 800 hidden; conLayout
                // bottom 1600 leaves 400 below it; the scroll is 400. With the keyboard closed,
                // the result is zero or negative and the scroll resets to 0.
                int keyboardHeight = rootInvisibleHeight - conInvisibleHeight;

                if (keyboardHeight > 0) {
                    // 如果键盘是开着的，就把内部布局，整体上移
                    binding.main.scrollTo(0, keyboardHeight);
                } else {
                    binding.main.scrollTo(0, 0);
                }

            }
        });
    }


    /**
     * On Lollipop and later, lets content draw under a transparent status bar. The final
     * setSystemUiVisibility call replaces the whole flag set, leaving light status-bar icons plus
     * full-screen layout.
     */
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
        // The cast requires topLayout's parent to be a RelativeLayout. The top margin pushes the
        // title bar below the status bar that initBar lets content draw under.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.topLayout.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        binding.topLayout.setLayoutParams(layoutParams);
    }

    //状态栏高度
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform's own status_bar_height dimension by name and converts it to
        // pixels for the current density.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void initView() {
        binding.code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field's watcher only toggles its clear icon; the code itself is checked
                // when confirm is tapped.
                String s1 = binding.code.getText().toString();
                if (s1 != null && s1 != "" && s1.length() > 0) {
                    binding.codeClear.setVisibility(View.VISIBLE);
                } else {
                    binding.codeClear.setVisibility(View.GONE);
                }
            }
        });
        // Only the field for the active mode gets a watcher that controls the confirm button, so
        // enabling follows the password or the nickname alone.
        if(account != null && account.length() > 0){
            binding.pwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String s1 = binding.pwd.getText().toString();
                    if (s1 != null && s1 != "" && s1.length() > 0) {
                        binding.sure.setBackgroundResource(R.drawable.next_btn);
                        binding.sure.setEnabled(true);
                        binding.clear.setVisibility(View.VISIBLE);
                    } else {
                        binding.sure.setBackgroundResource(R.drawable.next_btn_ena);
                        binding.sure.setEnabled(false);
                        binding.clear.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            binding.nickname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String s1 = binding.nickname.getText().toString();
                    if (s1 != null && s1 != "" && s1.length() > 0) {
                        binding.sure.setBackgroundResource(R.drawable.next_btn);
                        binding.sure.setEnabled(true);
                        binding.nicknameClear.setVisibility(View.VISIBLE);
                    } else {
                        binding.sure.setBackgroundResource(R.drawable.next_btn_ena);
                        binding.sure.setEnabled(false);
                        binding.nicknameClear.setVisibility(View.GONE);
                    }
                }
            });
        }


        // Every clickable view shares onClick, which dispatches on the view id.
        binding.back.setOnClickListener(this);
        binding.codeClear.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.look.setOnClickListener(this);
        binding.sure.setOnClickListener(this);
        binding.getCode.setOnClickListener(this);
        binding.nicknameClear.setOnClickListener(this);
    }

    private void loading() {
        // Neither back nor an outside touch can close this dialog, so it stays up until the
        // handler dismisses it on a response or failure.
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setMessageColor(Color.WHITE)
                .setMessageSize(14)
                .setBackgroundTransparent(true)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();
    }

    //点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code_clear:
                binding.code.setText("");
                break;
            case R.id.clear:
                binding.pwd.setText("");
                break;
            case R.id.nickname_clear:
                binding.nickname.setText("");
                break;
            case R.id.look:
                // The icon is swapped together with the transformation so it always reflects the
                // state the field is now in.
                if (lookType == 0) {
                    HideReturnsTransformationMethod hideReturnsTransformationMethod =
                            HideReturnsTransformationMethod.getInstance();
                    binding.pwd.setTransformationMethod(hideReturnsTransformationMethod);
                    lookType = 1;
                    binding.look.setImageResource(R.drawable.look);
                } else {
                    PasswordTransformationMethod passwordTransformationMethod =
                            PasswordTransformationMethod.getInstance();
                    binding.pwd.setTransformationMethod(passwordTransformationMethod);
                    lookType = 0;
                    binding.look.setImageResource(R.drawable.no_look);
                }
                binding.pwd.setSelection(binding.pwd.getText().toString().length());//将光标移至文字末尾
                break;
            case R.id.getCode:
                loading();
                // Success maps to 201 and failure to -1. The response handling lives in the
                // handler, not in these callbacks.
                GetCode bean = new GetCode(account);
                String beanJson = new Gson().toJson(bean);
                MyHttpUtils.getInstance().post("http://service.example:8081/opp/auth/sendVerificationCode", new MyHttpUtils.OnListener() {
                    @Override
                    public void onSuccess(String text) {
                        Message message = new Message();
                        message.what = 201;
                        message.obj = text;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed() {
                        handler.sendEmptyMessage(-1);
                    }
                }, beanJson, this);
                break;
            case R.id.sure:
                // The code only has to be non-empty and is sent untrimmed. The password is trimmed
                // first and must be 6 to 16 characters, so "  abc12  " trims to 5 and is rejected.
                if(account != null && account.length() > 0){
                    String code = binding.code.getText().toString();
                    if (code == null || code.length() <= 0) {
                        ToastUtils.showShortToast("请输入验证码！", this);
                        return;
                    }
                    String pwd = binding.pwd.getText().toString().trim();
                    if (pwd.length() > 16 || pwd.length() < 6) {
                        ToastUtils.showShortToast("密码长度6-16位！", this);
                        return;
                    }
                    loading();
                    UpdatePwd updatePwd = new UpdatePwd(pwd, account, code);
                    String json = new Gson().toJson(updatePwd);
                    MyHttpUtils.getInstance().post("http://service.example:8081/opp/auth/passwordRetrievalByVerificationCode", new MyHttpUtils.OnListener() {
                        @Override
                        public void onSuccess(String text) {
                            Message message = new Message();
                            message.what = 200;
                            message.obj = text;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailed() {
                            handler.sendEmptyMessage(-1);
                        }
                    }, json, this);
                }else {
                    String nickname = binding.nickname.getText().toString().trim();
                    // The trimmed nickname is limited to 100 characters. The button is already
                    // disabled while the field is empty.
                    if(nickname.length() > 100){
                        ToastUtils.showShortToast("昵称太长！", this);
                        return;
                    }
                    loading();
                    UpdateNickname nicknameBean = new UpdateNickname(nickname);
                    String s = new Gson().toJson(nicknameBean);
                    MyHttpUtils.getInstance().post("http://service.example:8081/opp/person/updatePersonInfo", new MyHttpUtils.OnListener() {
                        @Override
                        public void onSuccess(String text) {
                            Message message = new Message();
                            // This shares code 200 with the password request; the handler tells
                            // them apart by account.
                            message.what = 200;
                            message.obj = text;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailed() {
                            handler.sendEmptyMessage(-1);
                        }
                    }, s, this);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and queued responses so nothing updates the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Pairs with addActivity in onCreate.
        ActivityFinishUtil.removeActivity(this);
    }
}
