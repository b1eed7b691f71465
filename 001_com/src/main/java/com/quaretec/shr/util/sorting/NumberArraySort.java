/*
 * Sorts a Number array in place by comparing doubleValue, so mixed Integer, Long and Double
 * entries order together; the static sort runs QSort over it.
 */
package com.quaretec.shr.util.sorting;

public class NumberArraySort implements ISortable {
    private final Number[] _arr;

    public NumberArraySort(Number[] arr) {
        _arr = arr;
    }

    public boolean lessThan(int i1, int i2) {
        return _arr[i1].doubleValue() < _arr[i2].doubleValue();
    }

    public boolean greaterThan(int i1, int i2) {
        return _arr[i1].doubleValue() > _arr[i2].doubleValue();
    }

    public void swap(int i1, int i2) {
        Number temp = _arr[i1];
        _arr[i1] = _arr[i2];
        _arr[i2] = temp;
    }

    public int getSize() {
        return _arr.length;
    }

    public static void sort(Number[] arr) {
        QSort sorter = new QSort(new NumberArraySort(arr));
        sorter.sort();
    }

}
