/*
 * Shared state for one XML deserialization run. Three stacks track nesting: parent ids, parent
 * relationship types and module ids. Maps link ids to generated GUIDs, to Bios and to attribute
 * fixes still pending. Two maps keyed by primary key hold Bios found and Bios scheduled for
 * deletion; deleteBiosThatWerentReinserted deletes a scheduled Bio unless getBioForPrimaryKey has
 * claimed it first.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class XMLDeserializerContext {
    /**
     * Null when the no-argument constructor is used or after clearUOW, and getUnitOfWork then
     * returns null.
     */
    private UnitOfWork uow;
    private ArrayList parentIds;
    private ArrayList parentChildRels;
    private HashMap idToGUID;
    private HashMap idToBio;
    /**
     * Each id maps to an ArrayList of FixField created on the first addFixField; getFixFields
     * returns null for an id that has none.
     */
    private HashMap idToAttrsToBeFixed; // stores collection of
    // FixField
    private HashMap pkToBio;
    private HashMap pkToDeletedBio;
    private ArrayList moduleIds;
    private Metadata metadata = Metadata.getInstance(System.getProperty("application.name"));
    private boolean _labelsForAttributeDomains = false;

    public XMLDeserializerContext() {
	uow = null;
	parentIds = new ArrayList();
	parentChildRels = new ArrayList();
	idToGUID = new HashMap();
	idToBio = new HashMap();
	idToAttrsToBeFixed = new HashMap();
	moduleIds = new ArrayList();
	pkToBio = new HashMap();
	pkToDeletedBio = new HashMap();
    }

    public XMLDeserializerContext(UnitOfWork inUow) {
	idToGUID = new HashMap();
	idToBio = new HashMap();
	idToAttrsToBeFixed = new HashMap();
	parentIds = new ArrayList();
	parentChildRels = new ArrayList();
	uow = inUow;
	pkToBio = new HashMap();
	moduleIds = new ArrayList();
	pkToDeletedBio = new HashMap();
    }
    
    /**
     * Empties every collection but keeps the UnitOfWork and the labels flag.
     */
    public void clear() {
    	if (parentIds != null) {
			parentIds.clear();
		}
		if (parentChildRels != null) {
			parentChildRels.clear();
		}
		if (idToGUID != null) {
		    idToGUID.clear();
		}
		if (idToBio != null) {
		    idToBio.clear();
		}
		if (idToAttrsToBeFixed != null) {
		    idToAttrsToBeFixed.clear();
		}
		pkToBio.clear();
		moduleIds.clear();
		pkToDeletedBio.clear();
    }

    public void clearUOW() {
	uow = null;
    }

    // functions for application module ids
    public void addModuleId(String appModId) {
	// Null ids are not pushed, so the stack holds only non-null values.
	if (appModId != null)
	    moduleIds.add(appModId);
    }

    public String getParentModuleId() {
	if (moduleIds.size() != 0)
	    return (String) moduleIds.get(moduleIds.size() - 1);
	else
	    return null;
    }

    public void removeParentModuleId() {
	if (moduleIds.size() != 0)
	    moduleIds.remove(moduleIds.size() - 1);
    }

    // the following functions manage the map holding the
    // 'id to generated GUID' values

    public void addIdToGUID(String id, String guid) {
	idToGUID.put(id, guid);
    }

    public String getGUID(String id) {
	return (String) idToGUID.get(id);
    }

    public void addFixField(String id, FixField ff) {
	ArrayList al = (ArrayList) idToAttrsToBeFixed.get(id);
	if (al == null) {
	    al = new ArrayList();
	    idToAttrsToBeFixed.put(id, al);
	}
	al.add(ff);
    }

    public ArrayList getFixFields(String id) {
	return (ArrayList) idToAttrsToBeFixed.get(id);
    }

    /**
     * Looks up the Bio stored under the top parent id; null when the stack is empty or no Bio was
     * added for that id.
     */
    public Bio getParentBio() {
	String parentId = getParentId();
	if (parentId != null)
	    return getParentBio(parentId);
	else
	    return null;
    }

    public Bio getParentBio(String id) {
	return (Bio) idToBio.get(id);
    }

    public void addBio(String guidStr, Bio bio) {
	idToBio.put(guidStr, bio);
    }

    public void removeBio(String guid) {
	idToBio.remove(guid);
    }

    public RelationshipType getParentRel() {
	if (parentChildRels.size() != 0)
	    return (RelationshipType) parentChildRels.get(parentChildRels
		    .size() - 1);
	else
	    return null;
    }

    public void addParentRel(RelationshipType rt) {
	parentChildRels.add(rt);
    }

    public void removeParentRel() {
	if (parentChildRels.size() != 0) {
	    parentChildRels.remove(parentChildRels.size() - 1);
	}
    }

    public String getParentId() {
	if (parentIds.size() != 0)
	    return (String) parentIds.get(parentIds.size() - 1);
	else
	    return null;
    }

    public void addParentId(String id) {
	parentIds.add(id);
    }

    public void removeParentId() {
	if (parentIds.size() != 0) {
	    parentIds.remove(parentIds.size() - 1);
	}
    }

    public String getParentBioType() {
	String parentId = getParentId();
	if (parentId != null) {
	    Bio parBio = getParentBio(parentId);
	    if (parBio != null)
		return parBio.getTypeName();
	}
	return null;
    }

    public void addBioForPrimaryKey(PrimaryKey pk, Bio bio) {
	pkToBio.put(pk.toString(), bio);
    }
    
    public void addBioToDeleteIfNotReinserted(PrimaryKey pk, Bio bio) {
    	pkToDeletedBio.put(pk.toString(), bio);
    }
    
    /**
     * Deletes each Bio still scheduled, logging its type at info level; the map itself is not
     * emptied.
     */
    public void deleteBiosThatWerentReinserted(ILoggerCategory _log) throws EpiDataException {
    	Iterator it = pkToDeletedBio.values().iterator();
    	while (it.hasNext()) {
    		Bio deleteBio = (Bio) it.next();
    		if (_log.isInfoEnabled()) {
    	        _log.info("LOG_XML_DESER_IMPL_DELETING_INFO2",
	                	"Deleting existing object of type {0}", 0,
                    new Object[] { deleteBio.getTypeName() });
    		}
    		deleteBio.delete();
    	}
    }

    /**
     * Checks pkToBio first. On a miss, a scheduled Bio is moved from pkToDeletedBio into pkToBio,
     * so it is found directly next time and is no longer deleted by
     * deleteBiosThatWerentReinserted.
     */
    public Bio getBioForPrimaryKey(PrimaryKey pk) {
    	String pkToString = pk.toString();
    	Bio bio = (Bio) pkToBio.get(pkToString);
    	if (bio == null) {
    		bio = (Bio) pkToDeletedBio.remove(pkToString);
    		if (bio != null) {
    			pkToBio.put(pkToString, bio);
    		}
    	}
    	return bio;
    }

    public UnitOfWork getUnitOfWork() {
	return uow;
    }

    /**
     * Pairs an attribute name with a GUID string; instances are stored in lists per id by
     * addFixField.
     */
    public static class FixField {
	public String attrName;

	public String guidStr;

	public FixField(String guidstr, String attrname) {
	    attrName = attrname;
	    guidStr = guidstr;
	}
    }
    
    public Metadata getMetadata() {
    	return metadata;
    }

    /**
     * False by default; only stored and returned here.
     */
    public boolean getLabelsForAttributeDomains() {
      return _labelsForAttributeDomains;
    }

    public void setLabelsForAttributeDomains(boolean labelsForAttributeDomains) {
      this._labelsForAttributeDomains = labelsForAttributeDomains;
    }    
}
