package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * <code>ISdlElement</code> is a marker interface used only to denote those
 * objects which are specialized for holding some element of a Test Description
 * Set.
 *
 */
public interface ISdlElement {

}
