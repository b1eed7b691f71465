/*
 * Concrete report bio object; all its behavior comes from ReportBioBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportBio extends ReportBioBase {

    public ReportBio()
    { 
		super(); 
	}

} // end of class
