package com.quaretec.shr.push;

/**
 * 
 * Interface to be implemented in order to receive PUSH events.
 * 
 */

public interface PushCallback {

}
