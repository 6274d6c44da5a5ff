// Stand-in written for this project: replaces com.xuexiang.xupdate (XUpdate), which no registry
// here serves. The update prompt: a dialog whose button downloads the new version through the kept
// IUpdateHttpService and then starts the package installer for it.
package com.xuexiang.xupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;

/**
 * Shows one update prompt.
 */
public class UpdatePrompt {
    private static final String TAG = "XUpdate";
    private static final String BUTTON_UPDATE = "立即升级";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final XUpdate.Builder style;

    UpdatePrompt(XUpdate.Builder style) {
        this.style = style;
    }

    /**
     * Shows the prompt for entity (nothing when it has no update): top image, version name,
     * update text and the update button; not cancellable when the update is forced.
     */
    public void update(UpdateEntity entity) {
        if (!entity.isHasUpdate()) {
            return;
        }
        Context context = style.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(round(Color.WHITE, context));

        if (style.topResId != 0) {
            ImageView top = new ImageView(context);
            top.setImageResource(style.topResId);
            top.setAdjustViewBounds(true);
            root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int padding = dp(context, 16);
        TextView title = new TextView(context);
        title.setText("是否升级到" + entity.getVersionName() + "版本？");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(padding, padding, padding, 0);
        root.addView(title);

        TextView content = new TextView(context);
        content.setText(entity.getUpdateContent());
        content.setMaxLines(8);
        content.setMovementMethod(new ScrollingMovementMethod());
        content.setPadding(padding, padding / 2, padding, padding);
        root.addView(content);

        // This prompt has this one button only, whereas XUpdate's own prompt can also offer a
        // button that keeps the download running in the background.
        Button button = new Button(context);
        button.setText(BUTTON_UPDATE);
        button.setTextColor(style.buttonTextColor);
        button.setBackground(round(style.themeColor, context));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(padding, 0, padding, padding);
        root.addView(button, buttonParams);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(!entity.isForce());
        dialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(v -> download(entity, dialog, button));
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * style.widthRatio),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Downloads into the app's external cache folder "xupdate", under the URL's last path segment.
     * The button stays disabled while downloading.
     */
    private void download(UpdateEntity entity, Dialog dialog, Button button) {
        Context app = XUpdate.get().application;
        File cacheDir = app.getExternalCacheDir();
        String path = cacheDir == null ? null : new File(cacheDir, "xupdate").getPath();
        String fileName = Uri.parse(entity.getDownloadUrl()).getLastPathSegment();
        button.setEnabled(false);
        XUpdate.get().httpService.download(entity.getDownloadUrl(), path, fileName, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                button.setText("下载中");
            }

            @Override
            public void onProgress(float progress, long total) {
                if (total > 0) {
                    button.setText("下载中 " + (int) (progress * 100 / total) + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                install(app, file);
                if (entity.isForce()) {
                    reset(button);
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (XUpdate.get().debug) {
                    Log.e(TAG, "download failed", throwable);
                }
                Toast.makeText(app, "下载失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                reset(button);
            }
        });
    }

    /** Hands the APK to the package installer through the app's FileProvider. */
    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void reset(Button button) {
        button.setText(BUTTON_UPDATE);
        button.setEnabled(true);
    }

    private static GradientDrawable round(int color, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, 8));
        return drawable;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
