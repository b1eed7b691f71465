/*
 * Plain string constants for permission names such as READ, UPDATE and LOGIN, plus two
 * administrator names; implementing classes such as UserPermission can use them unqualified.
 */
package com.quaretec.shr.metadata.objects.permission;

public interface IPermissionConstants {

    public static final String PERM_READ = "READ";

    public static final String PERM_UPDATE = "UPDATE";

    public static final String PERM_CREATE = "CREATE";
    public static final String PERM_DELETE = "DELETE";
    public static final String PERM_ACTIVE = "ACTIVE";

    public static final String PERM_VIEW = "VIEW";

    public static final String PERM_LOGIN = "LOGIN";
    public static final String PERM_EXEMPT = "EXEMPT";


    public static final String ADMINISTRATOR = "Administrator";
    public static final String ADMINISTRATOR_TOOLS = "Administrator Tools";

}
