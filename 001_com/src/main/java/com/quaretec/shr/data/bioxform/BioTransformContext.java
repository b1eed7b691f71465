package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// Tracks the state of a transformation
public class BioTransformContext {
	
	// This map is used to keep track of bios that are being deferred until
	// later
	// The bios will generally be a helper building an association between two generated bios
	// In this case we wait until both bios have been generated to build the 
	// association
	private HashMap deferredBios =  new HashMap();
	// This map tracks collections being deleted on target Bios and this state
	// must be repopulated on the FIRST insertion of a bio on a collection
	private HashMap deletedCollections =  new HashMap();
	
	/**
	 * Maps parent GUID → (attribute name → child GUID), holding one child per parent attribute.
	 */
	private HashMap parentToChildAttrGuids = new HashMap();
	
	/**
	 * Keyed by GUID string; the values are untyped.
	 */
	private HashMap guidToBio = new HashMap();
	
	public BioTransformContext() {}
	
	public Object getBioForGUID( String guid )
	{
		return guidToBio.get( guid );
	}
	
	public void addBioForGUID( String guid, Object bio )
	{
		// A second bio for the same GUID replaces the first.
		guidToBio.put( guid, bio );
	}
	
	public void addParentToChild( String parentGuid, String attrname, String childGuid )
	{
		HashMap attrBios = (HashMap)parentToChildAttrGuids.get( parentGuid );
		if( attrBios == null )
		{
			attrBios = new HashMap();
		}
		// A second child for the same parent and attribute replaces the earlier one.
		attrBios.put( attrname, childGuid );
		// Storing the map on every call is harmless for an existing entry and required for a new
		// one.
		parentToChildAttrGuids.put( parentGuid, attrBios );
	}
	
	public String getParentToChild( String parentGuid, String attrname )
	{
		HashMap attrBios = (HashMap)parentToChildAttrGuids.get( parentGuid );
		if( attrBios == null )
			return null;
			
		return (String)attrBios.get( attrname );
	}
	
	/**
	 * Keyed bioref → attribute name → deferred bio. A later entry for the same pair replaces the
	 * earlier one.
	 */
	public void addDeferredBio( String bioref, String attrname, BioTransformDeferredBio defBio )
	{
		HashMap attrNames = (HashMap)deferredBios.get( bioref );
		if( attrNames == null )
		{
			attrNames = new HashMap();
			deferredBios.put( bioref, attrNames );
		}
		attrNames.put( attrname, defBio );
	}
	
	public BioTransformDeferredBio getDeferredBio( String bioref, String attrname )
	{
		HashMap attrNames = (HashMap)deferredBios.get( bioref );
		if( attrNames == null )
			return null;
		
		return (BioTransformDeferredBio)attrNames.get( attrname );
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by the caller change this context.
	 */
	public HashMap getDeferredBios()
	{
		return deferredBios;
	}
	
	/**
	 * Duplicates are kept; only membership is ever queried.
	 */
	public void addDeletedCollection( String bioref, String attrname )
	{
		List attrNames = (List)deletedCollections.get( bioref );
		if( attrNames == null )
		{
			attrNames = new LinkedList();
			deletedCollections.put( bioref, attrNames );
		}
		attrNames.add( attrname );
	}
	
	/**
	 * An unknown bioref counts as not deleted.
	 */
	public boolean isCollectionDeleted( String bioref, String attrname )
	{
		List attrNames = (List)deletedCollections.get( bioref );
		if( attrNames == null )
			return false;
		
		return attrNames.contains( attrname );
	}
	
	/**
	 * Holds what is needed to build a deferred bio later: the main bio and its attribute, the bio
	 * type, attributes, alternate key and related bio.
	 */
	public static class  BioTransformDeferredBio
	{
		private Bio mainBio;
		private String mainBioAttrName;
		private HashMap attributes = new HashMap();
		private GUID altKeyName;
		private String attrBioType;
		private Bio relatedBio;
		
		public BioTransformDeferredBio( Bio main,
										String attrName,
										String biotype,
										HashMap attrs,
										GUID keyName,
										Bio relBio )
		{
			mainBio = main;
			mainBioAttrName = attrName;
			// A null attrs keeps the empty map so addAttribute works. A non-null map is kept by
			// reference, so addAttribute also changes the caller's map.
			if( attrs != null )
				attributes = attrs;
				
			attrBioType = biotype;
			altKeyName = keyName;
			relatedBio = relBio;
		}
		
		/**
		 * Leaves the bio type and alternate key null; attributes start empty.
		 */
		public BioTransformDeferredBio( Bio main,
										String attrName,
										Bio relBio )
		{
			mainBio = main;
			mainBioAttrName = attrName;
			relatedBio = relBio;
		}
		
		public void addAttribute( String name, Object value )
		{
		  attributes.put( name, value );
		}
		
		public String getAttrBioType() { return attrBioType; }
		public HashMap getAttributes() { return attributes; }
		public Bio getRelatedBio() { return relatedBio; }
		public String getMainBioAttrName() {return mainBioAttrName; }
		public GUID getAltKeyName() { return altKeyName; }
		public Bio getMainBio() { return mainBio; }
	
	}
}
