/*
 * Holds the selectable server environments and, once a key is chosen, the address table that other
 * code reads by slot constant. The constructor fills a fixed list of key and name pairs for
 * selection. init or setServerPath records the key and fills the map for that environment, and
 * getServers reads one slot from the singleton's map. serverKey starts null and nothing is put
 * into the map before setServerPath runs, so getServerName and getServers depend on it having been
 * called first.
 */
package com.selraro.whale.appmanage.util;

import com.ice.bean.ICEMap;
import com.ice.debug.ICELog;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.bean.SelectItemBean;

import java.util.ArrayList;
import java.util.List;

public class ServerVersion {
    private static final String TAG = "ServerVersion";
    public static final String TAG_SERVER = "tag_server";
    /**
     * Slot keys into the servers map; every branch of setServerPath writes all six, so switching
     * environments replaces each entry from the earlier one.
     */
    public static final int SERVER_WEB = 0;
    public static final int SERVER_MAIN = 1;
    public static final int SERVER_PUSH_IP = 2;
    public static final int SERVER_PUSH_PORT = 3;
    public static final int SERVER_WEB_SOCKET = 4;
    public static final int SERVER_OTHER = 9;

    private static ServerVersion instance;
    /**
     * Environment keys and display names, matched as strings by getServerName.
     */
    private final List<SelectItemBean> serverList = new ArrayList<>();
    private final ICEMap<Integer, String> servers = new ICEMap<>();
    private String serverKey;

    private ServerVersion(){
        serverList.clear();
        //正式服 1
        serverList.add(new SelectItemBean("1", "正式服"));
        //预发布服 2
        serverList.add(new SelectItemBean("2", "预发布服"));
        //测试服 3
        serverList.add(new SelectItemBean("3", "测试服"));
        //开发服 4
        serverList.add(new SelectItemBean("4", "开发服"));
    }

    public static ServerVersion getInstance() {
        if (instance == null) {
            instance = new ServerVersion();
        }
        return instance;
    }

    /**
     * Turns the numeric key into its string form so serverKey compares equal to the list keys,
     * e.g. init(3) stores "3".
     */
    public void init(int serverKey){
        setServerPath(String.valueOf(serverKey));
    }

    public String getServerName(){
        for(SelectItemBean item : serverList){
            // Matching is by string equality; a key with no list entry, such as "7", returns the
            // empty string.
            if(serverKey.equals(item.getKey())){
                return item.getValue();
            }
        }
        return "";
    }

    public void setServerPath(String key) {
        serverKey = key;
        // The key must parse as an integer; a non-numeric key throws NumberFormatException out of
        // this method after serverKey has already been assigned.
        switch (Integer.parseInt(serverKey)){
            case 1:
                servers.put(SERVER_WEB, "https://main-server.example/h5whalemanager/#/pages/login/index");
                servers.put(SERVER_MAIN, "https://main-server.example/api/");
                servers.put(SERVER_PUSH_IP, "main-server.example");
                servers.put(SERVER_PUSH_PORT, "23456");
                servers.put(SERVER_WEB_SOCKET, "wss://main-server.example/websocket");
                servers.put(SERVER_OTHER, "https://main-server.example/");
                break;
            case 2:
                servers.put(SERVER_WEB, "http://test-server.example:81/h5whalemanager/#/pages/login/index");
                servers.put(SERVER_MAIN, "http://test-server.example:81/api/");
                servers.put(SERVER_PUSH_IP, "192.168.0.210");
                servers.put(SERVER_PUSH_PORT, "32069");
                servers.put(SERVER_WEB_SOCKET, "ws://test-server.example:81/websocket");
                servers.put(SERVER_OTHER, "http://ops-server.example:81/");
                break;
            case 3:
                servers.put(SERVER_WEB, "http://test-server.example:86/h5whalemanager/#/pages/login/index");
                servers.put(SERVER_MAIN, "http://test-server.example:86/api/");
                servers.put(SERVER_PUSH_IP, "ops-server.example");
                servers.put(SERVER_PUSH_PORT, "9021");
                servers.put(SERVER_WEB_SOCKET, "ws://test-server.example:86/websocket");
                servers.put(SERVER_OTHER, "http://ops-server.example:86/");
                break;
            // Any key other than 1, 2 or 3 lands here, both "4" from the list and keys not in it.
            default:
                servers.put(SERVER_WEB, "http://192.168.0.36:3000");
                servers.put(SERVER_MAIN, "http://test-server.example:86/api/");
                servers.put(SERVER_PUSH_IP, "ops-server.example");
                servers.put(SERVER_PUSH_PORT, "9021");
                servers.put(SERVER_WEB_SOCKET, "ws://test-server.example:86/websocket");
                servers.put(SERVER_OTHER, "http://192.168.0.201:8091/");
                break;
        }
        // Logs the chosen environment name, which is empty when the key has no entry in
        // serverList.
        ICELog.i(TAG, MyApplication.getResString(R.string.text_server_version_set) + getServerName());
    }

    /**
     * Static shortcut that creates the singleton if needed and reads one slot; pass one of the
     * SERVER_ constants.
     */
    public static String getServers(int key){
        return ServerVersion.getInstance().servers.get(key);
    }
}
