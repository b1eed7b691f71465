/*
 * Keeps PParameter records in memory for an XML-backed registry and writes them back out as XML
 * elements. Two static maps hold the data for every instance of this DAO: one keyed by DAO id
 * (contextIDId plus the U+001F separator), the other grouping records by parent ID into sorted
 * maps with the same keys. Loading goes through initReload to clear the maps, then initObject once
 * per element. Writes lock the document through the session and mark it dirty, while reads take a
 * read-only lock and release it before returning; commit serializes every held record into a
 * supplied document.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PParameterDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PParameter;
import com.calravio.cs.reg.dto.PParameterIterator;
import com.calravio.cs.reg.dto.ParameterType;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;
import com.calravio.dao.xml.XMLDAOObject;
import com.calravio.dao.xml.XMLDAOSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PParameterDAOImpl extends XMLDAOObject implements PParameterDAO
{
  private static final Log log = LogFactory.getLog(PParameterDAOImpl.class);

  /**
   * Sorted by DAO id, so find and findAll walk records in key order; static, so shared by every
   * instance of this class.
   */
  private static TreeMap _objects = new TreeMap();
  /**
   * Maps a parent ID to a TreeMap of DAO id to record; addToParent and removeFromParent keep it in
   * step with _objects.
   */
  private static HashMap _objectsByParentID = new HashMap();

  public PParameterDAOImpl(PRegistryFactory factory)
  {
  }

  /**
   * Validates, then stores an independent copy under the object's DAO id and indexes it by parent;
   * a second insert with the same contextID throws DAOException before anything is stored.
   */
  public void insert(PParameter _obj, DAOSession _session) throws DAOException, ValidationException
  {
    log.trace("entering PParameter.insert()");
    
    _obj.validate();
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocument();
    PParameterImpl _objImpl = (PParameterImpl)_obj;
    
    // assign values to strong key fields
    _objImpl.setContextIDId(_obj.getContextID());

    // The key is built from contextIDId, so that must be set from contextID first; for example
    // contextID "p1" gives the key "p1" followed by U+001F.
    if (_objects.get(_obj.getDaoId()) != null)
      throw new DAOException("Attempt to insert duplicate PParameter object, id=" + _obj.getDaoId());

    // create a completely independent copy of the object
    // so that modifications to the original from this point on don't affect the in-memory database
    PParameterImpl _baseObj = new PParameterImpl();
    _baseObj.setParentID(_objImpl.getParentID());
    _baseObj.setContextID(_objImpl.getContextID());
    _baseObj.setContextIDId(_objImpl.getContextIDId());
    _baseObj.setName(_objImpl.getName());
    _baseObj.setValue(_objImpl.getValue());
    _baseObj.setType(_objImpl.getType());

    // addToParent looks the record up in _objects, so the put must come before it.
    _objects.put(_obj.getDaoId(), _baseObj);
    _xmlSession.setDirty();
    addToParent(_baseObj.getContextID());
  }

  /**
   * Copies the caller's fields onto the stored record in place; a DAO id that is not held makes
   * the method return with no change and no error.
   */
  public void update(PParameter _obj, DAOSession _session) throws DAOException, ValidationException
  {
    log.trace("entering PParameter.update()");
    
    _obj.validate();
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocument();
    PParameterImpl _objImpl = (PParameterImpl)_obj;
    
    // assign values to strong key fields
    _objImpl.setContextIDId(_obj.getContextID());

    PParameterImpl _baseObj = (PParameterImpl)_objects.get(_obj.getDaoId());

    // this shouldn't happen, but if this DAO cannot find the object to update skip it
    if (_baseObj == null)
      return;
    // Unindexes under the stored contextID before the fields are overwritten, so a changed parent
    // ID does not leave the record listed under its old parent.
    removeFromParent(_baseObj.getContextID());
    _baseObj.setParentID(_objImpl.getParentID());
    _baseObj.setContextID(_objImpl.getContextID());
    _baseObj.setContextIDId(_objImpl.getContextIDId());
    _baseObj.setName(_objImpl.getName());
    _baseObj.setValue(_objImpl.getValue());
    _baseObj.setType(_objImpl.getType());

    addToParent(_baseObj.getContextID());
    _xmlSession.setDirty();
  }

  public void delete(PParameter _obj, DAOSession _session) throws DAOException
  {
    log.trace("entering PParameter.delete()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocument();
    // Must run while the record is still in _objects, since removeFromParent finds the parent
    // through that map and returns early once the record is gone.
    removeFromParent(_obj.getContextID());
    ((PParameterImpl)_obj).setContextIDId(_obj.getContextID());
    // The session is marked dirty only when a record was actually removed.
    if (_objects.remove(_obj.getDaoId()) != null)
      _xmlSession.setDirty();
  }

  public PParameter find(String contextID, DAOSession _session) throws DAOException
  {
    log.trace("entering PParameter.find()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();
    
    // Linear scan over all records in key order, returning the first whose contextID matches; the
    // stored instance itself is returned, not a copy.
    Iterator i = _objects.values().iterator();
    while (i.hasNext())
    {
      PParameterImpl _obj = (PParameterImpl)i.next();

      if (isEqual(contextID, _obj.getContextID()))
      {
        // The read-only lock is released on both the found and the not-found paths.
        _xmlSession.releaseDocumentReadonly();
        return _obj;
      }
    }
    _xmlSession.releaseDocumentReadonly();
    throw new DAORecordNotFoundException("PParameter object not found.");
  }

  public PParameterIterator findByParent(String parentID, DAOSession _session) throws DAOException
  {
    log.trace("entering PParameter.findByParent()");

    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();

    ArrayList _result = new ArrayList();
    TreeMap _parent = (TreeMap)_objectsByParentID.get(parentID);
    // A parent with no records gives an empty iterator; otherwise its values are copied into a new
    // list, ordered by DAO id.
    if (_parent != null) _result.addAll(_parent.values());

    _xmlSession.releaseDocumentReadonly();
    return new PParameterIteratorImpl(_result);
  }

  public PParameterIterator findAll(DAOSession _session) throws DAOException
  {
    log.trace("entering PParameter.findAll()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();
    ArrayList _result = new ArrayList();
    // Collects every record, in DAO-id order, into a new list for the iterator.
    Iterator i = _objects.values().iterator();
    while (i.hasNext())
    {
      PParameterImpl _obj = (PParameterImpl)i.next();
      _result.add(_obj);
    }
    
    _xmlSession.releaseDocumentReadonly();
    return new PParameterIteratorImpl(_result);
  }

  /**
   * Empties both maps so that records from an earlier load do not remain after a reload.
   */
  public void initReload()
  {
    _objects.clear();
    _objectsByParentID.clear();
  }

  public void initObject(Element element)
  {
    initObjectGen(element);
    // Indexes by parent only after initObjectGen has put the record into _objects, which
    // addToParent needs.
    addToParent(getString(element, "contextID"));
  }

  private void addToParent(String contextID)
  {
    // Builds the DAO-id key from the contextID, which matches getDaoId when contextIDId equals
    // contextID; the record must already be in _objects.
    contextID = contextID + '\u001F';
    PParameterImpl _obj = (PParameterImpl)_objects.get(contextID);
    String parentID = _obj.getParentID();
    TreeMap _parent = (TreeMap)_objectsByParentID.get(parentID);
    if (_parent == null)
    {
      _parent = new TreeMap();
      _objectsByParentID.put(parentID, _parent);
    }
    _parent.put(contextID, _obj);
  }

  private void removeFromParent(String contextID)
  {
    contextID = contextID + '\u001F';
    PParameterImpl _obj = (PParameterImpl)_objects.get(contextID);
    // Nothing to unindex when no record is held under this key.
    if (_obj == null)
      return;
    String parentID = _obj.getParentID();
    TreeMap _parent = (TreeMap)_objectsByParentID.get(parentID);
    if (_parent != null)
      _parent.remove(contextID);
  }

  public void initObjectGen(Element element)
  {
    PParameterImpl _obj = new PParameterImpl();
    _obj.setInserting(false);
    _obj.setParentID(getString(element, "parentID"));
    _obj.setContextID(getString(element, "contextID"));
    // Records loaded from XML are marked as not inserting; contextIDId comes from the raw
    // contextID attribute and becomes the map key.
    _obj.setContextIDId(element.getAttribute("contextID"));
    _obj.setName(getString(element, "name"));
    _obj.setValue(getString(element, "value"));
    _obj.setType(ParameterType.get(getString(element, "type")));
    _objects.put(_obj.getDaoId(), _obj);
  }

  public void commit(Document _document)
  {
    // Appends one parameter element per record under the root element, in DAO-id order, and clears
    // each record's inserting flag.
    Iterator i = _objects.values().iterator();
    while (i.hasNext())
    {
      PParameterImpl _obj = (PParameterImpl)i.next();
      _obj.setInserting(false);
      Element _element = _document.createElement("parameter");
      _document.getDocumentElement().appendChild(_element);
      setAttribute(_element, "parentID", _obj.getParentID());
      setAttribute(_element, "contextID", _obj.getContextID());
      setAttribute(_element, "name", _obj.getName());
      setAttribute(_element, "value", _obj.getValue());
      setAttribute(_element, "type", _obj.getType());
    }
  }
}
