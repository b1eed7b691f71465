package com.quaretec.shr.extensions;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 *
 * Interface for all Hub model extensions.<p>
 *
 */
public interface IExtension
{
	/**
	 * Return codes of fireEvent. RET_CANCEL_EXTENSIONS stops only the extensions after this one.
	 */
	public static final int RET_CONTINUE = 0;
	public static final int RET_CANCEL = 1;
	public static final int RET_CANCEL_EXTENSIONS = 2; // indicates that no further extensions should be executed

	int fireEvent(int eventCatCode, int eventCode, Object[] args)  throws EpiException;

	public String      toDebugString();
}//end of class
