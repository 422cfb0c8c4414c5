/*
 * Keeps one shared instance that binds and unbinds services for a caller. The bind call skips
 * binding and returns false when the intent names a component whose package b_2.a flags for the
 * context. Otherwise it returns the result of Context.bindService.
 */
package com.google.android.gms.common.i;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.google.android.gms.common.util.b_2;

import java.util.Collections;
import java.util.List;

public class a_2 {

    private static final Object a = new Object();
    /**
     * volatile so a thread reading b outside the lock sees a fully built instance; a is the lock
     * object.
     */
    private static volatile a_2 b;

    private a_2() {
        List list = Collections.EMPTY_LIST;
    }

    /**
     * Double-checked locking: the lock is taken only while b is still null, and the second check
     * stops two threads from each creating an instance.
     */
    public static a_2 a() {
        if (b == null) {
            synchronized (a) {
                if (b == null) {
                    b = new a_2();
                }
            }
        }
        return b;
    }

    public final boolean a(Context context, String callerName, Intent intent, ServiceConnection serviceConnection, int i) {
        // An implicit intent, with a null component, skips the package check and goes straight to
        // bindService.
        ComponentName componentName = intent.getComponent();
        // Refuse to bind to a service whose package is stopped
        if (componentName == null ? false : b_2.a(context, componentName.getPackageName())) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, i);
    }

    public boolean a(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        // Uses the context's class name as callerName.
        return a(context, context.getClass().getName(), intent, serviceConnection, i);
    }

    @SuppressLint("UntrackedBindService")
    public void a(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }
}
