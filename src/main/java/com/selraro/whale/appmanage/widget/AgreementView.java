/*
 * A centered agreement popup. Its title and HTML body come from string resources, and a WebView
 * renders the body. Only the confirm button posts "tag_agreement" on EventBus, so subscribers hear
 * about consent but never about a refusal.
 */
package com.selraro.whale.appmanage.widget;

import android.view.Gravity;

import com.ice.app.AppManager;
import com.ice.view.ICEPopupView;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.bean.MessageEventBean;
import com.selraro.whale.appmanage.databinding.ViewAgreementBinding;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户协议: shown over the activity on top; confirming posts "tag_agreement", both buttons close it.
 */
public class AgreementView extends ICEPopupView {

    /**
     * Attaches to whatever activity AppManager reports on top, so it must be created while an
     * activity is showing.
     */
    public AgreementView() {
        super(AppManager.getAppManager().currentActivity(), R.layout.view_agreement, true, true, Gravity.CENTER);
    }

    @Override
    protected void onICEInitialization() {
        ViewAgreementBinding binding = (ViewAgreementBinding) getBinding();
        binding.setTitle(getContext().getString(R.string.text_agreement_title));
        // A null base URL and the "text/html"/"utf-8" pair render the resource string as an inline
        // HTML page rather than loading it from a location.
        binding.vWvAgreement.loadDataWithBaseURL(null, getContext().getString(R.string.text_agreement_content), "text/html", "utf-8", null);
        binding.vBtnCancel.setOnClickListener(v -> dismiss());
        binding.vBtnConfirm.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEventBean<>("tag_agreement", ""));
            dismiss();
        });
    }
}
