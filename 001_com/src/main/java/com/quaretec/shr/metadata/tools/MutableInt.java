/*
 * Counter kept as a map value so it can be incremented in place.
 */
package com.quaretec.shr.metadata.tools;

public class MutableInt{
    public int val;
    public String toString(){
        return Integer.toString(val);
    }
}
