/*
 * Wraps the device's default Bluetooth adapter in one shared instance that covers switching the
 * radio, listing bonded devices, discovery, visibility and one-shot RFCOMM server and client
 * sockets. Status, discovery and bond listeners all go to a single ICEBluetoothFindReceiver. Each
 * listener setter first widens the set of broadcast actions that receiver is registered for, then
 * hands the listener over. The most recent client socket is kept in a field, so
 * disconnectBlueTooth closes whatever createClient last connected. Server and client calls block
 * and belong on a worker thread.
 */
package com.ice.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ice.ICEApplication;
import com.ice.debug.ICELog;
import com.ice.receiver.ICEBluetoothFindReceiver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 类名 : ICEBluetooth  蓝牙操作类
 */
public class ICEBluetooth {
    private static final String TAG = "ICEBluetooth";

    public static final int SEARCH_TAG_END = -1;    // 搜索结束
    public static final int SEARCH_TAG_UNKNOWN = 0; // 未知状态
    public static final int SEARCH_TAG_AUTHORIZE = 1;   // 授权

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object.
     */
    private static volatile ICEBluetooth mInstance;
    /**
     * One receiver serves every listener; the set of actions it is registered for only grows,
     * through registerReceiver.
     */
    private ICEBluetoothFindReceiver bluetoothReceiver;
    /**
     * Every action the receiver has been registered for so far.
     */
    private final IntentFilter receiverFilter = new IntentFilter();
    /**
     * Connected socket from the last createClient call; disconnectBlueTooth closes it and sets it
     * back to null.
     */
    private BluetoothSocket socket = null;
    /**
     * Request code sent with the enable dialog, so the activity can match the answer in its
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1; //请求打开蓝牙返回码
    /**
     * Null when the device reports no Bluetooth adapter; the constructor only logs that case, and
     * the methods below call it without a check.
     */
    private BluetoothAdapter mAdapter;  // 本地适配器实例

    private ICEBluetooth() {
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new ICEBluetoothFindReceiver();
        }
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            ICELog.e(TAG, "本地蓝牙驱动异常");
        }
    }

    // 设置单例模式
    public static ICEBluetooth getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two objects.
        if (mInstance == null) {
            synchronized (ICEBluetooth.class) {
                if (mInstance == null) {
                    mInstance = new ICEBluetooth();
                }
            }
        }
        return mInstance;
    }

    /**
     * Registers the receiver once for the given actions and those it already has, so repeated
     * calls add no second registration and each broadcast arrives once.
     */
    private void registerReceiver(String... actions) {
        for (String action : actions) {
            // Skipping known actions keeps the filter free of duplicates, so calling the same
            // setter twice leaves it unchanged.
            if (!receiverFilter.hasAction(action)) {
                receiverFilter.addAction(action);
            }
        }
        try {
            // Unregistering first lets the receiver be registered again with the larger filter. On
            // the first call it is not registered yet, so the platform throws
            // IllegalArgumentException, which is ignored.
            ICEApplication.getContext().unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException notRegistered) {
            // the first registration
        }
        ICEApplication.getContext().registerReceiver(bluetoothReceiver, receiverFilter);
    }

    // 获取本地适配器
    public BluetoothAdapter getBluetoothAdapter() {
        // Asks the platform each time rather than returning mAdapter, though both are the default
        // adapter.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public interface OnStatusChangeListener {
        void onStatusChange(final int status);
    }

    /**
     * 设置状态改变监听器
     *
     * @param onStatusChangeListener 状态监听器
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        // The action is registered before the listener is handed over, so state broadcasts reach
        // the receiver from now on; a later call adds no second action.
        registerReceiver(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver.setOnStatusChangeListener(onStatusChangeListener);
    }

    public interface OnFindDeviceListener {
        void onFind(BluetoothDevice device, String sMacAddress, String sDeviceName, int nSearchTag);
    }

    /**
     * 设置发现设备监听器
     *
     * @param onFindDeviceListener 发现设备监听器
     */
    public void setBluetoothListener(OnFindDeviceListener onFindDeviceListener) {
        // 注册监听发现设备、搜索结束
        registerReceiver(BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothReceiver.setOnFindDeviceListener(onFindDeviceListener);
    }

    public interface OnBondStatusChangeListener {
        void onBondStatusChange(final int status);
    }

    /**
     * 绑定和解绑状态监听器
     *
     * @param onBondStatusChangeListener
     */
    public void setOnBondStatusChangeListener(OnBondStatusChangeListener onBondStatusChangeListener) {
        registerReceiver(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bluetoothReceiver.setOnBondStatusChangeListener(onBondStatusChangeListener);
    }

    /**
     * 获取蓝牙MAC地址
     *
     * @return 本地设备蓝牙MAC地址
     */
    public String getBluetoothMac() {
        return mAdapter.getAddress();
    }

    /**
     * 打开蓝牙
     *
     * @return 是否成功
     */
    public boolean openBluetooth() {
        // Returns whether switching on could be started. The finished change arrives as
        // ACTION_STATE_CHANGED, which reaches the status listener once setOnStatusChangeListener
        // has been called.
        return mAdapter.enable();
    }

    /**
     * 打开蓝牙，界面反映
     *
     * @param activity 活动对象
     */
    public void openShowBluetooth(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Unlike openBluetooth, this asks the user through a system dialog, and the answer comes
        // back to the activity with REQUEST_ENABLE_BT.
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 关闭蓝牙。若成功关闭、蓝牙服务将广播：ACTION_STATE_CHANGED
     *
     * @return 是否成功
     */
    public boolean closeBluetooth() {
        return mAdapter.disable();
    }

    /**
     * 获取已绑定设备列表
     *
     * @return 成功后将封装BluetoothDevice返回，否则为空
     */
    public List<BluetoothDevice> getBindingDevice() {
        List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        // The devices are copied into a new list, so the caller gets an empty list, not null, when
        // nothing is bonded, and may change the list freely.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * 搜索发现蓝牙设备，过程中蓝牙服务将广播ACTION_FOUND
     * ，搜索结束后将广播ACTION_DISCOVERY_FINISHED
     */
    public void searchEquipment() {
        // 注册监听发现设备、搜索结束
        registerReceiver(BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (bluetoothReceiver != null) {
            // Results arrive through the receiver as ACTION_FOUND broadcasts and end with
            // ACTION_DISCOVERY_FINISHED; they reach code only if a find listener has been set.
            mAdapter.startDiscovery();
        }
    }

    /**
     * 搜索发现蓝牙设备，过程中蓝牙服务将广播ACTION_FOUND
     * ，搜索结束后将广播ACTION_DISCOVERY_FINISHED
     */
    public void searchEquipment(OnFindDeviceListener onFindDeviceListener) {
        // 注册监听发现设备、搜索结束
        registerReceiver(BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (bluetoothReceiver != null) {
            mAdapter.startDiscovery();
        }
        // The listener is handed over only after startDiscovery has been asked to run.
        bluetoothReceiver.setOnFindDeviceListener(onFindDeviceListener);
    }

    /**
     * 关闭搜索发现蓝牙设备。
     */
    public void searchDiscovery() {
        // Stops a running discovery; the receiver stays registered for the discovery actions.
        mAdapter.cancelDiscovery();
    }

    /**
     * 在指定时间内设备能被其它蓝牙设备搜索到。通过显式intent弹出可见设置对话窗口，用户无须离开应用程序可使设备可见。
     *
     * @param context 上下文
     * @param time    能被搜索时间（秒）
     */
    public void setCanBeFound(Context context, int time) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Duration in seconds, passed unchanged to the system dialog; the overload below passes
        // 300, which asks for five minutes.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, time);
        // Needed because context may be a non-activity context, which can only start an activity
        // in a new task.
        discoverableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(discoverableIntent);
    }

    /**
     * 在默认的时间内设备能被其它蓝牙设备搜索到。通过显式intent弹出可见设置对话窗口，用户无须离开应用程序可使设备可见。
     *
     * @param context 上下文
     */
    public void setCanBeFound(Context context) {
        setCanBeFound(context, 300);
    }

    /**
     * 设备永远可被搜索到
     *
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public void setCanBeFoundToPermanent() throws NoSuchMethodException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // getMethod looks up public BluetoothAdapter methods by name and int parameters. If the
        // platform has no such method, NoSuchMethodException goes to the caller.
        Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod(
                "setDiscoverableTimeout", Integer.TYPE);
        setDiscoverableTimeout.setAccessible(true);
        Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode",
                Integer.TYPE, Integer.TYPE);
        setScanMode.setAccessible(true);
        Integer o = 300;
        setDiscoverableTimeout.invoke(mAdapter, o);
        // Both calls get 300, so the adapter is put in connectable and discoverable mode with 300
        // as its timeout.
        setScanMode.invoke(mAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, o);
    }

    /**
     * 关闭设备永远可被搜索到
     *
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public void closeCanBeFoundToPermanent() throws NoSuchMethodException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // A one second timeout together with SCAN_MODE_CONNECTABLE below leaves the device
        // accepting connections but no longer discoverable.
        Integer timeout = 1;
        Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod(
                "setDiscoverableTimeout", new Class[]{Integer.TYPE});
        setDiscoverableTimeout.setAccessible(true);
        Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode",
                new Class[]{Integer.TYPE, Integer.TYPE});
        setScanMode.setAccessible(true);
        setDiscoverableTimeout.invoke(mAdapter, new Object[]{timeout});
        setScanMode.invoke(mAdapter, new Object[]{
                BluetoothAdapter.SCAN_MODE_CONNECTABLE, timeout});
    }

    /**
     * 创建蓝牙服务器端（阻塞，因此应用在另外的线程中）
     *
     * @param name 名称
     * @param uuid 连接码
     * @return
     */
    public BluetoothSocket createServer(String name, UUID uuid) {
        // Stays null unless accept returns a connected socket.
        BluetoothSocket tmp = null;
        try {
            // accept blocks until one client connects. The server socket is then closed, also
            // when accept fails, so each call yields at most one connection. Any failure returns
            // null.
            try (BluetoothServerSocket btServer = mAdapter.listenUsingRfcommWithServiceRecord(name, uuid)) {
                tmp = btServer.accept(); // 阻塞线程
            } catch (IOException e) {    // 捕捉连接异常
                ICELog.e(TAG, "蓝牙错误：" + e.toString());
            }
        } catch (Throwable e) {
            // 忽略其它异常，返回当前结果
        }
        return tmp;
    }

    /**
     * 创建蓝牙客户端端（阻塞，因此应用在另外的线程中）
     *
     * @param btDevice 绑定设备
     * @param uuid     连接码
     * @return
     */
    public BluetoothSocket createClient(BluetoothDevice btDevice, UUID uuid) {
        try {
            try {
                // The socket is stored in the shared field before connecting, so a new call
                // replaces whatever an earlier call left there.
                socket = btDevice.createRfcommSocketToServiceRecord(uuid);
                // Blocks until the connection is made or fails with IOException.
                socket.connect();
            } catch (IOException e) {    // 捕捉连接异常
                socket.close();
                // A failed connection gives no socket.
                socket = null;
                ICELog.e(TAG, "蓝牙错误：" + e.toString());
            }
        } catch (Throwable e) {
            // 忽略其它异常，返回当前连接
        }
        return socket;
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnectBlueTooth() {
        // The output stream is closed before the socket. The field is cleared only when both close
        // without an IOException; otherwise it keeps the old socket.
        if (socket != null) {
            try {
                socket.getOutputStream().close();
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
