/*
 * Steps through command-line arguments with one cursor that getNextOption advances and the other
 * methods read.
 */
package com.quaretec.shr.util.testing;

/**
 * Command line parsing logic.
 */

class GetOpt
{

    public GetOpt (String[] args)
    {
        this.args = args;
        i = 0;
    }


    public String getNextOption ()
    {
        // Guard with hasMoreOptions, since reading past the end throws
        // ArrayIndexOutOfBoundsException.
        return args[i++];
    }

    public String getCurrentOption ()
    {
        String arg = null;
        if (i>0)
            arg = args[i-1];

        return arg;
    }

    public boolean hasMoreOptions ()
    {
        return i < args.length;
    }


    String[] args;
    int i;
}
