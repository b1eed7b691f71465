package com.quaretec.shr.security.acl.jdk;

/*
 * Stands in for java.security.acl.Permission, which the JDK removed in Java 14: the same members, so the
 * access-control lists of com.quaretec.shr.security.acl keep their shape.
 */
public interface Permission {
    public boolean equals(Object another);

    public String toString();
}
