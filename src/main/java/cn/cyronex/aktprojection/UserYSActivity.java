/*
 * Shows one of two web pages in the layout's WebView under a matching title, chosen by the
 * intent's "type" extra. The back button just finishes. The status-bar and margin setup is the
 * same as in the other activities.
 */
package cn.cyronex.aktprojection;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.databinding.ActivityUserysBinding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;

public class UserYSActivity extends AppCompatActivity {
    private ActivityUserysBinding binding;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_userys);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        ActivityFinishUtil.addActivity(this);
        setMargin(getStatusBarHeight());
        // The default of 0 means a launch without the extra shows the user agreement, and any
        // non-zero value shows the privacy policy.
        int type = getIntent().getIntExtra("type", 0);

        if(type == 0) {
            binding.title.setText("用户协议");
            binding.webview.loadUrl("https://service.example/static/agreement.html");
        }else {
            binding.title.setText("隐私政策");
            binding.webview.loadUrl("https://service.example/static/policy.html");
        }
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        // The cast requires topLayout's parent to be a RelativeLayout. The top margin keeps the
        // title bar clear of the status bar drawn over the content.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.topLayout.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        binding.topLayout.setLayoutParams(layoutParams);
    }

    //状态栏高度
    private int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension in pixels for the current density.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        ActivityFinishUtil.removeActivity(this);
    }
}
