// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the trace file of the library: the lines the Logger lets through are appended to it.
package com.cisco.cti.ctios.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class LogWrapper
{
    private static LogWrapper current;

    private final PrintWriter out;

    public LogWrapper(String path) throws IOException
    {
        File file = new File(path);
        if (file.getParentFile() != null)
        {
            file.getParentFile().mkdirs();
        }
        out = new PrintWriter(new FileWriter(file, true), true);
        synchronized (LogWrapper.class)
        {
            current = this;
        }
    }

    static synchronized void write(String line)
    {
        if (current != null)
        {
            current.out.println(new Date() + " " + line);
        }
    }
}
