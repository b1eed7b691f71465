/*
 * Concrete screenflow link object that adds nothing to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenflowLink extends ScreenflowLinkBase {
	
	
	}
