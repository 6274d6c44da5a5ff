/*
 * Covers two MainService paths. One is the inspection, invoked by reflection, which fetches counts
 * into CacheData and queues a voice prompt in AudioHelper's private waitPlayPool. The other is
 * onTaskRemoved, which schedules a one-second restart alarm, restores the session from
 * ICEPreferences and reconnects the push. The push connection is checked through the frames
 * StoreServer has received. Both tests share the static CacheData and the AudioHelper singleton,
 * so the pool is cleared before use.
 */
package com.selraro.whale.appmanage.service.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selraro.whale.appmanage.Await;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ice.util.ICEPreferences;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.util.AudioHelper;
import com.selraro.whale.appmanage.util.CacheData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import stubserver.StoreServer;

/**
 * Job 6 (the minute's inspection: counts from the server into CacheData, then its voice prompt)
 * and job 15 (task removed: restart alarm, session read back, push reconnected).
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own controller.
     */
    private final ServiceController<MainService> controller = Robolectric.buildService(MainService.class);

    @After
    public void tearDown() {
        // The push is dropped before destroy so no connection outlives the test.
        controller.get().disconnectPush();
        // ends the service's minute timer too
        controller.destroy();
    }

    @Test
    public void regularInspectionCachesCountsAndQueuesPrompt() throws Exception {
        StoreServer.get();
        CacheData cache = MyApplication.getCacheData();
        cache.setToken("tk-shop-1001");
        cache.setShopId("1001");
        // waitPlayPool is private; reflection reads the live map of the singleton, not a copy.
        Field field = AudioHelper.class.getDeclaredField("waitPlayPool");
        field.setAccessible(true);
        Map<?, ?> pool = (Map<?, ?>) field.get(AudioHelper.getInstance());
        // Cleared first, so prompts queued by earlier tests can't satisfy the wait or the final
        // assertion.
        pool.clear();
        MainService service = controller.create().get();
        // Called directly instead of waiting for the service's minute timer.
        Method inspection = MainService.class.getDeclaredMethod("onRegularInspection");
        inspection.setAccessible(true);
        inspection.invoke(service);
        // The inspection is asynchronous; a queued prompt marks its end, after which the counts
        // are read.
        Await.until(() -> !pool.isEmpty());
        // shop 1001 of stubs/server/data.json
        assertEquals(2, cache.getOrderCount().getNewOrderCount());
        assertEquals(5, cache.getOrderCount().getTotalCount());
        assertEquals(2, cache.getPickCount().getReviewCount());
        // type 0, pick mode 0, no review: only the pending-order prompt
        assertEquals("[audio/audio_pending_new_order.mp3]", pool.values().toString());
    }

    @Test
    public void taskRemovedSetsRestartAlarmAndRestoresSession() throws Exception {
        StoreServer server = StoreServer.get();
        ICEPreferences preferences = new ICEPreferences();
        preferences.setData("data_token", "tk-shop-1002");
        preferences.setData("data_type", 1);
        preferences.setData("data_pick_mode", 2);
        preferences.setData("data_is_review", 1);
        preferences.setData("data_nickName", "Li");
        preferences.setData("data_userId", "502");
        preferences.setData("data_shopId", "1002");
        preferences.setData("data_tenantId", "1");
        // Saved before the service is created, so onTaskRemoved reads these values from storage
        // rather than from CacheData.
        preferences.saveData();
        // Frames already received are skipped later, so only binds sent after the restore count.
        int seen = server.received().size();
        MainService service = controller.create().get();
        service.onTaskRemoved(new Intent());

        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The expected time is read after the call; it matches because Robolectric's clock does
        // not move on its own.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        // The alarm's PendingIntent targets MainService itself, so it restarts the service.
        assertEquals(MainService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        CacheData cache = MyApplication.getCacheData();
        // Fields are joined in the order the preferences were saved, for one comparison of all
        // eight.
        assertEquals("tk-shop-1002|1|2|1|Li|502|1002|1", String.join("|", cache.getToken(),
                "" + cache.getType(), "" + cache.getPickMode(), "" + cache.getIsReview(),
                cache.getNickName(), cache.getUserId(), cache.getShopId(), cache.getTenantId()));
        // the push is checked: with no connection yet, it connects and binds the restored shop
        Await.until(() -> server.received().stream().skip(seen).anyMatch(t -> t.contains("client_bind") && t.contains("S1002,PS1002")));
    }
}
