/*
 * Keeps PTask records in a static TreeMap shared by every instance of this class, filled from
 * stored XML elements by initObject and written back as "task" elements by commit. insert, update
 * and delete change the map after taking the session's document lock, and mark the session dirty
 * when they store or remove something. The find and search methods scan the map under a read-only
 * lock and release it before they return or throw. initReload has to run before a new series of
 * initObject calls, or old entries stay in the map next to the reloaded ones.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PTaskDAO;
import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskIterator;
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

public class PTaskDAOImpl extends XMLDAOObject implements PTaskDAO {

	private static final Log log = LogFactory.getLog(PTaskDAOImpl.class);
	private static PRegistryFactory _factory = null;
	/**
	 * Cache keyed by each record's getDaoId(). Because it is static, every instance and session
	 * sees the same entries. The TreeMap keeps iteration, and so search results and commit output,
	 * in ascending key order.
	 */
	private static TreeMap _objects = new TreeMap();

	public PTaskDAOImpl(PRegistryFactory factory) {
		// The field is static, so each new instance replaces the factory held for all instances.
		_factory = factory;
	}

	/**
	 * Validation runs before the lock is taken, so an invalid object throws ValidationException
	 * without locking anything. The write lock taken by lockDocument is not released in this
	 * method.
	 */
	public void insert(PTask _obj, DAOSession _session) throws DAOException,
			ValidationException {
		log.trace("entering PTask.insert()");
		// validate
		_obj.validate();
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocument();
		// contextIDId is copied from contextID before getDaoId is read for the duplicate check and
		// the put.
		PTaskImpl _objImpl = (PTaskImpl) _obj;
		// assign foreign key id
		_objImpl.setContextIDId(_obj.getContextID());

		// Make sure we don't already have it in the cache.
		if (_objects.get(_obj.getDaoId()) != null) {
			// A second insert with the same key fails here, before anything is stored or the
			// session is marked dirty.
			throw new DAOException(
					"Attempt to insert duplicate PTask object, id="
							+ _obj.getDaoId());
		}

		// The cache gets its own PTaskImpl carrying the caller's field values, so the caller's
		// instance is never the one held in the map. Later changes to the caller's object reach
		// the cache only through update.
		PTaskImpl _baseObj = new PTaskImpl();
		_baseObj.setParentID(_objImpl.getParentID());
		_baseObj.setContextID(_objImpl.getContextID());
		_baseObj.setContextIDId(_objImpl.getContextIDId());
		_baseObj.setName(_objImpl.getName());
		_baseObj.setDescription(_objImpl.getDescription());
		_baseObj.setDisplayKey(_objImpl.getDisplayKey());
		_baseObj.setRoles(_objImpl.getRoles());
		_baseObj.setTarget(_objImpl.getTarget());
		_baseObj.setMethod(_objImpl.getMethod());
		_baseObj.setStartup(_objImpl.getStartup());
		_baseObj.setToolTipKey(_objImpl.getToolTipKey());
		_baseObj.setTargetType(_objImpl.getTargetType());
		_baseObj.setResolutionType(_objImpl.getResolutionType());
		_objects.put(_obj.getDaoId(), _baseObj);
		// commit writes every cached record, not only changed ones, so this flag only signals that
		// the map differs from what was loaded.
		_xmlSession.setDirty();
	}

	/**
	 * Same steps as insert, but an existing entry is overwritten field by field instead of a new
	 * one being created.
	 */
	public void update(PTask _obj, DAOSession _session) throws DAOException,
			ValidationException {
		log.trace("entering PTask.update()");
		// validate
		_obj.validate();
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocument();
		PTaskImpl _objImpl = (PTaskImpl) _obj;
		// assign foreign key id
		_objImpl.setContextIDId(_obj.getContextID());
		PTaskImpl _baseObj = (PTaskImpl) _objects.get(_obj.getDaoId());
		// find base object
		if (_baseObj == null) {
			// A missing record is ignored: no exception is thrown, the dirty flag is not set, and
			// the document lock taken above is not released here.
			return;
		}
		_baseObj.setParentID(_objImpl.getParentID());
		_baseObj.setContextID(_objImpl.getContextID());
		_baseObj.setContextIDId(_objImpl.getContextIDId());
		_baseObj.setName(_objImpl.getName());
		_baseObj.setDescription(_objImpl.getDescription());
		_baseObj.setDisplayKey(_objImpl.getDisplayKey());
		_baseObj.setRoles(_objImpl.getRoles());
		_baseObj.setTarget(_objImpl.getTarget());
		_baseObj.setMethod(_objImpl.getMethod());
		_baseObj.setStartup(_objImpl.getStartup());
		_baseObj.setToolTipKey(_objImpl.getToolTipKey());
		_baseObj.setTargetType(_objImpl.getTargetType());
		_baseObj.setResolutionType(_objImpl.getResolutionType());
		// set dirty flag
		_xmlSession.setDirty();
	}

	/**
	 * There is no validate call, so a record is removed even if it is invalid. The key is read
	 * after contextIDId is set from contextID, as in insert.
	 */
	public void delete(PTask _obj, DAOSession _session) throws DAOException {
		log.trace("entering PTask.delete()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocument();
		// remove base object
		((PTaskImpl) _obj).setContextIDId(_obj.getContextID());
		if (_objects.remove(_obj.getDaoId()) != null) {
			// Only an actual removal marks the session dirty; deleting an absent key does nothing.
			_xmlSession.setDirty();
		}
	}

	/**
	 * Linear scan over all cached tasks in key order. It returns the first whose contextID matches
	 * by isEqual, so when several entries share a contextID, the one with the lowest key wins.
	 */
	public PTask find(String contextID, DAOSession _session) throws DAOException {
		log.trace("entering PTask.find()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskImpl _obj = (PTaskImpl) i.next();
			if (isEqual(contextID, _obj.getContextID())) {
				_xmlSession.releaseDocumentReadonly();
				// The cached instance itself is returned, not a copy. A caller that changes it
				// changes the map entry without going through update or setting the dirty flag.
				return _obj;
			}
		}
		_xmlSession.releaseDocumentReadonly();
		// Reached only when no entry matched, after the read-only lock has already been released.
		throw new DAORecordNotFoundException("PTask object not found.");
	}

	/**
	 * Collects every task whose parentID equals the argument by isEqual. No match gives an empty
	 * iterator, not an exception.
	 */
	public PTaskIterator findByParent(String parentID, DAOSession _session)
			throws DAOException {
		log.trace("entering PTask.findByParent()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		ArrayList _result = new ArrayList();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskImpl _obj = (PTaskImpl) i.next();
			if (isEqual(parentID, _obj.getParentID())) {
				_result.add(_obj);
			}
		}
		_xmlSession.releaseDocumentReadonly();
		// The list holds the cached instances themselves, so changing them changes the cache, as
		// with find.
		return new PTaskIteratorImpl(_result);
	}

	/**
	 * Copies every cached task into a new list, so later map changes do not alter the returned
	 * list, although its elements are still the live cached objects.
	 */
	public PTaskIterator findAll(DAOSession _session) throws DAOException {
		log.trace("entering PTask.findAll()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		ArrayList _result = new ArrayList();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskImpl _obj = (PTaskImpl) i.next();
			_result.add(_obj);
		}
		_xmlSession.releaseDocumentReadonly();
		return new PTaskIteratorImpl(_result);
	}

	/**
	 * Same as findByParent, but it matches with isStartsWith instead of isEqual.
	 */
	public PTaskIterator searchByParent(String parentID, DAOSession _session)
			throws DAOException {
		log.trace("entering PTask.searchByParent()");
		// get session
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		// lock document
		_xmlSession.lockDocumentReadonly();
		ArrayList _result = new ArrayList();
		// return sequential search result
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskImpl _obj = (PTaskImpl) i.next();
			if (isStartsWith(parentID, _obj.getParentID())) {
				_result.add(_obj);
			}
		}
		_xmlSession.releaseDocumentReadonly();
		return new PTaskIteratorImpl(_result);
	}

	/**
	 * Empties the shared cache so the next initObject calls rebuild it. No session is marked
	 * dirty.
	 */
	public void initReload() {
		_objects.clear();
	}

	/**
	 * Builds one task from a stored element and caches it. If an element's key already exists,
	 * TreeMap.put replaces the earlier entry.
	 */
	public void initObject(Element element) {
		PTaskImpl _obj = new PTaskImpl();
		// Set inserting flag false
		_obj.setInserting(false);
		// Restore persistent fields
		_obj.setParentID(getString(element, "parentID"));
		_obj.setContextID(getString(element, "contextID"));
		// contextIDId is read directly from the DOM attribute, which is the same contextID
		// attribute that commit writes. For example, contextID="t1" sets both contextID and
		// contextIDId to t1.
		_obj.setContextIDId(element.getAttribute("contextID"));
		_obj.setName(getString(element, "name"));
		_obj.setDescription(getString(element, "description"));
		_obj.setDisplayKey(getString(element, "displayKey"));
		_obj.setRoles(getString(element, "roles"));
		_obj.setTarget(getString(element, "target"));
		_obj.setMethod(getString(element, "method"));
		_obj.setStartup(getString(element, "startup"));
		_obj.setToolTipKey(getString(element, "toolTipKey"));
		_obj.setTargetType(getString(element, "targetType"));
		_obj.setResolutionType(getString(element, "resolutionType"));
		// Add object to list
		_objects.put(_obj.getDaoId(), _obj);
	}

	/**
	 * Appends one element per cached entry under the document's root element, so the document
	 * needs a root element before this call. Nothing here removes elements that are already there.
	 */
	public void commit(Document _document) {
		// Iterate through persistent object list
		for (Iterator i = _objects.values().iterator(); i.hasNext();) {
			PTaskImpl _obj = (PTaskImpl) i.next();
			// Each object's inserting flag is cleared as it is written.
			_obj.setInserting(false);
			// Create element
			Element _element = _document.createElement("task");
			_document.getDocumentElement().appendChild(_element);
			// Store persistent fields
			setAttribute(_element, "parentID", _obj.getParentID());
			// contextIDId has no attribute of its own; initObject rebuilds it from this contextID
			// attribute on reload.
			setAttribute(_element, "contextID", _obj.getContextID());
			setAttribute(_element, "name", _obj.getName());
			setAttribute(_element, "description", _obj.getDescription());
			setAttribute(_element, "displayKey", _obj.getDisplayKey());
			setAttribute(_element, "roles", _obj.getRoles());
			setAttribute(_element, "target", _obj.getTarget());
			setAttribute(_element, "method", _obj.getMethod());
			setAttribute(_element, "startup", _obj.getStartup());
			setAttribute(_element, "toolTipKey", _obj.getToolTipKey());
			setAttribute(_element, "targetType", _obj.getTargetType());
			setAttribute(_element, "resolutionType", _obj.getResolutionType());
		}
	}
}
