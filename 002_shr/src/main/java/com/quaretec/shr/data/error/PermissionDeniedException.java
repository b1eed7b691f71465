/*
 * Reports BIOs the current user lacks permission to access, listing each denied BIO in the
 * message. Callers pass either a list of PermissionDeniedElement or a single element, which is
 * wrapped into a one-item list.
 */
package com.quaretec.shr.data.error;

import java.util.ArrayList;

public class PermissionDeniedException extends UoWUserException {

    /**
     * Public mutable holder; callers fill the fields directly before passing it in.
     */
    public static class PermissionDeniedElement {
        public String _bioTypeName;
        public String _keyString;
        public int    _permType;
        public boolean _isStatic;

        /**
         * Every item must be a PermissionDeniedElement, or the cast throws ClassCastException;
         * each item becomes a line of four tab-separated values, and an empty list gives "".
         */
        protected static String errorString(ArrayList elems) {
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < elems.size(); i++) {
                PermissionDeniedElement elem = (PermissionDeniedElement) elems.get(i);
                sb.append("\n\t")
                  .append(elem._bioTypeName).append("\t").append(elem._keyString).append("\t")
                  .append(elem._permType).append("\t").append(elem._isStatic);
            }
            return sb.toString();
        }
    }

    public PermissionDeniedException(ArrayList deniedElements, String userName) {
        // The count in {1} is the list size, so an empty list reports 0 BIOs with no detail lines;
        // _permType is printed as a raw int, matching the legend in the message text.
        super("EXP_DATA_INSUFFICIENT_UPD_PERMS_DETAILS",
              "The current user ''{0}'' does not have sufficient permissions to read/update/delete {1} BIO(s). " +
              "The BIO(s) with insufficient permissions are listed in the following format below " +
              "([BIO type name] [key string] [data access type (0=delete, 1=insert, 2=update, 3=read)] " +
              "[is static permission (true=static permission, false=row level permission)]) {2}",
              new Object[] { userName, new Integer(deniedElements.size()), PermissionDeniedElement.errorString(deniedElements) }
        );
    }

    public PermissionDeniedException(PermissionDeniedElement elem, String userName) {
        // The element is wrapped first because this() must be the constructor's first statement;
        // the message then reports 1 BIO.
        this(wrapInList(elem), userName);
    }

    //
    // helpers
    //

    private static ArrayList wrapInList(Object element) {
        ArrayList list = new ArrayList(1);
        list.add(element);
        return list;
    }
}
