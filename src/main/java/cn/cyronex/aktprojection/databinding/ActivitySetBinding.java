/*
 * Declares typed references to the nine id'd views of the settings screen: rows for about,
 * account, nickname and password, the account and nickname texts, a back icon, a log-out text and
 * the top bar.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The views with an id in activity_set.xml. */
public abstract class ActivitySetBinding extends ViewDataBinding {
    public final LinearLayout aboutLayout;
    public final TextView account;
    public final LinearLayout accountLayout;
    public final ImageView back;
    public final TextView loginOut;
    public final LinearLayout nickLayout;
    public final TextView nickname;
    public final LinearLayout pwdLayout;
    public final RelativeLayout topLayout;

    /**
     * Views are stored in alphabetical field order, not slot order. A wrong argument order would
     * swap views without any error.
     */
    protected ActivitySetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout aboutLayout
        , TextView account
        , LinearLayout accountLayout
        , ImageView back
        , TextView loginOut
        , LinearLayout nickLayout
        , TextView nickname
        , LinearLayout pwdLayout
        , RelativeLayout topLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutLayout = aboutLayout;
        this.account = account;
        this.accountLayout = accountLayout;
        this.back = back;
        this.loginOut = loginOut;
        this.nickLayout = nickLayout;
        this.nickname = nickname;
        this.pwdLayout = pwdLayout;
        this.topLayout = topLayout;
    }
}
