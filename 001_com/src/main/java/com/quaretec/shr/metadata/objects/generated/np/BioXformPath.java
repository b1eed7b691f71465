package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Metadata class for bio_xform_path table.  This class inherits from the base class.
 */
public class BioXformPath extends BioXformPathBase{

	/**
	 * No-argument constructor, for creating an instance with no arguments.
	 */
	public BioXformPath(){
	}
	
}
