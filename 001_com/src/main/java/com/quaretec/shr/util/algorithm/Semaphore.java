/*
 * Has only a private constructor, so no other class can instantiate it.
 */
package com.quaretec.shr.util.algorithm;

public class Semaphore {
    /**
     * Constructor
     */
    private Semaphore() {
    }
}
