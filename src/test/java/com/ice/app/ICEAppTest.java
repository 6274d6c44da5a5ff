/*
 * Robolectric tests of the base activity, fragment and AppManager. TestActivity and TestFragment
 * append a word to a list from each hook, and the tests compare those lists to check hook order.
 * They also check which activity AppManager reports as current and that AppExit finishes every
 * activity and kills the process.
 */
package com.ice.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICEAppTest {

    /**
     * Records each hook. The init entry notes whether mRootView is already set, proving the view
     * from setICELayout is stored before initialization runs.
     */
    public static class TestFragment extends ICEFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected View setICELayout(LayoutInflater inflater, ViewGroup container, Bundle state) {
            calls.add("layout");
            return new TextView(inflater.getContext());
        }

        @Override
        protected void onICEInitialization(Bundle state) {
            calls.add("init:" + (mRootView != null));
        }

        @Override
        protected void onICEDestroy() {
            calls.add("destroy");
        }
    }

    /** Job 29: ICEActivity and ICEFragment run layout before initialization; the stack follows. */
    @Test
    public void activityAndFragmentBuildLayoutBeforeInitialization() {
        // setup() drives the activity through create, start and resume, so both hooks have run by
        // the next line.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertEquals(Arrays.asList("layout", "init"), activity.calls);
        assertSame(activity, AppManager.getAppManager().currentActivity());

        TestFragment fragment = new TestFragment();
        // commitNow runs the transaction synchronously, so the fragment's hooks are in calls as
        // soon as it returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(Arrays.asList("layout", "init:true", "destroy"), fragment.calls);

        controller.pause().stop().destroy();
        // Once destroyed, the activity must no longer be reported as current; assertFalse on
        // identity avoids depending on what takes its place.
        assertFalse(activity == AppManager.getAppManager().currentActivity());
    }

    /** Job 31: AppExit finishes every open activity and ends the process. */
    @Test
    public void appExitFinishesAllActivities() {
        TestActivity first = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The second activity built is expected on top of AppManager's stack.
        TestActivity second = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertSame(second, AppManager.getAppManager().currentActivity());

        AppManager.getAppManager().AppExit();
        assertTrue(first.isFinishing() && second.isFinishing());
        assertNull(AppManager.getAppManager().currentActivity());
        // ShadowProcess records a killProcess of the test's own pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
