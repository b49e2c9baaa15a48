/*
 * Lets a component receive main-thread messages without this handler keeping that component alive;
 * each message reaches the IHandler only while something else still holds it strongly.
 */
package com.qualeza.allpowerful.tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that forwards messages to an IHandler held weakly.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    /**
     * This is the only link to the callback, so without another strong reference it can be
     * collected even while messages are still queued.
     */
    private final WeakReference<IHandler> reference;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback has been collected, get() returns null and the message is dropped
        // without any error.
        IHandler handler = reference.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
