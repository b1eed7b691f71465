/*
 * Sorts a Vector by the toString text of its elements, optionally ignoring case, and repeats every
 * swap on a set of parallel vectors so that rows at the same index stay together. The static sort
 * methods wrap the vectors in this ISortable and hand it to a QSort, then call its sort method.
 */
package com.quaretec.shr.util.sorting;

import java.util.Vector;

public class StringVectorSortParallel extends VectorSort {
    private final Vector[] _toShift;
    private final boolean _ignoreCase;


    public StringVectorSortParallel(Vector vecOfStrings, Vector[] toShift,
            boolean ignoreCase) {
        super(vecOfStrings);
        _toShift = toShift;
        _ignoreCase = ignoreCase;
    }


    public boolean lessThan(int first, int second) {
        String s1 = _vector.elementAt(first).toString();
        // Lowering both sides changes the order: "B" against "a" compares as "b" > "a", so "a"
        // comes first, while case-sensitively "B" (code 66) sorts before "a" (code 97).
        if (_ignoreCase)
            s1 = s1.toLowerCase();

        String s2 = _vector.elementAt(second).toString();
        if (_ignoreCase)
            s2 = s2.toLowerCase();

        return s1.compareTo(s2) < 0;
    }


    public boolean greaterThan(int first, int second) {
        String s1 = _vector.elementAt(first).toString();
        if (_ignoreCase)
            s1 = s1.toLowerCase();

        String s2 = _vector.elementAt(second).toString();
        if (_ignoreCase)
            s2 = s2.toLowerCase();

        return s1.compareTo(s2) > 0;
    }


    public void swap(int first, int second) {
        super.swap(first, second);
        // A null array moves only the main vector. Each parallel vector must reach both indices,
        // or elementAt throws ArrayIndexOutOfBoundsException.
        int size = _toShift == null? 0 : _toShift.length;

        for (int i = 0; i < size; i++) {
            Object o = _toShift[i].elementAt(first);
            _toShift[i].setElementAt(_toShift[i].elementAt(second), first);
            _toShift[i].setElementAt(o, second);
        }
    }

    
    /**
     * Uses case-sensitive comparison.
     */
    public static void sort(Vector stringsToCompare, Vector[] extraToSort) {
        sort(stringsToCompare, extraToSort, false);
    }


    public static void sort(Vector stringsToCompare, Vector[] extraToSort , 
                            boolean ignoreCase)
    {
        StringVectorSortParallel sortable;
        sortable = new StringVectorSortParallel(stringsToCompare, extraToSort, 
                                                ignoreCase);
        QSort sort = new QSort(sortable);
        sort.sort();
    }
}
