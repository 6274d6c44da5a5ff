/*
 * Ties each subclass instance's lifetime to AppManager's stack: added during creation, removed
 * when destroyed.
 */
package com.ice.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity: registers itself with AppManager, then builds its layout through setLayoutId()
 * and runs onICEInitialization(), the same order as ICEFragment.
 */
public abstract class ICEActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built, so currentActivity already returns this activity
        // inside the subclass hooks.
        AppManager.getAppManager().addActivity(this);
        // Must run before onICEInitialization, which expects the layout to be in place.
        setLayoutId();
        onICEInitialization(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The removal runs after super.onDestroy, so a destroyed activity never stays on the
        // stack.
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 设置布局
     */
    protected abstract void setLayoutId();

    /**
     * 初始化，在布局设置之后调用
     */
    protected abstract void onICEInitialization(Bundle savedInstanceState);
}
