package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds nothing to ReportBase; setup fills in its state after construction.
 */
public class Report extends ReportBase {

    public Report()
    { 
		super(); 
	}

} // end of class
