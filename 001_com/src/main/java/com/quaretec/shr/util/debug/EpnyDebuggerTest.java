/*
 * Prints a fixed greeting and serves as a plain target for the debug launcher.
 */
package com.quaretec.shr.util.debug;

public class EpnyDebuggerTest {
    
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
