/*
 * Lets an object hand out its navigations, looked up by event category and code plus either two
 * GUIDs or a placement name, optionally narrowed by an interaction name; Menu and MenuItem
 * implement it.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public interface Navigator
{
    public GUID getID();

    public Navigation getNavigation(int eventCategory, int eventCode, GUID formPlacementID, GUID objectID);

    public Navigation getNavigation(int eventCategory, int eventCode, GUID formPlacementID, GUID objectID, String interactionName);

    public Navigation getNavigation(int eventCategory, int eventCode, String ssuPlacementName);

    public Navigation getNavigation(int eventCategory, int eventCode, String ssuPlacementName, String interactionName);

    public Iterator iterateNavigations();

}
