package com.dalnedor.android.namirialfeastylus.bt;

/**
 * Stand-in for the Bluetooth stylus SDK's device (see Manager): none is ever found.
 */
public class Device {
}
