/*
 * Base class for positioned dialogs that inflate a data-bound layout as content and pick the dim
 * or plain theme. It then sets whether an outside touch cancels, applies the window gravity, and
 * finally calls the subclass hook.
 */
package com.ice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ice.R;

public abstract class ICEPopupView extends Dialog {

    private ViewDataBinding binding;
    public ICEPopupView(Context context,@LayoutRes int layout,boolean close,boolean background,int gravity) {
        super(context,background? R.style.PopupDimTheme:R.style.PopupTheme);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), layout,null,false);
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(!close);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Takes Gravity constants, such as Gravity.CENTER passed by the loading dialog.
        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
        // Subclass fields are still unset here; ICELoadingView assigns its binding only after this
        // constructor returns.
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
