package com.dalnedor.android.namirialfeastylus.bt;

/**
 * Stand-in for the Bluetooth stylus SDK's listener (see Manager): the events of a stylus.
 */
public interface DeviceDiscoveredListener {

    void onDeviceDiscovered(Device device, boolean isConnecting, boolean isNew);

    void onDeviceStatusChange(Device device, int connectionStatus);

    void onDeviceDisconnectedByDevice(Device device);

    void onDeviceBatteryLevelChange(Device device, int batteryLevel);
}
