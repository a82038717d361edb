package com.dalnedor.android.namirialfea;

/**
 * Receives the engine's errors (codes 101-105, anything else is unexpected) and log lines.
 */
public interface FCCallback {

    boolean error(String msg, int err);

    void log(String msg);
}
