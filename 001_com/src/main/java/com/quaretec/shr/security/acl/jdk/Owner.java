package com.quaretec.shr.security.acl.jdk;

/*
 * Stands in for java.security.acl.Owner, which the JDK removed in Java 14: the same members, so the
 * access-control lists of com.quaretec.shr.security.acl keep their shape.
 */
import java.security.Principal;

public interface Owner {
    public boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    public boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    public boolean isOwner(Principal owner);
}
