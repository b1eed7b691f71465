package com.quaretec.shr.data.dp.eai.xml;

/**
 * This interface defines the XML shared by the SHR CONSUMER reply for the SHR CONSUMER
 * delete.
 */
public interface DeleteReplyXMLElements extends UpdateReplyXMLElements {

  // Root element.
  public static final String ROOT_ELEMENT = "epi_delete_reply_consumer";

}
