package com.quaretec.shr.security.acl.jdk;

/*
 * Stands in for java.security.acl.LastOwnerException, which the JDK removed in Java 14: the same members, so the
 * access-control lists of com.quaretec.shr.security.acl keep their shape.
 */
public class LastOwnerException extends Exception {
    public LastOwnerException() {
    }
}
