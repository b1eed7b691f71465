/*
 * Command-line entry point that checks its arguments and rejects a state type not in the set from
 * EpnyGeneratorFactory by printing the accepted ones; otherwise it hands the interface name and
 * optional bean class name to EJBGen2 to write the files.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * Class that creates the files necessary for an EJB based service.
 *
 */
public class EJBGen
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EJBGen.class);

    /**
     * Main method for executable.
     *
     */
    public static void main(String[] args) throws EpiException
    {
        // Fewer than two arguments only prints usage and returns; a third argument, when present,
        // names the bean class.
        if (args.length < 2)
        {
            System.out.println("Usage: ejbgen <stateful|stateless> <interface> [<class>]");
            System.out.println("If <class> is omitted, only generates remote interface.");
            return;
        }

        String statetype = args[0];
        String interfaceName = args[1];
        String className = args.length > 2 ? args[2] : null;

        // check state type.
        HashSet stateTypes = EpnyGeneratorFactory.getStateTypes();
        if (!stateTypes.contains(statetype))
        {
            System.out.println("Bad state type: " + statetype + ".");
            System.out.print("Should be one of: ");
            Iterator iter = stateTypes.iterator();
            int i = 0;
            while (iter.hasNext())
            {
                // The counter puts a comma before every name but the first, giving output such as
                // "a, b.".
                if (i != 0)
                    System.out.print(", ");
                System.out.print(iter.next().toString());
                i++;
            }
            System.out.println(".");
            return;
        }

        try
        {
            // Select generator based on state type.
            EJBGen2 gen2 = new EJBGen2(interfaceName, className);
            // Only the exact string "stateful" switches to the stateful templates; any other
            // accepted type generates stateless files.
            if (statetype.equals("stateful"))
                gen2.setStateful(true);
            gen2.generate();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
