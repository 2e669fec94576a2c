/*
 * Declares typed references to the sixteen id'd views of the reset-password screen. The screen has
 * a code field with a clear icon and a get-code text, and a password field with clear and
 * visibility icons. It also has a nickname field with a clear icon, containers around the password
 * and nickname groups, an account label, a sure text, the top bar and the ScrollView root.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The views with an id in activity_resetpwd.xml. */
public abstract class ActivityResetpwdBinding extends ViewDataBinding {
    public final TextView account;
    public final ImageView back;
    public final ImageView clear;
    public final EditText code;
    public final ImageView codeClear;
    public final LinearLayout conLayout;
    public final TextView getCode;
    public final ImageView look;
    public final ScrollView main;
    public final EditText nickname;
    public final ImageView nicknameClear;
    public final LinearLayout nicknameLayout;
    public final EditText pwd;
    public final LinearLayout pwdLayout;
    public final TextView sure;
    public final RelativeLayout topLayout;

    /**
     * The sixteen views arrive in alphabetical field order, which differs from their slot numbers,
     * so each slot must reach its matching parameter.
     */
    protected ActivityResetpwdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView account
        , ImageView back
        , ImageView clear
        , EditText code
        , ImageView codeClear
        , LinearLayout conLayout
        , TextView getCode
        , ImageView look
        , ScrollView main
        , EditText nickname
        , ImageView nicknameClear
        , LinearLayout nicknameLayout
        , EditText pwd
        , LinearLayout pwdLayout
        , TextView sure
        , RelativeLayout topLayout
    ) {
        // _localFieldCount is the number of observed fields, and the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.account = account;
        this.back = back;
        this.clear = clear;
        this.code = code;
        this.codeClear = codeClear;
        this.conLayout = conLayout;
        this.getCode = getCode;
        this.look = look;
        this.main = main;
        this.nickname = nickname;
        this.nicknameClear = nicknameClear;
        this.nicknameLayout = nicknameLayout;
        this.pwd = pwd;
        this.pwdLayout = pwdLayout;
        this.sure = sure;
        this.topLayout = topLayout;
    }
}
