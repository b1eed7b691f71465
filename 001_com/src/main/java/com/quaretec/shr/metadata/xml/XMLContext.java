/*
 * Holds the state of one XML serialization run: keys of Bios already written, keys still open, a
 * stack of app module ids, and a cache of related Bios built ahead of time. preLoad first calls
 * computeUnderlyingRelationshipInfo, which records for each specified attribute that leads to
 * other Bios how to reach them, and does so for every type reachable that way. It then keeps a
 * work queue of Bios per type, and each preloadType pass fetches the related Bios of one type's
 * queue in bulk, caches them per source Bio and queues the new ones. getPreloadedBioFromBio and
 * getPreloadedCollectionFromBio answer from that cache, so preLoad must run before them.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Per-serialization state. It holds the primary keys already written, those still being written,
 * a stack of app module ids and an optional cache of related Bios. The cache is keyed by BioRef,
 * then by attribute name, and is filled once by preLoad.
 */
public class XMLContext {
	/**
	 * Nothing here removes keys, so a key added by addSerialized stays for the life of this
	 * context.
	 */
	private final Set alreadySerialized = new HashSet();
	private final Set openBios = new HashSet();
	/**
	 * Used as a stack: addAppModuleId pushes, getParentAppModuleId peeks at the last entry, and
	 * removeParentAppModuleId pops; peek and pop on an empty stack return null or do nothing.
	 */
	private final List appModuleIds = new ArrayList();
	/**
	 * Looked up by the application.name system property when the context is created;
	 * computeUnderlyingRelationshipInfo resolves bio types through it.
	 */
	private final Metadata metadata = Metadata.getInstance(System.getProperty("application.name"));
	/**
	 * Null until the first preLoad. Afterwards it maps each BioRef reached by preloading to a
	 * HashMap from attribute name to a Bio, a List of Bios, or DONT_LOOK_FOR_IT.
	 */
	private HashMap preloadedBios = null;
	/**
	 * Marker for an attribute known to have no related Bio, so getPreloadedBioFromBio returns null
	 * instead of asking the Bio; it is compared by identity.
	 */
	private static final Boolean DONT_LOOK_FOR_IT = Boolean.FALSE;
	
	public boolean isSerialized(Object pk) {
		return alreadySerialized.contains(pk);
	}
	
	public void addSerialized(Object pk) {
		alreadySerialized.add(pk);
	}
	
	/**
	 * The keys of the BIOs whose elements are still being written: the one being written and
	 * those around it. A key found here again is a BIO reached from inside itself.
	 */
	public boolean isOpen(Object pk) {
		return openBios.contains(pk);
	}
	
	/**
	 * Set semantics: adding a key already open or removing one not open changes nothing.
	 */
	public void setOpen(Object pk, boolean open) {
		if (open) {
			openBios.add(pk);
		} else {
			openBios.remove(pk);
		}
	}
	
	public String getParentAppModuleId() {
		int size = appModuleIds.size();
		if (size != 0) {
			return (String) appModuleIds.get(size-1); 
		}
		return null;
	}

	public void addAppModuleId(String id) {
		appModuleIds.add(id);
	}
	
	public void removeParentAppModuleId() {
		int size = appModuleIds.size();
		if (size != 0) {
			appModuleIds.remove(size - 1); 
		}
	}
	
	public Metadata getMetadata() {
    	return metadata;
    }
	
	/**
	 * Returns the list that preloadType stored for a to-many attribute. Throws when the BioRef was
	 * never reached by preloading, and returns null when it was reached but nothing was cached
	 * under attrName.
	 */
	public List getPreloadedCollectionFromBio(BioRef bioRef, String attrName) throws XMLException {
		HashMap map = (HashMap) preloadedBios.get(bioRef);
		if (map == null) {
			throw new XMLException("EXP_BIO_XML_PRELOADED_BIO_NOT_FOUND", 
					"A Bio was not found in the preloaded cache while looking for attribute {0}.{1}",
					0, new String[] { bioRef.getBioTypeName(), attrName } );
		}
		return (List) map.get(attrName);
	}
	
	/**
	 * Three outcomes once the BioRef is found: no cached entry falls back to bio.getBio, the
	 * DONT_LOOK_FOR_IT marker gives null, and anything else is returned as the cached Bio.
	 */
	public Bio getPreloadedBioFromBio(Bio bio, BioRef bioRef, String attrName) throws XMLException, EpiDataException {
		HashMap map = (HashMap) preloadedBios.get(bioRef);
		if (map == null) {
			throw new XMLException("EXP_BIO_XML_PRELOADED_BIO_NOT_FOUND",
					"A Bio was not found in the preloaded cache while looking for attribute {0}.{1}",
					0, new String[] { bioRef.getBioTypeName(), attrName });
		}
		Object obj = map.get(attrName);
		if (obj == null) {
			return bio.getBio(attrName);
		}
		if (obj == DONT_LOOK_FOR_IT) {
			return null;
		}
		return (Bio) obj;
	}
	
	/**
	 * Only the first preLoad on a context builds the cache; later calls return at once, even for
	 * another Bio. When the factory specifies nothing for the type, the cache stays empty, so the
	 * getPreloaded methods then throw for any BioRef. The seed Bio's UnitOfWork runs every query.
	 */
	public void preLoad(Bio bio, XMLSerializerFactory xmlsf) throws EpiDataException, XMLException {
		if(preloadedBios != null) {
			return;
		}
		preloadedBios = new HashMap();
		String bioType = bio.getTypeName();
		
		if (!xmlsf.isObjectSpecified(bioType)) {
			return;
		}
		// Bio type name to a HashMap from attribute name to UnderlyingRelationshipInfo.
		HashMap underlyingRelationshipInfo = new HashMap();
		computeUnderlyingRelationshipInfo(underlyingRelationshipInfo, bioType, xmlsf);
		// Work queue: bio type name to the Bios of that type still to be preloaded.
		HashMap biosToProcess = new HashMap();
		LinkedList start = new LinkedList();
		start.add(bio);
		biosToProcess.put(bioType, start);
		UnitOfWork uow = bio.getUnitOfWork();
		// preloadType swaps the processed type's queue for the same-type Bios it found, and an
		// empty queue is removed on the next turn. Bios already cached are not queued again, so
		// the loop ends once no new related Bios turn up.
		while(biosToProcess.size() > 0) {
			// Takes whichever type the HashMap iterator yields first, so the order between types
			// is not fixed.
			String nextType = (String) biosToProcess.keySet().iterator().next();
			LinkedList listToCompute = (LinkedList) biosToProcess.get(nextType);
			if (listToCompute.size() == 0) {
				biosToProcess.remove(nextType);
			}
			else {
			    preloadType(nextType, xmlsf, underlyingRelationshipInfo, biosToProcess, uow);
			}
		}
	}

	/**
	 * Same walk as the single-Bio form, seeded with every Bio of the collection. The UnitOfWork
	 * comes from the first element; for an empty collection it stays null and the empty start list
	 * is just removed by the loop.
	 */
	public void preLoad(BioCollection bios, XMLSerializerFactory xmlsf) throws EpiDataException, XMLException {
		if(preloadedBios != null) {
			return;
		}
		preloadedBios = new HashMap();
		String bioType = bios.getBioTypeName();
		
		if (!xmlsf.isObjectSpecified(bioType)) {
			return;
		}
		HashMap underlyingRelationshipInfo = new HashMap();
		computeUnderlyingRelationshipInfo(underlyingRelationshipInfo, bioType, xmlsf);
		HashMap biosToProcess = new HashMap();
		LinkedList start = new LinkedList();
		// Each row of the result is an Object[] whose element 0 is the Bio, as read below.
		Object[] objs = bios.getAttributes(new String[] { "Bio" });
		UnitOfWork uow = null;
		for (int i=0; i<objs.length; i++) {
			Bio b = (Bio) ((Object[])objs[i])[0];
			if (uow == null)
				uow = b.getUnitOfWork();
			start.add(b);
		}

		biosToProcess.put(bioType, start);

		while(biosToProcess.size() > 0) {
			String nextType = (String) biosToProcess.keySet().iterator().next();
			LinkedList listToCompute = (LinkedList) biosToProcess.get(nextType);
			if (listToCompute.size() == 0) {
				biosToProcess.remove(nextType);
			}
			else {
				preloadType(nextType, xmlsf, underlyingRelationshipInfo, biosToProcess, uow);
			}
		}
	}
	
	/**
	 * Handles all queued Bios of one type at once. Each specified attribute with relationship info
	 * gets its targets fetched, stored in each source Bio's cache map, and queued when not yet
	 * cached: same-type targets go to sameType, others to biosToProcess under their type. The last
	 * step makes sameType this type's new queue, so those Bios wait for a later pass instead of
	 * being added while listToCompute is iterated.
	 */
	private void preloadType(String bioType, XMLSerializerFactory xmlsf, HashMap underlyingRelationshipInfo, HashMap biosToProcess, UnitOfWork uow) throws EpiDataException {
		LinkedList listToCompute = (LinkedList) biosToProcess.get(bioType);
		LinkedList sameType = new LinkedList();
					
		String[] attrs = xmlsf.getSpecifiedAttributes(bioType);
		HashMap innerMap = (HashMap)underlyingRelationshipInfo.get(bioType);
		
		// Each Bio's BioRef is computed once here and reused for the cache lookups below.
		HashMap bioRefsForListToCompute = new HashMap();
		Iterator it = listToCompute.iterator();
		while (it.hasNext()) {
			Bio b = (Bio)it.next();
			BioRef bioRef = b.getBioRef();
			bioRefsForListToCompute.put(b, bioRef);
			
			//this is just to prevent ever doing this bio again if there isn't a required attribute
			preloadedBios.put(bioRef, new HashMap());
		}	
		
		for (int i=0; i<attrs.length; i++) {
			UnderlyingRelationshipInfo info = (UnderlyingRelationshipInfo)innerMap.get(attrs[i]);
			if (info == null) {
				//this attribute isn't of any interest to us
			}
			else if (info._isComputedOrQuery) {
				LinkedList list = null;
				if (info._bioType.equals(bioType)) {
					list = sameType;
				}
				else {
					LinkedList oldList = (LinkedList)biosToProcess.get(info._bioType);
					if (oldList == null) {
						oldList = new LinkedList();
						biosToProcess.put(info._bioType, oldList);
					}
					list = oldList;
				}
				Iterator it1 = listToCompute.iterator();
				while (it1.hasNext()) {
					Bio b = (Bio)it1.next();
					BioRef bioRef = (BioRef)bioRefsForListToCompute.get(b);
					HashMap collectionsForBioMap = (HashMap)preloadedBios.get(bioRef);
					// A one-to-one value is cached as the Bio, or as the marker when there is
					// none, so the later lookup never calls getBio again.
					if (info._isOneToOne) {
						Bio childBio = b.getBio(attrs[i]);
						if (childBio != null) {
							if (!preloadedBios.containsKey(childBio.getBioRef())) {
								list.add(childBio);
							}
							collectionsForBioMap.put(attrs[i], childBio);
						}
						else {
							collectionsForBioMap.put(attrs[i], DONT_LOOK_FOR_IT);
						}
					}
					else {
						// For a to-many attribute the cached value is a new ArrayList of the
						// collection's Bios, read by getPreloadedCollectionFromBio.
						BioCollection childCollection = b.getBioCollection(attrs[i]);
						Object[] objs = childCollection.getAttributes(new String[] { "Bio" });
						ArrayList newList = new ArrayList();
						for (int j=0; j<objs.length; j++) {
							Bio newBio = (Bio)((Object[])objs[j])[0];
							newList.add(newBio);
							if (!preloadedBios.containsKey(newBio.getBioRef())) {
								list.add(newBio);
							}
						}
						collectionsForBioMap.put(attrs[i], newList);
					}
				}
			}
			else {
				// Relationship-mapped attributes use one query for the whole batch, with one
				// quoted, escaped condition per source Bio joined by OR. For example, with target
				// type T, left-to-right, right key K and source left key values 7 and 9, the text
				// is T.K='7' OR T.K='9'.
				StringBuffer sb = new StringBuffer();
				String prePrependString = info._bioType + "." + (info._isLeftToRight ? info._rightKeyAttribute : info._leftKeyAttribute);
				String prependString = prePrependString + "=";
				boolean notFirst = false;
				Iterator it1 = listToCompute.iterator();
				while (it1.hasNext()) {
					if (notFirst) {
						sb.append(" OR ");
					}
					Bio b = (Bio)it1.next();
					sb.append(prependString);
					sb.append("'");
					sb.append(QueryHelper.escape(b.getString(info._isLeftToRight ? info._leftKeyAttribute : info._rightKeyAttribute)));
					sb.append("'");
					notFirst = true;
				}
				// Returns every matching target for the whole batch, not yet split by source Bio.
				BioCollection result = uow.findByQuery(new Query(info._bioType, sb.toString(), null));
				Object[] objs = result.getAttributes(new String[] { "Bio" });
				LinkedList list = null;
				if (info._bioType.equals(bioType)) {
					list = sameType;
				}
				else {
					LinkedList oldList = (LinkedList)biosToProcess.get(info._bioType);
					if (oldList == null) {
						oldList = new LinkedList();
						biosToProcess.put(info._bioType, oldList);
					}
					list = oldList;
				}
				for (int j=0; j<objs.length; j++) {
					Bio b = (Bio)((Object[])objs[j])[0];
					if (!preloadedBios.containsKey(b.getBioRef())) {
						list.add(b);
					}
				}
				// For right-to-left relationships, each source Bio is matched to results by
				// comparing its right key value with each result's left key value. The marker goes
				// in first, so a one-to-one with no match reads as null; a match replaces it, and
				// when several match the last one wins. A to-many attribute gets a list, empty
				// when nothing matches.
				if (!info._isLeftToRight) {
					Iterator it2 = listToCompute.iterator();
					while (it2.hasNext()) {
						Bio b = (Bio)it2.next();
						BioRef bioRef = (BioRef)bioRefsForListToCompute.get(b);
						HashMap collectionsForBioMap = (HashMap)preloadedBios.get(bioRef);
						collectionsForBioMap.put(attrs[i], DONT_LOOK_FOR_IT);
						String keyToMatch = b.getString(info._rightKeyAttribute);
						ArrayList listOfBios = info._isOneToOne ? null : new ArrayList();
						for (int j=0; j<objs.length; j++) {
							Bio bio = (Bio)((Object[])objs[j])[0];
							String actualKey = bio.getString(info._leftKeyAttribute);
							if (actualKey.equals(keyToMatch)) {
								if (info._isOneToOne) {
									collectionsForBioMap.put(attrs[i], bio);
								}
								else {
									listOfBios.add(bio);
								}
							}
						}
						if (!info._isOneToOne) {
							collectionsForBioMap.put(attrs[i], listOfBios);
						}
					}
				}
				else {
					//don't need to do anything - just populate the cache
				}
			}
		}
		biosToProcess.put(bioType, sameType);
	}
	
	/**
	 * The type's map is put in place before its attributes are examined, so a cycle between types,
	 * such as A to B to A, stops at the second visit. Throws when the factory specifies no
	 * attributes for a reached type, or when a key attribute cannot be found.
	 */
	private void computeUnderlyingRelationshipInfo(HashMap underlyingRelationshipInfo, String bioType, XMLSerializerFactory xmlsf) throws XMLException {
		HashMap innerMap = new HashMap();
		underlyingRelationshipInfo.put(bioType, innerMap);
		
		String[] attrs = xmlsf.getSpecifiedAttributes(bioType);
		if (attrs == null) {
			throw new XMLException("EXP_BIO_XML_PRELOADING_ATTRS_NOT_SPECIFIED",
					"Preloading Bios during serialiation failed because no attributes are specified for bio type {0}.  You must specify all attributes for all Bios in order to use preloading.",
					0, new String[] { bioType });
		}
		
		BioType bioTypeObj = metadata.getBioType(bioType);

		for (int i=0; i<attrs.length; i++) {
			AttributeType attrType = bioTypeObj.getAttributeType(attrs[i]);
			//mapping types 4 and 5 are relationship-mapped attributes
			if (attrType.getMappingType() == 4
					|| attrType.getMappingType() == 5) {
				UnderlyingRelationshipInfo ret = new UnderlyingRelationshipInfo();
				RelMappedAttributeType attr = (RelMappedAttributeType)attrType;
				BioType targetType = attr.getTargetBioType();
				ret._bioType = targetType.getName();
				RelationshipTypeElement relationshipTypeElement = attr.getRelationshipTypeElement();
				ret._isLeftToRight = relationshipTypeElement.isLeftToRight();
				RelationshipType relationshipType = relationshipTypeElement.getRelationshipType();
				ret._isOneToOne = relationshipType.isOneOne();
				// Only the first field of each field set is used, so each side of a relationship
				// is matched on a single field.
				Field leftField = relationshipType.getLeftFieldSet().getFieldAt(0);
				Field rightField = relationshipType.getRightFieldSet().getFieldAt(0);
				// The left side is the source type for left-to-right relationships and the target
				// type otherwise; the right side is the opposite.
				BioType leftBioType = ret._isLeftToRight  ? bioTypeObj : targetType;

				//now lookup the left Attribute name from the left field
			    Set attrNames = leftBioType.getAttributeNames();
			    Iterator it = attrNames.iterator();
			    while (it.hasNext()) {
			      String attrName = (String)it.next();
			      AttributeType type = leftBioType.getAttributeType(attrName);
			      // The key attribute is the mapping-type-1 attribute, treated as
			      // FieldMappedAttributeType, whose field equals the relationship field. If
			      // several qualify, the last one iterated wins.
			      if (type.getMappingType() == 1) {
			    	  if (((FieldMappedAttributeType)type).getField().equals(leftField)) {
			    		  ret._leftKeyAttribute = attrName;
			    	  }
			      }
			    }
			    
			    if (ret._leftKeyAttribute == null) {
			    	throw new XMLException("EXP_BIO_XML_PRELOADING_NO_KEY_ATTR", 
			    			"Preloading Bios during serialiation failed because no attribute exists for field {0} needed for the attribute {1}.{2}",
			    			0, new Object[] { leftField.getPhysicalName(), bioType, attr.getName() } );
			    }
			    
				BioType rightBioType = !ret._isLeftToRight ? bioTypeObj : targetType;
				
				//now lookup the right Attribute name from the right field
			    attrNames = rightBioType.getAttributeNames();
			    Iterator it1 = attrNames.iterator();
			    while (it1.hasNext()) {
			      String attrName = (String)it1.next();
			      AttributeType type = rightBioType.getAttributeType(attrName);
			      if (type.getMappingType() == 1) {
			    	  if (((FieldMappedAttributeType)type).getField().equals(rightField)) {
			    		  ret._rightKeyAttribute = attrName;
			    	  }
			      }
			    }
			    
			    if (ret._rightKeyAttribute == null) {
			    	throw new XMLException("EXP_BIO_XML_PRELOADING_NO_KEY_ATTR", 
			    			"Preloading Bios during serialiation failed because no attribute exists for field {0} needed for the attribute {1}.{2}",
			    			0, new Object[] { rightField.getPhysicalName(), bioType, attr.getName() } );
			    }

			    // Stored only after both key attributes were found, since either lookup may throw.
			    innerMap.put(attrs[i], ret);
			    
			    //make sure that it's been computed for the other bio type
			    if (underlyingRelationshipInfo.get(ret._bioType) == null) {
			    	computeUnderlyingRelationshipInfo(underlyingRelationshipInfo, ret._bioType, xmlsf);
			    }
			}
			//computed or query attributes holding a single bio (10) or a bio collection (11)
			else if ((attrType.getMappingType() == 8
				|| attrType.getMappingType() == 9)
				&& (attrType.getAttributeType() == BioAttributeTypes.BIO_TYPE 
						|| attrType.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE)){
				
				UnderlyingRelationshipInfo ret = new UnderlyingRelationshipInfo();
				ret._isComputedOrQuery = true;
				ret._bioType = attrType.getTargetBioType().getName();
				ret._isOneToOne = attrType.getAttributeType() == BioAttributeTypes.BIO_TYPE;
				innerMap.put(attrs[i], ret);

			    //make sure that it's been computed for the other bio type
			    if (underlyingRelationshipInfo.get(ret._bioType) == null) {
			    	computeUnderlyingRelationshipInfo(underlyingRelationshipInfo, ret._bioType, xmlsf);
			    }
			}
		}
	}
	
	/**
	 * For computed or query attributes only _bioType, _isOneToOne and _isComputedOrQuery are set;
	 * the key attributes stay null and _isLeftToRight stays false.
	 */
	public static class UnderlyingRelationshipInfo {
		public String _bioType;
		public String _leftKeyAttribute;
		public String _rightKeyAttribute;
		public boolean _isLeftToRight;
		public boolean _isOneToOne;
		public boolean _isComputedOrQuery;
	}
	
}
