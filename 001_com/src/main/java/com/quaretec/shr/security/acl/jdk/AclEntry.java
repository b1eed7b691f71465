package com.quaretec.shr.security.acl.jdk;

/*
 * Stands in for java.security.acl.AclEntry, which the JDK removed in Java 14: the same members, so the
 * access-control lists of com.quaretec.shr.security.acl keep their shape.
 */
import java.security.Principal;
import java.util.Enumeration;

public interface AclEntry extends Cloneable {
    public boolean setPrincipal(Principal user);

    public Principal getPrincipal();

    public void setNegativePermissions();

    public boolean isNegative();

    public boolean addPermission(Permission permission);

    public boolean removePermission(Permission permission);

    public boolean checkPermission(Permission permission);

    public Enumeration permissions();

    public String toString();

    public Object clone();
}
