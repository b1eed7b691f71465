/*
 * Command-line export tool: it parses options, may read the filter string from a file, sends the
 * BIO type, filter and suppressed attribute names to a SOAP export service, and writes the
 * returned text to a UTF-8 file. main does the argument checks, then hands the request to
 * exportData, then decides success by looking for an embedded stack trace in the reply. Every
 * usage error or failure ends the JVM with exit status 2.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 *
 * Class used to export BIOs into an XML format and write out
 * into a file
 *
 */
public class Export
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(Export.class);

	/**
	 * Service URI
	 */
	public static String SERVICE_URI = "urn:epiphany.com:XMLExport";

	/**
	 * Display command line usage to console
	 */
	public static void displayUsage()
	{
		System.out.println("");
		System.out.println("Command Line Options are");
		System.out.println("");
		System.out.println("-url service_url -file export_data_file -type bio_type [-filter filter_string | -filterfile filter_source_file] [-suppress attrlist]");
		System.out.println("");
		System.out.println("-url        Service URL to connect - typically http://<hostname>[:<portnum>]/instance_name/soap/rpcrouter");
		System.out.println("-file       File name to store the exported data");
		System.out.println("-type       Type of BIO to export");
		System.out.println("-suppress   List of attributes (bio_type.attribute) that are comma delimited that should not be serialized");
		System.out.println("-filter     BIO filter string to be applied to export");
		System.out.println("-filterfile File name for source of filter string");
		System.out.println("");
		System.out.println("Command line options -filter and -filterfile are mutually exclusive");
		// Because this exits the JVM, a call to displayUsage in main never returns, so later code
		// may assume the required options are present.
		System.exit(2);
	}

	/**
	 * Run the export from the command line and write the result
	 * to the given file
	 *
	 * @param args Command line arguments
	 */
	public static void main(String[] args) throws Exception, EpiException
	{
		String fileName = null;
		String objectType = null;
		String queryString = null;
		String urlString = null;
		String filterFileName = null;
		String suppressAttrs = null;
		// Each value-taking option advances i to consume the following argument as its value, so
		// "-type Account" sets objectType to "Account" and the loop resumes after it.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-file"))
			{
				i++;
				fileName = args[i];
			}
			else if (args[i].equalsIgnoreCase("-url"))
			{
				i++;
				urlString = args[i];
			}
			else if (args[i].equalsIgnoreCase("-type"))
			{
				i++;
				objectType = args[i];
			}
			else if (args[i].equalsIgnoreCase("-filter"))
			{
				// -filter and -filterfile are mutually exclusive and neither may be repeated; a
				// second occurrence of either one prints the usage text and exits.
				if (queryString != null)
				{
					displayUsage();
				}
				if (filterFileName != null)
				{
					displayUsage();
				}
				i++;
				queryString = args[i];
			}
			else if (args[i].equalsIgnoreCase("-filterfile"))
			{
				if (filterFileName != null)
				{
					displayUsage();
				}
				if (queryString != null)
				{
					displayUsage();
				}
				i++;
				filterFileName = args[i];
			}
			else if (args[i].equalsIgnoreCase("-help"))
			{
				displayUsage();
			}
			else if(args[i].equalsIgnoreCase("-suppress"))
			{
				i++;
				suppressAttrs = args[i];
			}
			else
			{
				System.out.println(
								   (new StringBuffer())
									   .append("Unsupported argument:")
									   .append(args[i])
									   .toString());
				System.exit(2);
			}
		}
		// The three options -type, -url and -file are mandatory; -filter, -filterfile and
		// -suppress are optional.
		if (objectType == null)
		{
			displayUsage();
		}
		if (urlString == null)
		{
			displayUsage();
		}
		if (fileName == null)
		{
			displayUsage();
		}
		Vector al = null;
		if(suppressAttrs != null)
		{
			al = new Vector();
			// Splits on commas, and StringTokenizer drops empty tokens, so "a.x,,b.y" yields the
			// two entries a.x and b.y.
			StringTokenizer st = new StringTokenizer(suppressAttrs, ",");
			while(st.hasMoreTokens())
			{
				al.add(st.nextToken());
			}
		}
		try
		{
			// The file contents replace queryString; bytes are read 256 at a time and each chunk
			// is decoded on its own with the platform default charset.
			if (filterFileName != null)
			{
				FileInputStream fis = new FileInputStream(filterFileName);
				byte[] inputBytes = new byte[256];
				int numBytes = 0;
				StringBuffer sb = new StringBuffer();
				while ((numBytes = fis.read(inputBytes, 0, 256)) != -1)
				{
					sb.append(new String(inputBytes, 0, numBytes));
				}
				queryString = sb.toString();
			}
		}
		catch (Exception ex)
		{
			// A filter file failure is reported and the export does not run.
			System.out.println(
							   (new StringBuffer())
								   .append("Opening file")
								   .append(filterFileName)
								   .append(" failed")
								   .toString());
			ex.printStackTrace();
			System.exit(2);
		}
		// Create the SOAP call and form a SOAP Request document
		Call call = new Call();
		// A null filter or a null suppress list leaves that parameter out of the SOAP request
		// entirely (see exportData).
		Object rv = exportData(call, SERVICE_URI, "serialize", objectType, queryString, urlString, al);
		try
		{
			Writer out =
				new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF8"));
			// The reply is written to the file in full before it is checked, so the file also
			// holds the error text when the export fails.
			out.write((String) rv);
			out.close();
			String pattern = "<stack-trace><![CDATA[";
			// A server-side failure is recognised only by this CDATA stack-trace marker in the
			// reply; if it is absent, the export is logged as successful.
			int bIdx = ((String) rv).indexOf(pattern);
			System.out.println("");
			if (bIdx == -1)
			{
				_log.info(
						  "LOG_EXPORT_SUCCESSFUL",
						  "Export of data to file {0} from target {1} for object of type {2} successful",
						  0L,
						  new Object[] { fileName, urlString, objectType });
			}
			else
			{
				// eIdx is measured inside substr, so with the marker at 10 (length 22) and eIdx 5,
				// characters 32 to 36 of the reply are printed.
				String substr = ((String) rv).substring(bIdx + pattern.length());
				int eIdx = substr.indexOf("]]>");
				_log.info(
						  "LOG_EXPORT_UNSUCCESSFUL",
						  "Export of data to file {0} from target {1} for object of type {2} failed.",
						  0L,
						  new Object[] { fileName, urlString, objectType });
				System.out.println("");
				System.out.println(
								   ((String) rv).substring(
														   bIdx + pattern.length(),
														   bIdx + pattern.length() + eIdx));
				System.exit(2);
			}
		}
		catch (Exception ex)
		{
			// Reached when writing the file fails or the reply is not a String; the run then ends
			// with status 2.
			_log.error(
					   "EXP_EXPORT_TO_FILE",
					   "Writing to Export file {0} failed",
					   0L,
					   ex,
					   new Object[] { fileName });
			System.exit(2);
		}
	}

	/**
	 * Perform the SOAP Access to the export
	 * @param call SOAP Call object
	 * @param uri URI for the SOAP Router & Service
	 * @param method method name
	 * @param objectType    Type of object to export (BIO type)
	 * @param queryString   Filter string for the export
	 * @param urlString   URL of target instance
	 * @param suppressAttrs    List of attributes that are suppressed from the export
	 * @return Serialized object
	 */
	public static Object exportData(
		Call call,
		String uri,
		String method,
		String objectType,
		String queryString,
		String urlString,
		Vector suppressAttrs)
		throws Exception, EpiException
	{
		// Parameters are added in the order objectType, then queryString, then suppressAttrNames,
		// with the last two only when non-null.
		Vector params = new Vector();
		Parameter objectTypeParam = new Parameter("objectType", String.class, objectType, null);
		params.add(objectTypeParam);
		Parameter queryParam = null;
		if (queryString != null)
		{
			queryParam = new Parameter("queryString", String.class, queryString, null);
			params.add(queryParam);
		}
		Parameter suppressParam = null;
		if (suppressAttrs != null)
		{
			suppressParam =
				new Parameter("suppressAttrNames", Vector.class, suppressAttrs, null);
			params.add(suppressParam);
		}
		Response exportResponse =
			XMLHelper.makeSOAPCall(call, urlString, "", uri, method, params, null, false);
		// The response's return value is passed back as is; main casts it to String before writing
		// it.
		return exportResponse.getReturnValue().getValue();
	}
}
