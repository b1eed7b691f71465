package com.quaretec.shr.data.dp.eai.xml;

/**
 * This interface defines the XML shared by the SHR CONSUMER delete.
 */
public interface DeleteXMLElements extends SharedXMLElements {

  // Delete element.
  public static final String RECORD_SET = "record_set";
  /**
   * The converters and reply handlers write these tag names as literal strings, so any rename here
   * has to be matched there.
   */
  public static final String RECORD_SET_NAME = "record_set_name";
  public static final String IDENTITY = "identity";
  public static final String DATA_FIELD = "data_field";
  public static final String FILTER = "filter";

}
