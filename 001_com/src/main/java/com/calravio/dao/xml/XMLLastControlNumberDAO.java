/*
 * Hands out increasing control numbers, one counter per class name, kept in an in-memory sorted
 * map. initObject fills the map from stored XML elements, and assignNextNumber raises a counter.
 * commit then writes every counter back as a last-control-number element under the document root.
 */
package com.calravio.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.LastControlNumberDAO;

import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLLastControlNumberDAO extends XMLDAOObject implements LastControlNumberDAO
{

private static final Log log = LogFactory.getLog(XMLLastControlNumberDAO.class);
/**
 * Keyed by class name, and sorted, so commit writes the entries in name order.
 */
private final TreeMap classes = new TreeMap();

public XMLLastControlNumberDAO() {
	super();
}
public int assignNextNumber(String classname, DAOSession session) throws DAOException {
	log.trace("entering .assignNextNumber()");
	LastControlNumber object = null;
	// Lookup and insert both happen under the map lock, so two callers asking for a new name end
	// up sharing one counter.
	synchronized(classes) {
		object = (LastControlNumber) classes.get(classname);
		if(object == null) {
			object = new LastControlNumber();
			object.classname = classname;
			classes.put(classname, object);
		}
	}
	// Only this counter is locked, so different names do not block each other. A name not seen
	// before yields 1 on its first call.
	synchronized(object) {
		object.lastControlNumber ++;
		return object.lastControlNumber;
	}
} /* assignNextNumber(String, DAOSession) */
/**
 * Drops every counter before a reload, so initObject must fill the map again.
 */
public void initReload() {
	classes.clear();
}
/**
 * This method is called to construct an object from an XML element and register it.
 * @param element the element to retrieve data from
 */
public void initObject(Element element) {
	LastControlNumber _obj = new LastControlNumber();
	_obj.classname = getString(element, "classname");
	_obj.lastControlNumber = getInteger(element, "last-number");
	// A later element with the same classname replaces the earlier counter.
	classes.put(_obj.classname, _obj);
}
public void commit(Document _document) {
	Iterator i = classes.values().iterator();
	while(i.hasNext()) {
		LastControlNumber _obj = (LastControlNumber)i.next();
		Element _element = _document.createElement("last-control-number");
		_document.getDocumentElement().appendChild(_element);
		setAttribute(_element, "classname", _obj.classname);
		setAttribute(_element, "last-number", String.valueOf(_obj.lastControlNumber));
	}
}

private class LastControlNumber
{
	private String classname;
	private int lastControlNumber;
	private LastControlNumber() {
		classname = null;
		lastControlNumber = 0;
	}
}
}
