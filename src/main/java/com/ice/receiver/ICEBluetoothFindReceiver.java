/*
 * Turns Bluetooth system broadcasts into calls on three optional listeners: device discovery,
 * adapter power state and pairing state. A caller registers the receiver for the found,
 * discovery-finished, state-changed and bond-state-changed actions and sets whichever listeners it
 * needs. onReceive matches the intent action, reads the extras and maps platform constants to
 * small integer codes before calling the matching listener. Every call is guarded by a null check,
 * and logging happens whether or not a listener is set.
 */
package com.ice.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ice.debug.ICELog;
import com.ice.util.ICEBluetooth;

public class ICEBluetoothFindReceiver extends BroadcastReceiver {
    private final static String TAG = "BluetoothReceiver";

    /**
     * Each listener may stay null; onReceive skips the callback in that case, so the receiver runs
     * even with no listeners set.
     */
    private ICEBluetooth.OnFindDeviceListener onFindDeviceListener = null;
    private ICEBluetooth.OnStatusChangeListener onStatusChangeListener = null;
    private ICEBluetooth.OnBondStatusChangeListener onBondStatusChangeListener = null;

    /**
     * Setting a listener replaces any earlier one, and passing null stops that kind of callback.
     */
    public void setOnFindDeviceListener(ICEBluetooth.OnFindDeviceListener onFindDeviceListener) {
        this.onFindDeviceListener = onFindDeviceListener;
    }

    public void setOnStatusChangeListener(ICEBluetooth.OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public void setOnBondStatusChangeListener(ICEBluetooth.OnBondStatusChangeListener onBondStatusChangeListener) {
        this.onBondStatusChangeListener = onBondStatusChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 找到设备
            // The device extra is used without a null check, so a found broadcast lacking it would
            // throw here.
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // A found device reports SEARCH_TAG_UNKNOWN when not yet bonded and SEARCH_TAG_AUTHORIZE
            // when already bonded, so callers can separate new devices from paired ones.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                if (onFindDeviceListener != null)
                    onFindDeviceListener.onFind(device, device.getAddress(), device.getName(), ICEBluetooth.SEARCH_TAG_UNKNOWN);
                ICELog.i(TAG, "找到蓝牙设备:设备名称(" + device.getName() + "),设备地址(" + device.getAddress() + ")");
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                if (onFindDeviceListener != null)
                    onFindDeviceListener.onFind(device, device.getAddress(), device.getName(), ICEBluetooth.SEARCH_TAG_AUTHORIZE);
                ICELog.i(TAG, "已配对蓝牙设备:设备名称(" + device.getName() + "),设备地址(" + device.getAddress() + ")");
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 设备搜索完成
            ICELog.i(TAG, "蓝牙设备搜索完成");
            // SEARCH_TAG_END with a null device, name and address marks the end of discovery, so
            // onFind implementations must not assume a device is present.
            if (onFindDeviceListener != null) onFindDeviceListener.onFind(null, null, null, ICEBluetooth.SEARCH_TAG_END);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {// 蓝牙状态改变
            ICELog.i(TAG, "蓝牙状态改变");
            // If the extra is missing, the default 0 matches none of the four adapter states, so
            // no listener is called.
            int type = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);// 状态获取
            // Adapter states map to listener codes: off gives 0, on gives 1, turning off gives 2
            // and turning on gives 3. For example, STATE_TURNING_ON becomes 3 even though its
            // platform value comes before STATE_ON.
            switch (type) {
                case BluetoothAdapter.STATE_OFF:
                    if (onStatusChangeListener != null)
                        onStatusChangeListener.onStatusChange(0);
                    ICELog.i(TAG, "蓝牙已经关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    ICELog.i(TAG, "蓝牙已经打开");
                    if (onStatusChangeListener != null)
                        onStatusChangeListener.onStatusChange(1);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    if (onStatusChangeListener != null)
                        onStatusChangeListener.onStatusChange(2);
                    ICELog.i(TAG, "蓝牙正在关闭中");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    ICELog.i(TAG, "蓝牙正在打开中");
                    if (onStatusChangeListener != null)
                        onStatusChangeListener.onStatusChange(3);
                    break;
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {// 配对状态改变
            // The bond state is read from the device object, not from the broadcast's bond-state
            // extra.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bond states map to codes: bonded gives 1, bonding gives 0 and none gives -1. A
            // device that goes back to unpaired for any reason reports -1.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDED:// 完成配对
                    if (onBondStatusChangeListener != null)
                        onBondStatusChangeListener.onBondStatusChange(1);
                    ICELog.i(TAG, "完成配对");
                    break;
                case BluetoothDevice.BOND_BONDING:// 正在配对
                    if (onBondStatusChangeListener != null)
                        onBondStatusChangeListener.onBondStatusChange(0);
                    ICELog.i(TAG, "正在配对");
                    break;
                case BluetoothDevice.BOND_NONE:// 取消配对
                    if(onBondStatusChangeListener != null)
                        onBondStatusChangeListener.onBondStatusChange(-1);
                    ICELog.i(TAG, "取消配对");
                    break;
                // Any other bond state value is ignored and produces no callback.
                default:
                    break;
            }
        }
    }
}
