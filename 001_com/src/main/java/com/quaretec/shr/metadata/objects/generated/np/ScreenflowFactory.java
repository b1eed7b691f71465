/*
 * Concrete screenflow factory that adds nothing to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenflowFactory extends ScreenflowFactoryBase {
	
	
	public ScreenflowFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
	
	

	
	
}
