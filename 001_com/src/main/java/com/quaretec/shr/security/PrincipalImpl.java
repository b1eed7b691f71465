package com.quaretec.shr.security;

import com.quaretec.shr.util.GUID;

import java.security.Principal;

/**
 * Identifies a user only by GUID. getName returns null, so callers must compare principals by
 * getUserID.
 */
public class PrincipalImpl implements Principal
{

	GUID userID;

	public PrincipalImpl(GUID userID)
	{
		super();
		this.userID = userID;
	}

	public String getName()
	{
		// the login name is not available here
		return null;
	}

	public GUID getUserID()
	{
		return userID;
	}

}
