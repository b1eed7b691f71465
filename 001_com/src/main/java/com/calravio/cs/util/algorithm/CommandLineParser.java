package com.calravio.cs.util.algorithm;

import com.calravio.cs.util.file.FileUtils;
import com.calravio.cs.util.logging.SSACriticalMessage;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains command line parsing routines
 * shared by various utilities.
 */
public class CommandLineParser
{
    // Temp hashtable to store character escape sequences
    public static Hashtable initHash()
    {
	Hashtable h = new Hashtable();

	h.put(new Character('n'), new Character('\n'));
	h.put(new Character('r'), new Character('\r'));
	return(h);
    }

    /**
     * Parses the given string into an array of strings.<br><br>
     * <b>Notes:</b> The white space separators are space and tab
     * (" " and "\t").  Use the double quote (") to include
     * white space characters in the same token.  To include
     * a literal double quote use the back slash escape
     * character.  (i.e. \")  To include a literal backslash
     * use two back slashes (\\).  Two other escape
     * characters are recognized, \n (new line) and \r
     * (return).  Back slashes which do not effect recognized
     * escape characters are treated as literal characters.
     *
     * @param line the string to parse.
     * @return an array of tokens.
     */
    public static String[] parseCommandLine(String line)
    {
	Vector results = new Vector();
	Hashtable h = initHash();
	StringTokenizer tok = new StringTokenizer(line, " \t\"\\", true);
	boolean inQuote = false, inEscape = false, adjacent = false;
	StringBuffer current = null;

	while (tok.hasMoreTokens())
	{
	    String token = tok.nextToken();
	    if ((token.charAt(0) == ' ') || (token.charAt(0) == '\t'))
	    {
		if (inQuote)
		    current.append(token.charAt(0));
		else if (current != null)
		{
		    results.addElement(current.toString());
		    current = null;
		}
		adjacent = false;
	    }
	    else if ((token.charAt(0) == '"') && (!inEscape))
	    {
		adjacent = false;
		if (inQuote)
		{
		    results.addElement(current.toString());
		    current = null;
		    inQuote = false;
		}
		else
		{
		    current = new StringBuffer();
		    inQuote = true;
		}
	    }
	    else if (token.charAt(0) == '\\')
	    {
		if (inEscape)
		{
		    if (!inQuote && current == null)
		    {
			current = new StringBuffer(adjacent ? (String)results.remove(results.size() - 1) : "");
		    }
		    current.append("\\");
		}
		inEscape = !inEscape;
	    }
	    else
	    {
		if (inEscape)
		{
		    if (token.charAt(0) != '"')
		    {
			Character ch = (Character)h.get(new Character(token.charAt(0)));
			if (ch != null)
			    token = new StringBuffer().append(ch.charValue()).append(token.substring(1)).toString();
			else
			{
			    if (current == null)
			    {
				current = new StringBuffer(adjacent ? (String)results.remove(results.size() - 1) : "");
			    }
			    current.append("\\");
			}
		    }
		    inEscape = false;
		}
		if (inQuote)
		    current.append(token);
		else
		{
		    if (current == null && adjacent)
			current = new StringBuffer((String)results.remove(results.size() - 1));
		    if (current == null)
			results.addElement(token);
		    else
		    {
			current.append(token);
			results.addElement(current.toString());
		    }
		    current = null;
		    adjacent = true;
		}
	    }
	}
	if ((current != null) && (!inQuote))
	    results.addElement(current.toString());
	return((String[])Algorithms.convertVectorToArray(results, String.class));
    }

    /**
     * Prints the given resource to <code>System.out</code>.
     *
     * @param resourceNameOfUsageFile the name of the resource to print.
     */
    public static void printUsage(String resourceNameOfUsageFile) {
	printUsage(resourceNameOfUsageFile, System.out, null);
    }

    /**
     * Prints the given resource to <code>System.out</code>.
     * Additionally displays the the given unrecognizedCommand to standard out.
     *
     * @param resourceNameOfUsageFile the name of the resource to print.
     * @param unrecognizedArg A command line argument that was not recognized/handled
     */
    public static void printUsage(String resourceNameOfUsageFile, String unrecognizedArg) {
	printUsage(resourceNameOfUsageFile, System.out, unrecognizedArg);
    }

    /**
     * Prints the given resource to the given <code>PrintStream</code>.
     *
     * @param resourceNameOfUsageFile the name of the resource to print.
     * @param unrecognizedArg A command line argument that was not recognized/handled
     */
    public static void printUsage(String resourceNameOfUsageFile, PrintStream out, String unrecognizedArg) {
	try {
	if(unrecognizedArg!=null) {
		System.out.println(""); 
		System.out.println("Invalid command line option "+unrecognizedArg);
		System.out.println("");
		System.out.println("");
	}
	  String usageString = FileUtils.getSystemResourceAsString(resourceNameOfUsageFile);

	    if (usageString == null) {
		out.println("Unable to print usage.  Resource " + resourceNameOfUsageFile + " not found.");
	    } else {
		out.println(usageString);
	    }
	} catch (IOException ex) {
	    out.println("Unable to print usage because of an IOException");
	    ex.printStackTrace(out);
	}
    }

    /**
     * Checks to see if the given argument is a help request.
     * The arguments are considered help requests if one of
     * the following is satisfied (ignoring case).<br>
     * <li>value = "-?" <br>
     * <li>value = "-help" <br>
     * <li>value = "/?" <br>
     *
     * @param arg the command line argument to evaluate
     * @return flag indicating if the given argument is a help request.
     */
    public static boolean isHelpCommandLineArg(String arg) {

	return (arg.equalsIgnoreCase("-?")    ||
	    arg.equalsIgnoreCase("-help") ||
	    arg.equalsIgnoreCase("/?"));
    }

    /**
     * Centralized place for error handling in main().
     * Logs the error and exits the VM.
     *
     * @param t the unhandled exception
     */
    public static void handleErrorInMain(Throwable t) {
	SSACriticalMessage.error("LOG_ERROR_IN_MAIN", "An error occurred in main, exiting.", t);
	System.exit(1);
    }

    /**
     * Prints the standard operation successful message.
     */
    public static void printOperationSuccess() {
	SSACriticalMessage.log("LOG_OPERATION_SUCCEEDED", "OPERATION SUCCESSFUL");
    }


    /**
     * A safe, type-specific retrieval of command-line arguments.
     * If the requested <code>argIndex</code> is found in the
     * <code>args</code> list then it is returned.  Otherwise, an
     * exception is thrown.
     * @param args the array of arguments
     * @param argIndex the index of the required argument
     * @param desc a description of the parameter
     * @return the value of the specified argument
     */
    public static String safeGetArg(String[] args, int argIndex, String desc) {

	if (argIndex < 0 || argIndex >= args.length)
	{
	    throw new RuntimeException("No value specified for " + desc);
	}

	return args[argIndex];
    }
}
