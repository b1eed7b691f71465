package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class startKBWFAfterInsertUnpub extends startWFAfterInsertExtBase
{
	//	Tests against rules and/or conditions to see whether the workflow
	//	should be started.
	protected boolean evalStartWFCondition (EpnyServiceContext ctx, Bio new_bio)
	  throws EpiException
	{
        // A null published_flag counts as unpublished, as does 0. Any other value, say 1, keeps
        // the workflow from starting.
        boolean is_unpub = true;
        Integer pub_flag = (Integer)new_bio.get("published_flag"); 
        if (pub_flag != null && pub_flag.intValue() != 0) {
            is_unpub = false;
        }
        
		return is_unpub;
	}

};
