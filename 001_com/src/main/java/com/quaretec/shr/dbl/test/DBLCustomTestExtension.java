/*
 * Extension hook that logs each argument of a custom DBL event with its index and then returns
 * whatever the base class returns.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.extensions.ExtensionBaseclass;

public class DBLCustomTestExtension extends ExtensionBaseclass {
    protected int dblCustomEvent(Object[] args) {
        System.out.println("DBLCustomTestExtension executed successfully.  \n"
                + "Here is a list of the parameters it received: ");
        if (args.length == 0) {
            System.out.println("  (Received 0 parameters)");
        }
        for (int i = 0; i < args.length; i++) {
            Object o = args[i];
            System.out.println("  extension parameter number " + i + ": " + o);
        }
        // The return code comes from ExtensionBaseclass unchanged, so this override adds only
        // console output.
        return super.dblCustomEvent(args);
    }

}
