/*
 * Keeps PConfiguration records in an in-memory, key-ordered map that is loaded from and written
 * back to an XML document. initReload and initObject fill the map from "configuration" elements.
 * insert, update and delete change the map under the session's document lock and mark the session
 * dirty. The find and search methods scan it under the read-only lock. commit turns each map entry
 * back into an element, so what gets persisted is whatever the map holds at that moment; keys come
 * from PConfigurationImpl.getDaoId, built from the context ID.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PConfigurationDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PConfigurationIterator;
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

public class PConfigurationDAOImpl extends XMLDAOObject implements PConfigurationDAO
{
    private static final Log log = LogFactory.getLog(PConfigurationDAOImpl.class);
    
    
    /**
     * Static, so each constructor call replaces the reference seen by every instance.
     */
    private static PRegistryFactory   _factory = null;

    /**
     * Shared by all instances, this maps getDaoId() keys to stored PConfigurationImpl objects.
     * TreeMap keeps the keys sorted, so scans and commit run in key order: contextIDs "a" and "b"
     * come out as "a" then "b". The query and change methods take a session lock before touching
     * the map; initReload, initObject and commit take none here.
     */
    private static TreeMap _objects    = new TreeMap();

    
	public PConfigurationDAOImpl( PRegistryFactory factory )
    {
        _factory = factory;        
    }


    /**
     * Insert.
     */
    public void insert( PConfiguration _obj, DAOSession _session )
                throws DAOException, ValidationException
    {
        log.trace( "entering PConfiguration.insert()" );
        
        // Validation runs before the lock is taken, so an invalid object throws
        // ValidationException without touching the session or the map.
        _obj.validate();
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();

        // The cast requires the caller to pass this package's PConfigurationImpl; any other
        // PConfiguration subclass fails with ClassCastException. Setting contextIDId from
        // contextID makes getDaoId reflect the current context ID, so contextID "ctx1" gives the
        // key "ctx1" plus the separator.
        PConfigurationImpl _objImpl = (PConfigurationImpl) _obj;
        _objImpl.setContextIDId( _obj.getContextID() );
        // A second insert with the same contextID is rejected instead of overwriting the stored
        // record.
        if ( _objects.get(_obj.getDaoId()) != null )
        {
            throw new DAOException("Attempt to insert duplicate PConfiguration object, id=" + _obj.getDaoId());
        }

        // A fresh copy is stored, so later changes to the caller's object do not reach the map
        // until update is called.
        PConfigurationImpl _baseObj = new PConfigurationImpl();
                
        _baseObj.setParentID( _objImpl.getParentID() );
        _baseObj.setContextID( _objImpl.getContextID() );
        _baseObj.setContextIDId( _objImpl.getContextIDId() );
        _baseObj.setName( _objImpl.getName() );
        _baseObj.setDescription( _objImpl.getDescription() );
        

        _objects.put( _obj.getDaoId(), _baseObj );
        
        // Marks the session so its commit writes the map back; a rejected duplicate never gets
        // here.
        _xmlSession.setDirty();
    }
    
    
    /**
     * Update.
     */
    public void update( PConfiguration _obj, DAOSession _session )
                throws DAOException, ValidationException
    {
        log.trace( "entering PConfiguration.update()" );
        
        _obj.validate();
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();

        PConfigurationImpl _objImpl = (PConfigurationImpl) _obj;        
        // contextIDId is refreshed from contextID first, so the lookup uses the object's current
        // key. The map entry is not re-keyed.
        _objImpl.setContextIDId( _obj.getContextID() );
        PConfigurationImpl _baseObj = (PConfigurationImpl) _objects.get(_obj.getDaoId());

        // An object with no stored entry is ignored silently: no exception is thrown and the
        // session is not marked dirty.
        if (_baseObj == null)
        {
        	return;
        }

        // Fields are copied into the stored instance rather than replacing it, so objects already
        // returned by find see the new values.
        _baseObj.setParentID( _objImpl.getParentID() );
        _baseObj.setContextID( _objImpl.getContextID() );
        _baseObj.setContextIDId( _objImpl.getContextIDId() );
        _baseObj.setName( _objImpl.getName() );
        _baseObj.setDescription( _objImpl.getDescription() );
        
        _xmlSession.setDirty();
    }

    
    /**
     * Delete.
     */
    public void delete( PConfiguration _obj, DAOSession _session )
                throws DAOException
    {
        log.trace( "entering PConfiguration.delete()" );
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();

        ((PConfigurationImpl) _obj).setContextIDId( _obj.getContextID() );
        // Only the context ID of the passed object matters; other fields are ignored and nothing
        // is validated. The session is marked dirty only when an entry was actually removed.
        if ( _objects.remove(_obj.getDaoId()) != null )
        {
        
            _xmlSession.setDirty();
        }
    }
    
    
    /**
     * Find by context ID.
     */
    public PConfiguration find( String contextID, DAOSession _session )
                throws DAOException
    {
        log.trace( "entering PConfiguration.find()" );
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		// Linear scan over every entry; the first match in key order wins.
		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PConfigurationImpl _obj = (PConfigurationImpl) i.next();

    		if ( isEqual( contextID, _obj.getContextID() ) )
    		{
    			// The read-only lock is released on both exit paths, before returning here and
    			// before throwing below.
    			_xmlSession.releaseDocumentReadonly();
    			
    			// Returns the stored instance itself, not a copy, so changes the caller makes
    			// alter the map contents directly.
    			return _obj;
    		}
		}

		_xmlSession.releaseDocumentReadonly();
		
        // A miss is an exception here, whereas findByParent, findAll and searchByParent return an
        // empty iterator.
        throw new DAORecordNotFoundException( "PConfiguration object not found." );
    }

	/**
	 * Find by parent.
	 */
	public PConfigurationIterator findByParent( String parentID, DAOSession _session ) throws DAOException 
	{
		log.trace( "entering PConfiguration.findByParent()" );
		
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		// Collects every entry whose parent ID matches, in key order; no match yields an empty
		// iterator.
		ArrayList _result = new ArrayList();

		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PConfigurationImpl _obj = (PConfigurationImpl) i.next();

    		if ( isEqual( parentID, _obj.getParentID() ) )
    		{
    			_result.add( _obj );
    		}
		}
		
    	_xmlSession.releaseDocumentReadonly();
    	
        return new PConfigurationIteratorImpl( _result );
    }


    /**
     * Implementation of {@link PConfigurationDAO#findAll(DAOSession)}.
     */
    public PConfigurationIterator findAll( DAOSession _session ) throws DAOException 
    {
        log.trace( "entering PConfiguration.findAll()" );
        
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		// A snapshot list of the current entries in key order; its elements are still the live
		// stored objects.
		ArrayList _result = new ArrayList();

		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PConfigurationImpl _obj = (PConfigurationImpl) i.next();

			_result.add( _obj );
		}

		_xmlSession.releaseDocumentReadonly();
    	
        return new PConfigurationIteratorImpl( _result );
    }


    /**
     * Search by parent.
     */
    public PConfigurationIterator searchByParent( String parentID, DAOSession _session ) throws DAOException {
		log.trace( "entering PConfiguration.searchByParent()" );

		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		ArrayList _result = new ArrayList();

		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PConfigurationImpl _obj = (PConfigurationImpl) i.next();

    		// Unlike findByParent, matching uses the inherited prefix test isStartsWith instead of
    		// isEqual.
    		if ( isStartsWith( parentID, _obj.getParentID() ) )
    		{
    			_result.add( _obj );
    		}
		}

		_xmlSession.releaseDocumentReadonly();
    	
        return new PConfigurationIteratorImpl( _result );
    }

    
    /**
     * Clear objects at init() time.
     */
    public void initReload()
    {
        // Emptying the shared map first means records absent from a reloaded document disappear;
        // without it they would stay beside the freshly loaded ones.
        _objects.clear();
    }
    
    
    /**
     * Load object at init() time.
     */
    public void initObject( Element element )
    {
        PConfigurationImpl _obj = new PConfigurationImpl();
        
        // Loaded objects get inserting set to false, the same state commit gives every object it
        // writes.
        _obj.setInserting( false );
        
        _obj.setParentID( getString( element, "parentID" ) );
        _obj.setContextID( getString( element, "contextID" ) );
        // The key is taken from the raw DOM attribute rather than through getString.
        _obj.setContextIDId( element.getAttribute("contextID") );
        _obj.setName( getString( element, "name" ) );
        _obj.setDescription( getString( element, "description" ) );
        
        // A later element with the same contextID silently replaces an earlier one.
        _objects.put( _obj.getDaoId(), _obj );
    }
    
    
    /**
     * Dump objects at commit() time.
     */
    public void commit( Document _document )
    {
        Iterator i = _objects.values().iterator();
        
        while( i.hasNext() )
        {
            PConfigurationImpl _obj = (PConfigurationImpl) i.next();
            
            _obj.setInserting( false );
            
            // One "configuration" element per entry is appended under the root; existing children
            // of the root are not removed here.
            Element _element = _document.createElement( "configuration" );
            
            _document.getDocumentElement().appendChild( _element );

            // Writes the same four attributes initObject reads back; contextIDId is not stored and
            // is rebuilt from the contextID attribute on load.
            setAttribute( _element, "parentID", _obj.getParentID() );
            setAttribute( _element, "contextID", _obj.getContextID() );
            setAttribute( _element, "name", _obj.getName() );
            setAttribute( _element, "description", _obj.getDescription() );
            
        }
    }

    
    
}
