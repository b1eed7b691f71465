/*
 * Component kinds as typed constants: two shared instances, web and service, and get, which looks
 * a name up in the inherited typesByName map and casts the result.
 */
package com.calravio.cs.reg.dto;

import com.calravio.dao.EnumeratedType;

public class ComponentType extends EnumeratedType
{
	private ComponentType(String name)
	{
		super(name);
	}

	public static ComponentType get(String name) {
		return (ComponentType) typesByName.get(name);
	}

	public static ComponentType WEB = new ComponentType("web");
	public static ComponentType SERVICE = new ComponentType("service");
}
