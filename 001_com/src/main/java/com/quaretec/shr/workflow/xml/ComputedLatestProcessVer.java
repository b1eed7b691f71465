/*
 * Reads and writes the latest_process_ver attribute of a bio through its process_vers__process_id
 * collection. A read returns the member with the highest version. A write gives the assigned bio
 * the next version number, then deletes versions whose publication_status is not 1 and that no
 * workflow_process references, then appends the bio. For any other attribute name, a read returns
 * null and a write does nothing.
 */
package com.quaretec.shr.workflow.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class ComputedLatestProcessVer implements ComputedAttributeSupport {
	private ILoggerCategory _log = LoggerFactory.getInstance(ComputedLatestProcessVer.class);

	public static final String LATESTPROCESSVER = "latest_process_ver";
	public static final String PROCESSVERS = "process_vers__process_id";
	public static final String VERSION = "version";
	
	public Object get(Bio bio, String attributeName, boolean isOldValue) throws EpiDataException{
		if(_log.isDebugEnabled()) _log.debug("LOG_COMPUTEDLATESTPROCESSVER_ENTER", "Computing latest_process_ver", SuggestedCategory.IMPLEMENTOR);
		if(!LATESTPROCESSVER.equals(attributeName)){
			if(_log.isDebugEnabled()) _log.debug("LOG_COMPUTEDLATESTPROCESSVER_WRONG_ATTRIBUTE", "Extension for latest_process_ver assigned to attribute {0}", SuggestedCategory.IMPLEMENTOR, new String[] { attributeName } );
			return null;
		}
		Bio latestProcessVer = null;
		BioCollection collection = bio.getBioCollection(PROCESSVERS);
		// An empty collection yields null. Otherwise the first element is the starting best and
		// only a strictly higher version replaces it, so with versions 2, 5, 5, 3 the first 5
		// wins.
		if( collection.size() > 0) {
			latestProcessVer = collection.elementAt(0);
			for (int i = 1; i < collection.size(); i++ ) {
				Bio cur = collection.elementAt(i);
				if(((Integer)cur.get(VERSION)).intValue() > ((Integer)latestProcessVer.get(VERSION)).intValue()) {
					latestProcessVer = cur;
				}
			}
		}
		
		if(_log.isDebugEnabled()) _log.debug("LOG_COMPUTEDLATESTPROCESSVER_EXIT", "Finshed Computing latest_process_ver", SuggestedCategory.IMPLEMENTOR);
		return latestProcessVer;
	};

	/**
	 * Reports set support for every type and attribute name; set itself ignores names other than
	 * latest_process_ver.
	 */
	public boolean supportsSet (String bioTypeName, String attributeName) {
		return true;
	};

	public void set (Bio bio, String attributeName, Object attributeValue, boolean isOldValue) throws EpiDataException{
		if(_log.isDebugEnabled()) _log.debug("LOG_COMPUTEDLATESTPROCESSVER_ENTER", "Computing latest_process_ver", SuggestedCategory.IMPLEMENTOR);
		if(!LATESTPROCESSVER.equals(attributeName)){
			if(_log.isDebugEnabled()) _log.debug("LOG_COMPUTEDLATESTPROCESSVER_WRONG_ATTRIBUTE", "Extension for latest_process_ver assigned to attribute {0}", SuggestedCategory.IMPLEMENTOR, new String[] { attributeName });
			return;
		}
		//Get the latest version	
		Integer maxVersion = (Integer) bio.getBioCollection(PROCESSVERS).max(VERSION);
		// An empty collection has no maximum, so counting starts at 0. With existing versions 1 to
		// 4 the new bio gets 5, and with none it gets 1.
		if(maxVersion == null) maxVersion = new Integer(0);
		maxVersion = new Integer(maxVersion.intValue() + 1);


		//Clean unlinked versions before adding the assignedValue
		BioCollection collection = bio.getBioCollection(PROCESSVERS);
		
		if (collection != null) {
			// Row i of attrs holds process_ver_id then publication_status, and it is paired with
			// collection element i for the delete below.
			Object[] attrs = collection.getAttributes(new String[] {"process_ver_id", "publication_status"});
			UnitOfWork uow = bio.getUnitOfWork();
			for (int i=0; i<attrs.length; i++) {
				String id = (String)((Object[])attrs[i])[0];
				Integer status = (Integer)((Object[])attrs[i])[1];
				//don't delete process_ver with status as active
				if (status==null || status.intValue()!=1) {
					// A version whose status is null or not 1 is deleted only when no
					// workflow_process carries its process_ver_id.
					Query query = new Query("workflow_process", "workflow_process.process_ver_id='" + id + "'", null);
					BioCollection matches = uow.findByQuery(query);
					if (matches==null || matches.size()==0) {
						collection.elementAt(i).delete();
					}
				}
			}
		}

			
		//Add the assignedValue to the collection.
		Bio verBio = (Bio )attributeValue;
		// The version was computed before the cleanup, so the deletions do not lower the number
		// the new bio receives.
		verBio.set(VERSION, maxVersion);
		bio.addToBioCollection(PROCESSVERS, verBio);
		if(_log.isDebugEnabled()) _log.debug("LOG_COMPUTEDLATESTPROCESSVER_EXIT", "Finshed Computing latest_process_ver", SuggestedCategory.IMPLEMENTOR);
	};
}
