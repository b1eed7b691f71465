package com.quaretec.shr.ui.action;

/**
 * Marker interface for navigator-related action objects.
 */
public interface ActionObjectNavigatorInterface {
}
