package com.quaretec.shr.ui.view;

/**
 * Marker interface for NormalForm objects.
 */
public interface RuntimeNormalFormInterface extends RuntimeFormInterface {}
