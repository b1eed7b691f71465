/*
 * Keeps PAttribute records in memory for an XML-backed registry. initReload and initObject rebuild
 * the store from loaded elements. insert, update and delete change it under the session's write
 * lock and mark the session dirty. The finders read it under a read-only lock, and commit writes
 * every record back as an element. The store is two static maps shared by all instances: one holds
 * records keyed by DAO id, and the other is a per-parent index that addToParent and
 * removeFromParent keep in step with it.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PAttributeDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PAttribute;
import com.calravio.cs.reg.dto.PAttributeIterator;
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

public class PAttributeDAOImpl extends XMLDAOObject implements PAttributeDAO 
{
    private static final Log log = LogFactory.getLog(PAttributeDAOImpl.class);
    
    /**
     * Primary store keyed by getDaoId(), which is the contextID followed by char 31; because it is
     * a TreeMap, findAll and commit visit records in key order.
     */
    private static TreeMap _objects = new TreeMap();
    /**
     * Maps each parentID to a TreeMap of that parent's records under the same keys as _objects, so
     * findByParent needs no full scan.
     */
    private static HashMap _objectsByParentID = new HashMap(); // used to access objects by secondary key parentID

    public PAttributeDAOImpl(PRegistryFactory pRegistryFactory) 
    {
    }
    
    public void insert(PAttribute _obj, DAOSession _session) throws DAOException, ValidationException 
    {
        log.trace("entering PAttribute.insert()");
        // Validation runs before the lock is taken, so invalid input throws ValidationException
        // without touching the session.
        _obj.validate();
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();
        
        // The caller must pass a PAttributeImpl; any other PAttribute subtype fails here with
        // ClassCastException.
        PAttributeImpl _objImpl = (PAttributeImpl) _obj;
        
        //not native, populate DAO ID
        _objImpl.setContextIDId(_obj.getContextID());
        
        // The key is derived from the contextID copied just above, so contextID "a" gives "a" plus
        // char 31; an existing key is rejected rather than overwritten.
        if (_objects.get(_obj.getDaoId()) != null)
        	throw new DAOException("Attempt to insert duplicate PAttribute object, id=" + _obj.getDaoId());
        
        // A fresh copy is stored, so later setter calls on the caller's object leave the stored
        // record alone until update is called.
        PAttributeImpl _baseObj = new PAttributeImpl();
        _baseObj.setParentID(_objImpl.getParentID());
        _baseObj.setContextID(_objImpl.getContextID());
        _baseObj.setContextIDId(_objImpl.getContextIDId());
        _baseObj.setName(_objImpl.getName());
        _baseObj.setValue(_objImpl.getValue());
        _baseObj.setArray(_objImpl.getArray());        

        _objects.put(_obj.getDaoId(), _baseObj);
        _xmlSession.setDirty();
        // This must follow the put, because addToParent reads the record back from _objects to get
        // its parentID and would throw NullPointerException if it were absent.
        addToParent(_baseObj.getContextID());
    }



    public void update(PAttribute _obj, DAOSession _session) throws DAOException, ValidationException 
    {
        log.trace("entering PAttribute.update()");
        _obj.validate();
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();
        
        PAttributeImpl _objImpl = (PAttributeImpl) _obj;
        
        //not native, repopulate DAO ID
        _objImpl.setContextIDId(_obj.getContextID());

        // An unknown record makes update a silent no-op that leaves the session clean.
        PAttributeImpl _baseObj = (PAttributeImpl) _objects.get(_obj.getDaoId());
        
        if (_baseObj == null) {
        	return;
        }
        // Unindexes the record while it still holds its old parentID; doing this after the setters
        // would leave a stale entry under the previous parent.
        removeFromParent(_baseObj.getContextID());
        	
        _baseObj.setParentID(_objImpl.getParentID());
        _baseObj.setContextID(_objImpl.getContextID());
        _baseObj.setContextIDId(_objImpl.getContextIDId());
        _baseObj.setName(_objImpl.getName());
        _baseObj.setValue(_objImpl.getValue());
        _baseObj.setArray(_objImpl.getArray());        

        addToParent(_baseObj.getContextID());
        _xmlSession.setDirty();
    }


    public void delete(PAttribute _obj, DAOSession _session) throws DAOException 
    {
        log.trace("entering PAttribute.delete()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();
        
        // This must precede the removal, because removeFromParent needs the stored record to learn
        // its parentID; the key is built the same way as getDaoId, and the session is marked dirty
        // only if a record was actually removed.
        removeFromParent(_obj.getContextID());
        if (_objects.remove(_obj.getContextID() + (char)31) != null)
            _xmlSession.setDirty();
    }



    public PAttribute find(String contextID, DAOSession _session) throws DAOException 
    {
        log.trace("entering PAttribute.find()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
    
        // Linear scan comparing contextIDs with isEqual rather than a key lookup; it returns the
        // stored instance itself and releases the read-only lock on both the found and not-found
        // paths.
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
        	PAttributeImpl _obj = (PAttributeImpl) i.next();
        	if (isEqual(contextID, _obj.getContextID())) {
                _xmlSession.releaseDocumentReadonly();
                return _obj;
        	}
        }
        
        _xmlSession.releaseDocumentReadonly();
        throw new DAORecordNotFoundException("PAttribute object not found.");
    }



    public PAttributeIterator findByParent(String parentID, DAOSession _session) throws DAOException 
    {
        log.trace("entering PAttribute.findByParent()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
        ArrayList _result = new ArrayList();
        
        // Uses the parent index: an unknown parentID yields an empty iterator, and matches come
        // back in key order.
        TreeMap _parent = (TreeMap) _objectsByParentID.get(parentID);
        if (_parent != null)
            _result.addAll(_parent.values());

        _xmlSession.releaseDocumentReadonly();
 
        return new PAttributeIteratorImpl(_result);
    }
    
    

    public PAttributeIterator findAll(DAOSession _session) throws DAOException 
    {
        log.trace("entering PAttribute.findAll()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
        ArrayList _result = new ArrayList();
        
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
        	PAttributeImpl _obj = (PAttributeImpl) i.next();
        	_result.add(_obj);
        }

        _xmlSession.releaseDocumentReadonly();
        
        return new PAttributeIteratorImpl(_result);
    }
   
      
    /**
     * Both maps are cleared together; clearing only one would leave the index pointing at records
     * no longer stored.
     */
    public void initReload() 
    {
        _objects.clear();
        _objectsByParentID.clear();
    }
    
    
    public void initObject(Element element)
    {
        // initObjectGen must store the record first, since addToParent looks it up by contextID to
        // index it.
        initObjectGen(element);
        addToParent(getString(element, "contextID"));
    }
    
    
    
    /**
     * Appends char 31 to rebuild the DAO key, and the record must already be in _objects; a null
     * parentID is allowed and groups such records under the HashMap's null key.
     */
    private void addToParent(String contextID)
    {
        contextID = contextID + (char)31;
        PAttributeImpl _obj = (PAttributeImpl) _objects.get(contextID);
        String parentID = _obj.getParentID();
        
        TreeMap _parent = (TreeMap) _objectsByParentID.get(parentID);
        if (_parent == null) {
            _parent = new TreeMap();
            _objectsByParentID.put(parentID, _parent);
        }
        
        _parent.put(contextID, _obj);
    }

    
    
    /**
     * Does nothing when the record is not stored; a per-parent TreeMap that becomes empty stays in
     * the index.
     */
    private void removeFromParent(String contextID)
    {
        contextID = contextID + (char)31;
        PAttributeImpl _obj = (PAttributeImpl) _objects.get(contextID);
        if (_obj == null)
            return;
        String parentID = _obj.getParentID();
        
        TreeMap _parent = (TreeMap) _objectsByParentID.get(parentID);
        if (_parent != null)
            _parent.remove(contextID);
    }

    
    
    /**
     * The DAO id is taken from the raw contextID attribute through getAttribute, and a later
     * element with the same id silently replaces the earlier one, whereas insert would reject it.
     */
    public void initObjectGen(Element element)
    {
        PAttributeImpl _obj = new PAttributeImpl();
        _obj.setInserting(false);
                        
		_obj.setParentID(getString(element, "parentID"));
		_obj.setContextID(getString(element, "contextID"));
		
        _obj.setContextIDId(element.getAttribute("contextID"));
		_obj.setName(getString(element, "name"));
		_obj.setValue(getString(element, "value"));
		_obj.setArray(getBoolean(element, "isArray"));		
                		
        _objects.put(_obj.getDaoId(), _obj);
    }
    

    
    /**
     * Appends one attribute element per record to the document root in key order and clears each
     * inserting flag; the DAO id is not written, because initObjectGen rebuilds it from contextID.
     */
    public void commit(Document _document)
    {
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
            PAttributeImpl _obj = (PAttributeImpl) i.next();
            _obj.setInserting(false);
            Element _element = _document.createElement("attribute");
            _document.getDocumentElement().appendChild(_element);
            
                                                
			setAttribute(_element, "parentID", _obj.getParentID());
			setAttribute(_element, "contextID", _obj.getContextID());
			setAttribute(_element, "name", _obj.getName());
			setAttribute(_element, "value", _obj.getValue());
			setAttribute(_element, "isArray", _obj.getArray());			
                        
        }
    }
}
