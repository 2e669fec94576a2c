/*
 * Declares typed references to the seven id'd views of the activity_login screen: an account field
 * with its clear icon, the ScrollView root, a next text, two more text views and a checkbox.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The views with an id in activity_login.xml. */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    public final EditText account;
    public final ImageView clear;
    public final ScrollView main;
    public final TextView next;
    public final TextView user;
    public final TextView yinsi;
    public final CheckBox yscb;

    /**
     * Each argument goes as-is into its final field in this alphabetical order. Passing views in
     * another order silently swaps them.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText account
        , ImageView clear
        , ScrollView main
        , TextView next
        , TextView user
        , TextView yinsi
        , CheckBox yscb
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.account = account;
        this.clear = clear;
        this.main = main;
        this.next = next;
        this.user = user;
        this.yinsi = yinsi;
        this.yscb = yscb;
    }
}
