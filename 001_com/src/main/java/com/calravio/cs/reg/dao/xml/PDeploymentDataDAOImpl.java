/*
 * Holds PDeploymentData records in one static, key-sorted map that mirrors the "deploymentData"
 * elements of an XML document. initReload empties the map and initObject adds one record per
 * element. insert, update and delete edit the map while the session's document lock is held and
 * then flag the session dirty. find, findByParent, findAll and searchByParent walk the map under
 * the read-only lock. commit writes each entry back as an element, including installationDate
 * through the date helpers; keys come from PDeploymentDataImpl.getDaoId, built from the context
 * ID.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PDeploymentDataDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.dto.PDeploymentDataIterator;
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

public class PDeploymentDataDAOImpl extends XMLDAOObject implements PDeploymentDataDAO
{
    private static final Log log = LogFactory.getLog(PDeploymentDataDAOImpl.class);
    
    
    /**
     * Static field: every new instance overwrites the reference for all others.
     */
    private static PRegistryFactory   _factory = null;

    /**
     * One map for all instances and sessions, keyed by getDaoId() and holding PDeploymentDataImpl
     * objects. Being a TreeMap, it yields entries sorted by key, so contextIDs "x2" and "x1" are
     * scanned and committed as "x1" then "x2". The query and change methods lock the session
     * first; the init and commit methods lock nothing here.
     */
    private static TreeMap _objects    = new TreeMap();

    
	public PDeploymentDataDAOImpl( PRegistryFactory factory )
    {
        _factory = factory;        
    }


    /**
     * Insert.
     */
    public void insert( PDeploymentData _obj, DAOSession _session )
                throws DAOException, ValidationException
    {
        log.trace( "entering PDeploymentData.insert()" );
        
        // Invalid data throws before any lock is taken or any state changes.
        _obj.validate();
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();

        // Only this package's PDeploymentDataImpl can be passed; the cast fails for other
        // subclasses. Copying contextID into contextIDId first makes the duplicate check and the
        // put below use the current key.
        PDeploymentDataImpl _objImpl = (PDeploymentDataImpl) _obj;
        _objImpl.setContextIDId( _obj.getContextID() );
        // Two records may not share a contextID; the existing one is kept and an exception is
        // thrown.
        if ( _objects.get(_obj.getDaoId()) != null )
        {
            throw new DAOException("Attempt to insert duplicate PDeploymentData object, id=" + _obj.getDaoId());
        }

        // The map gets its own instance, so the caller's object stays detached until passed to
        // update.
        PDeploymentDataImpl _baseObj = new PDeploymentDataImpl();
                
        _baseObj.setParentID( _objImpl.getParentID() );
        _baseObj.setContextID( _objImpl.getContextID() );
        _baseObj.setContextIDId( _objImpl.getContextIDId() );
        _baseObj.setProductID( _objImpl.getProductID() );
        _baseObj.setProductVersion( _objImpl.getProductVersion() );
        _baseObj.setInstallationDate( _objImpl.getInstallationDate() );
        _baseObj.setInstalledUser( _objImpl.getInstalledUser() );
        _baseObj.setFeaturePacks( _objImpl.getFeaturePacks() );
        _baseObj.setPatches( _objImpl.getPatches() );
        _baseObj.setDependDeployments( _objImpl.getDependDeployments() );
        _baseObj.setInstallLocation( _objImpl.getInstallLocation() );
        

        _objects.put( _obj.getDaoId(), _baseObj );
        
        // Marks the session as changed so its commit writes the map out; it is skipped when the
        // duplicate check throws.
        _xmlSession.setDirty();
    }
    
    
    /**
     * Update.
     */
    public void update( PDeploymentData _obj, DAOSession _session )
                throws DAOException, ValidationException
    {
        log.trace( "entering PDeploymentData.update()" );
        
        _obj.validate();
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();

        PDeploymentDataImpl _objImpl = (PDeploymentDataImpl) _obj;        
        // contextIDId is refreshed from contextID first, so the lookup uses the object's current
        // key. The map entry is not re-keyed.
        _objImpl.setContextIDId( _obj.getContextID() );
        PDeploymentDataImpl _baseObj = (PDeploymentDataImpl) _objects.get(_obj.getDaoId());

        // An unknown key is a silent no-op: nothing is thrown and the session stays clean.
        if (_baseObj == null)
        {
        	return;
        }

        // All ten fields overwrite the stored instance in place, so references handed out by find
        // reflect the update.
        _baseObj.setParentID( _objImpl.getParentID() );
        _baseObj.setContextID( _objImpl.getContextID() );
        _baseObj.setContextIDId( _objImpl.getContextIDId() );
        _baseObj.setProductID( _objImpl.getProductID() );
        _baseObj.setProductVersion( _objImpl.getProductVersion() );
        _baseObj.setInstallationDate( _objImpl.getInstallationDate() );
        _baseObj.setInstalledUser( _objImpl.getInstalledUser() );
        _baseObj.setFeaturePacks( _objImpl.getFeaturePacks() );
        _baseObj.setPatches( _objImpl.getPatches() );
        _baseObj.setDependDeployments( _objImpl.getDependDeployments() );
        _baseObj.setInstallLocation( _objImpl.getInstallLocation() );
        
        _xmlSession.setDirty();
    }

    
    /**
     * Delete.
     */
    public void delete( PDeploymentData _obj, DAOSession _session )
                throws DAOException
    {
        log.trace( "entering PDeploymentData.delete()" );
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
        _xmlSession.lockDocument();

        ((PDeploymentDataImpl) _obj).setContextIDId( _obj.getContextID() );
        // Removal is by key alone, with no validation of the other fields; dirty is set only when
        // something was removed.
        if ( _objects.remove(_obj.getDaoId()) != null )
        {
        
            _xmlSession.setDirty();
        }
    }
    
    
    /**
     * Find by context ID.
     */
    public PDeploymentData find( String contextID, DAOSession _session )
                throws DAOException
    {
        log.trace( "entering PDeploymentData.find()" );
        
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		// Scans the whole map in key order and stops at the first contextID match.
		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PDeploymentDataImpl _obj = (PDeploymentDataImpl) i.next();

    		if ( isEqual( contextID, _obj.getContextID() ) )
    		{
    			// The read-only lock is released both before returning a match and before throwing
    			// when none is found.
    			_xmlSession.releaseDocumentReadonly();
    			
    			// The caller gets the live stored object, so modifying it changes the map without
    			// going through update.
    			return _obj;
    		}
		}

		_xmlSession.releaseDocumentReadonly();
		
        // Only this lookup signals a miss by exception; the iterator methods return an empty
        // iterator instead.
        throw new DAORecordNotFoundException( "PDeploymentData object not found." );
    }

	/**
	 * Find by parent.
	 */
	public PDeploymentDataIterator findByParent( String parentID, DAOSession _session ) throws DAOException 
	{
		log.trace( "entering PDeploymentData.findByParent()" );
		
        XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		// Gathers every entry with an equal parent ID, in key order; none found gives an empty
		// iterator.
		ArrayList _result = new ArrayList();

		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PDeploymentDataImpl _obj = (PDeploymentDataImpl) i.next();

    		if ( isEqual( parentID, _obj.getParentID() ) )
    		{
    			_result.add( _obj );
    		}
		}
		
    	_xmlSession.releaseDocumentReadonly();
    	
        return new PDeploymentDataIteratorImpl( _result );
    }


    /**
     * Implementation of {@link PDeploymentDataDAO#findAll(DAOSession)}.
     */
    public PDeploymentDataIterator findAll( DAOSession _session ) throws DAOException 
    {
        log.trace( "entering PDeploymentData.findAll()" );
        
		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		// A new list of all entries in key order; the list is separate, but its elements are the
		// stored objects.
		ArrayList _result = new ArrayList();

		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PDeploymentDataImpl _obj = (PDeploymentDataImpl) i.next();

			_result.add( _obj );
		}

		_xmlSession.releaseDocumentReadonly();
    	
        return new PDeploymentDataIteratorImpl( _result );
    }


    /**
     * Search by parent.
     */
    public PDeploymentDataIterator searchByParent( String parentID, DAOSession _session ) throws DAOException {
		log.trace( "entering PDeploymentData.searchByParent()" );

		XMLDAOSession _xmlSession = (XMLDAOSession) _session;
		_xmlSession.lockDocumentReadonly();

		ArrayList _result = new ArrayList();

		Iterator i = _objects.values().iterator();
		
		while( i.hasNext() )
		{
			PDeploymentDataImpl _obj = (PDeploymentDataImpl) i.next();

    		// Uses the inherited prefix test isStartsWith where findByParent uses exact equality.
    		if ( isStartsWith( parentID, _obj.getParentID() ) )
    		{
    			_result.add( _obj );
    		}
		}

		_xmlSession.releaseDocumentReadonly();
    	
        return new PDeploymentDataIteratorImpl( _result );
    }

    
    /**
     * Clear objects at init() time.
     */
    public void initReload()
    {
        // Without this clear, records removed from the document would survive a reload in the
        // shared map.
        _objects.clear();
    }
    
    
    /**
     * Load object at init() time.
     */
    public void initObject( Element element )
    {
        PDeploymentDataImpl _obj = new PDeploymentDataImpl();
        
        // Objects read from the document start with inserting false, the same state commit leaves
        // on every object it writes.
        _obj.setInserting( false );
        
        _obj.setParentID( getString( element, "parentID" ) );
        _obj.setContextID( getString( element, "contextID" ) );
        // The key is read directly from the DOM attribute, bypassing getString.
        _obj.setContextIDId( element.getAttribute("contextID") );
        _obj.setProductID( getString( element, "productID" ) );
        _obj.setProductVersion( getString( element, "productVersion" ) );
        // installationDate is read with getDate and written by commit with setDateAttribute, so
        // the two must keep the same date format for a round trip to work.
        _obj.setInstallationDate( getDate( element, "installationDate" ) );
        _obj.setInstalledUser( getString( element, "installedUser" ) );
        _obj.setFeaturePacks( getString( element, "featurePacks" ) );
        _obj.setPatches( getString( element, "patches" ) );
        _obj.setDependDeployments( getString( element, "dependDeployments" ) );
        _obj.setInstallLocation( getString( element, "installLocation" ) );
        
        // If the document holds two elements with the same contextID, the later one silently wins.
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
            PDeploymentDataImpl _obj = (PDeploymentDataImpl) i.next();
            
            _obj.setInserting( false );
            
            // Each entry becomes a new "deploymentData" child appended to the root; children
            // already under the root are not removed here.
            Element _element = _document.createElement( "deploymentData" );
            
            _document.getDocumentElement().appendChild( _element );

            // These ten attributes match those read by initObject; contextIDId is not written and
            // comes back from contextID when loading.
            setAttribute( _element, "parentID", _obj.getParentID() );
            setAttribute( _element, "contextID", _obj.getContextID() );
            setAttribute( _element, "productID", _obj.getProductID() );
            setAttribute( _element, "productVersion", _obj.getProductVersion() );
            setDateAttribute( _element, "installationDate", _obj.getInstallationDate() );
            setAttribute( _element, "installedUser", _obj.getInstalledUser() );
            setAttribute( _element, "featurePacks", _obj.getFeaturePacks() );
            setAttribute( _element, "patches", _obj.getPatches() );
            setAttribute( _element, "dependDeployments", _obj.getDependDeployments() );
            setAttribute( _element, "installLocation", _obj.getInstallLocation() );
            
        }
    }

    
    
}
