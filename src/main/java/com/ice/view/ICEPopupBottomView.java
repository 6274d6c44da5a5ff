/*
 * Base class for bottom-sheet dialogs that inflate a data-bound layout as content, pick a dimmed
 * or plain theme, and call a subclass hook at the end of construction.
 */
package com.ice.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ice.R;

/**
 * 放到底部的弹窗
 */
public abstract class ICEPopupBottomView extends BottomSheetDialog {

    private ViewDataBinding binding;
    public ICEPopupBottomView(Context context,@LayoutRes int layout,boolean close,boolean background) {
        super(context,background? R.style.PopupDimTheme:R.style.PopupTheme);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), layout,null,false);
        setContentView(binding.getRoot());
        // close true blocks cancelling by touching outside.
        setCanceledOnTouchOutside(!close);
        // Runs inside the super constructor chain, so subclass field initializers have not run yet
        // when the hook fires.
        onInitialization();
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

    private void onInitialization() {
        onICEInitialization();
    }

    protected abstract void onICEInitialization();

}
