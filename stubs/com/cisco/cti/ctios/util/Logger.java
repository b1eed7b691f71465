// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the trace switch of the library: a line is written to the LogWrapper's file when its trace
// level is in the mask.
package com.cisco.cti.ctios.util;

public class Logger
{
    private static int traceMask;

    public void SetTraceMask(int mask)
    {
        synchronized (Logger.class)
        {
            traceMask = mask;
        }
    }

    /** Writes the line when one of its level bits is in the mask. */
    public static void Trace(int level, String line)
    {
        int mask;
        synchronized (Logger.class)
        {
            mask = traceMask;
        }
        if ((mask & level) != 0)
        {
            LogWrapper.write(line);
        }
    }
}
