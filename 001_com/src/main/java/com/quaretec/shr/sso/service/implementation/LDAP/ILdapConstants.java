package com.quaretec.shr.sso.service.implementation.LDAP;

/**
 * Shared LDAP settings: the three authentication modes are the only values EpiLDAPServerInfo
 * keeps, and the DEFAULT_ values fill in arguments passed as null to its constructor.
 */
public interface ILdapConstants {
    /**
     * Authentication mode for a directory - using simple passwords
     */
    public static final int AUTHENTICATION_SIMPLE = 0;

    /**
     * Authentication mode for a directory - using certificates
     */
    public static final int AUTHENTICATION_CERTIFICATE = 1;

    /**
     * Authentication mode for a directory - using sasl authentication
     */
    public static final int AUTHENTICATION_SASL = 2;

    /**
     * version 2 for ldap
     */
    public static final int VERSION_2 = 2;

    /**
     * version 3 for ldap
     */
    public static final int VERSION_3 = 3;

    /**
     * String DEFAULT_GROUP_BASE_DN_SUFFIX
     */
    public static final String DEFAULT_GROUP_BASE_DN_SUFFIX = "ou=Groups";

    /**
     * String DEFAULT_USER_BASE_DN_SUFFIX
     */
    public static final String DEFAULT_USER_BASE_DN_SUFFIX = "ou=People";

    /**
     * String DEFAULT_GROUP_MEMBERSHIP_ATTR_NAME
     */
    public static final String DEFAULT_GROUP_MEMBERSHIP_ATTR_NAME = "uniquemember";

    /**
     * String DEFAULT_USER_ID_ATTR_NAME
     */
    public static final String DEFAULT_USER_ID_ATTR_NAME = "uid";

     /**
     * String DISTINGUISHED_NAME
     */
    public static final String DISTINGUISHED_NAME = "distinguishedName";

    /**
     * LDAP Directory spec name
     */
    public static final String LDAP_DIR_SPEC_NAME = "LDAP_Directory_Specification";

    /**
     * ADS Directory spec name
     */
    public static final String ADS_DIR_SPEC_NAME = "ADS_Directory_Specification";

}
