/*
 * Full-screen scanner: the camera and code spotting run from onStart until onStop, and the first
 * decoded code is returned to the caller under the TAG_CODE extra with RESULT_OK before the
 * activity closes. Leaving through the title's return button finishes without setResult, so the
 * caller gets RESULT_CANCELED and no data.
 */
package com.selraro.whale.appmanage.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.ice.debug.ICELog;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.databinding.ActivityScanBinding;
import com.selraro.whale.appmanage.widget.BaseTitle;

public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    public static final int TAG_RESULT_COMMODITY_SCAN = 1002;
    public static final int TAG_RESULT_SEARCH_SCAN = 1001;
    public static final int TAG_RESULT_SELF_LIFTING_SCAN = 1000;

    /**
     * Intent extra key under which onScanQRCodeSuccess stores the decoded text; callers read it
     * only on RESULT_OK.
     */
    public static final String TAG_CODE = "code";

    private final String TAG = "ScanActivity";

    private ActivityScanBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_scan);

        //设置二维码回调
        binding.vZxScan.setDelegate(this);
        //设置标题
        binding.vTitle.setOnTitleListener(new BaseTitle.OnTitleListener() {
            @Override
            public void onReturnClick() {
                finish();
            }

            @Override
            public void onFunctionClick() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera start failures are only logged, so the screen stays open without scanning.
        try {
            //开启摄像头
            binding.vZxScan.startCamera();
            //显示扫码框
            binding.vZxScan.showScanRect();
            //打开扫码
            binding.vZxScan.startSpot();
        }catch (Exception e){
            ICELog.e(TAG, "检测错误："+e.toString());
        }

    }

    /**
     * The camera is stopped before super.onStop so it is released whenever the screen leaves the
     * foreground, and onStart restarts it on return.
     */
    @Override
    protected void onStop() {
        //关闭摄像头
        binding.vZxScan.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        binding.vZxScan.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        binding.vZxScan.startSpot();

        Intent intent = new Intent();
        intent.putExtra(TAG_CODE, result);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Camera open errors are only logged; no result is set, so the caller sees RESULT_CANCELED
        // once the user leaves.
        ICELog.e(TAG, getString(R.string.text_scan_error));
    }
}
