/*
 * Runs the main screen where the user types a 6-digit decimal or 9-digit hexadecimal code, turns
 * that code into a LAN IP address, connects a SocketCLient to it and logs in with the stored
 * account, nickname and the typed code as key. After login the user can start or stop screen
 * streaming through DisplayService, which is given an RTSP endpoint on the same IP. Results from
 * socket callbacks, the streaming-status broadcast and the update check all go through one
 * Handler. Its message codes are 1/-1 for login, 2/-2/3/-3 for streaming and 6 for the update
 * dialog. A connectivity receiver switches between Wi-Fi and mobile-data views, and a version
 * check can download and install a newer APK.
 */
package cn.cyronex.aktprojection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import androidx.annotation.NonNull;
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
import java.util.List;

public class ProjectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Screen size read in initView from the default display.
     */
    private int width;
    private int height;
    private ActivityProjectionBinding binding;
    private NetworkChangeReceiver receiver;
    private NetChangeCallBack changeCallBack;
    /**
     * Characters typed so far, one per key press. setNums mirrors them into numTxts and clears
     * them once a full code has been used to connect.
     */
    private List<String> nums;
    /**
     * The nine code slots on screen. The last three are only visible in 9-character mode.
     */
    private TextView[] numTxts;
    private Animation animation;
    private Animation animation2;
    /**
     * Replaced with a new client each time a full code is entered. cancel/cancel2 call its
     * onDestory when it is non-null.
     */
    private SocketCLient client;
    private SharedPreferences pref;
    private String account;
    private String nickName;
    /**
     * Set by getIp from the typed code. Used both for the socket connection and for the RTSP
     * endpoint handed to DisplayService in onActivityResult.
     */
    private String pcIp;
    /**
     * The full typed code, sent as the key field of the login message.
     */
    private String key;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int REQUEST_CODE_STREAM = 179;
    private final int REQUEST_CODE_RECORD = 180;
    private final int REQUEST_OVERLAY_PERMISSION = 181;
    /**
     * Location permission is requested only so the connected Wi-Fi SSID can be read in
     * getConnectWifiSsid.
     */
    private final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the saved login before the content view is built. When no account or password is
        // stored, LoginActivity is started, but this activity still finishes its own setup.
        initData();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FitStateUI.setImmersionStateMode(this);
        // The binding must exist before initBar, registNetStatusReceiver, setMargin and initView,
        // because all of them reach views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_projection);
        ActivityFinishUtil.addActivity(this);
        AndroidBug5497Workaround.assistActivity(this);
        this.getSupportActionBar().hide();
        initBar();
        // Registers this activity with ActivityFinishUtil and then closes every other tracked
        // activity, so this screen becomes the only one left.
        ActivityFinishUtil.finishOtherAllActivity(this);
        registNetStatusReceiver();
        setMargin(getStatusBarHeight());
        initView();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initDisplayService();
        // Listens for the streaming-status broadcast. From API 33 the receiver is registered as
        // not exported, so only this app's own broadcasts reach it.
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("location.reportsucc");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(locationReceiver, filter);
        // Without location permission the SSID labels stay unset until onRequestPermissionsResult
        // runs with request code 1.
        if (!hasPermissions(ProjectionActivity.this, PERMISSIONS)) {
            new AlertDialog.Builder(ProjectionActivity.this)
                    .setTitle("权限申请")
                    .setMessage("获取wifi名称需要定位权限")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ProjectionActivity.this, PERMISSIONS, 1);
                        }
                    }).show();
        } else {
            binding.wifiName.setText(getConnectWifiSsid());
            binding.wifiName2.setText(getConnectWifiSsid());
        }
        // When DisplayService is already streaming, for example after the activity is recreated,
        // the screen opens directly in the connected state with the disconnect button.
        if (DisplayService.Companion.isStreaming()) {
            binding.conedLayout.setVisibility(View.VISIBLE);
            binding.conLayout.setVisibility(View.GONE);
            binding.pcIcon.setImageResource(R.drawable.rtsp_close);
            binding.rtspTv.setText("断开投屏");
        }
        // Starts the version check, which may later post message 6 to show the update dialog.
        checkUpdate();
    }

    /**
     * Loads account, password and nickname from the private "info" preferences. An empty string
     * stands for a missing value.
     */
    private void initData() {
        pref = getSharedPreferences("info", MODE_PRIVATE);
        account = pref.getString("account", "");
        String pwd = pref.getString("pwd", "");
        nickName = pref.getString("nickname", "");
        if (account.length() > 0 && pwd.length() > 0) {
            // With no nickname, a masked one is built from characters 0–2 and 7–10 of the account,
            // for example 12345678901 becomes 123****8901. This needs an account at least 11
            // characters long.
            if (!Utils.isNoEmpty(nickName))
                nickName = account.substring(0, 3) + "****" + account.substring(7, 11);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.wifiName.setText(getConnectWifiSsid());
                binding.wifiName2.setText(getConnectWifiSsid());
            } else
                ToastUtils.showShortToast("未授予定位权限！", ProjectionActivity.this);
        }
    }

    /**
     * Returns true below API 23, or when context or permissions is null, because runtime checks
     * are skipped in those cases. Otherwise it returns false at the first permission that is not
     * granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions)
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    private String getConnectWifiSsid() {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O_MR1) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getExtraInfo() != null) {
                    return networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID().replace("\"", "");
    }

    /**
     * Wires the two keypads, the 6-key decimal one (n6x/del6) and the 16-key hex one (n9x/del9),
     * to onClick, and starts the spinning connect animation.
     */
    private void initView() {
        width = this.getWindowManager().getDefaultDisplay().getWidth();
        height = this.getWindowManager().getDefaultDisplay().getHeight();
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
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_ani);
        binding.conImg.startAnimation(animation);
        // The switch picks the code format. Checked means 9 hex characters with slots 7–9 shown.
        // Unchecked means 6 decimal digits; the typed input is cleared first so characters from
        // the other pad are not carried over.
        binding.toolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    binding.layout6.setVisibility(View.GONE);
                    binding.layout9.setVisibility(View.VISIBLE);
                    binding.num7Layout.setVisibility(View.VISIBLE);
                    binding.num8Layout.setVisibility(View.VISIBLE);
                    binding.num9Layout.setVisibility(View.VISIBLE);
                } else {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_set:
            case R.id.wifi_set2:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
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
                // Delete is ignored on empty input, so nums never underflows.
                if (nums.size() > 0) {
                    nums.remove(nums.size() - 1);
                    setNums();
                }
                break;
            case R.id.cancel:
            case R.id.cancel2:
                // Cancel first stops any streaming through message -3, then closes the socket
                // client and returns to the Wi-Fi/code entry view.
                handler.sendEmptyMessage(-3);
                binding.conLayout.setVisibility(View.GONE);
                binding.conedLayout.setVisibility(View.GONE);
                if (client != null)
                    client.onDestory();
                binding.wifiLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.set:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.rtsp_start:
                // One button toggles streaming. Message 2 begins the permission and capture flow,
                // and -3 stops the service.
                if (!DisplayService.Companion.isStreaming()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(-3);
                }
                break;
        }
    }

    /**
     * Shows each typed character in its slot and blanks the rest. Once 6 characters (6-digit mode)
     * or 9 (hex mode) are typed, it switches to the connecting view and starts the connection.
     */
    private void setNums() {
        for (int i = 0; i < numTxts.length; i++) {
            if (nums.size() > i)
                numTxts[i].setText("" + nums.get(i));
            else
                numTxts[i].setText("");
        }
        if ((!binding.toolSwitch.isChecked() && nums.size() >= 6) || (binding.toolSwitch.isChecked() && nums.size() >= 9)) {
            binding.cancel.setText("取消");
            binding.coning.setText("正在连接...");
            binding.wifiLayout.setVisibility(View.GONE);
            binding.conLayout.setVisibility(View.VISIBLE);
            binding.conFailed.setVisibility(View.GONE);
            binding.conImg2.setVisibility(View.GONE);
            binding.conImg.setVisibility(View.VISIBLE);
            binding.coning.setVisibility(View.VISIBLE);
            binding.conImg.startAnimation(animation);
            // getIp must run before the client is created, because it sets both pcIp and key from
            // the current nums.
            getIp();
            client = new SocketCLient(pcIp);
            try {
                // When the socket connects, a Login message carrying phone, nickname and key is
                // sent as id 801001. A LoginRes with code 0 posts message 1. Any other code, an
                // error or a failed connect posts -1.
                client.connect(new ConnCallBack() {
                    @Override
                    public void onConSuccess() {
                        ProjectionProto.Login.Builder builder = ProjectionProto.Login.newBuilder();
                        builder.setPhone(account);
                        builder.setNickname(nickName);
                        builder.setKey(key);
                        ProjectionProto.Login login = builder.build();
                        client.emit(801001, login.toByteArray(), null, new ProtoCallback<>(ProjectionProto.LoginRes.class, new TPCallBack<ProjectionProto.LoginRes>() {
                            @Override
                            public void onData(ProjectionProto.LoginRes object, byte[] data, File dataFile) {
                                if (object.getCode() == 0) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(-1);
                                }
                            }

                            @Override
                            public void oError(int errCode) {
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
            // Server-pushed id 801005 marks the stream as shown (message 3), and 801007 ends it
            // (message -3).
            client.on(801005, new ProtoCallback<>(ProjectionProto.EmptyMessage.class, new TPCallBack<ProjectionProto.EmptyMessage>() {
                @Override
                public void onData(ProjectionProto.EmptyMessage object, byte[] data, File dataFile) {
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void oError(int errCode) {
                }
            }));
            client.on(801007, new ProtoCallback<>(ProjectionProto.EmptyMessage.class, new TPCallBack<ProjectionProto.EmptyMessage>() {
                @Override
                public void onData(ProjectionProto.EmptyMessage object, byte[] data, File dataFile) {
                    handler.sendEmptyMessage(-3);
                }

                @Override
                public void oError(int errCode) {
                }
            }));
            // The input is cleared right after connecting. This recursive call finds fewer than 6
            // characters and only blanks the slots.
            nums.clear();
            setNums();
        }
    }

    /**
     * Runs on the thread that created the activity, so socket and broadcast callbacks reach the
     * views only through messages here. Each what code is checked on its own, and codes not listed
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showShortToast("连接成功", ProjectionActivity.this);
                animation.cancel();
                binding.conedLayout.setVisibility(View.VISIBLE);
                binding.conLayout.setVisibility(View.GONE);
            }
            // Login or connect failure: stops the spinner and shows the failed icon and text in
            // place of it.
            if (msg.what == -1) {
                binding.coning.setVisibility(View.GONE);
                binding.conImg.clearAnimation();
                binding.conImg.setVisibility(View.GONE);
                binding.conImg2.setVisibility(View.VISIBLE);
                binding.conFailed.setVisibility(View.VISIBLE);
            }
            // Starts the streaming flow. Without the overlay permission it first opens the system
            // setting; onActivityResult then continues with the capture request.
            if (msg.what == 2) {
                animation2 = AnimationUtils.loadAnimation(ProjectionActivity.this, R.anim.scale);
                binding.startImg.startAnimation(animation2);
                binding.rtspTv.setText("投屏中...");
                binding.pcIcon.setImageResource(R.drawable.rtsping);
                if (!Settings.canDrawOverlays(ProjectionActivity.this)) {
                    new AlertDialog.Builder(ProjectionActivity.this)
                            .setTitle("权限申请")
                            .setMessage("推送屏幕需要APP出现在顶部.是否确定?")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The settings screen is opened for this app's own package
                                    // name, so the user lands on its overlay toggle.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:cn.cyronex.aktprojection"));
                                    startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                                }
                            }).show();
                } else
                    startActivityForResult(DisplayService.Companion.sendIntent(), REQUEST_CODE_STREAM);
            }
            // Streaming could not start: restores the idle button and stops DisplayService.
            if (msg.what == -2) {
                if (animation2 != null)
                    animation2.cancel();
                binding.rtspTv.setText("设备投屏");
                binding.pcIcon.setImageResource(R.drawable.pc_icon);
                ToastUtils.showShortToast("投屏失败！", ProjectionActivity.this);
                stopService(new Intent(ProjectionActivity.this, DisplayService.class));
            }

            if (msg.what == 3) {
                if (animation2 != null)
                    animation2.cancel();
                binding.pcIcon.setImageResource(R.drawable.rtsp_close);
                binding.rtspTv.setText("断开投屏");
            }

            // Stop streaming. The toast, notification removal and service stop happen only if
            // DisplayService reports it is streaming, but the button is reset either way.
            if (msg.what == -3) {
                if (animation2 != null)
                    animation2.cancel();
                if (DisplayService.Companion.isStreaming()) {
                    ToastUtils.showShortToast("投屏断开！", ProjectionActivity.this);
                    stopNotification();
                    stopService(new Intent(ProjectionActivity.this, DisplayService.class));
                }
                binding.pcIcon.setImageResource(R.drawable.pc_icon);
                binding.rtspTv.setText("设备投屏");
            }
            if (msg.what == 6) {
                try {
                    showUpdataDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Turns the typed code into an IP address. The first character is a mask digit, repeated in
     * every 4-bit group and XORed with the number formed by the remaining characters.
     */
    private void getIp() {
        StringBuffer stringBuffer = new StringBuffer();
        if (nums.size() == 6) {
            for (int i = 1; i < nums.size(); i++)
                stringBuffer.append(nums.get(i).trim());
            String strKey = stringBuffer.toString();
            int x = Integer.parseInt(nums.get(0));
            x = x | (x << 4) | (x << 8) | (x << 12);
            int y = Integer.parseInt(strKey.trim()) ^ x;
            // y stays below 2^17, so the first two octets are "0.0" or "0.1". Those are exactly
            // three characters, and replacing them leaves the last two octets after 192.168.
            pcIp = new StringBuilder(int2Ip(y)).replace(0, 3, "192.168").toString();
        } else {
            // Hex mode example: code A,6,A,0,2,A,A,A,F gives x = 0xAAAAAAAA, and 0x6A02AAAF XOR x
            // = 0xC0A80005, which longToIP turns into 192.168.0.5.
            for (int i = 1; i < nums.size(); i++)
                stringBuffer.append(nums.get(i).trim());
            String strKey = stringBuffer.toString();
            long x = Long.parseLong(nums.get(0), 16);
            x = x | (x << 4) | (x << 8) | (x << 12) | (x << 16) | (x << 20) | (x << 24) | (x << 28);
            long y = Long.parseLong(strKey, 16) ^ x;
            pcIp = longToIP(y);
        }
        // The key is every typed character, including the mask digit, joined in order.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nums.size(); i++)
            sb.append(nums.get(i).trim());
        key = sb.toString();
    }

    /**
     * Formats the low 32 bits of a non-negative long as a dotted quad. Each octet is shifted down
     * after masking off the higher bytes.
     */
    public static String longToIP(long longIp) {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((longIp >> 24)));
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x00FFFFFF) >> 16));
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x0000FFFF) >> 8));
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x000000FF)));
        return sb.toString();
    }

    /**
     * Formats an int as a dotted quad. Each byte is shifted into the low 8 bits and masked, so the
     * sign bit never produces a negative octet.
     */
    private String int2Ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt >> 24 & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append(ipInt & 0xFF);
        return sb.toString();
    }

    /**
     * 连接后的投屏状态广播接收
     */
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A code of "succ" shows the streaming state after a 2.5 s delay through message 3.
            // Any other code does the same cleanup as message -3, but always shows the toast.
            if (intent.getAction().equals("location.reportsucc")) {
                if ("succ".equals(intent.getStringExtra("code"))) {
                    handler.sendEmptyMessageDelayed(3, 2500);
                } else {
                    ToastUtils.showShortToast("投屏断开！", ProjectionActivity.this);
                    if (animation2 != null)
                        animation2.cancel();
                    if (DisplayService.Companion.isStreaming()) {
                        stopNotification();
                        stopService(new Intent(ProjectionActivity.this, DisplayService.class));
                    }
                    binding.pcIcon.setImageResource(R.drawable.pc_icon);
                    binding.rtspTv.setText("设备投屏");
                }
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension, in pixels, which setMargin uses to keep
     * the top bar below the transparent status bar.
     */
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void initDisplayService() {
        DisplayService.Companion.init(this);
    }

    private NotificationManager notificationManager;

    /**
     * Posts the ongoing-stream notification under id 12345, the same id stopNotification cancels,
     * so only one such notification exists at a time.
     */
    private void initNotification() {
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.notification_anim)
                .setContentTitle("Streaming")
                .setContentText("Display mode stream")
                .setTicker("Stream in progress");
        notificationBuilder.setAutoCancel(true);
        if (notificationManager != null) {
            notificationManager.notify(12345, notificationBuilder.build());
        }
    }

    private void stopNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(12345);
        }
    }

    /**
     * Pushes topLayout down by the given height. This is needed because initBar lays content out
     * behind the status bar.
     */
    private void setMargin(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.topLayout.getLayoutParams();
        layoutParams.setMargins(0, height, 0, 0);
        binding.topLayout.setLayoutParams(layoutParams);
    }

    /**
     * Makes the status bar transparent with content drawn beneath it. The final call sets dark
     * status-bar icons and full-screen layout.
     */
    private void initBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 注册网络监听
     */
    private void registNetStatusReceiver() {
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
                if (DisplayService.Companion != null && DisplayService.Companion.isStreaming()) {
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

    private LocationReceiver locationReceiver;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this))
                    startActivityForResult(DisplayService.Companion.sendIntent(), REQUEST_CODE_STREAM);
                else {
                    ToastUtils.showShortToast("未授予悬浮窗权限！", ProjectionActivity.this);
                    stopService(new Intent(ProjectionActivity.this, DisplayService.class));
                }
            }
            return;
        }
        // Capture goes ahead only with a non-null intent, and either REQUEST_CODE_STREAM or
        // REQUEST_CODE_RECORD with RESULT_OK. For STREAM the resultCode itself is handed to
        // DisplayService.setData unchecked.
        if (intent == null || (requestCode != REQUEST_CODE_STREAM && (requestCode != REQUEST_CODE_RECORD || resultCode != Activity.RESULT_OK))) {
            ToastUtils.showShortToast("未授予投屏权限！", ProjectionActivity.this);
            stopService(new Intent(ProjectionActivity.this, DisplayService.class));
            return;
        }
        initNotification();
        DisplayService.Companion.setData(resultCode, intent);
        Intent serviceIntent = new Intent(this, DisplayService.class);
        // The endpoint is built from pcIp set by the last getIp, so streaming targets the PC most
        // recently connected to.
        serviceIntent.putExtra("endpoint", "rtsp://" + pcIp + ":5000/123");
        startService(serviceIntent);
    }

    private UpdatInfoParser updatInfoParser;

    /**
     * Fetches update info from the version_url resource. When the parsed highest code is above the
     * installed version code, message 6 opens the dialog. Parse errors and request failures are
     * dropped silently.
     */
    private void checkUpdate() {
        String versionUrl = getResources().getString(R.string.version_url);
        MyHttpUtils.getInstance().checkUpdate(versionUrl, new MyHttpUtils.OnUpdateListener() {
            public void onSuccess(InputStream inputStream) {
                try {
                    updatInfoParser = new UpdatInfoParser();
                    updatInfoParser.getUpdataInfo(inputStream);
                    if (updatInfoParser.getMaxCode() > Utils.getVersionCode(ProjectionActivity.this))
                        handler.sendEmptyMessage(6);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private Dialog dialog;
    private Dialog downloadDialog;

    /**
     * Builds the update dialog on the activity that ActivityFinishUtil reports as current. Type
     * "1" hides the cancel button, so the user can only accept.
     */
    public void showUpdataDialog() throws Exception {
        dialog = new Dialog(ActivityFinishUtil.getCurrActivity(), R.style.Dialog_FS);
        LayoutInflater inflater = LayoutInflater.from(ActivityFinishUtil.getCurrActivity());
        View v = inflater.inflate(R.layout.update_dialog, null);
        final TextView dialogCancelBtn = v.findViewById(R.id.cancel);
        TextView dialogSureBtn = v.findViewById(R.id.sure);
        if (updatInfoParser.getType().equals("1"))
            dialogCancelBtn.setVisibility(View.GONE);
        else
            dialogCancelBtn.setVisibility(View.VISIBLE);
        ListView listView = v.findViewById(R.id.content_listview);
        List<UpdateInfo> updateInfoList = updatInfoParser.getUpdateInfos();
        // Sorts entries by code, oldest first, so the changelog reads in version order.
        Collections.sort(updateInfoList, new Comparator<UpdateInfo>() {
            @Override
            public int compare(UpdateInfo o1, UpdateInfo o2) {
                if (o1.getCode() > o2.getCode())
                    return 1;
                else if (o1.getCode() == o2.getCode())
                    return 0;
                else
                    return -1;
            }
        });
        // Drops entries at or below the installed version. After each removal i steps back, so the
        // shifted element is not skipped. For example, with installed version 5, codes 4,6,7
        // become 6,7.
        for (int i = 0; i < updateInfoList.size(); i++) {
            if (updateInfoList.get(i).getCode() <= Utils.getVersionCode(this)) {
                updateInfoList.remove(i);
                i--;
            }
        }
        // Flattens the changelog into rows: a "版本:name:" header followed by that version's content
        // lines.
        List<String> updatecontents = new ArrayList<>();
        for (int i = 0; i < updateInfoList.size(); i++) {
            updatecontents.add("版本:" + updateInfoList.get(i).getVersionName() + ":");
            updatecontents.addAll(updateInfoList.get(i).getContents());
        }
        listView.setAdapter(new UpdateContentListAdapter(this, updatecontents, R.layout.update_item));
        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Unregisters both receivers registered in onCreate before the activity is torn down, then
     * drops it from ActivityFinishUtil's tracking.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(locationReceiver);
        unregisterReceiver(receiver);
        super.onDestroy();
        ActivityFinishUtil.removeActivity(this);
    }

    /**
     * Shows a non-cancelable 180 dp progress dialog and downloads the APK from the parsed update
     * URL into akttp/akttp.apk. The folder sits under the app's external files directory when
     * storage is mounted, otherwise under internal files.
     */
    protected void downLoadApk() {
        try {
            downloadDialog = new Dialog(ActivityFinishUtil.getCurrActivity(), R.style.Dialog_FS);
            LayoutInflater
                    inflater = LayoutInflater.from(ActivityFinishUtil.getCurrActivity());
            View v = inflater.inflate(R.layout.login_load_dialog, null);
            ProgressBar progressBar = v.findViewById(R.id.down_pro);
            TextView subNameText = v.findViewById(R.id.sub_name);
            downloadDialog.setContentView(v);
            downloadDialog.setCanceledOnTouchOutside(false);
            android.view.WindowManager.LayoutParams p = downloadDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            p.width = Utils.dp2px(180, this);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            downloadDialog.getWindow().setAttributes(p);
            downloadDialog.setCancelable(false);
            if (!downloadDialog.isShowing())
                downloadDialog.show();
            final String savePath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                savePath = ProjectionActivity.this.getExternalFilesDir("").getPath() + "/akttp";
            } else {
                savePath = ProjectionActivity.this.getFilesDir().getAbsolutePath() + "/akttp";
            }
            if (Utils.isNoEmpty(savePath)) {
                if (!new File(savePath).exists()) {
                    new File(savePath).mkdirs();
                }
            }
            File file = new File(savePath, "akttp.apk");
            MyHttpUtils.getInstance().download(updatInfoParser.getUrl(), file.getAbsolutePath(), new MyHttpUtils.OnDownloadListener() {
                @Override
                public void onSuccess(String fileName) {
                    try {
                        Thread.sleep(1000);
                        installApk(file);
                        if (downloadDialog != null)
                            downloadDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    if (downloadDialog != null)
                        downloadDialog.dismiss();
                }

                @Override
                public void onProgress(int pro) {
                    progressBar.setProgress(pro);
                    subNameText.setText(pro + "%");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void installApk(File file) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ProjectionActivity.this, "cn.cyronex.aktprojection.FileProvider", file);

        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the intent resolve to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
