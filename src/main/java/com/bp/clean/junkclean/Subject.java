/*
 * Broadcasts a payload to observers held through weak references, and while iterating removes each
 * entry whose observer has been garbage collected.
 */
package com.bp.clean.junkclean;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class Subject {
    private static final String TAG = "f";

    LinkedList<WeakReference<Observer>> observers = new LinkedList<WeakReference<Observer>>();

    public void notifyObservers(Object data) {
        synchronized (this) {
            Iterator<WeakReference<Observer>> it = observers.iterator();
            while (it.hasNext()) {
                WeakReference<Observer> ob = it.next();
                Observer target = ob.get();
                if (target == null) {
                    Log.i(TAG, "remove because of GC");
                    it.remove();
                } else {
                    // onChanged runs while the lock on this subject is held, on the caller's
                    // thread; for JunkCleanManager that is the main thread.
                    target.onChanged(this, data);
                }
            }
        }
    }
}
