package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.GUID;

// Interface into the BioXform service.
public interface BioTransformService extends EpnyService {

	// Use this method to transform a source SBO to a target SBO
	// using the map found through the GUID.  You may pass in the
	// target object parameter to this method to reuse an existing
	// SBO during transformation instead
	public Object transform( Bio srcBio, Object target,
							GUID map_guid )
		throws EpiTransformException;

	// Same as above, with an additional returnBio flag
	public Object transform( Bio srcBio, Object target,
							GUID map_guid,
							boolean returnBio )
		throws EpiTransformException;

	// Use this method to transform a source SBO to a target SBO
	// using the map found with TypeName. You may pass in the
	// target object parameter to this method to reuse an existing
	// SBO during transformation instead
	public Object transform( Bio srcBio, Object target,
						String TypeName )
		throws EpiTransformException;

	// Same as above, with an additional returnBio flag
	public Object transform( Bio srcBio, Object target,
						String TypeName,
						boolean returnBio )
		throws EpiTransformException;
	
	// Use this method to transform a source SBO to a target SBO
	// using the map supplied as a parameter.
	public Object transform( Object sourceObj, BioXformMapIfc map, UnitOfWork uow )
		throws EpiTransformException;
	
	/**
	 * All results come back as Object and must be cast by the caller. The map to apply is named by
	 * TypeName here and by GUID below. Because several methods are overloaded on String versus
	 * GUID, a bare null in that position, e.g. map(obj, null), is rejected by the compiler as
	 * ambiguous; cast it to the intended type.
	 */
	public Object map( Object sourceObj, String TypeName )
		throws EpiTransformException;
		
	/**
	 * This is the GUID overload of map, and the null rule above applies to it too. As with every
	 * method here, failures are reported as EpiTransformException.
	 */
	public Object map( Object sourceObj, GUID guid )
		throws EpiTransformException;

	// Use this method to transform a source SBO to a target SBO
	// using the map found with TypeName
	public Object transform( Bio srcBio, 
							String TypeName,
							UnitOfWork uow )
		throws EpiTransformException;
	
	// Use this method to transform a source Bio to a target SBO
	// using the map found through TypeName
	public Object transform( Bio srcBio, String TypeName )
		throws EpiTransformException;

	// Use this method to transform a source Bio to a target SBO
	// using the map found through the GUID
	public Object transform( Bio srcBio, GUID map_guid )
		throws EpiTransformException;

	// Use this method to transform a source SBO to a Bio with the
	// transformation map that is identified with map_guid
	public Object transform( Bio srcBio, GUID map_guid, UnitOfWork uow )
		throws EpiTransformException;
	
	// Use this method to transform a source SBO to a tareget SBO
	// using the search map found with TypeName
	public Object search( Object sourceObj, String TypeName )
		throws EpiTransformException;
			
	// Use this method to transform a source SBO to a target SBO
	// using the search map found through the GUID
	public Object search( Object sourceObj, GUID map_guid )
		throws EpiTransformException;
	
	// Use this method to transform a source SBO to a target SBO
	// using the path traversal map found through the TypeName
	public Object traverse( Object sourceObj, String TypeName ) 
		throws EpiTransformException;

	// Use this method to transform a source SBO to a target SBO
	// using the path traversal map found through the GUID
	public Object traverse( Object sourceObj, GUID map_guid ) 
		throws EpiTransformException;
}
