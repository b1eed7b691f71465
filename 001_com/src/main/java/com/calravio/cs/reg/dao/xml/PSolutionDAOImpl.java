/*
 * Holds PSolution records in a static TreeMap shared by every instance of this DAO, keyed by
 * getDaoId, and answers inserts, updates, deletes and lookups from it under the XMLDAOSession
 * document lock. initReload and initObject load the map from solution XML elements, and commit
 * writes each entry back as a solution element under the document root. Mutations take
 * lockDocument and call setDirty when the map changes. Reads take lockDocumentReadonly and release
 * it before leaving. insert, update and delete cast their argument to PSolutionImpl.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PSolutionDAO;
import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.dto.PSolutionIterator;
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

public class PSolutionDAOImpl extends XMLDAOObject implements PSolutionDAO {
   private static final Log log = LogFactory.getLog(PSolutionDAOImpl.class);

   private static PRegistryFactory _factory = null;
   /**
    * One static map for all instances. Sorted keys fix the order of scans and of commit: the 0x1F
    * separator sorts below letters, so "x" is visited before "xy".
    */
   private static TreeMap _objects = new TreeMap();

   public PSolutionDAOImpl(PRegistryFactory factory){
      super();
      _factory = factory;
   }

   public void insert(PSolution _obj, DAOSession _session)
         throws DAOException, ValidationException{

      log.trace("entering PSolution.insert()");
      // Validating first means an invalid record throws before the session is locked.
      _obj.validate();
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocument();

      PSolutionImpl _objImpl = (PSolutionImpl)_obj;
      // contextIDId must be refreshed from contextID here, before getDaoId builds the key for the
      // duplicate check and the put.
      _objImpl.setContextIDId(_obj.getContextID());

      // if object with this id already exists
      if (_objects.get(_obj.getDaoId()) != null)
         throw new DAOException("Attempt to insert duplicate PSolution object, id="+_obj.getDaoId());

      // create new object
      PSolutionImpl _baseObj = new PSolutionImpl();
      // Copying into a new object keeps later setter calls on the caller's instance from changing
      // the stored entry.
      _baseObj.setParentID(_objImpl.getParentID());
      _baseObj.setContextID(_objImpl.getContextID());
      _baseObj.setContextIDId(_objImpl.getContextIDId());
      _baseObj.setName(_objImpl.getName());
      _baseObj.setDescription(_objImpl.getDescription());

      // add object to map
      _objects.put(_obj.getDaoId(), _baseObj);
      _xmlSession.setDirty();
   }

   public void update(PSolution _obj, DAOSession _session)
         throws DAOException, ValidationException{

      log.trace("entering PSolution.update()");
      _obj.validate();
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocument();

      PSolutionImpl _objImpl = (PSolutionImpl)_obj;

      // contextIDId is refreshed before the lookup, so the entry is found under the object's
      // current key.
      _objImpl.setContextIDId(_obj.getContextID());

      // find object
      PSolutionImpl _baseObj = (PSolutionImpl)_objects.get(_obj.getDaoId());

      // if object not found, return silently
      if (_baseObj == null) return;

      // update existing object
      _baseObj.setParentID(_objImpl.getParentID());
      // The stored entry is changed in place. Its key is unaffected, as contextIDId holds the same
      // contextID used for the lookup.
      _baseObj.setContextID(_objImpl.getContextID());
      _baseObj.setContextIDId(_objImpl.getContextIDId());
      _baseObj.setName(_objImpl.getName());
      _baseObj.setDescription(_objImpl.getDescription());
      _xmlSession.setDirty();
   }

   public void delete(PSolution _obj, DAOSession _session)
         throws DAOException {

      log.trace("entering PSolution.delete()");
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocument();

      // remove existing object
      ((PSolutionImpl)_obj).setContextIDId(_obj.getContextID());
      // Removing an absent key returns null, so the session is flagged only when a record actually
      // went away. No validation is done here.
      if (_objects.remove(_obj.getDaoId()) != null)
         _xmlSession.setDirty();
   }

   public PSolution find(java.lang.String contextID, DAOSession _session)
         throws DAOException {

      log.trace("entering PSolution.find()");
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocumentReadonly();

      // Scans every value in key order with the inherited isEqual on contextID and returns the
      // first stored instance that matches.
      Iterator i = _objects.values().iterator();
      while (i.hasNext()) {
         PSolutionImpl _obj = (PSolutionImpl)i.next();

         // find object
         if (isEqual(contextID, _obj.getContextID())) {
            // The readonly lock is dropped on the match path as well as before the not-found
            // exception.
            _xmlSession.releaseDocumentReadonly();
            return _obj;
         }
      }
      _xmlSession.releaseDocumentReadonly();
      // A miss throws here, whereas findByParent, findAll and searchByParent return an empty
      // iterator.
      throw new DAORecordNotFoundException("PSolution object not found.");
   }

   public PSolutionIterator findByParent(java.lang.String parentID, DAOSession _session)
         throws DAOException {

      log.trace("entering PSolution.findByParent()");
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocumentReadonly();

      // No matches gives an empty list and so an empty iterator.
      ArrayList _result = new ArrayList();
      Iterator i = _objects.values().iterator();
      while (i.hasNext()) {
         PSolutionImpl _obj = (PSolutionImpl)i.next();

         // find object
         if (isEqual(parentID, _obj.getParentID())) {
            _result.add(_obj);
         }
      }
      _xmlSession.releaseDocumentReadonly();
      return new PSolutionIteratorImpl(_result);
   }

   public PSolutionIterator findAll(DAOSession _session)
         throws DAOException {

      log.trace("entering PSolution.findAll()");
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocumentReadonly();

      ArrayList _result = new ArrayList();
      Iterator i = _objects.values().iterator();
      while (i.hasNext()) {
         PSolutionImpl _obj = (PSolutionImpl)i.next();

         // collect every object
         _result.add(_obj);
      }
      _xmlSession.releaseDocumentReadonly();
      return new PSolutionIteratorImpl(_result);
   }

   /**
    * Matches through isStartsWith rather than the isEqual used by findByParent. Otherwise
    * identical.
    */
   public PSolutionIterator searchByParent(java.lang.String parentID, DAOSession _session)
         throws DAOException {

      log.trace("entering PSolution.searchByParent()");
      XMLDAOSession _xmlSession = (XMLDAOSession)_session;
      _xmlSession.lockDocumentReadonly();

      ArrayList _result = new ArrayList();
      Iterator i = _objects.values().iterator();
      while (i.hasNext()) {
         PSolutionImpl _obj = (PSolutionImpl)i.next();

         // find object
         if (isStartsWith(parentID, _obj.getParentID())) {
            _result.add(_obj);
         }
      }
      _xmlSession.releaseDocumentReadonly();
      return new PSolutionIteratorImpl(_result);
   }

   /**
    * Clears the shared map so the initObject calls that follow rebuild it from the document.
    */
   public void initReload(){
      _objects.clear();
   }

   /**
    * Creates one entry per solution element. A repeated contextID overwrites the earlier entry
    * through TreeMap.put.
    */
   public void initObject(Element element){
      PSolutionImpl _obj = new PSolutionImpl();
      _obj.setInserting(false);
      _obj.setParentID(getString(element, "parentID"));
      _obj.setContextID(getString(element, "contextID"));
      // The key comes from the raw DOM attribute, not from getString as the contextID field does.
      _obj.setContextIDId(element.getAttribute("contextID"));
      _obj.setName(getString(element, "name"));
      _obj.setDescription(getString(element, "description"));
      _objects.put(_obj.getDaoId(), _obj);
   }

   /**
    * Adds one solution element per entry, in key order, to the document's existing root element.
    * contextIDId is not written, because initObject rebuilds it from the contextID attribute.
    */
   public void commit(Document _document){
      Iterator i = _objects.values().iterator();
      while (i.hasNext()) {
         PSolutionImpl _obj = (PSolutionImpl)i.next();
         // The inserting flag is cleared on each entry as it is written, including those added by
         // insert.
         _obj.setInserting(false);
         Element _element = _document.createElement("solution");
         _document.getDocumentElement().appendChild(_element);
         setAttribute(_element, "parentID", _obj.getParentID());
         setAttribute(_element, "contextID", _obj.getContextID());
         setAttribute(_element, "name", _obj.getName());
         setAttribute(_element, "description", _obj.getDescription());
      }
   }
}
