/*
 * Contract that UserBean implements for user name, locale, preferences, session attributes and
 * mobile login/logout types; UserBean.getProxyInstance wraps a bean in a dynamic proxy exposing
 * only these methods.
 */
package com.quaretec.shr.ui.model;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.model.data.DataBeanException;

import java.io.Serializable;

public interface UserInterface {
	
	public String getName();
	
	public LocaleInterface getLocale();

	public Object getPreference(String preference) throws DataBeanException;

	/**
	 * In UserBean, shell and list column prefixes return an ArrayList decoded from the stored
	 * string.
	 */
	public Object getPreference(String preference, String objectName) throws DataBeanException;

	public Integer getPreferenceInteger(String preferenceName) throws DataBeanException;

	public String getPreferenceString(String preferenceName) throws DataBeanException;

	public void setPreference(String preference, Object value)
		throws DataBeanException;

	/**
	 * In UserBean, shell, column width and column order prefixes need an ArrayList value, stored
	 * as its size then each value, joined by three semicolons.
	 */
	public void setPreference(String preference, String objectName, Object value)
		throws DataBeanException;

	public void setPreferenceInteger(String preference, Integer value)
		throws DataBeanException;

	public void setPreferenceString(String preference, String value)
		throws DataBeanException;

	public boolean isGuestUser(); 
	
	public void setSessionAttribute(String key, Serializable object);
	
	public Serializable getSessionAttribute(String key);
	
	public void removeSessionAttribute(String key);
	
	public String getMobileLoginType();

	public String getMobileLogoutType();	
		
}
