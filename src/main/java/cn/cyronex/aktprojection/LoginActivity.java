/*
 * First sign-in screen: the user enters a phone number, which is checked against a mobile-number
 * pattern and an agreement checkbox, then posted as JSON to an account-check endpoint. The next
 * screen depends on the reply code: the password screen or the registration screen. Clicks start
 * the request and show a loading dialog. The network callbacks only forward the body or a failure
 * to a Handler on the main thread, which dismisses the dialog and picks the screen. The account
 * last saved under "account" in the "info" preferences is prefilled, and a global-layout listener
 * scrolls the form so the next button stays above the soft keyboard.
 */
package cn.cyronex.aktprojection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.bean.AuthAccount;
import cn.cyronex.aktprojection.databinding.ActivityLoginBinding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;
import cn.cyronex.aktprojection.utils.MyHttpUtils;
import cn.cyronex.aktprojection.utils.ToastUtils;

import com.google.gson.Gson;
import com.yk.loading.LoadingDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityLoginBinding binding;
    /**
     * 用来验证是否为手机号
     */
    public static final String REGEX_MOBILE = "^[1][3-9][0-9]{9}$";


    /**
     * 数据缓存
     */
    private SharedPreferences pref;

    /**
     * Built anew by each loading() call; the handler dismisses only the most recent instance.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        // The content view must be installed before the window and view calls below, which act on
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        // Paired with removeActivity in onDestroy.
        ActivityFinishUtil.addActivity(this);
        ActivityFinishUtil.finishOtherAllActivity(this);
        initView();

        // initView has already attached the text watcher, so setting the saved account here also
        // sets the next button and clear icon. An empty saved value leaves next disabled.
        pref = getSharedPreferences("info", Context.MODE_PRIVATE);
        String account = pref.getString("account", "");
        binding.account.setText(account);


        addLayoutListener();//监听键盘
        // Focuses the account field and forces the keyboard up. That fires the layout listener
        // added just above.
        showSoftInputFromWindow(binding.account);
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
                //获取按钮底部的坐标位置
                int myBottom = binding.next.getBottom();
                //计算键盘的高度
                int diff = (screenHeight - r.bottom) - (screenHeight - myBottom);
                // diff reduces to myBottom - r.bottom, the distance the next button's bottom sits
                // below the visible frame. Example: button bottom 1500 and visible bottom 1200
                // with the keyboard up gives diff 300, so the form scrolls up 310 and keeps a 10px
                // gap. With the keyboard down the visible bottom is at or below the button, diff
                // is at most 0, and the scroll resets.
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
        // Replaces the visibility flags set inside the version check. The final state is a light
        // status bar over a fullscreen layout, without LAYOUT_STABLE.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void initView() {
        binding.next.setOnClickListener(this);
        binding.user.setOnClickListener(this);
        binding.yinsi.setOnClickListener(this);


        binding.account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // In effect the test is length > 0. Any text enables next and shows the clear
                // icon. Empty text, including after the clear icon is tapped, disables next with
                // the other drawable.
                if(binding.account.getText().toString()!=null&&binding.account.getText().toString()!=""
                        &&binding.account.getText().toString().length()>0){

                    binding.next.setBackgroundResource(R.drawable.next_btn);
                    binding.next.setEnabled(true);
                    binding.clear.setVisibility(View.VISIBLE);
                }else {
                    binding.next.setBackgroundResource(R.drawable.next_btn_ena);
                    binding.next.setEnabled(false);
                    binding.clear.setVisibility(View.GONE);
                }

            }
        });
        // The clear icon empties the field. The watcher above then disables next.
        binding.clear.setOnClickListener(this);

    }

    /**
     * 验证手机格式
     */
    private boolean isMobile(String number) {
        // Pattern.matches needs the whole string to match: 11 digits, a leading 1, then a digit
        // from 3 to 9. For example "13000000000" passes, while "12000000000" or a 10-digit string
        // fails.
        return Pattern.matches(REGEX_MOBILE, number);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // ALWAYS_VISIBLE makes the keyboard show whenever this window gains focus, not only on the
        // first launch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void loading(){
        // Neither back nor an outside tap can close the dialog, so it stays up until the handler
        // dismisses it.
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
            case R.id.clear:
                binding.account.setText("");
                break;
            case R.id.next:
                // Trimmed before validation, so surrounding spaces do not fail the pattern.
                String account =binding.account.getText().toString().trim();
                boolean mobile = isMobile(account);
                if(mobile){
                    // The agreement checkbox is checked only once the number is valid, so a bad
                    // number shows the format toast first.
                    if(!binding.yscb.isChecked()){
                        ToastUtils.showShortToast("请勾选《用户协议及隐私政策》",LoginActivity.this);
                        return;
                    }
                    loading();
                    AuthAccount ac=new AuthAccount(account);
                    String accJson = new Gson().toJson(ac);
                    // The callbacks may run off the main thread. They only package the result for
                    // the handler: what 200 carries the body and -1 signals failure.
                    MyHttpUtils.getInstance().post("http://projection.example:8081/opp/auth/authAccount", new MyHttpUtils.OnListener() {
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
                    },accJson,LoginActivity.this);

                }else {
                    ToastUtils.showShortToast("请输入正确的手机号!",LoginActivity.this);
                }
                break;
            case R.id.user:
                intent=new Intent(LoginActivity.this,UserYSActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.yinsi:
                intent=new Intent(LoginActivity.this,UserYSActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }
    /**
     * Created during construction on the main thread, so the no-argument Handler is bound to the
     * main looper. Every reply is handled there, where touching views is allowed.
     */
    private Handler handler = new Handler() {//接收子线程
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both outcomes dismiss the dialog before anything else.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (msg.what == -1) {
                ToastUtils.showShortToast("网络异常！",LoginActivity.this);
            }
            if (msg.what == 200) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // The account is re-read from the field when the reply arrives, not taken from
                    // the request.
                    String account = binding.account.getText().toString().trim();
                    // Code 10024 opens LoginActivity2, and any other code opens RegActivity. Both
                    // receive the trimmed account. A body without an integer "code" throws and
                    // lands in the catch below.
                    if(jsonObject.getInt("code")==10024){
                        Intent intent=new Intent(LoginActivity.this,LoginActivity2.class);
                        intent.putExtra("account",account);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(LoginActivity.this,RegActivity.class);
                        intent.putExtra("account",account);
                        startActivity(intent);
                    }
                }catch (JSONException j){
                    // A malformed reply gets the same toast as a network failure, and no screen is
                    // opened.
                    j.printStackTrace();
                    ToastUtils.showShortToast("网络异常！",LoginActivity.this);
                }

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity registration from onCreate.
        ActivityFinishUtil.removeActivity(this);
    }
}
