/*
 * Password step of sign-in for the account passed in the "account" extra. It checks the password
 * length, posts the password and account as JSON to a login endpoint, and on success writes the
 * session into the "info" preferences before opening ProjectionActivity. Clicks start the request
 * and a non-cancelable loading dialog. The network callbacks forward the body or a failure to a
 * main-thread Handler, which dismisses the dialog and acts on the reply code. The top bar is
 * pushed below the status bar by that bar's height, a global-layout listener keeps the form above
 * the keyboard, and a toggle switches the password between masked and plain text.
 */
package cn.cyronex.aktprojection;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.bean.LoginBean;
import cn.cyronex.aktprojection.databinding.ActivityLogin2Binding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;
import cn.cyronex.aktprojection.utils.MyHttpUtils;
import cn.cyronex.aktprojection.utils.ToastUtils;

import com.google.gson.Gson;
import com.yk.loading.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okio.ByteString;

public class LoginActivity2 extends AppCompatActivity implements View.OnClickListener {

    private ActivityLogin2Binding binding;
    /**
     * 0：隐藏   1：显示
     */
    private int lookType;

    /**
     * Taken from the intent extra, and null if the extra is absent. It is used for the display
     * label, the login body, the reset-password intent and the saved preferences.
     */
    private String account;
    /**
     * Replaced on each loading() call; only the latest instance is dismissed.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login2);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        // Paired with removeActivity in onDestroy. Unlike the first screen, this one does not
        // finish the others.
        ActivityFinishUtil.addActivity(this);
        int statusBarHeight = getStatusBarHeight();
        // The window layout is fullscreen, so content would start under the status bar. The bar's
        // height becomes topLayout's top margin.
        setMargin(statusBarHeight);
        account = getIntent().getStringExtra("account");
        // The padded label is for display only. Requests use the raw account field.
        binding.account.setText("账号      "+account);
        initView();


        // Runs after initView attached the watcher, so clearing here also disables login and hides
        // the clear icon.
        binding.pwd.setText("");
        addLayoutListener();//监听键盘
        showSoftInputFromWindow(binding.pwd);

    }
    /**
     * 键盘监听布局
     */
    public void addLayoutListener() {
        binding.main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getHeight();
                //获取布局底部的坐标位置
                int myBottom = binding.conLayout.getBottom();
                //计算键盘的高度
                int diff = (screenHeight - r.bottom) - (screenHeight - myBottom);
                // diff equals conLayout's bottom minus the visible frame's bottom. Example: a
                // bottom of 1400 with a visible bottom of 1100 gives a scroll of 310, while a
                // hidden keyboard gives diff of 0 or less and resets the scroll.
                if (diff > 0) {
                    //键盘弹出
                    binding.main.scrollTo(0, diff + 10);
                } else {
                    //键盘缩回
                    binding.main.scrollTo(0, 0);
                }
            }
        });
    }

    private void initBar() {
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        Window window = getWindow();
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Overrides the flags set in the version check, leaving a light status bar over a
        // fullscreen layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void setMargin(int hei) {
        // The cast requires topLayout's parent to be a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.topLayout.getLayoutParams();
        params.setMargins(0,hei,0,0);
        binding.topLayout.setLayoutParams(params);
    }
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform's status_bar_height dimen by name and returns its size in pixels.
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initView() {

        binding.pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Effectively length > 0. Any character enables login and shows the clear icon;
                // empty text disables login and hides the icon.
                if(binding.pwd.getText().toString()!=null&&binding.pwd.getText().toString()!=""
                        &&binding.pwd.getText().toString().length()>0){
                    binding.login.setBackgroundResource(R.drawable.next_btn);
                    binding.login.setEnabled(true);
                    binding.clear.setVisibility(View.VISIBLE);

                }else {
                    binding.login.setBackgroundResource(R.drawable.next_btn_ena);
                    binding.login.setEnabled(false);
                    binding.clear.setVisibility(View.GONE);
                }

            }
        });

        // All five clickable views share the onClick switch below.
        binding.look.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.login.setOnClickListener(this);
        binding.back.setOnClickListener(this);
        binding.forgetPwd.setOnClickListener(this);


    }
    private void loading(){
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
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                binding.pwd.setText("");
                break;
            case R.id.look:
                // lookType starts at 0 as a field default, matching the masked state the password
                // field opens in. Each tap flips it, and the transformation method and icon change
                // with it.
                if(lookType==0){
                    lookType=1;
                    //默认情况下是隐藏密码的
                    //点击显示密码,密码设置为可见
                    HideReturnsTransformationMethod instance = HideReturnsTransformationMethod.getInstance();
                    binding.pwd.setTransformationMethod(instance);
                    //图标从关闭切换到显示
                    binding.look.setImageResource(R.drawable.look);

                }else {
                    //隐藏密码
                    lookType=0;
                    PasswordTransformationMethod pass = PasswordTransformationMethod.getInstance();
                    binding.pwd.setTransformationMethod(pass);
                    //图标从显示切换到隐藏
                    binding.look.setImageResource(R.drawable.no_look);

                }
                //密码隐藏或显示后，密码输入光标重置到最前面，我们需要重置到输入框字符的末尾
                binding.pwd.setSelection(binding.pwd.getText().toString().length());
                break;
            case R.id.forget_pwd:
                intent=new Intent(LoginActivity2.this,ResetPwdActivity.class);
                intent.putExtra("account",account);
                startActivity(intent);
                break;
            case R.id.login:
                String pwd =binding.pwd.getText().toString().trim();
                // Checked after trimming, and the bounds are inclusive. For example, 5 characters
                // is rejected, while 6 and 16 pass.
                if(pwd.length()>16||pwd.length()<6){
                    ToastUtils.showShortToast("密码长度6-16位！",this);
                    return;
                }
                loading();
                LoginBean loginBean=new LoginBean(pwd,account);
                String loJson = new Gson().toJson(loginBean);
                // The callbacks may run off the main thread. They hand the body as what 200, or a
                // failure as -1, to the main-thread handler.
                MyHttpUtils.getInstance().post("http://projection.example:8081/opp/auth/usernamePasswordLogin", new MyHttpUtils.OnListener() {
                    @Override
                    public void onSuccess(String body) {
                        Message msg = new Message();
                        msg.what = 200;
                        msg.obj = body;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed() {
                        handler.sendEmptyMessage(-1);
                    }
                },loJson,LoginActivity2.this);
                break;
        }
    }
    /**
     * Bound to the main looper because it is built with the activity on the main thread. It
     * dismisses the dialog first on every reply.
     */
    private Handler handler = new Handler() {//接收子线程
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (msg.what == -1) {
                ToastUtils.showShortToast("网络异常！",LoginActivity2.this);
            }
            if (msg.what == 200) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Code 10001 only shows the wrong-credentials toast and stays on this screen.
                    // Any other code is treated as a successful sign-in.
                    if(jsonObject.getInt("code")==10001){
                        //账密错误
                        ToastUtils.showShortToast("账号或密码错误！",LoginActivity2.this);
                    }else {
                        // The password is re-read from the field at reply time.
                        String pwd =binding.pwd.getText().toString().trim();
                        SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // only a digest marks the sign-in; the password itself is not kept
                        editor.putString("pwd",ByteString.encodeUtf8(pwd).sha256().hex());
                        editor.putString("account",account);
                        // A missing "data" object or "token" key throws into the catch. The editor
                        // is never committed then, so none of the puts above are written.
                        String token = jsonObject.getJSONObject("data").getString("token");
                        // org.json's getString turns a JSON null into the text "null". That case
                        // is saved as an empty string, and the same holds for nickname below.
                        editor.putString("token",token.equals("null")?"":token);
                        String nickname = jsonObject.getJSONObject("data").getString("nickname");
                        editor.putString("nickname", nickname.equals("null")?"":nickname);
                        // commit writes synchronously, so all four keys are saved before
                        // ProjectionActivity starts.
                        editor.commit();

                        // This screen is not finished, so it stays on the back stack beneath
                        // ProjectionActivity.
                        Intent intent=new Intent(LoginActivity2.this,ProjectionActivity.class);
                        startActivity(intent);
                    }
                }catch (JSONException j){
                    j.printStackTrace();
                    ToastUtils.showShortToast("网络异常！",LoginActivity2.this);
                }

            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity registration made in onCreate.
        ActivityFinishUtil.removeActivity(this);
    }
}
