/*
 * A centered prompt popup. onICEInitialization wires the cancel and confirm buttons once, and
 * setContent later fills the title and text and supplies the listener. The click lambdas read the
 * listener field when clicked, so the callback given to setContent is the one used.
 */
package com.selraro.whale.appmanage.widget;

import android.content.Context;
import android.view.Gravity;

import com.ice.view.ICEPopupView;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.databinding.ViewPromptBoxBinding;

/**
 * 提示框: a title, a content and cancel / confirm buttons.
 */
public class PromptBoxView extends ICEPopupView {

    // No initializer: ICEPopupView calls onICEInitialization before this class's fields are set.
    private OnSelectListener onSelectListener;

    public PromptBoxView(Context context) {
        super(context, R.layout.view_prompt_box, true, true, Gravity.CENTER);
    }

    /**
     * Returns this so callers can chain it on the constructor. It must run before a button is
     * clicked, since the click lambdas call onSelectListener without a null check.
     */
    public PromptBoxView setContent(String title, CharSequence content, OnSelectListener onSelectListener) {
        ViewPromptBoxBinding binding = (ViewPromptBoxBinding) getBinding();
        binding.vTvTitle.setText(title);
        binding.vTvContent.setText(content);
        this.onSelectListener = onSelectListener;
        return this;
    }

    @Override
    protected void onICEInitialization() {
        ViewPromptBoxBinding binding = (ViewPromptBoxBinding) getBinding();
        // Neither button dismisses the popup itself, so the listener decides whether to close it.
        binding.vBtnCancel.setOnClickListener(v -> onSelectListener.onCancel());
        binding.vBtnConfirm.setOnClickListener(v -> onSelectListener.onConfirm());
    }

    public interface OnSelectListener {
        void onCancel();

        void onConfirm();
    }

    public interface OnPromptListener {
        void onConfirm();
    }
}
