/*
 * Runs a sign-up screen for the account passed in the launching intent: the user asks for a
 * verification code, types it with a password and submits. Both network requests go through
 * MyHttpUtils, whose callbacks only post a Message to the handler, so every view update happens in
 * handleMessage, keyed by msg.what (201 code reply, 200 register reply, -1 failure, 1 countdown
 * tick). The account is read once in onCreate and reused for both requests and for the login
 * screen opened after success. Each loading() dialog is dismissed by whichever handler branch
 * answers the request.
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
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.bean.GetCode;
import cn.cyronex.aktprojection.bean.RegAccount;
import cn.cyronex.aktprojection.databinding.ActivityRegBinding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;
import cn.cyronex.aktprojection.utils.MyHttpUtils;
import cn.cyronex.aktprojection.utils.SoftKeyBoardListener;
import cn.cyronex.aktprojection.utils.ToastUtils;

import com.google.gson.Gson;
import com.yk.loading.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityRegBinding binding;
    /**
     * Password visibility state: 0 means the next tap on look reveals the password, 1 means it
     * masks it again; only the look case of onClick flips it.
     */
    private int lookType = 0;
    /**
     * Filled from the "account" intent extra in onCreate and reused for GetCode, RegAccount, the
     * saved preference and the login intent.
     */
    private String account;
    private int btnbtm;
    private SharedPreferences pref;
    /**
     * Seconds left before the code button is usable again; set to 60 when a code request succeeds
     * and lowered by one on each what == 1 tick.
     */
    private int timeNum;
    /**
     * Holds the latest dialog from loading(); each call replaces it, and the handler dismisses it
     * when a reply or failure arrives.
     */
    private LoadingDialog dialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Countdown tick. The first tick is posted at once with timeNum 60, giving 59 on
            // screen; tick k shows 60 - k, so the button comes back on the 60th tick, about 59
            // seconds after the request.
            if (msg.what == 1) {
                timeNum--;
                if (timeNum > 0) {
                    sendEmptyMessageDelayed(1, 1000);
                    binding.getCode.setText("重新获取(" + timeNum + "S)");
                } else {
                    binding.getCode.setBackgroundResource(R.drawable.next_btn);
                    binding.getCode.setText("获取验证码");
                    binding.getCode.setEnabled(true);
                }

            }
            // Sent by onFailed of either request; the code button is not touched here, so it stays
            // enabled because the countdown never started.
            if (msg.what == -1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.showShortToast("网络异常！", RegActivity.this);
            }
            // Registration reply; msg.obj is the raw body string handed to onSuccess.
            if (msg.what == 200) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    // Both 10013 and 10014 are reported as a wrong verification code, and return
                    // skips the remaining checks; getInt throws JSONException when "code" is
                    // absent, which lands in the catch below.
                    if (object.getInt("code") == 10013 || object.getInt("code") == 10014) {
                        ToastUtils.showShortToast("验证码错误！", RegActivity.this);
                        return;
                    }
                    // On success the account is stored in the "info" preferences with commit,
                    // which writes synchronously, before LoginActivity2 starts with the same
                    // account; this activity is not finished here.
                    if (object.getInt("code") == 200) {
                        ToastUtils.showShortToast("注册成功！", RegActivity.this);
                        SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();
                        editor.putString("account", account);
                        editor.commit();
                        Intent intent = new Intent(RegActivity.this, LoginActivity2.class);
                        intent.putExtra("account", account);
                        startActivity(intent);
                    } else {
                        // Any other code shows the server's "message" field; a missing field
                        // throws into the catch.
                        ToastUtils.showShortToast(object.getString("message"), RegActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("网络异常！", RegActivity.this);
                }
            }
            // Verification-code reply; only code 200 starts the countdown.
            if (msg.what == 201) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    // The button is disabled and restyled before the first tick is posted without
                    // delay, so the label changes at once.
                    if (object.getInt("code") == 200) {
                        binding.getCode.setEnabled(false);
                        binding.getCode.setBackgroundResource(R.drawable.next_btn_ena);
                        timeNum = 60;
                        sendEmptyMessage(1);
                    } else {
                        ToastUtils.showShortToast("获取验证码失败,请稍后再试!", RegActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("获取验证码失败,请稍后再试!", RegActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        // The binding must exist before any line below touches a view, so this inflation comes
        // first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reg);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        ActivityFinishUtil.addActivity(this);
        // initBar lets content draw under the status bar, so topLayout is pushed down by the bar's
        // height to avoid overlap.
        setMargin(getStatusBarHeight());
        binding.back.setOnClickListener(this);
        initView();
        account = getIntent().getStringExtra("account");
        binding.account.setText("注册账号  " + account);
        // Runs the password watcher registered in initView, so the screen opens with reg disabled
        // and clear hidden.
        binding.pwd.setText("");
        addLayoutListener();
    }

    /**
     * Runs on every layout pass of main's tree, so it reacts each time the keyboard opens or
     * closes.
     */
    public void addLayoutListener() {
        // 界面出现变化都会调用这个监听事件
        binding.main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // 获取当前界面可视部分
                RegActivity.this.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = RegActivity.this.getWindow().getDecorView()
                        .getHeight();
                //判断软键盘输入框部分底部高度
                int bottom = screenHeight - (binding.conLayout.getBottom());
                // 此处就是用来获取键盘高度的， 在键盘没有弹起时
                // 高度为0 键盘弹起时，高度为焦点EditText距离屏幕底部高度。
                int heightDifference = screenHeight - r.bottom - bottom;

                // With the keyboard hidden the result is usually negative (with the example
                // numbers, 2000 - 2000 - 500 = -500): scroll resets to 0 but userLayout is left as
                // it is, and keyBoardHide in initView shows it again.
                if (heightDifference > 0) {
                    // 键盘弹起后，ScrollView上移
                    binding.main.scrollTo(0, heightDifference + 10);
                    binding.userLayout.setVisibility(View.GONE);
                } else {
                    binding.main.scrollTo(0, 0);// 键盘收起后，ScrollView位置恢复
                    if (heightDifference == 0) {
                        binding.userLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * 初始化状态栏
     */
    private void initBar() {
        // 当系统版本为5.0或者5.0以上时可以使用沉浸式状态栏
        Window window = getWindow();
        // On API 21 and above the status bar is cleared to transparent. The unconditional
        // setSystemUiVisibility call at the end replaces the whole flag set, so the flags that
        // remain are LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // 主布局内容延伸到状态栏下方，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 沉浸式状态栏时调用,判断如果是沉浸式状态栏页面,则给头部加一个布局的高度,目的防止沉浸式状态栏导致标题栏重叠
     */
    private void setMargin(int top) {
        // The cast requires topLayout's parent to be a RelativeLayout; only the top margin is set
        // and the other three become 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.topLayout.getLayoutParams();
        lp.setMargins(0, top, 0, 0);
        binding.topLayout.setLayoutParams(lp);
    }

    /**
     * 获取系统状态栏的高度
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Any non-empty password enables reg and shows the clear button, and empty text reverses
        // both; the 6 to 16 length rule is checked only on submit.
        binding.pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String num = binding.pwd.getText().toString();
                if (num != null && num != "" && num.length() > 0) {
                    binding.reg.setBackgroundResource(R.drawable.next_btn);
                    binding.reg.setEnabled(true);
                    binding.clear.setVisibility(View.VISIBLE);
                } else {
                    binding.reg.setBackgroundResource(R.drawable.next_btn_ena);
                    binding.reg.setEnabled(false);
                    binding.clear.setVisibility(View.GONE);
                }
            }
        });
        binding.code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The code field only toggles its clear button and does not gate reg.
                String num = binding.code.getText().toString();
                if (num != null && num != "" && num.length() > 0) {
                    binding.codeClear.setVisibility(View.VISIBLE);
                } else {
                    binding.codeClear.setVisibility(View.GONE);
                }
            }
        });
        // Hides userLayout while the keyboard is up; works alongside the global layout listener,
        // which also hides it.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                binding.userLayout.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                binding.userLayout.setVisibility(View.VISIBLE);
            }
        });
        // Every clickable view routes to onClick, which dispatches on the view id.
        binding.getCode.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.reg.setOnClickListener(this);
        binding.user.setOnClickListener(this);
        binding.yinsi.setOnClickListener(this);
        binding.look.setOnClickListener(this);
        binding.codeClear.setOnClickListener(this);
    }

    /**
     * 加载loading dialog
     */
    private void loading() {
        // Neither back nor an outside touch closes it, so only the handler's dismiss calls end it.
        dialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setMessageColor(Color.WHITE)
                .setMessageSize(14)
                .setBackgroundTransparent(true)
                .setCancelOutside(false)
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks and pending reply messages so no view is updated after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        ActivityFinishUtil.removeActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                binding.pwd.setText("");
                break;
            case R.id.code_clear:
                binding.code.setText("");
                break;
            case R.id.getCode:
                // The request body is GetCode built from account and serialised by Gson; the reply
                // comes back as what 201, a failure as -1.
                loading();
                GetCode code = new GetCode(account);
                Gson gson = new Gson();
                String req = gson.toJson(code);
                MyHttpUtils.getInstance().post("http://server.example:8081/opp/auth/sendVerificationCode", new MyHttpUtils.OnListener() {
                            @Override
                            public void onSuccess(String result) {
                                Message msg = new Message();
                                msg.what = 201;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailed() {
                                handler.sendEmptyMessage(-1);
                            }
                        },req,this);
                break;
            case R.id.yinsi:
                // UserYSActivity is opened with type 1 here and type 0 for the user button below.
                Intent intent1 = new Intent(this, UserYSActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.user:
                Intent intent2 = new Intent(this, UserYSActivity.class);
                intent2.putExtra("type", 0);
                startActivity(intent2);
                break;
            case R.id.reg:
                // Checks run in order: code present, trimmed password of 6 to 16 characters
                // inclusive, agreement box ticked. The first failure shows a toast and returns
                // before any dialog opens; for example "  abc12  " trims to 5 characters and is
                // rejected.
                String codeNo = binding.code.getText().toString();
                if (codeNo == null || codeNo.length() <= 0) {
                    ToastUtils.showShortToast("请输入验证码！", this);
                    return;
                }
                String pwd = binding.pwd.getText().toString().trim();
                if (pwd.length() > 16 || pwd.length() < 6) {
                    ToastUtils.showShortToast("密码长度6-16位！", this);
                    return;
                }
                if (!binding.checkbox.isChecked()) {
                    ToastUtils.showShortToast("请阅读并勾选《用户协议》和《隐私政策》", this);
                    return;
                }
                loading();
                // The trimmed password is the one sent, with arguments in the order password,
                // account, code; the reply arrives as what 200.
                RegAccount accounts = new RegAccount(pwd, account, codeNo);
                Gson gson1 = new Gson();
                String req1 = gson1.toJson(accounts);
                MyHttpUtils.getInstance().post("http://server.example:8081/opp/auth/registerAccount",
                        new MyHttpUtils.OnListener() {
                            @Override
                            public void onSuccess(String result) {
                                Message msg = new Message();
                                msg.what = 200;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailed() {
                                handler.sendEmptyMessage(-1);
                            }
                        }, req1, this);
                break;
            case R.id.look:
                // Switches between plain and masked display and swaps the icon to match the new
                // state.
                if (lookType == 0) {
                    TransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    binding.pwd.setTransformationMethod(method);
                    lookType = 1;
                    binding.look.setImageResource(R.drawable.look);
                } else {
                    TransformationMethod method = PasswordTransformationMethod.getInstance();
                    binding.pwd.setTransformationMethod(method);
                    lookType = 0;
                    binding.look.setImageResource(R.drawable.no_look);
                }
                // Puts the cursor back at the end of the text after the display switch.
                binding.pwd.setSelection(binding.pwd.getText().toString().length());
                break;
            default:
                break;
        }
    }
}
