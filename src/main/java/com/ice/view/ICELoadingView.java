/*
 * Shows a centered, non-dimmed loading dialog with an optional caption set through the layout's
 * data binding. The caption is visible only for non-empty text, and hide and dismiss clear it
 * again.
 */
package com.ice.view;

import android.content.Context;
import android.view.Gravity;

import com.ice.R;
import com.ice.databinding.IceViewLoadingBinding;

/**
 * 加载框
 */
public class ICELoadingView extends ICEPopupView {

    private IceViewLoadingBinding binding;

    public ICELoadingView(Context context) {
        // close is true, so touching outside does not cancel the dialog; background false selects
        // the non-dim theme.
        super(context, R.layout.ice_view_loading, true, false,Gravity.CENTER);
        binding = (IceViewLoadingBinding) getBinding();
    }

    /**
     * 显示加载框
     * @param text 显示的文字信息，为""时隐藏文字信息框
     */
    public void show(String text) {
        binding.setTitle(text);
        // Only the exact empty string hides the caption; null still sets showTitle to true.
        if("".equals(text)) {
            binding.setShowTitle(false);
        }else {
            binding.setShowTitle(true);
        }
        super.show();
    }

    /**
     * 显示加载框
     */
    @Override
    public void show() {
        show("");
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hide() {
        binding.setTitle("");
        binding.setShowTitle(false);
        super.hide();
    }

    @Override
    public void dismiss() {
        binding.setTitle("");
        binding.setShowTitle(false);
        super.dismiss();
    }

    @Override
    protected void onICEInitialization() {

    }

}
