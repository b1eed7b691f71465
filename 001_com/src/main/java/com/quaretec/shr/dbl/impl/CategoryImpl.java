/*
 * A named node in a category tree that holds its parent, its children and an event code. The child
 * list fills as each child constructor registers itself with its parent.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryImpl implements DBL2Category {

	/**
	 * Matches any DBL2Category with the same name, not just a CategoryImpl, so this agrees with
	 * hashCode, which is also based on the name alone.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DBL2Category)) return false;
		DBL2Category cat = (DBL2Category) obj;
	    if (_name == null && cat.getName() != null) {
			return false;
		}
		return _name.equals(cat.getName());
	}


	/**
	 * Recurses depth-first and returns a new list in pre-order, with each child followed by all of
	 * its own descendants.
	 */
	public List getAllChildren() {
		if (_children == null) {
			return EMPTY;
		}
		List allSub = new ArrayList();
		Iterator iter = _children.iterator();
		while (iter.hasNext()) {
			 DBL2Category subCat = (DBL2Category) iter.next();
			 allSub.add(subCat);
			 allSub.addAll(subCat.getAllChildren());
		}
		return allSub;
	}

	public List getDirectChildren() {
		if (_children == null) {
			return EMPTY;
		}
		// Returns the internal list itself.
		return _children;
	}

	public String getName() {
		return _name;
	}

	public DBL2Category getParent() {
		return _parent;
	}

	public int hashCode() {
		return _name.hashCode();
	}


	int getEventCode() {
		return _eventCode;
	}


    CategoryImpl(String name) {
    	this(name, null, 0);
	}

	/**
	 * Registers itself with the parent here, which is the only way the parent's child list grows.
	 */
	CategoryImpl(String name, CategoryImpl parent, int eventCode) {
		_name = name;
		_parent = parent;
		_eventCode = eventCode;
		if (_parent != null) {
			_parent.addToChildren(this);
		}
	}

	void addToChildren(CategoryImpl subCat) {
		if (_children == null) {
			_children = new ArrayList();
		}
		_children.add(subCat);
	}

	private static final List EMPTY = new ArrayList();
	private String _name;
	private int _eventCode;
	private CategoryImpl _parent;
	private List _children;
}
