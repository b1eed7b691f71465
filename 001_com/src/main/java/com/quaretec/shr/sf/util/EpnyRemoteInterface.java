package com.quaretec.shr.sf.util;

import javax.ejb.EJBObject;

/**
 * Common remote interface for EJB services.
 */

public interface EpnyRemoteInterface extends EJBObject
{

}
