/*
 * Declares typed references to the four id'd views of the info screen: the back icon, the content
 * text, the title and the top bar. HelpActivity and its subclasses drive the screen through these.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The views with an id in activity_info.xml. */
public abstract class ActivityInfoBinding extends ViewDataBinding {
    public final ImageView back;
    public final TextView content;
    public final TextView title;
    public final RelativeLayout topLayout;

    /**
     * The subclass passes in views already found in the inflated layout, and the final fields
     * never change after that.
     */
    protected ActivityInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView back
        , TextView content
        , TextView title
        , RelativeLayout topLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.content = content;
        this.title = title;
        this.topLayout = topLayout;
    }
}
