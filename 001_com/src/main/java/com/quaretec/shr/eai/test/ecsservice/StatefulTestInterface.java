package com.quaretec.shr.eai.test.ecsservice;

/**
 * Implement this interface if the client talks to you by setting the claimed sessionId.
 */
public interface StatefulTestInterface {

  /**
   * Fully qualified name of this interface; must change if it is renamed or moved.
   */
  public static String SERVICE_IFC = "com.quaretec.shr.eai.test.ecsservice.StatefulTestInterface";
  public static String METHOD_NAME = "processIntegration";

  public String processMessage(String inXMLDoc);

  public String processIntegration(String inXMLDoc);
}
