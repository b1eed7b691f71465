/*
 * One node of Queue's linked list, holding the stored object and the next node, and writing both
 * on externalization.
 */
package com.quaretec.shr.util.threadpool;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Element of the generic unsynchronized queue implementation.
 */
class QueueElement implements Externalizable {
    QueueElement _next;
    Object _data;

    // constructor
    public QueueElement() {
	_next = null;
	_data = null;
    }

    // methods that deal with externalizing/internalizing.
    public void writeExternal(ObjectOutput out) throws IOException
    {
	// Writing _next hands the rest of the chain to the stream, so every node after this one is
	// serialized recursively.
	out.writeObject(_next);
	out.writeObject(_data);
    }
    public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException       
    {
	_next = (QueueElement) in.readObject();
	_data = in.readObject();
    }
}
