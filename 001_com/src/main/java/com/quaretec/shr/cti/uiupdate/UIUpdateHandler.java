/*
 * Declares a handler that processes one raw key/value map and may throw EpiException.
 */
package com.quaretec.shr.cti.uiupdate;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

/**
* UIUpdate message processing
*/
public interface UIUpdateHandler {
    String CTI_WORKITEM_KEY = "updatekey_ctiworkitem";
    void process(Map keyvalues) throws EpiException;
}
