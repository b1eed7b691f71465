/*
 * Singly linked FIFO of QueueElement nodes: put appends at _tail, get unlinks from _head, and
 * _size tracks the count; no method here locks, and AutoQueue adds that by overriding with
 * synchronized methods.
 */
package com.quaretec.shr.util.threadpool;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Generic unsynchronized queue implementation.
 */
public class Queue implements Externalizable {
    // data
    QueueElement _head;
    QueueElement _tail;
    int _size;
    
    // constructor
    public Queue() {
	_head = null;
	_tail = null;
	_size = 0;
    }

    // public member methods
    public void put(Object data) {
	QueueElement l;
	l = new QueueElement();
	l._data = data;
	if (_head == null) {
	    // queue is empty
	    _head = l;
	    _tail = l;
	} else {
	    _tail._next = l;
	    _tail = l;
	}
	_size++;
    }
    public Object get() {
	Object data = null;
	QueueElement l;
	
	// An empty queue yields null, the same value as a stored null, so callers cannot tell the two
	// apart and makeEmpty stops at the first null element.
	if (_head != null) {
	    l = _head;
	    _head = l._next;
	    if (_head == null) {
		// empty queue now.
		_tail = null;
	    }
	    _size--;
	    data = l._data;
	    l = null;
	}
	
	return data;
    }
    public int size() { return _size; }
    public void makeEmpty() {
        while (get() != null)
	    ;
    }

    // methods that deal with externalizing/internalizing.
    public void writeExternal(ObjectOutput out) throws IOException
    {
	// Only the head, tail and count are written here; QueueElement serializes its own _next chain.
	out.writeObject(_head);
	out.writeObject(_tail);
	out.writeInt(_size);
    }

    public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException       
    {
	_head = (QueueElement) in.readObject();
	_tail = (QueueElement) in.readObject();
	_size = in.readInt();
    }
   
}
