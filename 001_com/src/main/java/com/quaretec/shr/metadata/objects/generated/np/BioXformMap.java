package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Metadata class for bio_xform_map table.  This class inherits from the base class.
 */
public class BioXformMap extends BioXformMapBase{

	/**
	 * No-argument constructor, used by the factory's allocateEmpty.
	 */
	public BioXformMap(){
	}
	
}
