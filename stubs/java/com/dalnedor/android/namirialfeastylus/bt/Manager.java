package com.dalnedor.android.namirialfeastylus.bt;

/**
 * Stand-in for the Bluetooth stylus SDK's device manager (a device, not present here): no device
 * is ever found or selected, so the listener is never called.
 */
public class Manager {

    private static final Manager instance = new Manager();

    public static Manager getInstance() {
        return instance;
    }

    public void setDeviceDiscoveredListener(DeviceDiscoveredListener listener) {
        // no device: there is nothing to report
    }

    public boolean isADeviceSelected() {
        return false;
    }
}
