/*
 * Exposes the element names the generic-header consumer looks up, each taken from the matching
 * producer constant so that reader and writer name the same XML elements.
 */
package com.quaretec.shr.eai.xml;

/**  
Class specifying the elements in the Generic XML header that will
be used by the consumer.
*/

public  class GenericXMLHeaderConsumerElements {
  
 /**
  * Each value is copied when this class is initialised; because neither side is final, a later
  * reassignment on either class is not seen by the other.
  */
 public static  String GENERIC_HEADER = GenericXMLHeaderProducerElements.GENERIC_HEADER;
 public static  String SECURITY = GenericXMLHeaderProducerElements.SECURITY;
 public static  String SECURITY_TYPE = GenericXMLHeaderProducerElements.SECURITY_TYPE;
 public static  String SSO_ID = GenericXMLHeaderProducerElements.SSO_ID;
 public static  String USER_INFO = GenericXMLHeaderProducerElements.USER_INFO;
 public static  String USER_NAME = GenericXMLHeaderProducerElements.USER_NAME;
 public static  String USER_ROLE = GenericXMLHeaderProducerElements.USER_ROLE;
 public static  String TRANSACTION = GenericXMLHeaderProducerElements.TRANSACTION;
 public static  String TRANSACTION_TYPE = GenericXMLHeaderProducerElements.TRANSACTION_TYPE;
 public static  String WARNING = GenericXMLHeaderProducerElements.WARNING;
 public static  String NUMBER = GenericXMLHeaderProducerElements.NUMBER;
 public static  String DESCRIPTION = GenericXMLHeaderProducerElements.DESCRIPTION;
 public static  String ERROR = GenericXMLHeaderProducerElements.ERROR;
 public static  String SEVERITY = GenericXMLHeaderProducerElements.SEVERITY;

}
