/*
 * Marker type for a Runnable that can also be serialized, as ThreadPoolService.placeInPool
 * requires.
 */
package com.quaretec.shr.util.threadpool;

import java.io.Serializable;

public interface SerializableRunnable extends Serializable, Runnable {}
