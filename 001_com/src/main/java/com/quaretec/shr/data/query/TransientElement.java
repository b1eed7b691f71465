package com.quaretec.shr.data.query;

/**
 * Marker interface for transient query elements.
 */
public interface TransientElement {

}
