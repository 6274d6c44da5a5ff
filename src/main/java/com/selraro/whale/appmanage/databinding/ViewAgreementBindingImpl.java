/*
 * Binding for a layout with a LinearLayout root, a title TextView, a WebView and two buttons. The
 * constructor maps the views into five slots, passes them to the base class, clears the binding
 * tags and schedules a first bind. setTitle marks a dirty bit and asks for a rebind.
 * executeBindings then takes the flags under the lock and writes the title into vTvTitle when its
 * bits are set. content is stored but never drives a view.
 */
package com.selraro.whale.appmanage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selraro.whale.appmanage.BR;
import com.selraro.whale.appmanage.R;

public class ViewAgreementBindingImpl extends ViewAgreementBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids without expressions to their slots, so mapBindings can place them by id.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, slot 1 the title TextView (tag binding_1); the views without an
        // expression follow by id.
        sViewsWithIds.put(R.id.vWvAgreement, 2);
        sViewsWithIds.put(R.id.vBtnCancel, 3);
        sViewsWithIds.put(R.id.vBtnConfirm, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewAgreementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 covers slots 0 to 4: the root, the title, the WebView and the two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewAgreementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields, which is why onFieldChange always returns false.
        // After it, the views follow the base constructor's order: cancel (slot 3), confirm (4),
        // title (1), WebView (2).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings has already used the layout's binding tags, so they are cleared from the
        // root and the title view before setRootTag ties this binding to the root.
        this.mboundView0.setTag(null);
        this.vTvTitle.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings writes the title even if setTitle is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. A pending 0x1 is overwritten, but the 0x3 mask still
                // covers it through 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True before the first bind as well, because the flags start with every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // For example, BR.title with a String calls setTitle. A non-String value throws
        // ClassCastException, and an id handled by neither branch returns false.
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.content == variableId) {
            setContent((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 is ORed in under the lock, so it joins any flags already pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        // notifyPropertyChanged tells listeners first, then requestRebind schedules
        // executeBindings.
        super.requestRebind();
    }
    @Override
    public void setContent(@Nullable java.lang.CharSequence Content) {
        // No expression of the layout reads content (AgreementView loads it into the WebView), so
        // it is only stored.
        this.mContent = Content;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step, so a setTitle during this bind
            // sets bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;

        // 0x3 means title changed (0x1) or everything was invalidated (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

            // Writes the title read before the check, which may be null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vTvTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): null
    flag mapping end*/
}
