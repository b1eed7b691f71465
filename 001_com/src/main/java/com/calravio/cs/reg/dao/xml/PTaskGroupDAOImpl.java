/*
 * Keeps PTaskGroup records in a static TreeMap shared by every instance of this class, loaded from
 * XML by initObject and written back as "taskGroup" elements by commit. Writes take the session's
 * document lock and mark the session dirty when they change the map. Reads scan the map under a
 * read-only lock that is released before they return or throw. initReload clears the map so that a
 * new series of initObject calls starts from empty.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PTaskGroupDAO;
import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;
import com.calravio.dao.xml.XMLDAOObject;
import com.calravio.dao.xml.XMLDAOSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PTaskGroupDAOImpl extends XMLDAOObject implements PTaskGroupDAO {

	private static final Log log = LogFactory.getLog(PTaskGroupDAOImpl.class);
	private static PRegistryFactory _factory = null;
	/**
	 * Keys come from PTaskGroupImpl.getDaoId, which is contextIDId followed by character code 31,
	 * so the ascending key order follows contextID.
	 */
	private static TreeMap _objects = new TreeMap();

	public PTaskGroupDAOImpl(PRegistryFactory factory) {
		// The field is static, so each new instance replaces the factory held for all instances.
		_factory = factory;
	}

	/**
	 * An invalid object throws before the lock is taken. The write lock from lockDocument is not
	 * released in this method.
	 */
	public void insert(PTaskGroup _obj, DAOSession _session)
			throws DAOException, ValidationException {
		log.trace("entering PTaskGroup.insert()");
		// validate
		_obj.validate();
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocument();
		// Setting contextIDId first makes the key match the current contextID. For example,
		// contextID "g1" gives a key of "g1" followed by character 31.
		PTaskGroupImpl _objImpl = (PTaskGroupImpl) _obj;
		// assign foreign key id
		_objImpl.setContextIDId(_obj.getContextID());

		// Make sure we don't already have it in the cache.
		if (_objects.get(_obj.getDaoId()) != null) {
			// A duplicate key throws here, before anything is stored or marked dirty.
			throw new DAOException(
					"Attempt to insert duplicate PTaskGroup object, id="
							+ _obj.getDaoId());
		}

		// The cache keeps its own instance carrying the caller's values, so the caller's object is
		// not the one held in the map.
		PTaskGroupImpl _baseObj = new PTaskGroupImpl();
		_baseObj.setParentID(_objImpl.getParentID());
		_baseObj.setContextID(_objImpl.getContextID());
		_baseObj.setContextIDId(_objImpl.getContextIDId());
		_baseObj.setName(_objImpl.getName());
		_baseObj.setDescription(_objImpl.getDescription());
		_baseObj.setDisplayKey(_objImpl.getDisplayKey());
		_baseObj.setRoles(_objImpl.getRoles());
		_baseObj.setToolTipKey(_objImpl.getToolTipKey());
		_objects.put(_obj.getDaoId(), _baseObj);
		// commit writes the whole map, so this flag says only that the map has changed.
		_xmlSession.setDirty();
	}

	public void update(PTaskGroup _obj, DAOSession _session)
			throws DAOException, ValidationException {
		log.trace("entering PTaskGroup.update()");
		// validate
		_obj.validate();
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocument();
		PTaskGroupImpl _objImpl = (PTaskGroupImpl) _obj;
		// assign foreign key id
		_objImpl.setContextIDId(_obj.getContextID());
		// The key is computed from the refreshed contextIDId. If a group's contextID is changed,
		// the lookup uses the new key and misses the entry stored under the old one.
		PTaskGroupImpl _baseObj = (PTaskGroupImpl) _objects
				.get(_obj.getDaoId());
		// find base object
		if (_baseObj == null) {
			// A missing record is ignored: no exception, no dirty flag, and the document lock is
			// not released here.
			return;
		}
		_baseObj.setParentID(_objImpl.getParentID());
		_baseObj.setContextID(_objImpl.getContextID());
		_baseObj.setContextIDId(_objImpl.getContextIDId());
		_baseObj.setName(_objImpl.getName());
		_baseObj.setDescription(_objImpl.getDescription());
		_baseObj.setDisplayKey(_objImpl.getDisplayKey());
		_baseObj.setRoles(_objImpl.getRoles());
		_baseObj.setToolTipKey(_objImpl.getToolTipKey());
		// set dirty flag
		_xmlSession.setDirty();
	}

	/**
	 * No validation happens here, and the key is derived from contextID just as in insert.
	 */
	public void delete(PTaskGroup _obj, DAOSession _session) throws DAOException {
		log.trace("entering PTaskGroup.delete()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocument();
		// remove base object
		((PTaskGroupImpl) _obj).setContextIDId(_obj.getContextID());
		if (_objects.remove(_obj.getDaoId()) != null) {
			// The session is marked dirty only when a record was really removed.
			_xmlSession.setDirty();
		}
	}

	/**
	 * Returns the first group in key order whose contextID matches by isEqual. Since the key is
	 * built from contextIDId, this is normally the entry stored for that contextID.
	 */
	public PTaskGroup find(String contextID, DAOSession _session)
			throws DAOException {
		log.trace("entering PTaskGroup.find()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskGroupImpl _obj = (PTaskGroupImpl) i.next();
			if (isEqual(contextID, _obj.getContextID())) {
				_xmlSession.releaseDocumentReadonly();
				// This is the cached instance, not a copy, so changes to it change the cache
				// directly.
				return _obj;
			}
		}
		_xmlSession.releaseDocumentReadonly();
		// Reached only after a full scan finds no match; the read-only lock is already released.
		throw new DAORecordNotFoundException("PTaskGroup object not found.");
	}

	/**
	 * Exact isEqual match on parentID. No match gives an empty iterator rather than an exception.
	 */
	public PTaskGroupIterator findByParent(String parentID, DAOSession _session)
			throws DAOException {
		log.trace("entering PTaskGroup.findByParent()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		ArrayList _result = new ArrayList();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskGroupImpl _obj = (PTaskGroupImpl) i.next();
			if (isEqual(parentID, _obj.getParentID())) {
				_result.add(_obj);
			}
		}
		_xmlSession.releaseDocumentReadonly();
		return new PTaskGroupIteratorImpl(_result);
	}

	/**
	 * The new list holds every cached group in key order. Its elements are still the live cached
	 * objects.
	 */
	public PTaskGroupIterator findAll(DAOSession _session) throws DAOException {
		log.trace("entering PTaskGroup.findAll()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		ArrayList _result = new ArrayList();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskGroupImpl _obj = (PTaskGroupImpl) i.next();
			_result.add(_obj);
		}
		_xmlSession.releaseDocumentReadonly();
		return new PTaskGroupIteratorImpl(_result);
	}

	/**
	 * Like findByParent, but it compares with isStartsWith instead of isEqual.
	 */
	public PTaskGroupIterator searchByParent(String parentID,
			DAOSession _session) throws DAOException {
		log.trace("entering PTaskGroup.searchByParent()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		ArrayList _result = new ArrayList();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskGroupImpl _obj = (PTaskGroupImpl) i.next();
			if (isStartsWith(parentID, _obj.getParentID())) {
				_result.add(_obj);
			}
		}
		_xmlSession.releaseDocumentReadonly();
		return new PTaskGroupIteratorImpl(_result);
	}

	/**
	 * Drops every cached group without marking any session dirty.
	 */
	public void initReload() {
		_objects.clear();
	}

	/**
	 * Rebuilds one group from a stored element. An element whose key repeats an earlier one
	 * replaces it, because TreeMap.put overwrites.
	 */
	public void initObject(Element element) {
		PTaskGroupImpl _obj = new PTaskGroupImpl();
		// Set inserting flag false
		_obj.setInserting(false);
		// Restore persistent fields
		_obj.setParentID(getString(element, "parentID"));
		_obj.setContextID(getString(element, "contextID"));
		// contextIDId comes straight from the contextID attribute, so the key after a reload
		// matches the key the group had before commit.
		_obj.setContextIDId(element.getAttribute("contextID"));
		_obj.setName(getString(element, "name"));
		_obj.setDescription(getString(element, "description"));
		_obj.setDisplayKey(getString(element, "displayKey"));
		_obj.setRoles(getString(element, "roles"));
		_obj.setToolTipKey(getString(element, "toolTipKey"));
		// Add object to list
		_objects.put(_obj.getDaoId(), _obj);
	}

	/**
	 * Appends one taskGroup element per cached entry under the document's root element. The root
	 * must exist, and elements that are already there are not removed.
	 */
	public void commit(Document _document) {
		// Iterate through persistent object list
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskGroupImpl _obj = (PTaskGroupImpl) i.next();
			// Each object's inserting flag is cleared as it is written.
			_obj.setInserting(false);
			// Create element
			Element _element = _document.createElement("taskGroup");
			_document.getDocumentElement().appendChild(_element);
			// Store persistent fields
			setAttribute(_element, "parentID", _obj.getParentID());
			// No separate attribute is written for contextIDId; initObject restores it from this
			// one.
			setAttribute(_element, "contextID", _obj.getContextID());
			setAttribute(_element, "name", _obj.getName());
			setAttribute(_element, "description", _obj.getDescription());
			setAttribute(_element, "displayKey", _obj.getDisplayKey());
			setAttribute(_element, "roles", _obj.getRoles());
			setAttribute(_element, "toolTipKey", _obj.getToolTipKey());
		}
	}
}
