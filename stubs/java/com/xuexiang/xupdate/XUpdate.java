// Stand-in written for this project: replaces com.xuexiang.xupdate (XUpdate), which no registry
// here serves. Only what UpdateHelper calls: it keeps the app's IUpdateHttpService and builds the
// update prompt (UpdatePrompt).
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

/**
 * The updater's settings, kept once per process.
 */
public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    boolean debug;
    IUpdateHttpService httpService;
    Application application;

    public static XUpdate get() {
        return INSTANCE;
    }

    /** Logs download errors when true. */
    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** The service whose download the prompt's update button calls. */
    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    /** Keeps the application, which starts the installer and shows the toasts. */
    public void init(Application application) {
        this.application = application;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    /**
     * Looks of the prompt.
     */
    public static class Builder {
        final Context context;
        int themeColor = 0xFF2196F3;
        int buttonTextColor = 0xFFFFFFFF;
        int topResId;
        float widthRatio = 0.8f;

        Builder(Context context) {
            this.context = context;
        }

        /** Colour of the update button. */
        public Builder promptThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder promptButtonTextColor(int color) {
            buttonTextColor = color;
            return this;
        }

        /** Drawable shown at the top of the prompt. */
        public Builder promptTopResId(int resId) {
            topResId = resId;
            return this;
        }

        /** Width of the prompt as a part of the screen width. */
        public Builder promptWidthRatio(float ratio) {
            widthRatio = ratio;
            return this;
        }

        public UpdatePrompt build() {
            return new UpdatePrompt(this);
        }
    }
}
