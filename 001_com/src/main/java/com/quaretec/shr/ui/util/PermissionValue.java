package com.quaretec.shr.ui.util;

import java.io.Serializable;

/**
 * PermissionValue.<br>
 * manages mirroring permission values.
 */
public class PermissionValue implements Serializable {

    /**
     * Constant. View permission.
     */
    public static final String PERM_VIEW = "VIEW";

    /**
     * Constant. Active permission.
     */
    public static final String PERM_ACTIVE = "ACTIVE";

    /**
     * Constamnt. View attribute permission value.
     */
    public static final int PERM_VIEW_VAL = 0x10;

    /**
     * Constamnt. Active attribute permission value.
     */
    public static final int PERM_ACTIVE_VAL = 0x01;

    /**
     * Permission Value.
     */
    private int value = PERM_VIEW_VAL + PERM_ACTIVE_VAL;

    /** 
     * get permission for value.
     * @param permissionName permission name
     * @return boolean permission value
     */
    public boolean getValue(String permissionName) {
        // Names match case-insensitively. Any name other than ACTIVE or VIEW reports true, and a
        // null name throws NullPointerException.
        if (permissionName.equalsIgnoreCase(PERM_ACTIVE)) {
            return (value & PERM_ACTIVE_VAL) == PERM_ACTIVE_VAL;
        } else if (permissionName.equalsIgnoreCase(PERM_VIEW)) {
            return (value & PERM_VIEW_VAL) == PERM_VIEW_VAL;
        } else {
            return true;
        }
    }

    /**
     * sets the permission value.<br>
     * @param permissionName permission name
     * @param val boolean permission value
     */
    public void setValue(String permissionName, boolean val) {
        if (permissionName.equalsIgnoreCase(PERM_ACTIVE)) {
            // Keeps the VIEW bit and replaces the ACTIVE bit. From the default 0x11,
            // setValue("active", false) leaves 0x10.
            value = (value & PERM_VIEW_VAL) + (val ? PERM_ACTIVE_VAL : 0);
        }
        // Unknown names change nothing.
        if (permissionName.equalsIgnoreCase(PERM_VIEW)) {
            value = (value & PERM_ACTIVE_VAL) + (val ? PERM_VIEW_VAL : 0);
        }
    }
}
