/*
 * Test activity whose two hooks only append "layout" and "init" to calls, so tests can assert the
 * order ICEActivity invokes them.
 */
package com.ice.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Test-only ICEActivity that records the order of its hooks. */
public class TestActivity extends ICEActivity {
    public final List<String> calls = new ArrayList<>();

    @Override
    protected void setLayoutId() {
        calls.add("layout");
    }

    @Override
    protected void onICEInitialization(Bundle savedInstanceState) {
        calls.add("init");
    }
}
