/*
 * Team record with a name, an id and a LinkedList of members, all set through setters and returned
 * as stored.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;
import java.util.LinkedList;

public class Team implements Serializable
{
	public void setMembers(LinkedList members)
	{
		_members = members;
	}

	public void setName(String n)
	{
		_name = n;
	}

	public void setId(String i)
	{
		_id = i;
	}

	public LinkedList getMembers()
	{
		return _members;
	}

	public String getName()
	{
		return _name;
	}

	public String getId()
	{
		return _id;
	}

	private LinkedList _members;
	private String _name;
	private String _id;
}
