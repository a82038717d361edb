package com.dalnedor.android.namirialfea;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

public class FCUtils {

    /** Profile of the capture device, recorded with the biometric data of each signature. */
    public static class Device {
        public final String manufacturer;
        public final String model;
        public final float xdpi;
        public final float ydpi;
        /** True when the touch screen measures the pen pressure. */
        public final boolean pressure;

        public Device(String manufacturer, String model, float xdpi, float ydpi, boolean pressure) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.xdpi = xdpi;
            this.ydpi = ydpi;
            this.pressure = pressure;
        }

        @Override
        public String toString() {
            return manufacturer + " " + model + " (" + xdpi + "x" + ydpi + " dpi, pressione " + (pressure ? "si" : "no") + ")";
        }
    }

    /** A device is supported when one of its touch screens measures pressure. */
    public static boolean isDeviceSupported() {
        return getPressureTouchScreen() != null;
    }

    /** Profile of this device from its pressure-sensing touch screen and the screen density. */
    public static Device getDevice() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Device(Build.MANUFACTURER, Build.MODEL, metrics.xdpi, metrics.ydpi, getPressureTouchScreen() != null);
    }

    /** Profile of a device whose screen gives no pressure, from the context's density. */
    public static Device getGenericDevice(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Device(Build.MANUFACTURER, Build.MODEL, metrics.xdpi, metrics.ydpi, false);
    }

    /** The Bluetooth stylus can be used only while Bluetooth is on. */
    public static boolean isBlueToothStylusEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    private static InputDevice getPressureTouchScreen() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_TOUCHSCREEN)
                    && device.getMotionRange(MotionEvent.AXIS_PRESSURE) != null) {
                return device;
            }
        }
        return null;
    }
}
