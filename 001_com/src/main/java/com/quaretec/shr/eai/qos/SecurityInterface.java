package com.quaretec.shr.eai.qos;

import com.quaretec.shr.eai.exception.EAIError;

/**
 * User identity, roles and security type for a message. In QOSImpl, setSecurityType matches the
 * name case-insensitively and treats null as NotSpecified.
 */
public interface SecurityInterface extends QOSInterface
{

    /**
     * get the userName
     * @return userName
     */
    public String getUserName();

    /**
     * get the SSO id
     * @return SSO id
     */
    public String getSSOId();

    /**
     * Gets the user roles
     *
     * @return roles for current user
     */
    public String[] getCurrentUserRoles();

    /**
     * Gets the user roles
     *
     * @param userId
     * @return Array of  roles for a userId
     */
    public String[] getUserRoles(String userId);


    /**
     * @return type of security
     */
    public SecurityType getSecurityType();


    /**
     * set the security type
     * @param securityType
     * @throws EAIError
     */
    public void setSecurityType(String securityType)
            throws EAIError;

}
