/*
 * A static table gives each of fifteen ids a slot, and mapBindings collects the root and those
 * views into a sixteen-entry array. The private constructor casts each slot into the matching base
 * parameter. The layout binds no variables, so executeBindings only resets the dirty flag.
 */
package cn.cyronex.aktprojection.databinding;

import android.view.View;

import cn.cyronex.aktprojection.R;

public class ActivityResetpwdBindingImpl extends ActivityResetpwdBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots follow the listed order, 1 for top_layout through 15 for sure, with 0 left for the
        // root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.con_layout, 3);
        sViewsWithIds.put(R.id.pwd_layout, 4);
        sViewsWithIds.put(R.id.account, 5);
        sViewsWithIds.put(R.id.code, 6);
        sViewsWithIds.put(R.id.code_clear, 7);
        sViewsWithIds.put(R.id.getCode, 8);
        sViewsWithIds.put(R.id.pwd, 9);
        sViewsWithIds.put(R.id.clear, 10);
        sViewsWithIds.put(R.id.look, 11);
        sViewsWithIds.put(R.id.nickname_layout, 12);
        sViewsWithIds.put(R.id.nickname, 13);
        sViewsWithIds.put(R.id.nickname_clear, 14);
        sViewsWithIds.put(R.id.sure, 15);
    }

    public ActivityResetpwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the root plus fifteen id'd views, matching the highest slot, 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityResetpwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base's alphabetical parameters, so the slots jump around: account
        // is 5, back 2, clear 10 and code 6. The root ScrollView in slot 0 becomes main.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.EditText) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The root is held as main, so its layout tag is cleared through that field.
        this.main.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used. requestRebind leads to executeBindings, which sets the
                // flag back to zero without touching any view.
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
