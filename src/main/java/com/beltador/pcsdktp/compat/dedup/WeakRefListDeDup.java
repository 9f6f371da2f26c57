/*
 * Tracks busy markers as a last-in-first-out stack of weak references, so a marker that is never
 * removed does not keep its object alive. remark pushes to the front, peek reads the front, and
 * unRemark removes matching entries; all of these synchronize on the instance.
 */
package com.beltador.pcsdktp.compat.dedup;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class WeakRefListDeDup<T> implements IDeDup<T> {

    private final LinkedList<WeakReference<T>> stack;

    public WeakRefListDeDup() {
        this.stack = new LinkedList<>();
    }

    @Override
    public synchronized void remark(T t) {
        this.stack.push(new WeakReference<T>(t));
    }

    @Override
    public synchronized void unRemark(T t) {
        Iterator<WeakReference<T>> it = stack.iterator();
        while (it.hasNext()) {
            WeakReference<T> wrf = it.next();
            // 同时清理已被回收的引用
            T ref = wrf == null ? null : wrf.get();
            // Matching uses equals, so every equal entry is dropped, not just the newest; a null t
            // removes only entries whose referent was collected.
            if (ref == null || ref.equals(t)) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized T peek() {
        WeakReference<T> wrf = stack.peek();
        // A collected front entry reads as null here, yet isIdle keeps reporting busy until an
        // unRemark call prunes that entry.
        if (wrf == null || wrf.get() == null) {
            return null;
        }
        return wrf.get();
    }

    @Override
    public synchronized boolean isIdle() {
        return stack.isEmpty();
    }

    @Override
    public boolean isBusy() {
        return !isIdle();
    }
    
}
