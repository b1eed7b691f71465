/*
 * Keeps PComponent records in one static TreeMap, keyed by DAO id (the contextID plus char 31) and
 * shared by all instances. initReload and initObject rebuild it from loaded XML elements. insert,
 * update and delete change it under the session's write lock and mark the session dirty, and the
 * finders scan it under a read-only lock. commit writes each record back as a component element.
 * There is no parent index, so every parent lookup scans the whole map.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PComponentDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.ComponentType;
import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PComponentIterator;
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

public class PComponentDAOImpl extends XMLDAOObject implements PComponentDAO 
{
    private static final Log log = LogFactory.getLog(PComponentDAOImpl.class);
    
    /**
     * Because this field is static, each new instance replaces the factory seen by all instances.
     */
    private static PRegistryFactory _factory = null;
    private static TreeMap _objects = new TreeMap();
    

    public PComponentDAOImpl(PRegistryFactory PRegistryFactory) 
    {
        _factory = PRegistryFactory;
                
    }
    
    public void insert(PComponent _obj, DAOSession _session) throws DAOException, ValidationException 
    {
        log.trace("entering PComponent.insert()");
        // Validation runs before locking, so invalid input fails without touching the session.
        _obj.validate();
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();
        
        PComponentImpl _objImpl = (PComponentImpl) _obj;
        
        //not native, populate DAO ID
        _objImpl.setContextIDId(_obj.getContextID());
        
        // The key comes from the contextID set just above; an existing key throws instead of being
        // overwritten.
        if (_objects.get(_obj.getDaoId()) != null)
        	throw new DAOException("Attempt to insert duplicate PComponent object, id=" + _obj.getDaoId());
        
        // A copy is stored, so later changes to the caller's object do not reach the store until
        // update.
        PComponentImpl _baseObj = new PComponentImpl();
        _baseObj.setParentID(_objImpl.getParentID());
        _baseObj.setContextID(_objImpl.getContextID());
        _baseObj.setContextIDId(_objImpl.getContextIDId());
        _baseObj.setName(_objImpl.getName());
        _baseObj.setDescription(_objImpl.getDescription());
        _baseObj.setType(_objImpl.getType());        

        _objects.put(_obj.getDaoId(), _baseObj);
        _xmlSession.setDirty();
    }


    public void update(PComponent _obj, DAOSession _session) throws DAOException, ValidationException 
    {
        log.trace("entering PComponent.update()");
        _obj.validate();
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();
        
        PComponentImpl _objImpl = (PComponentImpl) _obj;
        
        //not native, repopulate DAO ID
        _objImpl.setContextIDId(_obj.getContextID());

        // Looks up by the id derived from the incoming contextID; a missing record returns
        // silently and leaves the session clean.
        PComponentImpl _baseObj = (PComponentImpl) _objects.get(_obj.getDaoId());
        
        if (_baseObj == null) {
        	return;
        }
        	
        _baseObj.setParentID(_objImpl.getParentID());
        _baseObj.setContextID(_objImpl.getContextID());
        _baseObj.setContextIDId(_objImpl.getContextIDId());
        _baseObj.setName(_objImpl.getName());
        _baseObj.setDescription(_objImpl.getDescription());
        _baseObj.setType(_objImpl.getType());        

        _xmlSession.setDirty();
    }


    public void delete(PComponent _obj, DAOSession _session) throws DAOException 
    {
        log.trace("entering PComponent.delete()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();
        
        //not native, repopulate DAO ID
        ((PComponentImpl) _obj).setContextIDId(_obj.getContextID());
        
        // The id was just recomputed from contextID, so an object whose DAO id was never set still
        // removes the right record; the session is marked dirty only on an actual removal.
        if (_objects.remove(_obj.getDaoId()) != null)
            _xmlSession.setDirty();
    }



    public PComponent find(String contextID, DAOSession _session) throws DAOException 
    {
        log.trace("entering PComponent.find()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
    
        // Linear scan by contextID with isEqual; it returns the stored instance and releases the
        // read-only lock on both exits.
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
        	PComponentImpl _obj = (PComponentImpl) i.next();
        	if (isEqual(contextID, _obj.getContextID())) {
                _xmlSession.releaseDocumentReadonly();
                return _obj;
        	}
        }
        
        _xmlSession.releaseDocumentReadonly();
        throw new DAORecordNotFoundException("PComponent object not found.");
    }



    public PComponentIterator findByParent(String parentID, DAOSession _session) throws DAOException 
    {
        log.trace("entering PComponent.findByParent()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
        ArrayList _result = new ArrayList();
        
        // Full scan matching the parentID with isEqual; results come in key order, and an unknown
        // parent gives an empty iterator.
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
        	PComponentImpl _obj = (PComponentImpl) i.next();
        	if (isEqual(parentID, _obj.getParentID()))
        		_result.add(_obj);
        }

        _xmlSession.releaseDocumentReadonly();
 
        return new PComponentIteratorImpl(_result);
    }
    
    

    public PComponentIterator findAll(DAOSession _session) throws DAOException 
    {
        log.trace("entering PComponent.findAll()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
        ArrayList _result = new ArrayList();
        
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
        	PComponentImpl _obj = (PComponentImpl) i.next();
        	_result.add(_obj);
        }

        _xmlSession.releaseDocumentReadonly();
        
        return new PComponentIteratorImpl(_result);
    }
   
    
    public PComponentIterator searchByParent(String parentID, DAOSession _session) throws DAOException 
    {
        log.trace("entering PComponent.searchByParent()");
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocumentReadonly();
        ArrayList _result = new ArrayList();
        
        // Same scan as findByParent, differing only in using isStartsWith as the matching test.
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
        	PComponentImpl _obj = (PComponentImpl) i.next();
        	if (isStartsWith(parentID, _obj.getParentID()))
        		_result.add(_obj);
        }

        _xmlSession.releaseDocumentReadonly();
 
        return new PComponentIteratorImpl(_result);
    }

    
    /**
     * Empties the store so that following initObject calls rebuild it from scratch.
     */
    public void initReload() 
    {
        _objects.clear();
    }
    
    
    /**
     * Builds a record from one element, resolving type through ComponentType.get; the DAO id comes
     * from the raw contextID attribute, and a repeated id silently replaces the earlier record.
     */
    public void initObject(Element element)
    {
        PComponentImpl _obj = new PComponentImpl();
        _obj.setInserting(false);
                        
		_obj.setParentID(getString(element, "parentID"));
		_obj.setContextID(getString(element, "contextID"));
		
        _obj.setContextIDId(element.getAttribute("contextID"));
		_obj.setName(getString(element, "name"));
		_obj.setDescription(getString(element, "description"));
		_obj.setType(ComponentType.get(getString(element, "type")));		
                		
        _objects.put(_obj.getDaoId(), _obj);
    }
    

    
    /**
     * Appends one component element per record to the root in key order and clears each inserting
     * flag; on reload the DAO id is rebuilt from contextID.
     */
    public void commit(Document _document)
    {
        for (Iterator i=_objects.values().iterator(); i.hasNext();) {
            PComponentImpl _obj = (PComponentImpl) i.next();
            _obj.setInserting(false);
            Element _element = _document.createElement("component");
            _document.getDocumentElement().appendChild(_element);
            
                                                
			setAttribute(_element, "parentID", _obj.getParentID());
			setAttribute(_element, "contextID", _obj.getContextID());
			setAttribute(_element, "name", _obj.getName());
			setAttribute(_element, "description", _obj.getDescription());
			setAttribute(_element, "type", _obj.getType());			
                        
        }
    }
}
