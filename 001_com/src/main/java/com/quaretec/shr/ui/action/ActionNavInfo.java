/*
 * Holds what one navigation resolves to: its id, target type, target screen and per-slot details.
 * Each slot's details are a NavSlotInfo keyed by slot id. The per-slot getters return null for an
 * unknown slot or when no slot was added.
 */
package com.quaretec.shr.ui.action;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is used to store navigation-specific state while
 * processing navigations.
 */
public class ActionNavInfo {
    /**
     * String constants for navigation processing; this class itself does not read them.
     */
    public static final String SCREEN    = "screen";
    public static final String SLOT      = "slot";
    public static final String SELF      = "self";
    public static final String PARENT    = "parent";
    public static final String FORM_DEF  = "form-def";
    public static final String FOCUS     = "focus";
    public static final String RESULT    = "result";
    
    private String navId = null;
    private String targetType = null;
    private String targetScreen = null;
    /**
     * Created on the first addTargetSlot call and null before it, and every read guards against
     * that.
     */
    private HashMap slots = null;
    
    public ActionNavInfo() {}
    
    
    public void setId(String id) {
        navId = id;
    }
    
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
    
    public void setTargetScreen(String targetScreen) {
        this.targetScreen = targetScreen;
    }
    
    /**
     * A slot whose id is already present replaces the earlier entry.
     */
    public void addTargetSlot(NavSlotInfo slot) {
        if (slots == null) {
            slots = new HashMap();
        }
        slots.put(slot.getId(), slot);
    }
    
    public String getId() {
        return navId;
    }
    
    public String getTargetType() {
        return targetType;
    }
    
    public String getTargetScreen() {
        return targetScreen;
    }
    
    public String getContentType(String slotId) {
        if (slots != null) {
            NavSlotInfo sni = (NavSlotInfo)slots.get(slotId);
            if (sni != null) {
                return sni.getContentType();
            }
        }
        return null;
    }
    
    /**
     * The path returned is the slot's content type id.
     */
    public String getPath(String slotId) {
        if (slots != null) {
            NavSlotInfo sni = (NavSlotInfo)slots.get(slotId);
            if (sni != null) {
                return sni.getContentTypeId();
            }
        }
        return null;
    }
    
    public String getPerspective(String slotId) {
        if (slots != null) {
            NavSlotInfo sni = (NavSlotInfo)slots.get(slotId);
            if (sni != null) {
                return sni.getPerspective();
            }
        }
        return null;
    }
    
    /**
     * Yields slot ids, not NavSlotInfo objects, in HashMap order, which is unspecified. The
     * iterator is empty when no slot was added.
     */
    public Iterator getSlotIterator() {
        if (slots == null) {
            return Collections.emptyIterator();
        }
        return slots.keySet().iterator();
    }
}
