/*
 * Command-line client that reads a whole UTF-8 file into memory and sends its text to the
 * "deserialize" method of the XML import service at the given rpcrouter URL. main parses the
 * arguments and calls displayUsage, which ends the program, when the URL or file is missing. It
 * then reads the file and passes the text to importData, which wraps it as a single string
 * parameter named xml and delegates to XMLHelper.makeSOAPCall. A read failure is logged and
 * rethrown; a finished call is logged with both file and target.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;

/**
 *  Main class for XML-based import.  Expects the following command-line
 *  arguments:
 *
 *  -url url -file filename
 *
 *  The -url argument specifies the URL of the rpcrouter to use, and the -file
 *  argument specifies the file to import.
 */
public class Import {

   private static ILoggerCategory _log =
      LoggerFactory.getInstance(Import.class);

   public static String SERVICE_URI = "urn:epiphany.com:XMLImport";


   public static void displayUsage() {
      System.out.println("");
      System.out.println("Command Line Options are");
      System.out.println("");
      System.out.println("-url service_url -file import_data_file");
      System.out.println("");
      System.out.println("-url     Service URL to connect - typically http://<hostname>[:<portnum>]/instance_name/soap/rpcrouter");
      System.out.println("-file    File name to retrieve data for import");
      // Exiting here means no call to displayUsage ever returns, so main never goes on with a null
      // URL or file name.
      System.exit (2);
   }


	public static void main (String[] args)
        throws  EpiException, Exception {
      String	fileName = null;
      String      urlString = null;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-file")) {
				// The value is taken from the next argument, so "-file" given last raises
				// ArrayIndexOutOfBoundsException instead of showing usage.
				fileName = args[++i];
			} else if (args[i].equalsIgnoreCase("-url")) {
				urlString = args[++i];
			} else if (args[i].equalsIgnoreCase("-help")) {
            displayUsage();
			} else {
				System.out.println("Unsupported argument:"+args[i]);
            // Unknown arguments end the program with status 0, unlike the status 2 used by
            // displayUsage.
            System.exit(0);
			}
		}

		if ( urlString == null) {
         displayUsage();
		}

		if ( fileName == null) {
         displayUsage();
		}

      StringBuffer sb = new StringBuffer();
		try {
         BufferedReader in =
            new BufferedReader(
               new InputStreamReader(new FileInputStream(fileName), "UTF8"));
         char[]  cbuf = new char[256];
         int     numBytes = 0;
         // Only the count of chars actually read is appended, since the last read may fill less
         // than 256; -1 means end of file.
         while ((numBytes = in.read(cbuf, 0, 256)) != -1) {
            sb.append(cbuf, 0 , numBytes);
         }
         in.close();
      }
		catch (Exception ex) {
         Object[] params = { fileName };
			_log.error ("EXP_IMPORT_READ_INPUT_FILE",
                     "Reading Import file {0} failed", 0L, ex, params);
         // Rethrowing stops main before any SOAP call is made with partial or empty content.
         throw ex;
      }

      Call call = new Call();
      Import.importData(call, Import.SERVICE_URI, "deserialize",
                        sb.toString(), urlString);

      Object[] params = { fileName, urlString };
      _log.info("LOG_IMPORT_SUCCESSFUL",
                "Import of data in file {0} to target {1} successful", 0L, params);
   }


   public static void importData(Call call, String serviceURI, String methodName,
                                 String xmlString, String urlString)
        throws Exception, EpiException {
      Vector  params = new Vector();
      Parameter         p = new Parameter("xml", String.class, xmlString, null);
      params.add(p);

      XMLHelper.makeSOAPCall(call, urlString, "", serviceURI,
                             methodName, params, null, false);
      return;
   }
}
