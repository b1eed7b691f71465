/*
 * Serializable holder that pairs a BioServiceExtended reference with an int id, the kind of id the
 * bio_ and bc_ methods take. The EJBObject constructor casts, so any other type fails there.
 */
package com.quaretec.shr.data.beans.ejb;

import java.io.Serializable;

import javax.ejb.EJBObject;

public class Epistub implements Serializable
{
	// Instance Data
	protected BioServiceExtended _stub;
	protected int _stubID;
	
	public int getStubID()
	{
		return _stubID;
	}
	
	protected Epistub(EJBObject ejbObj, int stubID)
	{
		_stub = (BioServiceExtended) ejbObj;
		_stubID = stubID;
	}
	
	protected Epistub()
	{
		// No-argument constructor for subclasses.
	}
	
	void init()
	{
	}
}
