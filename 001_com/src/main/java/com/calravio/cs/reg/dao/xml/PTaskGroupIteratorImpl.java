/*
 * Wraps a list of task groups as a PTaskGroupIterator, leaving the traversal to XMLIterator.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PTaskGroupIteratorImpl extends XMLIterator implements
		PTaskGroupIterator {

	public PTaskGroupIteratorImpl(ArrayList list) {
		super(list);
	}

	/**
	 * Casts each element from the inherited iterator, so a list holding anything else fails here
	 * with ClassCastException.
	 */
	public PTaskGroup next() throws DAOException {
		return (PTaskGroup) iterator.next();
	}
}
