/*
 * Holds one serializable plain sample: a counter position and its single long value.
 */
package com.quaretec.shr.sf.perf.impl;

import java.io.Serializable;

public class NormalValueElement implements Serializable {
    public int counterPos;
    public long value;
    
    public NormalValueElement(int pos, long v) {
        this.counterPos = pos;
        this.value = v;
    }
}
