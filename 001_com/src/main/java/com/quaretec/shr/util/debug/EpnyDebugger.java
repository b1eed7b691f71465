/*
 * Launcher that shows the wait window and then runs the public static main of the class named in
 * its first argument with the remaining arguments, so a debugger can attach before that program
 * starts.
 */
package com.quaretec.shr.util.debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EpnyDebugger {
    /**
     * Brings up a window and blocks until the user
     * acknowledges it.
     */
    public static void waitTillUserIsReady(String name) {
        System.out.println("Press the button in the new window to start "
        + name + ".");
        try {
            DebugWaitForUserFrame dialog = new DebugWaitForUserFrame();
            dialog.WaitTillUserIsReady();
            System.out.println("Starting " + name + ".");
        }
        catch (Throwable t) {
            System.err.println(t);
            t.printStackTrace();
            // Any failure, for example when no display is available, ends the process with status
            // 1.
            System.exit(1); 
        }
    }
    
    /**
     * args[0] - should be the qualified name of the class to start
     * args[1] to args[args.length - 1] - should be the arguments
     *    of the main method of the class to start.
     */
    public static void main(String[] args) {
        String className = null;
        if (args.length > 0) {
            className = args[0];
        }
        if (className == null)
        {
            System.out.println("No class to startup for debugging ...");
            System.exit(-1);
        }

        waitTillUserIsReady(className);

        String[] newArgs = new String[0];
        if (args.length > 1) {
            newArgs = new String[args.length - 1];
            // Shifts the arguments down by one, so a.B x y hands x y to the target.
            for (int i=1; i<args.length; i++) newArgs[i-1] = args[i];
        }
        
        // args.getClass() is String[], so this finds main(String[]).
        Class[] argtype = { args.getClass() };
        Method mainMethod = null;
        try {
            mainMethod = Class.forName(className).getMethod("main", argtype);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        }
        if (mainMethod == null)
        {
            System.out.println("Could not find main method for class " + className + " ...");
            System.exit(-1);
        }
        
        
        Object obj = null;
        // Wrapping newArgs keeps it as one argument instead of having it spread over the
        // parameters.
        Object[] invokeArgs = {newArgs};
        try {
            obj = mainMethod.invoke(null, invokeArgs);
        }catch (InvocationTargetException ite){
            ite.getTargetException().printStackTrace();
        }catch (IllegalAccessException iae){
            iae.printStackTrace();
        }
        // Exits with status 0 after main returns or throws, which also ends any threads it
        // started.
        System.exit(0);
    }
}
