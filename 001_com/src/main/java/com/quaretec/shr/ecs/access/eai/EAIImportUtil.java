/*
 * Checks the parameters of an EAI import request and forwards it to the remote EAI publish
 * service. Callers can check the incoming parameter names with validateParamNames.
 * invokeRemoteMethod then checks the parameter values through validParameter, finds the service
 * and builds a Call. The Call's arguments and declared types pick one of the publish overloads.
 * The remote result is returned as a Serializable, and every failure is raised as an ECSException.
 */
package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;
import java.util.Enumeration;

public class EAIImportUtil {
  /**
   * Copied from EAIService when the class initialises, so the lookup here uses the same service
   * URI and method name that the service declares.
   */
  private static String SERVICE_URI = EAIService.SERVICE_URI;
  public static String METHOD_NAME = EAIService.METHOD_NAME;
  public static final String USER_NAME = "USER_NAME";
  public static final String PASSWORD = "PASSWORD";
  public static final String APP_NAME = "APP_NAME";
  public static final String REQUEST_RESP = "REQUEST_RESP";
  public static final String PAYLOAD_TYPE = "PAYLOAD_TYPE";
  public static final String NON_JAVA_BYTE_STREAM = "NON_JAVA_BYTE_STREAM";
  public static final String CONSUMER_NAME = "CONSUMER_NAME";
  public static final String STRING_XML_PAYLOAD = "STRING_XML_PAYLOAD";
  public static final String JDOM_XML_PAYLOAD = "JDOM_XML_PAYLOAD";
  public static final String GENERIC_OBJECT_PAYLOAD = "GENERIC_OBJECT_PAYLOAD";
  public static final String SSO_TOKEN = "SSO_TOKEN";
  private static String APPLICATION_NAME = "application.name";

  /**
   * Only exactly "1" or a case-insensitive "true" with optional surrounding blanks gives true. For
   * example, "  true " trims to "TRUE" and passes, while " 1" fails both tests because the "1"
   * test does not trim.
   */
  public static boolean getReqResp(String reqRespString) {
    // anything other than "1" or "true" means a one way message
    boolean reqResp = false;
    if(reqRespString != null &&
       (reqRespString.equals("1") || reqRespString.trim().toUpperCase().equals("TRUE")))
      {
      reqResp = true;
      }
    return reqResp;
  }

  /**
   * Names are compared case-sensitively against the constants above. An empty enumeration passes,
   * and the first unknown name stops the scan with an exception. Each element is cast to String,
   * so a non-String element throws ClassCastException.
   */
  public static void validateParamNames(Enumeration paramNames) throws ECSException {
    while(paramNames.hasMoreElements())
      {
      String paramName = (String)paramNames.nextElement();
      if(!(paramName.equals(USER_NAME) ||
           paramName.equals(PASSWORD) ||
           paramName.equals(APP_NAME) ||
           paramName.equals(REQUEST_RESP) ||
           paramName.equals(PAYLOAD_TYPE) ||
           paramName.equals(NON_JAVA_BYTE_STREAM) ||
           paramName.equals(CONSUMER_NAME) ||
           paramName.equals(STRING_XML_PAYLOAD) ||
           paramName.equals(JDOM_XML_PAYLOAD) ||
           paramName.equals(GENERIC_OBJECT_PAYLOAD) ||
           paramName.equals(SSO_TOKEN)))
        {
        throw new ECSException("EXP_ECS_UNKNOW_PARAM", "Unknown parameter: {0}",
                               new Object[]{paramName});
        }
      }
  }

  /**
   * Checks run in a fixed order, and the first failure wins: payload, payload type, user
   * information, then consumer name. Unlike parameter names, payload types are matched
   * case-insensitively.
   */
  public static void validParameter(String payloadType, Object payload, String userName,
                                    String ssoToken, String consumerName)
      throws ECSException {
    if(payload == null)
      {
      throw new ECSException("ECS_EAI_MISSING_PARAM", "The value for {0} is missed.",
                             new Object[]{
                             "PAYLOAD"
      });
      }

    if(payloadType == null)
      {
      throw new ECSException("ECS_EAI_MISSING_PARAM", "The value for {0} is missed.",
                             new Object[]{
                             PAYLOAD_TYPE
      });
      }
    else if(!payloadType.equalsIgnoreCase(STRING_XML_PAYLOAD) &&
            !payloadType.equalsIgnoreCase(JDOM_XML_PAYLOAD) &&
            !payloadType.equalsIgnoreCase(GENERIC_OBJECT_PAYLOAD))
      {
      throw new ECSException("EXP_ECS_EAI_JMS_LISTENER_UNKNOWN_PAYLOAD_TYPE",
                             "Unknown payload type: {0}", new Object[]{
                             payloadType});
      }
    // A user name alone or a token alone is accepted without any cross-check. Only when both are
    // given is the token resolved and compared with the name.
    if(userName == null && ssoToken == null)
      {
      throw new ECSException("ECS_EAI_MISSING_USER_INFO",
                             "One of the parameter {0} and {1} has to be provided in http request.",
                             new Object[]{USER_NAME, SSO_TOKEN});
      }
    else if(userName != null && ssoToken != null)
      {
      String tokenUserId = null;
      try
        {
        tokenUserId = SSOManager.getUserID(ssoToken);
        }
      catch(EpiException e)
        {
        throw new ECSException("ECS_ERROR_ON_GET_USER_FROM_SSO_TOKEN",
                               "Error on getting the user name from sso token {0}",
                               new Object[]{ssoToken});
        }
      // The comparison is exact and case-sensitive. A token that resolves to a null user ID
      // therefore fails here too.
      if(!userName.equals(tokenUserId))
        {
        throw new ECSException("UNMATCH_USER_NAME_SSO_TOKEN",
                               "Unmatch user name {0} with SSO token {1}. The SSO token is for user {2}.",
                               new Object[]{userName, ssoToken, tokenUserId});
        }
      }
    // A generic object needs a consumer name to route it, and both XML types reject one.
    if(payloadType.equalsIgnoreCase(GENERIC_OBJECT_PAYLOAD))
      {
      if(consumerName == null)
        {
        throw new ECSException("ECS_EAI_MISSING_PARAM",
                               "The parameter {0} is missed in http request.",
                               new Object[]{CONSUMER_NAME});
        }
      }
    else if(payloadType.equalsIgnoreCase(STRING_XML_PAYLOAD) ||
            payloadType.equalsIgnoreCase(JDOM_XML_PAYLOAD))
      {
      if(consumerName != null)
        {
        throw new ECSException("ECS_EAI_EXTRA_CONSUMER_NAME",
                               "The consumer name cannot be specified with payload type {0}.",
                               new Object[]{payloadType});
        }
      }
    else
      {
      throw new ECSException("ECS_EAI_UNKNOWN_PAYLOAD_TYPE", "Unknown payload type: {0}",
                             new Object[]{payloadType});
      }
  }

  /*
   * Invokes the remote EAI publish method
   *
   * @param userName user name of the user who is the requester of this import
   * @param password character of user' password
   */
  public static Serializable invokeRemoteMethod(String appName, String sessionId,
                                                String payloadType, Object payload,
                                                String userName, char[] password,
                                                String ssoToken,
                                                String consumerName, boolean requestResp)
      throws ECSException {
    // Validation runs before the service lookup, so a bad request fails without touching the
    // service.
    validParameter(payloadType, payload, userName, ssoToken, consumerName);
    Service service = ServiceFactory.getService(SERVICE_URI);
    if(service == null)
      {
      throw new ECSException("ECS_UNFOUND_SERVICE",
                             "Cannot find ECS service {0}.",
                             new Object[]{SERVICE_URI});
      }
    Call call = new Call(METHOD_NAME);
    call.setSessionId(sessionId);
    call.setIsSystemUser(true);
    Object[] methodParams = null;
    // The argument order matches the publish overloads in EAIService: payload, request/response
    // flag, application name and, only for generic objects, the consumer name.
    if(payloadType.equalsIgnoreCase(GENERIC_OBJECT_PAYLOAD))
      {
      methodParams = new Object[4];
      methodParams[3] = consumerName;
      }
    else
      {
      methodParams = new Object[3];
      }
    methodParams[0] = payload;
    methodParams[1] = new Boolean(requestResp);
    // A null application name falls back to the configured "application.name" property.
    if(appName == null)
      {
      appName = ConfigService.getInstance().getProperty(APPLICATION_NAME);
      }
    methodParams[2] = appName;
    call.setParams(methodParams);
    // The overload's types: the service looks a method's types up by its name alone, which does
    // not tell the publish overloads apart.
    Class[] types = new Class[methodParams.length];
    // The four-argument form declares Object so that it matches publish(Object, boolean, String,
    // String). The XML forms use the payload's runtime class, so a String payload gives {String,
    // boolean, String}.
    types[0] = methodParams.length == 4 ? Object.class : payload.getClass();
    types[1] = boolean.class;
    types[2] = String.class;
    if(methodParams.length == 4)
      {
      types[3] = String.class;
      }
    call.setParamTypes(types);
    // The user name, password and SSO token travel on the call itself rather than as method
    // arguments.
    call.setUserName(userName);
    call.setPassword(password);
    call.setSSOToken(ssoToken);
    return invokeRemoteObject(service, call);
  }

  /**
   * A null Parameter from the service gives a null result. Any exception, including a
   * non-Serializable return value failing the cast, is wrapped with the called method's name.
   */
  private static Serializable invokeRemoteObject(Service service, Call call)
      throws ECSException {
    try
      {
      Parameter param = service.invoke(call);
      return (Serializable)(param == null ? null : param.getValue());
      }
    catch(Exception e)
      {
      throw new ECSException("EXP_ECS_EAI_INVOKE_FAILED",
                             "Cannot find method {0}",
                             e, new String[]{call.getMethodName()});
      }
  }
}
