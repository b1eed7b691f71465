/*
 * Empty interface serving as the opaque transaction handle passed to every sync transaction
 * manager method.
 */
package com.quaretec.shr.sync.services.log;

public interface ISyncTransaction {
}
