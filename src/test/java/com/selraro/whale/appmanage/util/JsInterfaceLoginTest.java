/*
 * Drives JsInterface.login with a JSON session and checks both CacheData and the ICEPreferences
 * keys that MainService reads back. With MainService created, it then waits for a client_bind
 * frame carrying the user and the shop's tags. A second login, for another shop, must bind again
 * on the open connection. logout must empty the cached token and reset the stored values.
 */
package com.selraro.whale.appmanage.util;

import static org.junit.Assert.assertEquals;

import com.selraro.whale.appmanage.Await;
import com.ice.util.ICEPreferences;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.service.main.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StoreServer;

/**
 * Job 4: the page's login goes into CacheData and the preferences MainService reads back, then
 * the push connects and binds the shop; logout clears the session.
 */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceLoginTest {

    @Test
    public void loginKeepsSessionAndConnectsPush() throws InterruptedException {
        StoreServer server = StoreServer.get();
        // Frames sent before this test are skipped by bound.
        int sent = server.received().size();
        Robolectric.buildService(MainService.class).create();
        JsInterface page = new JsInterface();

        page.login("{\"token\":\"tk-shop-1001\",\"type\":0,\"pickMode\":2,\"isReview\":1,\"nickName\":\"Ann\","
                + "\"userId\":\"501\",\"shopId\":\"1001\",\"tenantId\":\"1\",\"newOrder\":0}");
        CacheData cache = MyApplication.getCacheData();
        ICEPreferences preferences = new ICEPreferences();
        assertEquals("tk-shop-1001", cache.getToken());
        assertEquals(2, cache.getPickMode());
        assertEquals(1, cache.getIsReview());
        assertEquals("1001", cache.getShopId());
        // newOrder is given as 0 and stays 0. waitAssign is absent from the login and reads 1, so
        // a missing flag comes out as 1.
        assertEquals(0, cache.getSoundConfig().getNewOrder());
        assertEquals(1, cache.getSoundConfig().getWaitAssign());
        assertEquals("tk-shop-1001", preferences.getData("data_token", ""));
        assertEquals(2, preferences.getData("data_pick_mode", 0));
        assertEquals("Ann", preferences.getData("data_nickName", ""));
        assertEquals("1", preferences.getData("data_tenantId", ""));

        Await.until(() -> bound(server, sent, "STORE_501", "S1001,PS1001"));

        // A second login while the push is open (another shop) binds again.
        page.login("{\"token\":\"tk-shop-1002\",\"userId\":\"502\",\"shopId\":\"1002\",\"tenantId\":\"1\"}");
        Await.until(() -> bound(server, sent, "STORE_502", "S1002,PS1002"));

        page.logout();
        assertEquals("", cache.getToken());
        // The default "-" would show if the key were gone, so logout stores an empty token rather
        // than removing it.
        assertEquals("", preferences.getData("data_token", "-"));
        // Default -1 again tells a stored 0 apart from a missing key.
        assertEquals(0, preferences.getData("data_pick_mode", -1));
    }

    private static boolean bound(StoreServer server, int sent, String user, String tags) {
        return server.received().stream().skip(sent)
                .anyMatch(frame -> frame.contains("client_bind") && frame.contains(user) && frame.contains(tags));
    }
}
