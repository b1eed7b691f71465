package com.quaretec.shr.sso;

/**
 * The interface defines the methods to get name-value pair from
 * different protocols (HTTP/ESF) and their locations (for ESF)
 *
 *
 */
public interface ISessionParamCallback
{
  /**
   * These location values are what callers pass as nameValuePairLocation.
   */
  public static final String HTTP_HEADER_PROTOCOL_LOCATION = "HTTP_HEADER";
  public static final String HTTP_COOKIE_PROTOCOL_LOCATION = "HTTP_COOKIE";
  public static final String HTTP_PARAMETER_PROTOCOL_LOCATION = "HTTP_PARAMETER";
  public static final String ESF_PARAMETER_PROTOCOL_LOCATION = "ESF_PARAMETER";
  public static final String ALL_PROTOCOL_LOCATION = "ALL";
  /**
   * HTTP_PROTOCOL and ESF_PROTOCOL name the two protocols that getProtocol distinguishes.
   */
  public static final String HTTP_PROTOCOL = "HTTP";
  public static final String ESF_PROTOCOL = "ESF";

  /**
   * Returns true if a name value pair is present at the specified
   * location (getServletRequest.getHeader(name), getServletRequest.getParameter(name)
   * as per protocol) constants for nameValuePairLocation are provided by this class
   * @param nameValuePairLocation
   * @param name
   * @return
   */
  public boolean isNamedValuePresent(String nameValuePairLocation, String name);

  /**
   * Returns a value of name from the specified nameValuePairLocation
   * constants are provided by this interface
   * @param nameValuePairLocation
   * @param name
   * @return
   */
  public String getNamedValue(String nameValuePairLocation, String name);
  /**
   * Multi-valued form of getNamedValue, for a name that can occur more than once at the given
   * location.
   */
  public String[] getNamedValues(String nameValuePairLocation, String name);

  /**
   * Get the protocol (HTTP/ESF) from which the request was received
   * @return
   */
  public String getProtocol();
  
  /**
   * @return the remote IP address
   */
  public String getRemoteAddr();
}
