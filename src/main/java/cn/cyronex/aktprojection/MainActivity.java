/*
 * Main screen of a screen-projection client. The user types a six-digit decimal code or a
 * nine-digit hex code, and getIp turns it into a PC address and a login key. A SocketCLient then
 * logs in with the stored account, and a button runs DisplayService to stream the screen to that
 * address over RTSP once overlay and capture permission are granted. Socket callbacks, click
 * handlers and two broadcast receivers all report through the shared handler, which switches the
 * layouts between the Wi-Fi prompt, connecting, connected and streaming states. On start the
 * screen also checks for a newer version, downloads it, and opens the installer only when the
 * APK's signatures match the installed app.
 */
package cn.cyronex.aktprojection;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import cn.cyronex.aktprojection.databinding.ActivityProjectionBinding;
import cn.cyronex.aktprojection.proto.ProjectionProto;
import cn.cyronex.aktprojection.utils.ActivityFinishUtil;
import cn.cyronex.aktprojection.utils.AndroidBug5497Workaround;
import cn.cyronex.aktprojection.utils.ConnCallBack;
import cn.cyronex.aktprojection.utils.FitStateUI;
import cn.cyronex.aktprojection.utils.MyHttpUtils;
import cn.cyronex.aktprojection.utils.NetChangeCallBack;
import cn.cyronex.aktprojection.utils.NetworkChangeReceiver;
import cn.cyronex.aktprojection.utils.ProtoCallback;
import cn.cyronex.aktprojection.utils.SocketCLient;
import cn.cyronex.aktprojection.utils.TPCallBack;
import cn.cyronex.aktprojection.utils.ToastUtils;
import cn.cyronex.aktprojection.utils.UpdatInfoParser;
import cn.cyronex.aktprojection.utils.UpdateContentListAdapter;
import cn.cyronex.aktprojection.utils.UpdateInfo;
import cn.cyronex.aktprojection.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityProjectionBinding binding;
    /**
     * Characters entered so far, in key order, one string per key press. Cleared after every full
     * code and whenever the switch goes back to the six-digit pad.
     */
    private List<String> nums;
    /**
     * The nine display boxes. setNums writes nums[i] into box i and blanks every box past the end
     * of nums.
     */
    private TextView[] numTxts;
    /**
     * Set by getIp when a code is complete. Used both as the socket host and in the RTSP endpoint
     * built in onActivityResult, so streaming always targets the most recently entered code.
     */
    private String pcIp;
    /**
     * The whole entered code joined without separators, for example "312345". Sent as the key
     * field of the login message.
     */
    private String key;
    private SocketCLient client;
    /**
     * Rotation on conImg while a connection is pending. Cancelled on handler message 1, cleared on
     * -1, and cancelled when the network callback finds a stream already running.
     */
    private Animation animation;
    /**
     * Scale pulse on startImg from handler message 2. Cancelled on messages 3, -2 and -3 and on a
     * failed location broadcast, each after a null check, because it exists only once message 2
     * has run.
     */
    private Animation animation2;
    private Dialog dialog;
    private Dialog downloadDialog;
    private String account;
    private String nickName;
    private SharedPreferences pref;
    private NetworkChangeReceiver receiver;
    private NetChangeCallBack changeCallBack;
    private NotificationManager notificationManager;
    private LocationReceiver locationReceiver;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * each must stay distinct from the others.
     */
    private  final  int REQUEST_CODE_STREAM = 179;
    private  final  int REQUEST_CODE_RECORD = 180;
    private  final  int REQUEST_OVERLAY_PERMISSION = 181;
    /**
     * Filled by checkUpdate. Kept as a field because showUpdataDialog and downLoadApk later read
     * the type, the version entries and the APK URL from the same parsed result.
     */
    private UpdatInfoParser updatInfoParser;

    /**
     * Receives streaming status broadcasts under the action "location.reportsucc" and mirrors them
     * on the streaming button.
     */
    public class LocationReceiver extends BroadcastReceiver {

        public LocationReceiver() { }

        /**
         * A code extra of "succ" posts message 3 after 2500 ms, which switches the button to its
         * disconnect state. Any other value, including a missing extra (because
         * "succ".equals(null) is false), resets the button and stops the service if it still
         * streams.
         */
        @Override

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("location.reportsucc")) {
                if("succ".equals(intent.getStringExtra("code"))){
                    handler.sendEmptyMessageDelayed(3,2500);

                }else{
                    ToastUtils.showShortToast("投屏断开！",MainActivity.this);
                    if (animation2 != null) {
                        animation2.cancel();
                    }
                    // Stops the service and clears the notification while DisplayService still
                    // reports streaming.
                    if(DisplayService.Companion.isStreaming()){
                        stopNotification();
                        stopService(new Intent(MainActivity.this,DisplayService.class));
                    }
                    binding.pcIcon.setImageResource(R.drawable.pc_icon);
                    binding.rtspTv.setText("设备投屏");
                }

            }

        }

    }

    /**
     * initData runs before super.onCreate and before the layout is bound, so it must not touch
     * binding. It only reads preferences and may start LoginActivity. Receivers, the permission
     * check and the stream-state restore all come after setContentView because they use binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initData();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FitStateUI.setImmersionStateMode(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_projection);
        // Registers this activity with ActivityFinishUtil first, then asks it to finish the other
        // activities it tracks.
        ActivityFinishUtil.addActivity(MainActivity.this);
        AndroidBug5497Workaround.assistActivity(this);
        getSupportActionBar().hide();
        initBar();
        ActivityFinishUtil.finishOtherAllActivity(this);
        registNetStatusReceiver();
        // initBar lets content draw under the status bar, so the top layout is pushed down by
        // exactly the status bar height.
        setMargin(getStatusBarHeight());
        initView();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // DisplayService is initialised here, before the streaming-state check below and before
        // any click can reach DisplayService.
        initDisplayService();

        locationReceiver = new LocationReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("location.reportsucc");  // 只有持有相同的action的接受者才能接收此广播

        // Only this app's DisplayService reports here, so other apps are kept out where the system allows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationReceiver, intentFilter);
        }
        // Without location permission the SSID labels stay unset until onRequestPermissionsResult
        // receives request code 1 with a grant.
        if (!hasPermissions(this, PERMISSIONS)) {
            new AlertDialog.Builder(this).setTitle("权限申请").setMessage("获取wifi名称需要定位权限")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 1);
                        }
                    }).show();
        }else {
            binding.wifiName.setText(getConnectWifiSsid());
            binding.wifiName2.setText(getConnectWifiSsid());
        }
        // When the activity is recreated while DisplayService still streams, the connected layout
        // and the disconnect button are restored without reconnecting.
        if(DisplayService.Companion.isStreaming()){
            binding.conedLayout.setVisibility(View.VISIBLE);
            binding.conLayout.setVisibility(View.GONE);
            binding.pcIcon.setImageResource(R.drawable.rtsp_close);
            binding.rtspTv.setText("断开投屏");
        }
        checkUpdate();
    }
    /**
     * Loads account, password and nickname from the "info" preferences. With no nickname saved, it
     * masks the account for display instead.
     */
    private void initData(){
        pref = getSharedPreferences("info",MODE_PRIVATE);
        account = pref.getString("account","");
        String pwd =pref.getString("pwd","");
        nickName = pref.getString("nickname","");
        // An empty account or password opens LoginActivity, but this activity still goes on
        // creating itself with empty strings.
        if(account.length()<=0||pwd.length()<=0){
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            if(!Utils.isNoEmpty(nickName)){
                // Requires an account at least eleven characters long. For example, "12345678901"
                // gives the nickname "123****8901".
                nickName = account.substring(0,3)+"****"+account.substring(7,11);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made from the dialog in onCreate. Only index 0 is checked,
        // which is the single entry in PERMISSIONS.
        if (requestCode == 1) {
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.wifiName.setText(getConnectWifiSsid());
                binding.wifiName2.setText(getConnectWifiSsid());
            } else {
                ToastUtils.showShortToast("未授予定位权限！",this);
            }
        }
    }
    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Returns false on the first permission that is not granted. Below API 23, or with a null
     * context or array, it returns true without checking.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private String getConnectWifiSsid(){
        // On API 27 the SSID is read from the active Wi-Fi NetworkInfo extra, with quotes stripped.
        // Without one, it falls through to WifiManager.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O_MR1) {
            /**android 8.1的wifi名称放在这个对象的extra字段里**/
            ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {


                if (netInfo.getExtraInfo() != null) {
                    return netInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        // Every other API level, and API 27 without a usable NetworkInfo extra, reads the SSID
        // from WifiManager and strips its surrounding quotes.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        return wifiInfo.getSSID().replace("\"","");
    }
    /**
     * Collects the nine boxes into numTxts and points both keypads, the cancel, help and settings
     * buttons and the stream button at onClick. It also wires the switch that picks between the
     * six-digit decimal pad and the nine-digit hex pad.
     */
    private void initView(){
        nums = new ArrayList<>();
        numTxts = new TextView[9];
        numTxts[0] = binding.num1;
        numTxts[1] = binding.num2;
        numTxts[2] = binding.num3;
        numTxts[3] = binding.num4;
        numTxts[4] = binding.num5;
        numTxts[5] = binding.num6;
        numTxts[6] = binding.num7;
        numTxts[7] = binding.num8;
        numTxts[8] = binding.num9;

        binding.wifiSet.setOnClickListener(this);
        binding.wifiSet2.setOnClickListener(this);
        binding.n60.setOnClickListener(this);
        binding.n61.setOnClickListener(this);
        binding.n62.setOnClickListener(this);
        binding.n63.setOnClickListener(this);
        binding.n64.setOnClickListener(this);
        binding.n65.setOnClickListener(this);
        binding.n66.setOnClickListener(this);
        binding.n67.setOnClickListener(this);
        binding.n68.setOnClickListener(this);
        binding.n69.setOnClickListener(this);
        binding.del6.setOnClickListener(this);

        binding.n9a.setOnClickListener(this);
        binding.n9b.setOnClickListener(this);
        binding.n9c.setOnClickListener(this);
        binding.n9d.setOnClickListener(this);
        binding.n9e.setOnClickListener(this);
        binding.n9f.setOnClickListener(this);

        binding.n90.setOnClickListener(this);
        binding.n91.setOnClickListener(this);
        binding.n92.setOnClickListener(this);
        binding.n93.setOnClickListener(this);
        binding.n94.setOnClickListener(this);
        binding.n95.setOnClickListener(this);
        binding.n96.setOnClickListener(this);
        binding.n97.setOnClickListener(this);
        binding.n98.setOnClickListener(this);
        binding.n99.setOnClickListener(this);
        binding.del9.setOnClickListener(this);


        binding.cancel.setOnClickListener(this);
        binding.help.setOnClickListener(this);
        binding.set.setOnClickListener(this);
        binding.cancel2.setOnClickListener(this);
        binding.rtspStart.setOnClickListener(this);


        animation = AnimationUtils.loadAnimation(this,R.anim.rotate_ani);
        binding.conImg.startAnimation(animation);

        // Checked shows the hex pad and all nine boxes without clearing digits already typed.
        // Unchecked clears nums first, because a leftover entry of six or more would otherwise
        // start a connection on the next key press.
        binding.toolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    binding.layout6.setVisibility(View.GONE);
                    binding.layout9.setVisibility(View.VISIBLE);
                    binding.num7Layout.setVisibility(View.VISIBLE);
                    binding.num8Layout.setVisibility(View.VISIBLE);
                    binding.num9Layout.setVisibility(View.VISIBLE);
                }else {
                    nums.clear();
                    setNums();
                    binding.layout6.setVisibility(View.VISIBLE);
                    binding.layout9.setVisibility(View.GONE);
                    binding.num7Layout.setVisibility(View.GONE);
                    binding.num8Layout.setVisibility(View.GONE);
                    binding.num9Layout.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.wifi_set:
            case R.id.wifi_set2:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.n60:
            case R.id.n90:
                nums.add("0");
                setNums();
                break;
            case R.id.n61:
            case R.id.n91:
                nums.add("1");
                setNums();
                break;
            case R.id.n62:
            case R.id.n92:
                nums.add("2");
                setNums();
                break;
            case R.id.n63:
            case R.id.n93:
                nums.add("3");
                setNums();
                break;
            case R.id.n64:
            case R.id.n94:
                nums.add("4");
                setNums();
                break;
            case R.id.n65:
            case R.id.n95:
                nums.add("5");
                setNums();
                break;
            case R.id.n66:
            case R.id.n96:
                nums.add("6");
                setNums();
                break;
            case R.id.n67:
            case R.id.n97:
                nums.add("7");
                setNums();
                break;
            case R.id.n68:
            case R.id.n98:
                nums.add("8");
                setNums();
                break;
            case R.id.n69:
            case R.id.n99:
                nums.add("9");
                setNums();
                break;
            case R.id.n9a:
                nums.add("A");
                setNums();
                break;
            case R.id.n9b:
                nums.add("B");
                setNums();
                break;
            case R.id.n9c:
                nums.add("C");
                setNums();
                break;
            case R.id.n9d:
                nums.add("D");
                setNums();
                break;
            case R.id.n9e:
                nums.add("E");
                setNums();
                break;
            case R.id.n9f:
                nums.add("F");
                setNums();
                break;
            case R.id.del6:
            case R.id.del9:
                // Delete on an empty entry does nothing.
                if(nums.size()>0){
                    nums.remove(nums.size()-1);
                    setNums();
                }
                break;
            case R.id.cancel:
            case R.id.cancel2:
                // Message -3 is sent first so any running stream stops before the layouts are
                // hidden and the socket is closed. The Wi-Fi layout is then shown again for a new
                // code.
                handler.sendEmptyMessage(-3);
                binding.conLayout.setVisibility(View.GONE);
                binding.conedLayout.setVisibility(View.GONE);
                if(client!=null){
                    client.onDestory();
                }
                binding.wifiLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.help:
                startActivity(new Intent(this,HelpActivity.class));
                break;
            case R.id.set:
                startActivity(new Intent(this,SetActivity.class));
                break;
            case R.id.rtsp_start:
                // The same button starts streaming through message 2 or stops it through message
                // -3, depending on DisplayService's current state.
                if(!DisplayService.Companion.isStreaming()){
                    handler.sendEmptyMessage(2);
                }else {
                    handler.sendEmptyMessage(-3);
                }

                break;
        }
    }

    /**
     * Refreshes the boxes from nums and, once the code reaches full length, starts the connection.
     */
    private void setNums(){
        for(int i=0;i<numTxts.length;i++){
            if(nums.size()>i){
                numTxts[i].setText(""+nums.get(i));
            }else {
                numTxts[i].setText("");
            }
        }
        // Full length is 6 with the switch off and 9 with it on. Each key adds one character and
        // nums is cleared right after this block runs, so a connection always starts at exactly 6
        // or exactly 9 characters.
        if((!binding.toolSwitch.isChecked()&&nums.size()>=6)||(binding.toolSwitch.isChecked()&&nums.size()>=9)){

            binding.cancel.setText("取消");
            binding.coning.setText("正在连接...");
            binding.wifiLayout.setVisibility(View.GONE);

            binding.conLayout.setVisibility(View.VISIBLE);
            binding.conFailed.setVisibility(View.GONE);
            binding.conImg2.setVisibility(View.GONE);
            binding.conImg.setVisibility(View.VISIBLE);
            binding.coning.setVisibility(View.VISIBLE);
            binding.conImg.startAnimation(animation);

            // Must come before SocketCLient is built, because it sets pcIp and key, and both are
            // read below.
            getIp();

            client = new SocketCLient(pcIp);
            try {
               // On connect, a Login message with account, nickname and key is sent as 801001. A
               // LoginRes code of 0 posts message 1; any other code, a reply error or a failed
               // connection posts -1. An exception thrown by connect itself is only printed.
               client.connect(new ConnCallBack() {
                    @Override
                    public void onConSuccess() {
                        ProjectionProto.Login.Builder builder = ProjectionProto.Login.newBuilder();
                        builder.setPhone(account);
                        builder.setNickname(nickName);
                        builder.setKey(key);
                        ProjectionProto.Login login= builder.build();
                        client.emit(801001, login.toByteArray(), null, new ProtoCallback(ProjectionProto.LoginRes.class, new TPCallBack<ProjectionProto.LoginRes>() {
                            @Override
                            public void onData(ProjectionProto.LoginRes loginRes, byte[] bytes, File file) {
                                if(loginRes.getCode()==0){
                                    handler.sendEmptyMessage(1);
                                }else {
                                    handler.sendEmptyMessage(-1);
                                }
                            }

                            @Override
                            public void oError(int i) {
                                handler.sendEmptyMessage(-1);
                            }
                        }));
                    }

                    @Override
                    public void onFaile() {
                      handler.sendEmptyMessage(-1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Handlers are registered after connect is called. Message 801005 posts 3 (the
            // streaming button shows disconnect) and 801007 posts -3 (the stream stops). Errors on
            // either handler are ignored.
            client.on(801005, new ProtoCallback(ProjectionProto.EmptyMessage.class, new TPCallBack<ProjectionProto.EmptyMessage>() {
                @Override
                public void onData(ProjectionProto.EmptyMessage emptyMessage, byte[] bytes, File file) {
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void oError(int i) {

                }
            }));
            client.on(801007, new ProtoCallback(ProjectionProto.EmptyMessage.class, new TPCallBack<ProjectionProto.EmptyMessage>() {
                @Override
                public void onData(ProjectionProto.EmptyMessage emptyMessage, byte[] bytes, File file) {
                    handler.sendEmptyMessage(-3);
                }

                @Override
                public void oError(int i) {

                }
            }));
            // Clearing is safe here because getIp has already copied the code into key.
            nums.clear();
            setNums();
        }
    }

    /**
     * Decodes nums into pcIp and builds key from every character. A six-character code is read in
     * decimal and a nine-character code in hex; in both, the first character is spread over the
     * value and XORed with the rest.
     */
    private void getIp(){
        if(nums.size()==6){
            StringBuffer sb = new StringBuffer();
            for(int i=1;i<nums.size();i++){
                sb.append(nums.get(i).trim());
            }
            int b=Integer.parseInt(nums.get(0));
            // These two shifts copy the 0–9 digit into four nibbles, so 3 becomes 0x33 and then
            // 0x3333.
            b |= b << 4;
            b |= b << 8;
            // The five remaining digits are at most 99999, and b is at most 0x9999, so a fits in
            // 17 bits. The first octet is therefore 0 and the second is 0 or 1.
            int a = b^Integer.parseInt(sb.toString().trim());
             pcIp = int2Ip(a);
            StringBuilder sb1 =new StringBuilder(pcIp);
             sb1 = sb1.replace(0,3,"192.168");
             pcIp = sb1.toString();

        }else {
            StringBuffer sb = new StringBuffer();
            for(int i=1;i<nums.size();i++){
                sb.append(nums.get(i).trim());
            }
            long b = Long.parseLong(nums.get(0), 16);//将16进制字符串转为long
            b |= b << 4;
            b |= b << 8;
            b |= b << 16;
            long a = b^(Long.parseLong(sb.toString(), 16));
            pcIp = longToIP(a);
        }
        // The key is the full code as typed, including the first character, for example "312345"
        // or "1D1B91067".
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<nums.size();i++){
            sb.append(nums.get(i).trim());
        }
        key = sb.toString();
    }

    public static String longToIP(long ipLong) {
        StringBuilder sb = new StringBuilder("");
        // 直接右移24位
        sb.append(String.valueOf(ipLong >> 24));
        sb.append(".");
        // 将高8位置0，然后右移16位
        sb.append(String.valueOf((ipLong & 0x00FFFFFF) >> 16));
        sb.append(".");
        // 将高16位置0，然后右移8位
        sb.append(String.valueOf((ipLong & 0x0000FFFF) >> 8));
        sb.append(".");
        // 将高24位置0
        sb.append(String.valueOf((ipLong & 0x000000FF)));
        return sb.toString();
    }

    /**
     * 将int类型的ip值转为String 192.168.1.234
     */
    private String int2Ip(int ip){
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i >= 0; i--) {
            int num = (ip >> i * 8) & 255;
            if(i==0){
                sb.append(num);
            }else {
                sb.append(num+".");
            }

        }
        return sb.toString();
    }
    /**
     * Looks up the platform's "status_bar_height" dimension and returns it in pixels for
     * setMargin.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void initDisplayService(){
        DisplayService.Companion.init(this);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread; socket, receiver and update callbacks post here to change views. The codes
     * are 1 connected, -1 connect failed, 2 start stream, -2 stream failed, 3 streaming, -3 stop
     * stream, and 6 show the update dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                ToastUtils.showShortToast("连接成功",MainActivity.this);

                animation.cancel();
                binding.conedLayout.setVisibility(View.VISIBLE);
                binding.conLayout.setVisibility(View.GONE);
            }
            if(msg.what==-1){
                binding.coning.setVisibility(View.GONE);
                binding.conImg.clearAnimation();
                binding.conImg.setVisibility(View.GONE);
                binding.conImg2.setVisibility(View.VISIBLE);
                binding.conFailed.setVisibility(View.VISIBLE);

            }
            // Starts the pulse and the "in progress" label before permissions are settled. Without
            // overlay permission it first opens the overlay settings, and onActivityResult resumes
            // from there; with it, the screen-capture request goes out directly.
            if(msg.what==2){
                animation2 =AnimationUtils.loadAnimation(MainActivity.this,R.anim.scale);
                binding.startImg.startAnimation(animation2);
                binding.rtspTv.setText("投屏中...");
                binding.pcIcon.setImageResource(R.drawable.rtsping);
                if(!Settings.canDrawOverlays(MainActivity.this)) {
                    new AlertDialog.Builder(MainActivity.this).setTitle("权限申请").setMessage("推送屏幕需要APP出现在顶部.是否确定?")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The package URI names this app's package so the settings
                                    // screen opens on its own overlay toggle.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:cn.cyronex.aktprojection"));
                                    startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                                }
                            }).show();
                }else {
                    MainActivity.this.startActivityForResult(DisplayService.Companion.sendIntent(), REQUEST_CODE_STREAM);
                }
            }
            if(msg.what==-2){
                if (animation2 != null) {
                    animation2.cancel();
                }
                binding.rtspTv.setText("设备投屏");
                binding.pcIcon.setImageResource(R.drawable.pc_icon);
                ToastUtils.showShortToast("投屏失败！",MainActivity.this);
                stopService(new Intent(MainActivity.this,DisplayService.class));
            }
            if(msg.what==3){
                if (animation2 != null) {
                    animation2.cancel();
                }
                binding.pcIcon.setImageResource(R.drawable.rtsp_close);
                binding.rtspTv.setText("断开投屏");
            }
            // Stops the service and clears the notification only while DisplayService reports
            // streaming. The button is reset either way.
            if(msg.what==-3){
                if (animation2 != null) {
                    animation2.cancel();
                }
                if(DisplayService.Companion.isStreaming()){
                    ToastUtils.showShortToast("投屏断开！",MainActivity.this);
                    stopNotification();
                    stopService(new Intent(MainActivity.this,DisplayService.class));
                }
                binding.pcIcon.setImageResource(R.drawable.pc_icon);
                binding.rtspTv.setText("设备投屏");
            }
            // The update dialog builds views that can throw; failures are printed and no dialog is
            // shown.
            if(msg.what==6){
                try {
                    showUpdataDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Posts the streaming notification under id 12345, the same id stopNotification cancels, so
     * the two must stay equal.
     */
    private void initNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.notification_anim)
                .setContentTitle("Streaming")
                .setContentText("Display mode stream")
                .setTicker("Stream in progress");
        builder.setAutoCancel(true);
        if (notificationManager != null) {
            notificationManager.notify(12345, builder.build());
        }
    }
    /**
     * 取消通知
     */
    private void stopNotification() {
        // Cancels the notification posted by initNotification, using the same id.
        if (notificationManager != null) {
            notificationManager.cancel(12345);
        }
    }
    /**
     * Sets only the top margin, keeping the other margins at zero.
     */
    private void setMargin(int h){
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)  binding.topLayout.getLayoutParams();
        relativeParams.setMargins(0, h, 0, 0);
        binding.topLayout.setLayoutParams(relativeParams);
    }
    /**
     * On API 21 and above, makes the status bar transparent and lets the layout extend under it.
     */
    private void initBar(){
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//设置页面全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // This call replaces the visibility flags set above, so the window ends with
        // layout-fullscreen and dark status-bar icons, and without LAYOUT_STABLE.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Registers a NetworkChangeReceiver for connectivity broadcasts. Its callback shows the
     * mobile-data prompt or the Wi-Fi layout, and onDestroy unregisters it.
     */
    private void registNetStatusReceiver(){
        changeCallBack = new NetChangeCallBack() {
            @Override
            public void mob() {
                binding.mobLayout.setVisibility(View.VISIBLE);
                binding.wifiLayout.setVisibility(View.GONE);
            }

            @Override
            public void wifi() {
                binding.mobLayout.setVisibility(View.GONE);
                binding.wifiLayout.setVisibility(View.VISIBLE);
               // If a stream is already running when Wi-Fi returns, the connection panel is shown
               // in its connected state instead of the Wi-Fi prompt.
               if(DisplayService.Companion!=null&&DisplayService.Companion.isStreaming()){
                   binding.conLayout.setVisibility(View.VISIBLE);
                   binding.wifiLayout.setVisibility(View.GONE);
                   binding.cancel.setText("断开连接");
                   binding.coning.setText("连接成功");
                   animation.cancel();
               }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver(changeCallBack);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns here so the overlay result never reaches the capture handling below.
        if(requestCode==REQUEST_OVERLAY_PERMISSION){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {

                    startActivityForResult(DisplayService.Companion.sendIntent(), REQUEST_CODE_STREAM);

                } else {
                    ToastUtils.showShortToast("未授予悬浮窗权限！",MainActivity.this);
                    stopService(new Intent(MainActivity.this,DisplayService.class));
                }

            }

            return;
        }
        // A null result is always refused. REQUEST_CODE_STREAM goes on with any non-null data;
        // REQUEST_CODE_RECORD needs RESULT_OK. Any other request code is refused.
        if (data == null || requestCode !=  REQUEST_CODE_STREAM && (requestCode != REQUEST_CODE_RECORD || resultCode != RESULT_OK)) {

                ToastUtils.showShortToast("未授予投屏权限！",MainActivity.this);
                stopService(new Intent(MainActivity.this,DisplayService.class));

        } else {
            // The notification is posted and the capture data is handed to DisplayService before
            // startService, so the service starts with the data already set.
            initNotification();
            DisplayService.Companion.setData(resultCode, data);
            Intent intent = new Intent(this, DisplayService.class);
            String url = "rtsp://" + pcIp + ":5000/123";
            intent.putExtra("endpoint", url);
            startService(intent);
        }
    }

    /**
     * Fetches the version document from the URL in resources and parses it. When the highest
     * listed code exceeds the installed version code, it posts message 6 so the dialog is built on
     * the handler's thread. Parse failures and failed requests skip the prompt silently.
     */
    private void checkUpdate(){
        String url= getResources().getString(R.string.version_url);
        //请求更新数据
        MyHttpUtils.getInstance().checkUpdate(url, new MyHttpUtils.OnUpdateListener() {

            //获取数据成功
            @Override
            public void onSuccess( InputStream in) {
                try {
                    updatInfoParser = new UpdatInfoParser();
                    updatInfoParser.getUpdataInfo(in);
                    if (updatInfoParser.getMaxCode() > Utils.getVersionCode(MainActivity.this)) {
                        //有更新信息
                        handler.sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }
    /**
     * Builds the update dialog on whatever activity ActivityFinishUtil reports as current. It
     * lists each newer version's name followed by its content lines, oldest first.
     */
    public void showUpdataDialog() throws Exception {
        dialog = new Dialog(ActivityFinishUtil.getCurrActivity(), R.style.Dialog_FS);
        View view = LayoutInflater.from(ActivityFinishUtil.getCurrActivity()).inflate(R.layout.update_dialog, null);
        TextView exitTxt = view.findViewById(R.id.cancel);
        TextView sure = view.findViewById(R.id.sure);

        // Type "1" hides the cancel button, leaving only the update button, and touches outside
        // the dialog do not close it either.
        if(updatInfoParser.getType().equals("1")){
            exitTxt.setVisibility(View.GONE);
        }else {
            exitTxt.setVisibility(View.VISIBLE);

        }
        ListView contentListView = view.findViewById(R.id.content_listview);
//更新内容
        List<UpdateInfo> updateInfoList = updatInfoParser.getUpdateInfos();
/**
         * 版本升序
         */
        Collections.sort(updateInfoList, new Comparator<UpdateInfo>() {
            @Override
            public int compare(UpdateInfo o1, UpdateInfo o2) {
                if(o1.getCode()>o2.getCode()){
                    return 1;
                }else if(o1.getCode()==o2.getCode()){
                    return 0;
                }else {
                    return -1;
                }
            }
        });
/**
         * 清除已更新版本
*/
                for(int i=0;i<updateInfoList.size();i++) {

                    // The i-- keeps the element that slides into slot i from being skipped.
                    // Example: codes [3,5,7] with installed version 5 remove 3, then 5, leaving
                    // [7].
                    if (updateInfoList.get(i).getCode() <= Utils.getVersionCode(MainActivity.this)) {

                       updateInfoList.remove(i);
                        i--;
                    }
                }
                List<String> contentList = new ArrayList<String>();

                // Each version adds a heading line "版本:<name>:" followed by its content lines, so
                // the adapter receives one flat list of strings.
                for (int i = 0; i < updateInfoList.size(); i++) {
                    contentList.add("版本:" + updateInfoList.get(i).getVersionName()+":");
                    contentList.addAll(updateInfoList.get(i).getContents());
                }
                contentListView.setAdapter(new UpdateContentListAdapter(this, contentList, R.layout.update_item));

                exitTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Starts the download before closing this dialog; the progress dialog opened by
                // downLoadApk replaces it on screen.
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadApk();
                        dialog.dismiss();
                    }
                });


                dialog.setContentView(view);

                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

            }

            @Override
            protected void onDestroy() {
                unregisterReceiver(locationReceiver);
                unregisterReceiver(receiver);
                super.onDestroy();
                ActivityFinishUtil.removeActivity(MainActivity.this);
            }

            /**
             * 下载新版本
             */
            protected void downLoadApk () {

        // Shows a non-cancelable progress dialog and downloads the APK named by the parsed update
        // info into an "akttp" folder. It installs the file only after the signature check passes.
        // Any exception while building the dialog or starting the download is printed.
        try {

            downloadDialog = new Dialog(ActivityFinishUtil.getCurrActivity(), R.style.Dialog_FS);
            View view = LayoutInflater.from(ActivityFinishUtil.getCurrActivity()).inflate(R.layout.login_load_dialog, null);

            final ProgressBar progressBar = view.findViewById(R.id.down_pro);
            final TextView subNameText = view.findViewById(R.id.sub_name);

            downloadDialog.setContentView(view);

            downloadDialog.setCanceledOnTouchOutside(false);


            WindowManager.LayoutParams lp = downloadDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog is 180 dp wide and as tall as its content, centred on screen.
            lp.width = Utils.dp2px(180, MainActivity.this);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            downloadDialog.getWindow().setAttributes(lp);
            downloadDialog.setCancelable(false);

            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }



            //获取目标文件存储的目标
            String path;
            //判断是否存在sd卡
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            // When external storage is mounted the APK goes in the app's external files directory,
            // otherwise in internal files; either way the folder is created if missing.
            if (sdCardExist) {
                path = MainActivity.this.getExternalFilesDir("").getPath()+"/akttp";
            } else {
                //不存在sd卡
                path = MainActivity.this.getFilesDir().getAbsolutePath()+"/akttp";
            }
            if (Utils.isNoEmpty(path) && !new File(path).exists()) {

                new File(path).mkdirs();
            }
            //创建目标文件
            final File file = new File(path, "akttp.apk");

            //网络下载文件
            MyHttpUtils.getInstance().download(updatInfoParser.getUrl(), file.getAbsolutePath(), new MyHttpUtils.OnDownloadListener() {


                // Waits one second, then installs only an archive whose package name and signature
                // set match this app. The progress dialog is dismissed whether or not the install
                // starts.
                @Override
                public void onSuccess(String data) {

                    try {
                        Thread.sleep(1000);
                        if (isSignedAsInstalledApp(file)) {
                            installApk(file);
                        }


                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailed() {

                    // A failed download just closes the dialog; the partial file is left where it
                    // is.
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                }

                @Override
                public void onProgress(int progress) {


                    // Progress arrives as a percentage and updates both the bar and the text
                    // label.
                    progressBar.setProgress(progress);

                    subNameText.setText(progress + "%");

                }


            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True only when the downloaded archive parses, declares this app's package name and carries
     * exactly the same set of signatures as the installed app. Any exception, a null archive or
     * missing signatures give false.
     */
    private boolean isSignedAsInstalledApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores the order of signatures and collapses duplicates.
            HashSet<Signature> archiveSigs = new HashSet<Signature>();
            Collections.addAll(archiveSigs, archive.signatures);
            HashSet<Signature> installedSigs = new HashSet<Signature>();
            Collections.addAll(installedSigs, installed.signatures);
            return archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装新版本
     */
    protected void installApk(File file) {

        Uri fileUri = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            // The authority string must match the FileProvider declared for this package, or
            // getUriForFile throws.
            fileUri = FileProvider.getUriForFile(MainActivity.this, "cn.cyronex.aktprojection.FileProvider", file);

        } else {

            fileUri = Uri.fromFile(file);
        }


        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
