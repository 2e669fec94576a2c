/*
 * Declares typed references to the four id'd views of the activity_userys screen: a back icon, a
 * title, the top bar and a WebView.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The views with an id in activity_userys.xml. */
public abstract class ActivityUserysBinding extends ViewDataBinding {
    public final ImageView back;
    public final TextView title;
    public final RelativeLayout topLayout;
    public final WebView webview;

    /**
     * Each view is stored in the order given. The subclass passes slots 2, 3, 1 and 4 to these
     * four parameters.
     */
    protected ActivityUserysBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView back
        , TextView title
        , RelativeLayout topLayout
        , WebView webview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.title = title;
        this.topLayout = topLayout;
        this.webview = webview;
    }
}
