package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Utility class for parsing command lines into a format that is easily parsable
 * in main programs.
 */
public class CommandLineParser {
    /**
     *
     * Create a hashtable used during parsing to translate from escaped characters
     * to their unescaped counterpart.  For example 'n' maps to '\n' and 'r'
     * maps to '\r'.
     */
    public static Hashtable initHash() {
        // Only 'n' and 'r' are mapped; any other escaped letter has no entry, so parseCommandLine
        // keeps its backslash.
        Hashtable h = new Hashtable();
        h.put( new Character('n'), new Character('\n') );
        h.put( new Character('r'), new Character('\r') );
        return h;
    }

    /**
     *
     * Takes a single String as input an parses this into an array of Strings.
     * The parameter <paramref>line</paramref> is viewed as a collection of tokens
     * defined, similar to how the StringTokenizer works.  A token is a String
     * containing no spaces or tabs, unless it's quoted with double quotes.  If
     * it is quoted with double quotes (on either end of the string), everything
     * between is treated literally as part of the string, except the '\' character.
     * This is the escape character inside quoted tokens.  If a constituent of
     * the string matches '\n' or '\r', it is replaced with a newline or carriage
     * return respectively.  If the quote follows the '\', the double quote is
     * not considered a delimiter of a string.  In all other cases, the
     * backslash character, '\\', is included in the returned token, and the
     * following character is read and included in the token.  All whitespace
     * (spaces, tabs, and newlines) in quoted strings are kept intact within
     * the quotes.
     */
    public static String[] parseCommandLine( String line ) {
        Vector results = new Vector();
        Hashtable h = initHash();
        // Returning the delimiters makes every space, tab, quote and backslash arrive as a
        // one-character token, while other text arrives as one run. Testing the first character is
        // therefore enough to tell the token kinds apart.
        StringTokenizer tok = new StringTokenizer( line, " \t\"\\", true );
        boolean inQuote = false;
        boolean inEscape = false;
        boolean adjacent = false;
        StringBuffer current = null;

        while( tok.hasMoreTokens() ) {
            String token = tok.nextToken();

            // Whitespace only separates tokens outside quotes; inside quotes each space or tab is
            // kept.
            if( token.charAt(0) == ' ' || token.charAt(0) == '\t' ) {
                if( inQuote ) {
                    current.append( token.charAt(0) );
                } else if( current != null ) {
                    results.addElement( current.toString() );
                    current = null;
                }
                adjacent = false;
            } else if( token.charAt(0) == '"' && !inEscape ) {
                adjacent = false;
                if( inQuote ) {
                    results.addElement( current.toString() );
                    current = null;
                    inQuote = false;
                } else {
                    current = new StringBuffer();
                    inQuote = true;
                }
            } else if( token.charAt(0) == '\\' ) {
                // Two backslashes in a row produce one literal backslash. Outside quotes it is
                // appended to the previously added result when that word directly precedes it,
                // which is taken back off the list so the following word can join it.
                if( inEscape ) {
                    if( !inQuote && current == null ) {
                        current = new StringBuffer( adjacent ? (String)results.remove( results.size() - 1 ) : "" );
                    }
                    current.append( "\\" );
                }
                inEscape = !inEscape;
            } else {
                // An escaped quote reaches this branch and is kept as a plain character without
                // its backslash.
                if( inEscape ) {
                    if( token.charAt(0) != '"' ) {
                        Character ch = (Character)h.get( new Character( token.charAt(0) ) );

                        if( ch != null ) {
                            // Only the first character of the run is translated, e.g. the run
                            // "nabc" after a backslash becomes a newline followed by "abc".
                            token = new StringBuffer().append( ch.charValue() ).append( token.substring( 1 ) ).toString();
                        } else {
                            if( current == null ) {
                                current = new StringBuffer( adjacent ? (String)results.remove( results.size() - 1 ) : "" );
                            }
                            // An escape with no mapping keeps the backslash in front of the
                            // character.
                            current.append( "\\" );
                        }
                    }
                    inEscape = false;
                }

                if( inQuote ) {
                    current.append( token );
                } else {
                    // Outside quotes each word run becomes its own result, unless a buffer left by
                    // an escape is waiting to take it or a word directly precedes it.
                    if( current == null && adjacent ) {
                        current = new StringBuffer( (String)results.remove( results.size() - 1 ) );
                    }
                    if( current == null ) {
                        results.addElement( token );
                    } else {
                        current.append( token );
                        results.addElement( current.toString() );
                    }
                    current = null;
                    adjacent = true;
                }
            }
        }

        if( current != null && !inQuote ) {
            results.addElement( current.toString() );
        }

        // Passing the String class makes the returned array a String[], so the cast succeeds.
        return (String[])Algorithms.convertVectorToArray( results,
                String.class );
    }


    /**
     *
     * Call to print usage information for a class.  Reads the contents of a
     * file with name given by a resource name (somewhere on the classpath).
     */
    public static void printUsage( String resourceNameOfUsageFile ) {
        // Prints to standard output with no invalid-argument header.
        printUsage( resourceNameOfUsageFile, System.out, null );
    }

    /**
     *
     * Call to print usage information for a class, having specified a specific
     * invalid argument.  Reads the contents of a file with name given by a
     * resource name (somewhere on the classpath).
     */
    public static void printUsage( String resourceNameOfUsageFile, String unrecognizedArg ) {
        printUsage( resourceNameOfUsageFile, System.out, unrecognizedArg );
    }

    /**
     *
     * Call to print usage information for a class.  Reads the contents of a
     * file with name given by a resource name (somewhere on the classpath).
     */
    public static void printUsage( String resourceNameOfUsageFile, PrintStream out, String unrecognizedArg ) {
        try {
            // The invalid option is reported before the usage text, framed by blank lines.
            if( unrecognizedArg != null ) {
                out.println( "" );
                out.println( "Invalid command line option " + unrecognizedArg );
                out.println( "" );
                out.println( "" );
            }
            String usageString = FileUtils.getSystemResourceAsString( resourceNameOfUsageFile );
            // A missing resource is reported on the stream instead of raising an error.
            if( usageString == null ) {
                out.println( "Unable to print usage.  Resource " + resourceNameOfUsageFile + " not found." );
            } else {
                out.println( usageString );
            }
        } catch( IOException ex ) {
            // I/O failures are reported on the same stream, stack trace included, and the method
            // returns normally.
            out.println( "Unable to print usage because of an IOException" );
            ex.printStackTrace( out );
        }
    }

    /**
     *
     * Returns true if the command line argument is in the following form.
     * '-?', '-help', '/?' (all case insensitive).
     */
    public static boolean isHelpCommandLineArg( String arg ) {
        // arg must be non-null; case is ignored, so "-HELP" also matches.
        return arg.equalsIgnoreCase( "-?" ) || arg.equalsIgnoreCase( "-help" ) || arg.equalsIgnoreCase( "/?" );
    }

    /**
     *
     * Call if an error occurred while processing a command line.
     */
    public static void handleErrorInMain( Throwable t ) {
        // Logs the throwable, then ends the process with status 1; this never returns to the
        // caller.
        EpnyCriticalMessage.error( "LOG_ERROR_IN_MAIN", "An error occurred in main, exiting.", t );
        System.exit( 1 );
    }

    /**
     *
     * Prints a message indicating that the Main's operation was successful.
     */
    public static void printOperationSuccess() {
        EpnyCriticalMessage.log( "LOG_OPERATION_SUCCEEDED", "OPERATION SUCCESSFUL" );
    }

    public static String safeGetArg( String[] args, int which, String gettingFor ) {
        // An index past either end of args becomes a RuntimeException naming what the value was
        // for.
        if( which >= 0 && which < args.length ) {
            return args[which];
        }
        throw new RuntimeException( "No value specified for " + gettingFor );
    }

}
