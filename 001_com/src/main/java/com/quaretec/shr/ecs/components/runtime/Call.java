package com.quaretec.shr.ecs.components.runtime;

import com.quaretec.shr.sf.util.EpnyUserContext;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A method call on an ECS service, handed by Service.invoke to the Port of the service's
 * protocol (and sent as a whole over JMS or EJB by some ports). It names the method and carries
 * the arguments with their types and names, the expected return type, the ECS session, whether a
 * reply is awaited, and the caller's credentials (user name and password, or an SSO token).
 *
 * A constructor call creates the service instance of a session; a destructor call releases it.
 */
public class Call implements Serializable
{
    private String methodName;
    private boolean constructor;
    private boolean destructor = false;
    // set by the port once the call was made, so it is not made twice
    private boolean invoked = false;

    private Object[] params;
    private Class[] paramTypes;
    private String[] paramNames;
    private Class returnType;
    private String returnValName;
    // a call waits for its reply unless told otherwise
    private boolean reqResp = true;

    private String sessionId;
    private String userName;
    private char[] password;
    private String ssoToken;
    private boolean systemUser = false;
    private EpnyUserContext userContext;

    private HashMap customPropertiesMap;

    /**
     * A plain method call of methodName.
     */
    public Call(String methodName)
    {
        this(methodName, false);
    }

    /**
     * A call of methodName; with isConstructor the call creates the service instance
     * (methodName may then be null).
     */
    public Call(String methodName, boolean isConstructor)
    {
        this.methodName = methodName;
        this.constructor = isConstructor;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public boolean isConstructor()
    {
        return constructor;
    }

    public void setConstructor()
    {
        constructor = true;
        destructor = false;
    }

    public boolean isDestructor()
    {
        return destructor;
    }

    public void setDestructor()
    {
        destructor = true;
        constructor = false;
    }

    public boolean isInvoked()
    {
        return invoked;
    }

    public void setInvoked()
    {
        invoked = true;
    }

    public Object[] getParams()
    {
        return params;
    }

    public void setParams(Object[] params)
    {
        this.params = params;
    }

    public Class[] getParamTypes()
    {
        return paramTypes;
    }

    public void setParamTypes(Class[] paramTypes)
    {
        this.paramTypes = paramTypes;
    }

    /**
     * The classes of params (Object for a null one), the types a method is found by when the
     * caller gives none; null for null params.
     */
    public static Class[] typesOf(Object[] params)
    {
        if (params == null)
            return null;
        Class[] types = new Class[params.length];
        for (int i = 0; i < params.length; i++)
            types[i] = params[i] == null ? Object.class : params[i].getClass();
        return types;
    }

    public String[] getParamNames()
    {
        return paramNames;
    }

    public void setParamNames(String[] paramNames)
    {
        this.paramNames = paramNames;
    }

    public Class getReturnType()
    {
        return returnType;
    }

    public void setReturnType(Class returnType)
    {
        this.returnType = returnType;
    }

    public String getReturnValName()
    {
        return returnValName;
    }

    public void setReturnValName(String returnValName)
    {
        this.returnValName = returnValName;
    }

    /**
     * True when the caller waits for the reply (the default).
     */
    public boolean getReqResp()
    {
        return reqResp;
    }

    public void setReqResp(boolean reqResp)
    {
        this.reqResp = reqResp;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public char[] getPassword()
    {
        return password;
    }

    public void setPassword(char[] password)
    {
        this.password = password;
    }

    public String getSSOToken()
    {
        return ssoToken;
    }

    public void setSSOToken(String ssoToken)
    {
        this.ssoToken = ssoToken;
    }

    /**
     * A system user is validated as such (SSOManager.validateSystemUser).
     */
    public boolean isSystemUser()
    {
        return systemUser;
    }

    public void setIsSystemUser(boolean systemUser)
    {
        this.systemUser = systemUser;
    }

    public EpnyUserContext getUserContext()
    {
        return userContext;
    }

    public void setUserContext(EpnyUserContext userContext)
    {
        this.userContext = userContext;
    }

    public HashMap getCustomPropertiesMap()
    {
        return customPropertiesMap;
    }

    public void setCustomPropertiesMap(HashMap customPropertiesMap)
    {
        this.customPropertiesMap = customPropertiesMap;
    }

    public String toString()
    {
        return "Call " + methodName + (constructor ? " (constructor)" : "") + (destructor ? " (destructor)" : "")
            + " session " + sessionId;
    }
}
