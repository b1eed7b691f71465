/*
 * Prints a greeting built from the first argument, which must be given.
 */
package com.quaretec.shr.util.debug;

public class EpnyDebuggerTestArgs {
    
    public static void main(String[] args) {
        System.out.println("Hello " + args[0]);
    }
}
