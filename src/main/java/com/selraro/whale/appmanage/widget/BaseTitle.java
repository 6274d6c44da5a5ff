/*
 * A title bar that inflates view_title_base into itself through data binding. It reads the
 * standard android:text attribute from the layout tag for its title and forwards the two button
 * clicks to one OnTitleListener supplied after construction.
 */
package com.selraro.whale.appmanage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.databinding.ViewTitleBaseBinding;

/**
 * 标题栏: view_title_base with a return button, the title (android:text of the tag in the
 * layout) and a function button.
 */
public class BaseTitle extends RelativeLayout {

    private OnTitleListener onTitleListener;

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewTitleBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_title_base, this, true);
        // Asks only for android.R.attr.text, so index 0 of the returned array is that attribute.
        // getText gives null when the tag has no text, which leaves the title empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        binding.vTvTitle.setText(array.getText(0));
        // TypedArray is a shared resource that must be recycled once read. The text was already
        // copied into the TextView on the line above.
        array.recycle();
        // The lambdas read onTitleListener at click time, so setOnTitleListener must have been
        // called before either button is pressed; no null check guards the call.
        binding.vBtnReturn.setOnClickListener(v -> onTitleListener.onReturnClick());
        binding.vBtnFunction.setOnClickListener(v -> onTitleListener.onFunctionClick());
    }

    public void setOnTitleListener(OnTitleListener onTitleListener) {
        this.onTitleListener = onTitleListener;
    }

    public interface OnTitleListener {
        void onReturnClick();

        void onFunctionClick();
    }
}
