/*
 * Declares typed references to the ten id'd views of the activity_login2 screen. They include an
 * account text, a password field with clear and visibility icons, login and forget-password texts,
 * the top bar and the ScrollView root.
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

/** The views with an id in activity_login2.xml. */
public abstract class ActivityLogin2Binding extends ViewDataBinding {
    public final TextView account;
    public final ImageView back;
    public final ImageView clear;
    public final LinearLayout conLayout;
    public final TextView forgetPwd;
    public final TextView login;
    public final ImageView look;
    public final ScrollView main;
    public final EditText pwd;
    public final RelativeLayout topLayout;

    /**
     * Parameters follow the alphabetical field order, not the slot numbers used when the views are
     * mapped. The subclass must therefore pass each slot to its matching parameter, or views are
     * silently swapped.
     */
    protected ActivityLogin2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView account
        , ImageView back
        , ImageView clear
        , LinearLayout conLayout
        , TextView forgetPwd
        , TextView login
        , ImageView look
        , ScrollView main
        , EditText pwd
        , RelativeLayout topLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.account = account;
        this.back = back;
        this.clear = clear;
        this.conLayout = conLayout;
        this.forgetPwd = forgetPwd;
        this.login = login;
        this.look = look;
        this.main = main;
        this.pwd = pwd;
        this.topLayout = topLayout;
    }
}
