package com.quaretec.shr.util.sql;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * This class is to simplify management of a simple pool of objects created by
 * a PoolObjectFactory.
 * 
 * 
 */
 class ObjectPool {

	private PoolObjectFactory factory;
	private Stack _pool;
	private int _minSize;
	private static final int _softMaxSize = 20;
	private static final boolean _usePool = true;

	public ObjectPool(PoolObjectFactory factory, String poolName) {
		this.factory = factory;
		_minSize = 0;
		_pool = new Stack();
	}

	public Object getObject() {
		Object o = null;
		try {
			// A null from the factory or a pop from a stack emptied meanwhile falls through to the
			// fresh-object path below.
			o = _pool.empty() ? factory.createObject(null) : _pool.pop();
		} catch (EmptyStackException e) {
			// fall through and create a new instance below
		}
		// if empty return it's own instance.
		if (o == null) {
			o = factory.createObject(null);
		}
		return o;
	}

	public void setMinSize(int size) {
		_minSize = size;
	}

	public void initialize() {
		// initialize is not bound by the limit of 20, so a minimum size above it fills the pool
		// past that count.
		for (int i = _minSize; i > 0; --i) {
			_pool.push(factory.createObject(null));
		}
	}

	public void releaseObject(Object object) {
		// Once 20 objects are pooled, further released objects are dropped instead of being kept.
		if (_pool.size() < _softMaxSize) {
			_pool.push(object);
		}
	}

}
