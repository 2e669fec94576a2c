/*
 * Assigns slots to nine ids and collects the root and those views into a ten-entry array with
 * mapBindings. The private constructor hands the entries to the base as typed views. No variables
 * are bound, so the dirty flag only marks a pending rebind that executeBindings clears.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;

import cn.cyronex.aktprojection.R;

public class ActivitySetBindingImpl extends ActivitySetBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0, and the ids take 1 to 9 in listed order, top_layout first and
        // login_out last.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.nick_layout, 3);
        sViewsWithIds.put(R.id.nickname, 4);
        sViewsWithIds.put(R.id.account_layout, 5);
        sViewsWithIds.put(R.id.account, 6);
        sViewsWithIds.put(R.id.pwd_layout, 7);
        sViewsWithIds.put(R.id.about_layout, 8);
        sViewsWithIds.put(R.id.login_out, 9);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 is the root plus nine id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, aboutLayout is slot 8, account slot 6 and loginOut slot 9, each cast to its
        // parameter's type.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The root RelativeLayout has no id, so it is kept in a private field only to clear its
        // tag.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag. requestRebind leads to executeBindings, which resets
                // it to zero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
