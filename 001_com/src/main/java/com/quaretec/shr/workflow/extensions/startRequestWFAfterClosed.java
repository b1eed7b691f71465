/*
 * Starts a workflow when a request's progress status changes to the closed lookup value. The
 * status attribute is the only observed attribute. evalStartWFCondition returns true only when
 * that attribute changed and its trimmed new value equals the closed constant.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class startRequestWFAfterClosed extends startWFAfterUpdateExtBase
{
	static final String REQUESTBIO_NAME = "request";
	static final String REQUESTBIOATTR_NAME_STATUS = "progress_status_lkp";
	static final String REQUESTBIOATTR_VAL_STATUS_CLOSED = "90DF2C650A03FFFF003EE849063A2015";

	protected String[] registerObservedAttrbutes ()
	{
		 return new String[]{REQUESTBIOATTR_NAME_STATUS};
	}

	// The workflow is started when the request status changes to closed.
	protected boolean evalStartWFCondition (EpnyServiceContext ctx,
				       Bio changed_bio, String[] old_attr_names, Object[] old_attr_values) 
	  throws EpiException
	{
		boolean start_wf = false;
		if (attributeChanged(REQUESTBIOATTR_NAME_STATUS )) {
			String status = changed_bio.getString(REQUESTBIOATTR_NAME_STATUS);
			// A null status gives false, and surrounding whitespace is trimmed before the
			// comparison.
			if (status != null && status.trim().equals(REQUESTBIOATTR_VAL_STATUS_CLOSED) ) {
			start_wf = true;
			}
		}
		return start_wf;
	}

};
