/*
 * Runtime menu item that layers per-instance overrides of properties and labels over an optional
 * MenuItem metadata definition. A stored override wins, and the metadata value is used only when
 * none is stored. Items built from just a name and a separator flag have no metadata, so only
 * their overrides and local flag apply.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.Iterator;

public class RuntimeMenuItem extends RuntimeMenuElement implements RuntimeMenuItemInterface {
  /**
   * Consulted only when the item has no metadata; a metadata-backed item takes its separator
   * status from its MenuItem instead.
   */
  private boolean _isSeparator = false;

  public RuntimeMenuItem(MenuItem menuElement, RuntimeFormWidgetInterface rfw) {
    super(menuElement, rfw);
  }

  public RuntimeMenuItem(String name, boolean isSeparator) {
    super(name);
    _isSeparator = isSeparator;
  }

  public RuntimeMenuItem() {
    super();
  }

  public String getType() {
    return "menu_item";
  }

  public boolean isSeparator() {
    if (hasMetadata()) {
      return getMenuItem().isSeparator();
    }
    return _isSeparator;
  }

  public void setProperty(String propertyName, Object value) {
    if (value == null) {
      // A null value is stored as NULL_OBJ so that getProperty returns null for it instead of
      // falling back to metadata; e.g. setProperty("x", null) hides a metadata value for x.
      _overrideProperties.put(propertyName, NULL_OBJ);
    }
    else {
      _overrideProperties.put(propertyName, value);
    }
  }

  public Object getProperty(String propertyName) {
    Object retValue = _overrideProperties.get(propertyName);
    if (retValue == null && hasMetadata()) {
      retValue = getMenuItem().getProperty(propertyName);
    }
    else if (NULL_OBJ.equals(retValue)) {
      retValue = null;
    }
    return retValue;
  }

  public boolean getBooleanProperty(String name, boolean def) {
    return Algorithms.getBooleanValueFromObjectValue(getProperty(name), def);
  }

  public void setBooleanProperty(String name, boolean newValue) {
    // Stored as RuntimeForm.ONE or ZERO and turned back into a boolean by getBooleanProperty
    // through Algorithms.
    setProperty(name, newValue ? RuntimeForm.ONE : RuntimeForm.ZERO);
  }

  public Iterator iterateDefinedProperties() {
    // Null when there is no metadata; override properties are not included in either iterator.
    Iterator retVal = null;
    if (hasMetadata()) {
      retVal = getMenuItem().iterateDefinedProperties();
    }
    return retVal;
  }

  public Iterator iterateAllProperties() {
    Iterator retVal = null;
    if (hasMetadata()) {
      retVal = getMenuItem().iterateAllProperties();
    }
    return retVal;
  } 

  public String getLabel(String labelTypeName, LocaleInterface locale) {
    // NULL_OBJ blanks the label. A real override is passed as text to localize through
    // MetaDataAccess, and only if that yields null does the metadata label for the type apply. The
    // cast to EpnyLocale fails for any other LocaleInterface on that fallback.
    String retValue = (String) _overrideLabels.get(labelTypeName);
    if (NULL_OBJ.equals(retValue)) {
      retValue = null;
    }
    else {
      if (retValue != null && hasMetadata()) {
        retValue = MetaDataAccess.getInstance().getLocalizedUserDefinedText(getMenuItem().getID(), retValue, null, locale);
      }
      if (retValue == null && hasMetadata()) {
        retValue = getMenuItem().getLabel(labelTypeName, (EpnyLocale) locale);
      }
    }
    return retValue;
  }
  
  public void setLabel(String labelTypeName, String newLabel) {
    if (newLabel == null) {
      _overrideLabels.put(labelTypeName, NULL_OBJ);
    }
    else {
      _overrideLabels.put(labelTypeName, newLabel);
    }
  }

  public static RuntimeMenuItemInterface createMenuItem(String name, boolean isSeparator) {
    RuntimeMenuItem rmi = new RuntimeMenuItem(name, isSeparator);
    return rmi;
  }

  private MenuItem getMenuItem() {
    return (MenuItem) _menuElement;
  }
}
