/*
 * Holds one serializable averaging sample: a counter position paired with a dividend value and a
 * divider value, set once by the constructor.
 */
package com.quaretec.shr.sf.perf.impl;

import java.io.Serializable;

public class AvgValueElement implements Serializable {
    public int counterPos;
    public long dividendValue;
    public long dividerValue;
    
    public AvgValueElement(int pos, long ddValue, long drValue) {
        this.counterPos = pos;
        this.dividendValue = ddValue;
        this.dividerValue = drValue;
    }
}
