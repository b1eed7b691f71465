/*
 * Wraps an array of faults. The indexed getter and setter work on the existing array, so the array
 * must be set first, and each index must lie within its length.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

public class WFFaultList_Type  {
    private WFFault_Type[] WFFault;

    public WFFault_Type[] getWFFault() {
        return WFFault;
    }

    public void setWFFault(WFFault_Type[] WFFault) {
        this.WFFault = WFFault;
    }

    public WFFault_Type getWFFault(int i) {
        return WFFault[i];
    }

    public void setWFFault(int i, WFFault_Type _value) {
        this.WFFault[i] = _value;
    }

}
