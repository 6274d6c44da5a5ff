/*
 * Binding for a layout with a LinearLayout root, two TextViews and two buttons, and no variables
 * or expressions. The constructor maps the five views into slots, passes four of them to the base
 * class and schedules one bind. That bind only clears the dirty flags, so the views are never
 * written by this class.
 */
package com.selraro.whale.appmanage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selraro.whale.appmanage.R;

public class ViewPromptBoxBindingImpl extends ViewPromptBoxBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root LinearLayout, then title, content, cancel and confirm, so
        // mapBindings is sized 5.
        sViewsWithIds.put(R.id.vTvTitle, 1);
        sViewsWithIds.put(R.id.vTvContent, 2);
        sViewsWithIds.put(R.id.vBtnCancel, 3);
        sViewsWithIds.put(R.id.vBtnConfirm, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewPromptBoxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses the same static id table for every instance. The root always sits in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPromptBoxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields. The views follow the base constructor's order: cancel
        // (slot 3), confirm (4), content (2), title (1).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's own tag is cleared first, then setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the single bind, after which hasPendingBindings turns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // There are no variables, so the single bit 0x1 only marks that a first bind is
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, because the flags start with
            // every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A bind only clears the flags because the layout has no expressions.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is never a change to report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
