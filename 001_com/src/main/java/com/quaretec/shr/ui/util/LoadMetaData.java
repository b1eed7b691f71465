package com.quaretec.shr.ui.util;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Names the XML metadata mapping files. Loading them is currently a no-op.
 *
 */
public class LoadMetaData {
  
  /**
   * Argument name and file names of the mapping files found under the location passed to load.
   */
  private static final String XML_LOCATION_ARG = "location";
  private static final String FORM_MAPPING_FILE = "config.xml";
  private static final String ACTION_MAPPING_FILE = "action.xml";
  private static final String INSTANCE_MAPPING_FILE = "form-instances.xml";
  private static final String NAV_MAPPING_FILE = "navInfo.xml";
  
  
  /**
   * Load all XML mapping files. Currently does nothing.
   * 
   * @param   location The root directory of the mapping files.
   * @exception EpiException Any exceptions that occur will be thrown to the calling method.
   */
  public void load(String location) throws EpiException {
  }
  
}
