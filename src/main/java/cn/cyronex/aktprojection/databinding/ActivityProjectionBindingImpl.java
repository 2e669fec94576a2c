/*
 * Builds the concrete binding for the projection screen. The public constructor has mapBindings
 * scan the inflated tree into a 65-slot array. The private constructor casts each slot to its
 * widget type and passes it to the superclass, keeping slot 0, the layout root, in mboundView0. No
 * data is bound, so executeBindings only clears the dirty flag that invalidateAll sets and
 * hasPendingBindings reads, all under this object's lock.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;

import cn.cyronex.aktprojection.R;

public class ActivityProjectionBindingImpl extends ActivityProjectionBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds 64 id entries numbered 1 to 64 with no gaps, which together with the root in slot 0
     * gives the array size of 65.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers do not follow the superclass field order. For example, n90 is slot 37 while
        // n91 is 28, and n60 is 49 while n61 is 40.
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.set, 2);
        sViewsWithIds.put(R.id.help, 3);
        sViewsWithIds.put(R.id.mobLayout, 4);
        sViewsWithIds.put(R.id.wifiLayout, 5);
        sViewsWithIds.put(R.id.wifi_set, 6);
        sViewsWithIds.put(R.id.wifiName, 7);
        sViewsWithIds.put(R.id.num1, 8);
        sViewsWithIds.put(R.id.num2, 9);
        sViewsWithIds.put(R.id.num3, 10);
        sViewsWithIds.put(R.id.num4, 11);
        sViewsWithIds.put(R.id.num5, 12);
        sViewsWithIds.put(R.id.num6, 13);
        sViewsWithIds.put(R.id.num7Layout, 14);
        sViewsWithIds.put(R.id.num7, 15);
        sViewsWithIds.put(R.id.num8Layout, 16);
        sViewsWithIds.put(R.id.num8, 17);
        sViewsWithIds.put(R.id.num9Layout, 18);
        sViewsWithIds.put(R.id.num9, 19);
        sViewsWithIds.put(R.id.tool_switch, 20);
        sViewsWithIds.put(R.id.layout9, 21);
        sViewsWithIds.put(R.id.n9a, 22);
        sViewsWithIds.put(R.id.n9b, 23);
        sViewsWithIds.put(R.id.n9c, 24);
        sViewsWithIds.put(R.id.n9d, 25);
        sViewsWithIds.put(R.id.n9e, 26);
        sViewsWithIds.put(R.id.n9f, 27);
        sViewsWithIds.put(R.id.n91, 28);
        sViewsWithIds.put(R.id.n92, 29);
        sViewsWithIds.put(R.id.n93, 30);
        sViewsWithIds.put(R.id.n94, 31);
        sViewsWithIds.put(R.id.n95, 32);
        sViewsWithIds.put(R.id.n96, 33);
        sViewsWithIds.put(R.id.n97, 34);
        sViewsWithIds.put(R.id.n98, 35);
        sViewsWithIds.put(R.id.n99, 36);
        sViewsWithIds.put(R.id.n90, 37);
        sViewsWithIds.put(R.id.del9, 38);
        sViewsWithIds.put(R.id.layout6, 39);
        sViewsWithIds.put(R.id.n61, 40);
        sViewsWithIds.put(R.id.n62, 41);
        sViewsWithIds.put(R.id.n63, 42);
        sViewsWithIds.put(R.id.n64, 43);
        sViewsWithIds.put(R.id.n65, 44);
        sViewsWithIds.put(R.id.n66, 45);
        sViewsWithIds.put(R.id.n67, 46);
        sViewsWithIds.put(R.id.n68, 47);
        sViewsWithIds.put(R.id.n69, 48);
        sViewsWithIds.put(R.id.n60, 49);
        sViewsWithIds.put(R.id.del6, 50);
        sViewsWithIds.put(R.id.conLayout, 51);
        sViewsWithIds.put(R.id.con_img, 52);
        sViewsWithIds.put(R.id.con_img2, 53);
        sViewsWithIds.put(R.id.con_failed, 54);
        sViewsWithIds.put(R.id.coning, 55);
        sViewsWithIds.put(R.id.cancel, 56);
        sViewsWithIds.put(R.id.conedLayout, 57);
        sViewsWithIds.put(R.id.wifi_set2, 58);
        sViewsWithIds.put(R.id.wifiName2, 59);
        sViewsWithIds.put(R.id.rtsp_start, 60);
        sViewsWithIds.put(R.id.start_img, 61);
        sViewsWithIds.put(R.id.pc_icon, 62);
        sViewsWithIds.put(R.id.rtsp_tv, 63);
        sViewsWithIds.put(R.id.cancel2, 64);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ActivityProjectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count passed here must exceed the largest slot in sViewsWithIds, or that slot would
        // fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 65, sIncludes, sViewsWithIds));
    }
    private ActivityProjectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: cancel comes from slot
        // 56, cancel2 from 64, and wifiSet2 last from 58. A cast naming the wrong slot fails with
        // ClassCastException only when the widget types differ; otherwise it silently binds the
        // wrong view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[54]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.RelativeLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.TextView) bindings[55]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.RelativeLayout) bindings[60]
            , (android.widget.TextView) bindings[63]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.Switch) bindings[20]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[59]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[58]
            );
        // Slot 0 is the root view passed in, cast to the RelativeLayout type of the layout's root
        // element.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout marker that mapBindings read; setRootTag then stores this binding on
        // root so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a pending rebind right after construction, so hasPendingBindings reports true
        // until executeBindings first runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit, 0x1, is enough because this layout has no variables or expressions to
                // track separately.
                mDirtyFlags = 0x1L;
        }
        // ViewDataBinding schedules the rebind, which ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No layout variables exist, so every variableId returns true and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire rebind; hasPendingBindings stays false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
