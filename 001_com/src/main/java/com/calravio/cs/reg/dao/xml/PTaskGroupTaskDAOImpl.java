/*
 * Keeps task-group/task link records in two static in-memory maps that the XML session loads from
 * a document and writes back to it. initReload empties both maps. initObject is then called once
 * per element to rebuild the main map and the per-group index, and commit writes the main map back
 * out as taskGroupTask elements. insert, update and delete take the session's write lock and mark
 * the session dirty. The find methods take the read-only lock and return the stored instances
 * themselves, wrapped in PTaskGroupTaskIteratorImpl.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PTaskGroupTaskDAO;
import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.cs.reg.dto.PTaskGroupTaskIterator;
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

public class PTaskGroupTaskDAOImpl extends XMLDAOObject implements PTaskGroupTaskDAO
{
  private static final Log log;

  /**
   * Main store, keyed by the getDaoId string, so findAll and commit visit records in key order. It
   * is shared by every instance of this class.
   */
  private static TreeMap _objects;

  /**
   * Index from taskGroupID to a TreeMap of taskID to the same object held in _objects.
   * addToTaskGroup and removeFromTaskGroup keep it in step.
   */
  private static HashMap _objectsByTaskGroup;

  public PTaskGroupTaskDAOImpl(PRegistryFactory factory)
  {
  }

  public void insert(PTaskGroupTask _obj, DAOSession _session) throws DAOException, ValidationException
  {
    log.trace("entering PTaskGroupTask.insert()");
    _obj.validate();
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocument();
    PTaskGroupTaskImpl _objImpl = (PTaskGroupTaskImpl)_obj;
    // Copies the current IDs into the Id fields so that getDaoId builds the key from them, both
    // for the duplicate check and for the put below.
    _objImpl.setTaskGroupIDId(_obj.getTaskGroupID());
    _objImpl.setTaskIDId(_obj.getTaskID());
    if (_objects.get(_obj.getDaoId()) != null)
      throw new DAOException("Attempt to insert duplicate PTaskGroupTask object, id=" + _obj.getDaoId());
    // A separate copy is stored, so later changes to the caller's object do not reach the store
    // until update is called.
    PTaskGroupTaskImpl _baseObj = new PTaskGroupTaskImpl();
    _baseObj.setTaskGroupID(_objImpl.getTaskGroupID());
    _baseObj.setTaskGroupIDId(_objImpl.getTaskGroupIDId());
    _baseObj.setTaskID(_objImpl.getTaskID());
    _baseObj.setTaskIDId(_objImpl.getTaskIDId());
    _objects.put(_obj.getDaoId(), _baseObj);
    _xmlSession.setDirty();
    // Must follow the put, since addToTaskGroup looks the object up in _objects and would
    // otherwise index null.
    addToTaskGroup(_obj.getTaskGroupID(), _obj.getTaskID());
  }

  public void update(PTaskGroupTask _obj, DAOSession _session) throws DAOException, ValidationException
  {
    log.trace("entering PTaskGroupTask.update()");
    _obj.validate();
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocument();
    PTaskGroupTaskImpl _objImpl = (PTaskGroupTaskImpl)_obj;
    // The Id fields are reset first, so the lookup uses the object's current key.
    _objImpl.setTaskGroupIDId(_obj.getTaskGroupID());
    _objImpl.setTaskIDId(_obj.getTaskID());
    PTaskGroupTaskImpl _baseObj = (PTaskGroupTaskImpl)_objects.get(_obj.getDaoId());
    // A key with no stored record makes the method return quietly, without an exception.
    if (_baseObj == null)
      return;
    // The group index holds this same instance, so it sees these changes without being touched.
    _baseObj.setTaskGroupID(_objImpl.getTaskGroupID());
    _baseObj.setTaskGroupIDId(_objImpl.getTaskGroupIDId());
    _baseObj.setTaskID(_objImpl.getTaskID());
    _baseObj.setTaskIDId(_objImpl.getTaskIDId());
    _xmlSession.setDirty();
  }

  public void delete(PTaskGroupTask _obj, DAOSession _session)
    throws DAOException
  {
    log.trace("entering PTaskGroupTask.delete()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocument();
    // Index removal uses the getters' current values, before the Id fields are reset for the key
    // lookup below.
    removeFromTaskGroup(_obj.getTaskGroupID(), _obj.getTaskID());
    ((PTaskGroupTaskImpl)_obj).setTaskGroupIDId(_obj.getTaskGroupID());
    ((PTaskGroupTaskImpl)_obj).setTaskIDId(_obj.getTaskID());
    // The session is marked dirty only when a record was actually removed, so deleting an absent
    // record changes nothing.
    if (_objects.remove(_obj.getDaoId()) != null)
      _xmlSession.setDirty();
  }

  public PTaskGroupTask find(String taskGroupID, String taskID, DAOSession _session)
    throws DAOException
  {
    log.trace("entering PTaskGroupTask.find()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();
    // Linear scan over all records; the first one whose two IDs both match by isEqual is returned.
    // The read-only lock is released on the success path and also before the not-found exception.
    Iterator i = _objects.values().iterator();
    while (i.hasNext()) {
      PTaskGroupTaskImpl _obj = (PTaskGroupTaskImpl)i.next();
      if ((!isEqual(taskGroupID, _obj.getTaskGroupID())) || (!isEqual(taskID, _obj.getTaskID())))
        continue;
      _xmlSession.releaseDocumentReadonly();
      return _obj;
    }
    _xmlSession.releaseDocumentReadonly();
    throw new DAORecordNotFoundException("PTaskGroupTask object not found.");
  }

  public PTaskGroupTaskIterator findByTaskGroup(String taskGroupID, DAOSession _session) throws DAOException
  {
    log.trace("entering PTaskGroupTask.findByTaskGroup()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();
    ArrayList _result = new ArrayList();
    // Results are ordered by taskID because each group map is a TreeMap, and an unknown group
    // gives an empty iterator.
    TreeMap _taskGroup = (TreeMap)_objectsByTaskGroup.get(taskGroupID);
    if (_taskGroup != null)
      _result.addAll(_taskGroup.values());
    _xmlSession.releaseDocumentReadonly();
    return new PTaskGroupTaskIteratorImpl(_result);
  }

  public PTaskGroupTaskIterator findByTask(String taskID, DAOSession _session) throws DAOException
  {
    log.trace("entering PTaskGroupTask.findByTask()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();
    ArrayList _result = new ArrayList();
    // No index by task exists, so every record is scanned, and results follow the daoId order of
    // _objects.
    Iterator i = _objects.values().iterator();
    while (i.hasNext()) {
      PTaskGroupTaskImpl _obj = (PTaskGroupTaskImpl)i.next();
      if (isEqual(taskID, _obj.getTaskID()))
        _result.add(_obj);
    }
    _xmlSession.releaseDocumentReadonly();
    return new PTaskGroupTaskIteratorImpl(_result);
  }

  public PTaskGroupTaskIterator findAll(DAOSession _session) throws DAOException
  {
    log.trace("entering PTaskGroupTask.findAll()");
    XMLDAOSession _xmlSession = (XMLDAOSession)_session;
    _xmlSession.lockDocumentReadonly();
    ArrayList _result = new ArrayList();
    Iterator i = _objects.values().iterator();
    while (i.hasNext()) {
      PTaskGroupTaskImpl _obj = (PTaskGroupTaskImpl)i.next();
      _result.add(_obj);
    }
    _xmlSession.releaseDocumentReadonly();
    return new PTaskGroupTaskIteratorImpl(_result);
  }

  /**
   * Must run before a reload's initObject calls; otherwise old records and index entries would
   * stay alongside the reloaded ones.
   */
  public void initReload()
  {
    _objects.clear();
    _objectsByTaskGroup.clear();
  }

  public void initObject(Element element)
  {
    initObjectGen(element);
    addToTaskGroup(getString(element, "taskGroupID"), getString(element, "taskID"));
  }

  private void addToTaskGroup(String taskGroupID, String taskID)
  {
    // same key format as PTaskGroupTaskImpl.getDaoId()
    String daoID = taskGroupID + '\037' + taskID;
    PTaskGroupTaskImpl _obj = (PTaskGroupTaskImpl)_objects.get(daoID);
    TreeMap _taskGroup = (TreeMap)_objectsByTaskGroup.get(taskGroupID);
    // Group maps are created on first use, and removeFromTaskGroup does not remove them when they
    // become empty.
    if (_taskGroup == null) {
      _taskGroup = new TreeMap();
      _objectsByTaskGroup.put(taskGroupID, _taskGroup);
    }
    _taskGroup.put(taskID, _obj);
  }

  private void removeFromTaskGroup(String taskGroupID, String taskID)
  {
    TreeMap _taskGroup = (TreeMap)_objectsByTaskGroup.get(taskGroupID);
    if (_taskGroup != null)
      _taskGroup.remove(taskID);
  }

  public void initObjectGen(Element element)
  {
    PTaskGroupTaskImpl _obj = new PTaskGroupTaskImpl();
    _obj.setInserting(false);
    _obj.setTaskGroupID(getString(element, "taskGroupID"));
    _obj.setTaskGroupIDId(element.getAttribute("taskGroupID"));
    _obj.setTaskID(getString(element, "taskID"));
    _obj.setTaskIDId(element.getAttribute("taskID"));
    _objects.put(_obj.getDaoId(), _obj);
  }

  public void commit(Document _document) {
    Iterator i = _objects.values().iterator();
    while (i.hasNext()) {
      PTaskGroupTaskImpl _obj = (PTaskGroupTaskImpl)i.next();
      _obj.setInserting(false);
      // Each record becomes one taskGroupTask element appended under the root, in key order,
      // holding only the two IDs as attributes.
      Element _element = _document.createElement("taskGroupTask");
      _document.getDocumentElement().appendChild(_element);
      setAttribute(_element, "taskGroupID", _obj.getTaskGroupID());
      setAttribute(_element, "taskID", _obj.getTaskID());
    }
  }

  static
  {
    log = LogFactory.getLog(PTaskGroupTaskDAOImpl.class);

    _objects = new TreeMap();
    _objectsByTaskGroup = new HashMap();
  }
}
