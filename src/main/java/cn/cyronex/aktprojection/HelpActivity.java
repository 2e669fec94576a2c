/*
 * Builds a full-screen layout with a light status bar, then moves the top bar down by the status
 * bar height. fill runs inside onCreate only after the binding exists, and the back icon finishes
 * the screen. Each instance joins ActivityFinishUtil's list on create and leaves it on destroy.
 */
package cn.cyronex.aktprojection;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.databinding.ActivityInfoBinding;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.FitStateUI;

/**
 * 使用帮助. AboutActivity and AccountActivity reuse this screen (activity_info) and only
 * override {@link #fill()}.
 */
public class HelpActivity extends AppCompatActivity {
    protected ActivityInfoBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(this);
        // The binding must exist before the keyboard workaround, which looks up the content view's
        // first child. setMargin and fill also use its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_info);
        AndroidBug5497Workaround.assistActivity(this);
        // Relies on the theme supplying an action bar to hide.
        getSupportActionBar().hide();
        initBar();
        ActivityFinishUtil.addActivity(this);
        // The layout extends under the status bar, so the top bar gets a top margin equal to that
        // bar's height.
        setMargin(getStatusBarHeight());
        fill();
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Sets the title and the content. */
    protected void fill() {
        binding.title.setText("使用帮助");
        binding.content.setText("1. 手机和电脑连接同一个Wi-Fi。\n"
                + "2. 打开电脑端投屏软件，屏幕上会显示投屏码。\n"
                + "3. 在首页输入投屏码：六位数字直接在数字键盘输入；九位投屏码(含A-F)请先打开“九位投屏码”开关。\n"
                + "4. 连接成功后点击“设备投屏”开始投屏，点击“断开连接”结束。");
    }

    // FitStateUI has made the bar transparent and laid the content under it; dark icons on top
    private void initBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    //设置状态栏高度
    private void setMargin(int top) {
        // The cast requires topLayout's parent in activity_info to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.topLayout.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        binding.topLayout.setLayoutParams(layoutParams);
    }

    //状态栏高度
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform's own status_bar_height dimension by name and returns it in
        // pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityFinishUtil.removeActivity(this);
    }
}
