/*
 * Checked exception with code EXP_NO_SUCH_BIO for a bio reference that found no bio; the reference
 * becomes the message argument, with an optional cause.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.util.exceptions.EpiException;

public class BioNotFoundException extends EpiException
{
	public BioNotFoundException(BioReference path)
	{
		super("EXP_NO_SUCH_BIO", "No Bio found for Bio Reference {0}",new Object[] {path});
	}
	
	public BioNotFoundException(BioReference path,Throwable t)
	{
		super("EXP_NO_SUCH_BIO", "No Bio found for Bio Reference {0}",t,new Object[] {path});
	}	

}
