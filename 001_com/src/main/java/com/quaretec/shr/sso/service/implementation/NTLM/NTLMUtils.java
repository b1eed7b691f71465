package com.quaretec.shr.sso.service.implementation.NTLM;

/**
 * Utility class for NTLM implementation SPI
 */
public class NTLMUtils {

    /**
     * A backslash anywhere marks the id as qualified. Id must not be null.
     */
    public static String getIDWithDomainName(String Id, String DomainName) {
        int BackSlashIndex = Id.indexOf('\\');
        if (BackSlashIndex >= 0) {
            // there is a domain name present, leave it well alone.
            return Id;
        }

        return DomainName + "\\" + Id;
    }

    /**
     * Cuts at the first backslash only, so "A\B\c" gives "B\c".
     */
    public static String getIDWithoutDomainName(String Id) {
        int BackSlashIndex = Id.indexOf('\\');
        if (BackSlashIndex >= 0) {
            // there is a domain name present, strip it off.
            Id = Id.substring(BackSlashIndex + 1, Id.length());
        }
        return Id;
    }

    /* 
        Retrieve the domain name from the Id, but if the Id does not contain a
        domain name, return the DefaultDomain.
    */

    public static String getDomainFromId(String Id, String DefaultDomain) {
        String userDomain = DefaultDomain;
        // For "A\B\c" the domain is "A". A leading backslash yields an empty domain.
        int BackSlashIndex = Id.indexOf('\\');
        if (BackSlashIndex >= 0) {
            // there is a domain name present, use it.
            userDomain = Id.substring(0, BackSlashIndex);
        }
        return userDomain;
    }

    // Checks if a given Id refers to an ID which is defined in a domain
    public static boolean isIdFromDomain(String Id, String DomainName) {
        // An unqualified id always counts as belonging to DomainName, because DomainName is also
        // the fallback. The comparison ignores case.
        String actualDomain = NTLMUtils.getDomainFromId(Id, DomainName);
        return (actualDomain.equalsIgnoreCase(DomainName));
    }
}
