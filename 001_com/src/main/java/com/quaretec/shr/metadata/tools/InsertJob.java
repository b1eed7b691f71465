/*
 * Holds one insert to perform: an object type, its primary-key column and value, and its attribute
 * map, stored as given without copying.
 */
package com.quaretec.shr.metadata.tools;

import java.util.HashMap;

class InsertJob{
    String curObjType;
    String curObjPK;
    String curObjPKVal;
    HashMap curObjAttrs;

    public InsertJob (String curObjType, String curObjPK, String curObjPKVal, HashMap curObjAttrs){
        this.curObjType = curObjType;
        this.curObjPK = curObjPK;
        this.curObjPKVal = curObjPKVal;
        this.curObjAttrs = curObjAttrs;
    }
}
