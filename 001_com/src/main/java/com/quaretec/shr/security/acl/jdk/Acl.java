package com.quaretec.shr.security.acl.jdk;

/*
 * Stands in for java.security.acl.Acl, which the JDK removed in Java 14: the same members, so the
 * access-control lists of com.quaretec.shr.security.acl keep their shape.
 */
import java.security.Principal;
import java.util.Enumeration;

public interface Acl extends Owner {
    public void setName(Principal caller, String name) throws NotOwnerException;

    public String getName();

    public boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    public boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    public Enumeration getPermissions(Principal user);

    public Enumeration entries();

    public boolean checkPermission(Principal principal, Permission permission);

    public String toString();
}
