/*
 * Walks ServerVersion through several server keys and checks each one's name and addresses. init
 * changes the shared choice that the static getServers reads, so every assertion depends on the
 * init just before it, and the test ends on choice 2.
 */
package com.selraro.whale.appmanage.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: each server choice gives its name and its addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerVersionTest {

    @Test
    public void serverChoiceSetsNameAndAddresses() {
        ServerVersion version = ServerVersion.getInstance();
        // init sets the choice on the singleton; the static getServers then reads that choice's
        // addresses.
        version.init(1);
        assertEquals("正式服", version.getServerName());
        assertEquals("https://main-server.example/api/", ServerVersion.getServers(ServerVersion.SERVER_MAIN));
        assertEquals("wss://main-server.example/websocket", ServerVersion.getServers(ServerVersion.SERVER_WEB_SOCKET));
        version.init(3);
        assertEquals("测试服", version.getServerName());
        assertEquals("http://test-server.example:86/h5whalemanager/#/pages/login/index", ServerVersion.getServers(ServerVersion.SERVER_WEB));
        version.init(4);
        assertEquals("开发服", version.getServerName());
        assertEquals("9021", ServerVersion.getServers(ServerVersion.SERVER_PUSH_PORT));
        // a key outside the list has no name
        version.init(7);
        assertEquals("", version.getServerName());
        version.init(2);
        assertEquals("预发布服", version.getServerName());
        assertEquals("http://test-server.example:81/api/", ServerVersion.getServers(ServerVersion.SERVER_MAIN));
    }
}
