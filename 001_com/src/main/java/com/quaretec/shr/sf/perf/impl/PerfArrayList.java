package com.quaretec.shr.sf.perf.impl;

import java.util.ArrayList;

/*
 * The list of the performance tables: perf objects and counters, found by their position. Each
 * call is synchronized on the list; unlike SafePerfArrayList it takes no read/write lock and no
 * call throws EpiException. An index outside 0..size-1 throws IndexOutOfBoundsException, which
 * callers use as a not-present test.
 */
public class PerfArrayList {
    private final ArrayList list = new ArrayList();

    public PerfArrayList() {
    }

    public synchronized Object get(int index) throws IndexOutOfBoundsException {
        return list.get(index);
    }

    public synchronized void add(int index, Object value) throws IndexOutOfBoundsException {
        list.add(index, value);
    }

    public synchronized void add(Object value) {
        list.add(value);
    }

    public synchronized Object set(int index, Object value) throws IndexOutOfBoundsException {
        return list.set(index, value);
    }

    public synchronized int size() {
        return list.size();
    }

    public synchronized int indexOf(Object value) {
        return list.indexOf(value);
    }

    /**
     * Shifts later elements down one place, so their indices change.
     */
    public synchronized Object remove(int index) {
        return list.remove(index);
    }

    public synchronized boolean contains(Object value) {
        return list.contains(value);
    }
}
