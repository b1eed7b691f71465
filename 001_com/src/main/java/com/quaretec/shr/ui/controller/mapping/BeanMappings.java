/*
 * Indexes BeanMapping objects by name for class, scope and multiple-flag lookups, and records each
 * added class name in order. Unknown names give null, the default scope or false.
 */
package com.quaretec.shr.ui.controller.mapping;

import java.util.ArrayList;

import org.apache.commons.collections.FastHashMap;

class BeanMappings 
{
	FastHashMap mappings = null;
	ArrayList beanClasses = null;
	
	public BeanMappings() 
	{
		mappings = new FastHashMap();
		beanClasses = new ArrayList();
	}
	
	public boolean getFast() 
	{
		return mappings.getFast();
	}	
	
	
	/**
	 * In fast mode, FastHashMap reads without locking and copies the map on each write, which
	 * suits a map that is filled first and only read afterwards.
	 */
	public void setFast(boolean fast) 
	{
		mappings.setFast(fast);
	}
	
	
	public void add(BeanMapping bm) 
	{
		mappings.put(bm.getName(), bm);
		// Class names are appended even for a repeated name, so a duplicate replaces the map entry
		// but both classes stay in the list.
		beanClasses.add(bm.getClassName());
	}
	
	
	public String getClassName(String type) 
	{
		BeanMapping bm = (BeanMapping)mappings.get(type);
		if (bm == null) {
			return null;
		}
		return bm.getClassName();
	}
	
	
	public int getScope(String type) 
	{
		BeanMapping bm = (BeanMapping)mappings.get(type);
		if (bm == null) {
			return BeanMapping.getDefaultScope();
		}
		return bm.getIntScope();
	}
	
	
	public boolean allowMultiple(String type) 
	{
		BeanMapping bm = (BeanMapping)mappings.get(type);
		if (bm == null) 
		{
			return false;
		}
		return bm.allowMultiple();
	}
	
	
	public String[] getAllClasses()
	{
		String[] beanClassArr = new String[beanClasses.size()];
		return (String[])beanClasses.toArray(beanClassArr);
	}
}
