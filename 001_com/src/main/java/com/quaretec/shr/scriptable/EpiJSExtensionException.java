/*
 * Wraps an EpiJSException, copying its name, message, Ecma position and chained exception, and
 * tags it with an extension GUID set afterwards.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.util.GUID;

public class EpiJSExtensionException extends EpiJSException 
{
    protected GUID _extension_id;
    
    public EpiJSExtensionException(EpiJSException ex)
    {
	super(ex.getErrorName(), ex.getMessage());

	init(ex);
    }

    public void setExtensionId(GUID id)
    {
	_extension_id = id;
    }

    public GUID getExtensionId()
    {
	return _extension_id;
    }
}
