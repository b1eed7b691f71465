/*
 * Immutable record of a name, an id and an assignment id.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;

public class Member implements Serializable
{
	/**
	 * Takes name first, then id, so callers must follow this order rather than the field order.
	 */
	public Member(String name, String id, String assignId)
	{
		_id = id;
		_name = name;
		_assignId = assignId;
	}

	public String getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public String getAssignId()
	{
		return _assignId;
	}

	private String _id;
	private String _name;
	private String _assignId;
}
