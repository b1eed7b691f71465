/*
 * Runs the page generator on a remote command: it removes a "-compile" flag from the arguments,
 * reloads metadata, calls JSPGen.main with rootDir placed first, and turns JSPGen's static status
 * code into a command status.
 */
package com.quaretec.shr.ui.gen;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.misc.RemoteHttpCommandInvoker;
import com.quaretec.shr.util.misc.RemoteHttpCommandStatus;

import java.util.ArrayList;

public class RemoteGen implements RemoteHttpCommandInvoker
{
    public RemoteHttpCommandStatus invoke(String rootDir, ArrayList args)
    {
        int compileFlagIndex = -1;

        // Look for -compile option and extract
        for(int i=0; i<args.size(); i++)
        {
            String arg = (String) args.get(i);

            if (arg.equals("-compile"))
            {
                compileFlagIndex = i;
                break;
            }
        }

        // Only the first "-compile" is removed, and it is removed from the caller's own list.
        if (compileFlagIndex != -1) args.remove(compileFlagIndex);

        try {
            // Invoke the JSPGen program

            // reload metadata
            Metadata.reloadMetadata(null);

            // Prepend the rootDir to the list args
            ArrayList newArgs = new ArrayList(args.size() + 1);
            newArgs.add(rootDir);
            newArgs.addAll(args);

            String jspGenArgs[] = new String[newArgs.size()];
            jspGenArgs = (String[]) newArgs.toArray(jspGenArgs);

            JSPGen.main(jspGenArgs, false, false);

            // The result is read from a static field after main returns; any value other than zero
            // is reported as a failure with that code.
            int statusCode = JSPGen.statusCode;

            if (statusCode!=0) return new RemoteHttpCommandStatus(statusCode,"makejsp failed");

            return RemoteHttpCommandStatus.SUCCESS;
        }
        catch (Exception e)
        {
            // Any exception becomes status -1, with the exception text added to the message.
            return new RemoteHttpCommandStatus(-1, "makejsp failed: " + e);
        }
    }
}
