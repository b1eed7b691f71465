/*
 * Concrete screenflow link factory that adds nothing to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenflowLinkFactory extends ScreenflowLinkFactoryBase {
	
	
	public ScreenflowLinkFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
	
	

	
	
}
