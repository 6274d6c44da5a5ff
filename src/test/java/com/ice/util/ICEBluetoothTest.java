/*
 * Robolectric tests for the ICEBluetooth singleton. They turn the adapter on and off, list bonded
 * devices and run discovery. Broadcasts are fired by hand and the main looper is idled so the
 * registered receivers run at once. Each callback appends a line to events, and the tests compare
 * the whole list to check which numeric codes each broadcast maps to.
 */
package com.ice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ICEBluetoothTest {
    private final List<String> events = new ArrayList<>();

    /** Each test starts as a new process would, with no instance holding an earlier test's adapter. */
    @Before
    public void newInstance() throws Exception {
        // mInstance is reset by reflection, so getInstance builds a fresh object with no receivers
        // left from an earlier test.
        Field instance = ICEBluetooth.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Shadow devices let the test set the name and bond state that the receivers read.
     */
    private static BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * Every broadcast carries both a device and a state extra; receivers that do not need one
     * ignore it.
     */
    private static void send(String action, BluetoothDevice device, int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before send
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 21: switch on/off, bonded list, discovery and the callbacks of its broadcasts. */
    @Test
    public void bluetoothSwitchListAndDiscovery() {
        ICEBluetooth bluetooth = ICEBluetooth.getInstance();
        BluetoothAdapter adapter = bluetooth.getBluetoothAdapter();
        bluetooth.setOnStatusChangeListener(status -> events.add("status " + status));
        assertTrue(bluetooth.openBluetooth());
        assertTrue(adapter.isEnabled());
        // The state change is delivered by hand and gives "status 1" for STATE_ON.
        send(BluetoothAdapter.ACTION_STATE_CHANGED, null, BluetoothAdapter.STATE_ON);

        BluetoothDevice printer = device("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        assertEquals(Collections.singletonList(printer), bluetooth.getBindingDevice());

        // Starting a search puts the adapter into discovery and registers for found and finished
        // broadcasts.
        bluetooth.searchEquipment((device, mac, name, signal) -> events.add("search " + mac + " " + name + " " + signal));
        assertTrue(adapter.isDiscovering());
        send(BluetoothDevice.ACTION_FOUND, device("AA:BB:CC:DD:EE:FF", "Scale", BluetoothDevice.BOND_NONE), 0);
        // Discovery finishing calls back with a null device, null address and name, and -1.
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, 0);
        bluetooth.searchDiscovery();
        assertFalse(adapter.isDiscovering());

        assertTrue(bluetooth.closeBluetooth());
        assertFalse(adapter.isEnabled());
        // A found device reports 1 when bonded and 0 otherwise: Scale with BOND_NONE gives 0.
        assertEquals(Arrays.asList("status 1", "search AA:BB:CC:DD:EE:FF Scale 0", "search null null -1"), events);
    }

    /** Repeated setters and searches register once: each broadcast calls back once. */
    @Test
    public void repeatedSetupCallsBackOnce() {
        ICEBluetooth bluetooth = ICEBluetooth.getInstance();
        // Both setters and the search run twice; the expected list has one entry per broadcast, so
        // repeated registration must not duplicate receivers or callbacks.
        for (int i = 0; i < 2; i++) {
            bluetooth.setOnStatusChangeListener(status -> events.add("status " + status));
            bluetooth.searchEquipment((device, mac, name, signal) -> events.add("search " + signal));
        }
        send(BluetoothAdapter.ACTION_STATE_CHANGED, null, BluetoothAdapter.STATE_ON);
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, 0);
        assertEquals(Arrays.asList("status 1", "search -1"), events);
    }

    /** A client connection the device refuses gives no socket. */
    @Test
    public void refusedClientConnectionGivesNoSocket() throws Exception {
        BluetoothDevice printer = device("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_BONDED);
        UUID uuid = UUID.randomUUID();
        // the device's socket here refuses to connect once closed
        printer.createRfcommSocketToServiceRecord(uuid).close();
        // createClient returns null when connect fails rather than throwing.
        assertNull(ICEBluetooth.getInstance().createClient(printer, uuid));
    }

    /** Each broadcast maps to its code; found devices pass address before name. */
    @Test
    public void bluetoothBroadcastCodes() {
        ICEBluetooth bluetooth = ICEBluetooth.getInstance();
        bluetooth.setOnStatusChangeListener(status -> events.add("status " + status));
        bluetooth.setOnBondStatusChangeListener(status -> events.add("bond " + status));
        bluetooth.setBluetoothListener((device, mac, name, signal) -> events.add("find " + mac + " " + name + " " + signal));
        // STATE_OFF, STATE_ON, STATE_TURNING_OFF, STATE_TURNING_ON, none
        for (int state : new int[]{10, 12, 13, 11, 0}) send(BluetoothAdapter.ACTION_STATE_CHANGED, null, state);
        send(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_BONDED), 0);
        send(BluetoothDevice.ACTION_FOUND, device("AA:BB:CC:DD:EE:FF", "Scale", BluetoothDevice.BOND_BONDING), 0);
        // Bond changes map BONDED to 1, BONDING to 0 and NONE to -1.
        for (int bond : new int[]{BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE}) {
            send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device("00:11:22:33:44:55", "Printer", bond), 0);
        }
        // A found device reports 1 only when bonded; BOND_BONDING gives 0 like BOND_NONE.
        assertEquals(Arrays.asList("status 0", "status 1", "status 2", "status 3",
                "find 00:11:22:33:44:55 Printer 1", "find AA:BB:CC:DD:EE:FF Scale 0",
                "bond 1", "bond 0", "bond -1"), events);
    }
}
