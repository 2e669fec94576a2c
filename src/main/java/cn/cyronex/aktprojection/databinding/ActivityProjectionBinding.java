/*
 * Holds typed references to the 64 views of the activity_projection layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * factory ends in a ViewDataBinding call that creates the concrete binding, whose constructor
 * passes the views here so the final fields are set once. Overloads without a component argument
 * fetch DataBindingUtil's default component and delegate to the deprecated overloads that take one
 * explicitly.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cyronex.aktprojection.R;

/**
 * Abstract, so instances come only from the factories or a subclass; callers reach views through
 * the public fields instead of looking them up by id.
 */
public abstract class ActivityProjectionBinding extends ViewDataBinding {
    /**
     * The fields are declared in character order of their names, so conLayout sorts before
     * conedLayout, and each is final and assigned only in the constructor.
     */
    public final TextView cancel;
    public final TextView cancel2;
    public final TextView conFailed;
    public final ImageView conImg;
    public final ImageView conImg2;
    public final RelativeLayout conLayout;
    public final LinearLayout conedLayout;
    public final TextView coning;
    public final ImageView del6;
    public final ImageView del9;
    public final ImageView help;
    public final LinearLayout layout6;
    public final LinearLayout layout9;
    public final LinearLayout mobLayout;
    /**
     * n60 to n69 are ten TextViews.
     */
    public final TextView n60;
    public final TextView n61;
    public final TextView n62;
    public final TextView n63;
    public final TextView n64;
    public final TextView n65;
    public final TextView n66;
    public final TextView n67;
    public final TextView n68;
    public final TextView n69;
    /**
     * n90 to n99 plus n9a to n9f make sixteen TextViews; the letter suffixes sort after the
     * digits, which keeps this run in the same order as the parameters.
     */
    public final TextView n90;
    public final TextView n91;
    public final TextView n92;
    public final TextView n93;
    public final TextView n94;
    public final TextView n95;
    public final TextView n96;
    public final TextView n97;
    public final TextView n98;
    public final TextView n99;
    public final TextView n9a;
    public final TextView n9b;
    public final TextView n9c;
    public final TextView n9d;
    public final TextView n9e;
    public final TextView n9f;
    public final TextView num1;
    public final TextView num2;
    public final TextView num3;
    public final TextView num4;
    public final TextView num5;
    public final TextView num6;
    public final TextView num7;
    /**
     * Only num7, num8 and num9 have a matching LinearLayout field; num1 to num6 have none.
     */
    public final LinearLayout num7Layout;
    public final TextView num8;
    public final LinearLayout num8Layout;
    public final TextView num9;
    public final LinearLayout num9Layout;
    public final ImageView pcIcon;
    public final RelativeLayout rtspStart;
    public final TextView rtspTv;
    public final ImageView set;
    public final ImageView startImg;
    /**
     * toolSwitch is the only Switch among the 64 fields.
     */
    public final Switch toolSwitch;
    public final RelativeLayout topLayout;
    public final LinearLayout wifiLayout;
    public final TextView wifiName;
    public final TextView wifiName2;
    public final LinearLayout wifiSet;
    public final LinearLayout wifiSet2;

    /**
     * Parameters repeat the field order exactly. Most share the TextView type, so passing two of
     * them in swapped positions still compiles but leaves the fields pointing at the wrong views.
     */
    protected ActivityProjectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancel
        , TextView cancel2
        , TextView conFailed
        , ImageView conImg
        , ImageView conImg2
        , RelativeLayout conLayout
        , LinearLayout conedLayout
        , TextView coning
        , ImageView del6
        , ImageView del9
        , ImageView help
        , LinearLayout layout6
        , LinearLayout layout9
        , LinearLayout mobLayout
        , TextView n60
        , TextView n61
        , TextView n62
        , TextView n63
        , TextView n64
        , TextView n65
        , TextView n66
        , TextView n67
        , TextView n68
        , TextView n69
        , TextView n90
        , TextView n91
        , TextView n92
        , TextView n93
        , TextView n94
        , TextView n95
        , TextView n96
        , TextView n97
        , TextView n98
        , TextView n99
        , TextView n9a
        , TextView n9b
        , TextView n9c
        , TextView n9d
        , TextView n9e
        , TextView n9f
        , TextView num1
        , TextView num2
        , TextView num3
        , TextView num4
        , TextView num5
        , TextView num6
        , TextView num7
        , LinearLayout num7Layout
        , TextView num8
        , LinearLayout num8Layout
        , TextView num9
        , LinearLayout num9Layout
        , ImageView pcIcon
        , RelativeLayout rtspStart
        , TextView rtspTv
        , ImageView set
        , ImageView startImg
        , Switch toolSwitch
        , RelativeLayout topLayout
        , LinearLayout wifiLayout
        , TextView wifiName
        , TextView wifiName2
        , LinearLayout wifiSet
        , LinearLayout wifiSet2
    ) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track; the concrete
        // binding here passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Plain one-to-one copies; a parameter passed as null leaves its field null.
        this.cancel = cancel;
        this.cancel2 = cancel2;
        this.conFailed = conFailed;
        this.conImg = conImg;
        this.conImg2 = conImg2;
        this.conLayout = conLayout;
        this.conedLayout = conedLayout;
        this.coning = coning;
        this.del6 = del6;
        this.del9 = del9;
        this.help = help;
        this.layout6 = layout6;
        this.layout9 = layout9;
        this.mobLayout = mobLayout;
        this.n60 = n60;
        this.n61 = n61;
        this.n62 = n62;
        this.n63 = n63;
        this.n64 = n64;
        this.n65 = n65;
        this.n66 = n66;
        this.n67 = n67;
        this.n68 = n68;
        this.n69 = n69;
        this.n90 = n90;
        this.n91 = n91;
        this.n92 = n92;
        this.n93 = n93;
        this.n94 = n94;
        this.n95 = n95;
        this.n96 = n96;
        this.n97 = n97;
        this.n98 = n98;
        this.n99 = n99;
        this.n9a = n9a;
        this.n9b = n9b;
        this.n9c = n9c;
        this.n9d = n9d;
        this.n9e = n9e;
        this.n9f = n9f;
        this.num1 = num1;
        this.num2 = num2;
        this.num3 = num3;
        this.num4 = num4;
        this.num5 = num5;
        this.num6 = num6;
        this.num7 = num7;
        this.num7Layout = num7Layout;
        this.num8 = num8;
        this.num8Layout = num8Layout;
        this.num9 = num9;
        this.num9Layout = num9Layout;
        this.pcIcon = pcIcon;
        this.rtspStart = rtspStart;
        this.rtspTv = rtspTv;
        this.set = set;
        this.startImg = startImg;
        this.toolSwitch = toolSwitch;
        this.topLayout = topLayout;
        this.wifiLayout = wifiLayout;
        this.wifiName = wifiName;
        this.wifiName2 = wifiName2;
        this.wifiSet = wifiSet;
        this.wifiSet2 = wifiSet2;
    }
    /**
     * attachToRoot has its LayoutInflater meaning: when true, the inflated tree is added to root
     * before being returned.
     */
    public static ActivityProjectionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityProjectionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates R.layout.activity_projection and returns its binding, typed
        // here by the explicit type argument.
        return ViewDataBinding.<ActivityProjectionBinding>inflateInternal(inflater, R.layout.activity_projection, root, attachToRoot, component);
    }
    /**
     * With no parent, the layout attributes on the XML root are not turned into layout parameters,
     * as with a null root in LayoutInflater.
     */
    public static ActivityProjectionBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityProjectionBinding inflate(android.view.LayoutInflater inflater, Object component) {
        // A null root with attachToRoot false returns a detached tree, so the caller must add it
        // to a parent or window.
        return ViewDataBinding.<ActivityProjectionBinding>inflateInternal(inflater, R.layout.activity_projection, null, false, component);
    }
    /**
     * For a view already inflated from activity_projection; the component is looked up the same
     * way inflate does it.
     */
    public static ActivityProjectionBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityProjectionBinding bind(View view, Object component) {
        // The base bind returns ViewDataBinding, so this cast depends on the layout id belonging
        // to this binding's layout.
        return (ActivityProjectionBinding)bind(component, view, R.layout.activity_projection);
    }
}
