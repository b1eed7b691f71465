package com.quaretec.shr.sso.common;

import java.security.SecureRandom;

/**
 * Abstraction of creation of a UUID for session IDs.
 * 
 */
public class SessionUUIDGenerator {

    public static String generateNewUUID () {
        // A new SecureRandom per call; the decimal string may start with '-'.
        return new Long(new SecureRandom().nextLong()).toString();
    }

}
