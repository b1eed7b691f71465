/*
 * Pairs a name with an integer data-type code, set by the constructor and read through getters.
 */
package com.quaretec.shr.kms.mapping;

public class IndexStruct {
    String _name;
    int _dataType;

    public IndexStruct(String name, int dataType) {
        _name = name;
        _dataType = dataType;
    }

    public int getDataType() {
        return _dataType;
    }

    public String getName() {
        return _name;
    }
}
