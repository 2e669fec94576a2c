/*
 * Holds typed references to the 16 views of the activity_reg layout and provides static factories
 * that inflate that layout or bind a view already inflated from it. Each factory ends in a
 * ViewDataBinding call that creates the concrete binding, whose constructor passes the views here
 * once. Overloads without a component argument fetch DataBindingUtil's default component and
 * delegate to the deprecated overloads that take it explicitly.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cyronex.aktprojection.R;

public abstract class ActivityRegBinding extends ViewDataBinding {
    /**
     * Fields are declared in character order of their names and are set only by the constructor;
     * code and pwd are the two EditText fields and checkbox is the only CheckBox.
     */
    public final TextView account;
    public final ImageView back;
    public final CheckBox checkbox;
    public final ImageView clear;
    public final EditText code;
    public final ImageView codeClear;
    public final LinearLayout conLayout;
    public final TextView getCode;
    public final ImageView look;
    public final ScrollView main;
    public final EditText pwd;
    public final TextView reg;
    public final RelativeLayout topLayout;
    public final TextView user;
    public final LinearLayout userLayout;
    public final TextView yinsi;

    /**
     * Parameter order matches the field order, and main receives the ScrollView that the concrete
     * binding reads from slot 0, the layout root.
     */
    protected ActivityRegBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView account
        , ImageView back
        , CheckBox checkbox
        , ImageView clear
        , EditText code
        , ImageView codeClear
        , LinearLayout conLayout
        , TextView getCode
        , ImageView look
        , ScrollView main
        , EditText pwd
        , TextView reg
        , RelativeLayout topLayout
        , TextView user
        , LinearLayout userLayout
        , TextView yinsi
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.account = account;
        this.back = back;
        this.checkbox = checkbox;
        this.clear = clear;
        this.code = code;
        this.codeClear = codeClear;
        this.conLayout = conLayout;
        this.getCode = getCode;
        this.look = look;
        this.main = main;
        this.pwd = pwd;
        this.reg = reg;
        this.topLayout = topLayout;
        this.user = user;
        this.userLayout = userLayout;
        this.yinsi = yinsi;
    }
    /**
     * attachToRoot has its LayoutInflater meaning: when true, the inflated tree is added to root.
     */
    public static ActivityRegBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRegBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<ActivityRegBinding>inflateInternal(inflater, R.layout.activity_reg, root, attachToRoot, component);
    }
    public static ActivityRegBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRegBinding inflate(android.view.LayoutInflater inflater, Object component) {
        // A null root with attachToRoot false returns a detached tree that the caller must attach.
        return ViewDataBinding.<ActivityRegBinding>inflateInternal(inflater, R.layout.activity_reg, null, false, component);
    }
    public static ActivityRegBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRegBinding bind(View view, Object component) {
        // The base bind returns ViewDataBinding, so this cast depends on the layout id belonging
        // to activity_reg.
        return (ActivityRegBinding)bind(component, view, R.layout.activity_reg);
    }
}
