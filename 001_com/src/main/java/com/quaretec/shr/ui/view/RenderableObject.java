package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;

import java.util.Iterator;

/**
 * Base interface for an epny object that display may need to know about
 */
public interface RenderableObject {

  /**
   * Retrieve the error associated with this action element
   * @return the error string or null if no error
   */
  public String getError();

  /**
   * Set the error associated with this action element
   * @param error an error null to clear
   */
  public void setError(String error);

  /**
   * Associate a error key with this action element
   * @param key, the error key
   * @param tokens, the tokens 
   */
  public void setError(String key, Object[] tokens);
   
  /**
   * Sets a property to an arbitrary value
   *
   * @param name the property name
   * @param value the property value
   */
  public void setProperty(String name, Object value);

  /**
   * Gets the value of a named property
   *
   * @param name the property name
   *
   * @return object the property value
   */
  public Object getProperty(String name);

  /**
   * Sets the value of a boolean property by name
   *
   * @param name the property name
   * @param value the property value
   */
  public void setBooleanProperty(String name, boolean value);

  /**
   * Gets the boolean value of a named property
   *
   * @param name the property name
   * @param def the default property value
   * @return object the property value
   */
   public boolean getBooleanProperty(String name, boolean def);

  /**
   * Iterates over the defined properties
   * 
   * @return Iterator over the defined properties
   **/
  public Iterator iterateDefinedProperties();

  /**
   * Iterates over all the properties, including the default properties
   * 
   * @return Iterator over all the properties
   **/
	public Iterator iterateAllProperties();	

	/**
	 * Set the label for a given key.
	 * @param key
	 * @param label
	 */
	public void setLabel(String key, String label);
  
	/**
	 * Returns the label for a given key in the given locale.
	 * @param key
	 * @param locale
	 * @return the label
	 */
	public String getLabel(String key, LocaleInterface locale);  
}
