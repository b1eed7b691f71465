package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

import org.apache.axis.message.MessageElement;

public class ExtensionPoint_Type implements java.io.Serializable  {
    /**
     * Arbitrary extra XML elements. The array is stored and returned by reference, never copied.
     */
    private MessageElement[] _any;

    public MessageElement[] get_any() {
        return _any;
    }

    public void set_any(MessageElement[] _any) {
        this._any = _any;
    }


}
