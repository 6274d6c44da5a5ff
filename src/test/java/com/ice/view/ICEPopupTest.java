/*
 * Checks the ICE dialog views on a resumed Robolectric activity. For ICELoadingView it checks the
 * title across show and hide. For ICEPopupView it checks how the constructor flags set
 * cancel-on-outside-touch, the dimmed background and gravity, and that an ICEPopupBottomView is
 * shown. Dialogs act through work posted to the main looper, so every show or hide is followed by
 * idle() before any state is read. Popup and the anonymous sheet leave onICEInitialization empty
 * because only window settings are asserted.
 */
package com.ice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ice.R;
import com.ice.app.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICEPopupTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity, taken through
     * create, start and resume to give dialogs a live window.
     */
    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    private static void idle() {
        // Runs everything posted to the main looper so far, so that the effects of show and hide
        // are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Popup extends ICEPopupView {
        /**
         * Reuses the loading layout; the close and dim flags pass straight through, and the
         * gravity is fixed to bottom.
         */
        Popup(Context context, boolean close, boolean dim) {
            super(context, R.layout.ice_view_loading, close, dim, Gravity.BOTTOM);
        }

        @Override
        protected void onICEInitialization() {
        }
    }

    /** Job 28: the loading dialog shows its title, hides an empty one and clears it on hide. */
    @Test
    public void loadingViewShowsTitle() {
        ICELoadingView loading = new ICELoadingView(activity);
        loading.show("加载中");
        idle();
        TextView title = loading.findViewById(R.id.vTvLoadingTitle);
        assertTrue(loading.isShowing());
        assertEquals("加载中", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // The loading dialog centres its window, unlike the bottom gravity that Popup asks for.
        assertEquals(Gravity.CENTER, loading.getWindow().getAttributes().gravity);

        loading.hide();
        idle();
        assertFalse(loading.isShowing());
        // hide is expected to clear the text as well as hide the view, so a later show without a
        // title cannot bring the old one back.
        assertEquals("", title.getText().toString());
        assertEquals(View.GONE, title.getVisibility());

        loading.show();
        idle();
        assertTrue(loading.isShowing());
        assertEquals(View.GONE, title.getVisibility());
    }

    /** The background flag picks the dimmed theme; the bottom popup shows as a sheet. */
    @Test
    public void popupThemesAndBottomSheet() {
        // dim has close false and dim true, plain the opposite; the expectations tie close false
        // to cancel-on-touch-outside on, and close true to it off.
        Popup dim = new Popup(activity, false, true), plain = new Popup(activity, true, false);
        dim.show();
        plain.show();
        idle();
        int dimFlag = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // FLAG_DIM_BEHIND is one bit among the window flags, so it is tested by masking rather
        // than by equality.
        assertTrue((dim.getWindow().getAttributes().flags & dimFlag) != 0);
        assertFalse((plain.getWindow().getAttributes().flags & dimFlag) != 0);
        assertEquals(Gravity.BOTTOM, plain.getWindow().getAttributes().gravity);
        assertTrue(shadowOf(dim).isCancelableOnTouchOutside());
        assertFalse(shadowOf(plain).isCancelableOnTouchOutside());

        ICEPopupBottomView sheet = new ICEPopupBottomView(activity, R.layout.ice_view_loading, false, true) {
            @Override
            protected void onICEInitialization() {
            }
        };
        sheet.show();
        idle();
        // isAttachedToWindow shows that the binding's root was actually placed in the dialog
        // window, not just inflated.
        assertTrue(sheet.isShowing() && sheet.getBinding().getRoot().isAttachedToWindow());
    }
}
