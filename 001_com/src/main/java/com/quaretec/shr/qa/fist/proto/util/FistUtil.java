package com.quaretec.shr.qa.fist.proto.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.TsdlParser;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestScenarioElem;
import com.quaretec.shr.qa.fist.svc.IFistSvcProps;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/** 
 * FRAMEWORK INTERNAL USE ONLY
 *
 * Utility class providing common functionality needed by several 
 * Fist sub-components.
 */
public class FistUtil
    implements IFistConstants, IFistSvcProps
{
    /* 
     * Used to synchronize threads around the shared BIO service
     * so that Fist components can multi-thread without tripping over
     * BIO.
     */
    private static Object _bioSvcGuard = new Object();

    /* 
     * Used to synchronize threads around shared Metadata.
     */
    private static Object _metadataGuard = new Object();

    /** BioService  */
    private static BioService _bioService;
    
    /**
     * Return a UnitOfWork for the default application instance.
     * @return UnitOfWork for the default application instance.
     */
    public static UnitOfWork getUnitOfWork()
        throws Exception
    {
        UnitOfWork uow = null;

        synchronized(_bioSvcGuard)
        {
            // The service is looked up again on every call and the static field overwritten, so it
            // holds the latest lookup only.
            _bioService = 
                BioServiceUtil.getBioService(
                                System.getProperty("application.name"));

            if (_bioService != null)
            {
                uow = _bioService.getUnitOfWork();
            }
        }

        // Null when no BIO service exists for the application name.
        return uow;
    }
    
    /**
     * Return the Metadata for the default application.  Metadata
     * is cached and should not be freed by calling method if 
     * the default application instance is not also being freed.
     * @return Metadata for the default application instance.
     */
    public static Metadata getAppMetadata() 
        throws Exception{
        // The default application is named by the application.name system property.
        return getAppMetadata(System.getProperty("application.name"));
    }


    /**
     * Return the Metadata for the given application instance.  Metadata
     * is cached and should not be freed by calling method if 
     * the given application instance is not also being freed.
     * @return Metadata for the given application instance.
     */
    public static Metadata getAppMetadata(String appName) 
        throws Exception
    {
        Metadata appMd = null;

        synchronized(_metadataGuard)
        {
            appMd = Metadata.getInstance(appName);
        }

        return appMd;
    }

    /**
     * Query the Metadata tables directly.
     * @param query SQL query to perform
     * @param criterion Values of criteria
     */
    public static ResultSet queryAppMetadata(String query, List criterion) 
        throws SQLException,
                EpiException,
                Exception 
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            Metadata appMd = getAppMetadata();
            // The connection and statement are not closed here, because the returned result set
            // needs them open; they are reachable through rs.getStatement().
            conn = appMd.createNewMetadataConnection();
        
            StringBuffer qry = new StringBuffer();
            stmt = conn.prepareStatement(query);
        
            // A null list binds no parameters, so the query must then have no placeholders.
            if (criterion != null)
            {
                setQueryCriterion(stmt, criterion);                
            }

            rs = stmt.executeQuery();
        }
        catch(Throwable e)
        {
            // Re-throw original exception
            throw e;
        }

        return rs;
    }

    private static void setQueryCriterion(PreparedStatement ps, List criterion)
        throws SQLException, EpiException
    {
        Object criteria = null;
        
        // JDBC parameter indexes start at 1, hence i + 1; list order must match the placeholder
        // order.
        for (int i = 0; i < criterion.size(); i++) 
        {
            criteria = criterion.get(i);
            
            if (criteria instanceof GUID)
            {
                // Stored as byte[] in most DBs
                ps.setBytes(i + 1,                                                             ((GUID)criteria).getByteValueOfGuid());
            }
            else
            {
                ps.setObject(i + 1, criteria);                
            }
        }        
    }

    /**
     * Returns a string that is suitable for use in an SQL LIKE clause, i.e.
     * with preceding and terminating wildcard characters (%).
     */
    public static String toSqlLikeString(String s)
    {
        StringBuffer newStr = new StringBuffer();
        // For example "abc" becomes "%abc%"; any % or _ already in s is not escaped and still acts
        // as a wildcard.
        newStr.append("%").append(s).append("%");
        return newStr.toString();
    }

    /**
     * Set fist properties given a <code>String</code> representing an XML
     * file that contains FIST properties.
     *
     * @param xmlFileName <code>String</code> representing an XML
     *        file that contains FIST properties. Each FistProp element
     *        has name and value attributes (e.g. 
     *        <code>FistProp name="fist.bia.dir" value="C:/iSHRC/bia"</code>)
     *        
     *        Property value can be a JRE Property (System Property)
     *        or a combination of JRE Property and Arbitrary String.
     */
    public static void setFistProps(String xmlFileName) throws Exception
    {
        List fistPropsList = new LinkedList();
        
        TsdlParser parser = TsdlParser.newInstance(
            new BufferedInputStream(
            new FileInputStream(xmlFileName)));
        // Unmarshal this XML document
        Document doc = parser.parseDocument();
        
        // Root is FistPropsList, without any attributes
        Element docRoot = doc.getRootElement();
        // Properties are set in document order, so a repeated name keeps its last value.
        List fistProps = docRoot.getChildren("FistProp");
        Element prop = null;
        String propName = null;
        String propValue = null;
        // Each child (prop) is FistProp element
        // with a name and value attribute.
        for (Iterator it = fistProps.iterator(); it.hasNext();)   
        {
            prop = (Element)it.next();
            // A FistProp without a name or value attribute stops the whole load with a
            // NullPointerException, leaving earlier properties already set.
            propName = prop.getAttribute("name").getValue();
            propValue = prop.getAttribute("value").getValue();

	              // Substitute a ${var} reference with the value of that system property
	                int varStartIdx = propValue.indexOf("${");
			    if (varStartIdx != -1)
			    {
			        // Only the first ${...} is substituted; the result is the referenced
			        // property's value followed by whatever follows the first "}". For example
			        // "${user.home}/bia" gives the user.home value plus "/bia".
			        int varEndIdx = propValue.indexOf("}");
			        String propVar = propValue.substring(varStartIdx+2, varEndIdx);
			        System.setProperty(propName,  System.getProperty(propVar) + propValue.substring((varEndIdx+1)));
			    }
			    else
			    {
				  System.setProperty(propName,
				      propValue);
			    }
           
        }
    }
    
    /**
     * Override some FIST properties for the current session with the ones
     * specified by the caller.
     *
     * @param overrides a set of properties to be overriden
     */
    public static void overrideFistProps(Map overrides) 
    {
    	// Keys absent from the map leave the current property values unchanged.
    	String cslArchiveRoot = (String)overrides.get("cslArchiveRoot");    	
    	if (cslArchiveRoot != null)
    	{
    		System.setProperty(
    			"fist.csl.archive.root", 
    			cslArchiveRoot);    		
    	}
    	
    	String cslArchiveSubDir = (String)overrides.get("cslArchiveSubdir");
    	if (cslArchiveSubDir != null)
    	{
    		System.setProperty(
    			"fist.csl.archive.subfolder", 
    			cslArchiveSubDir);
    	}
    	
    	String noTranslExtensions = (String)overrides.get("noTranslateExtensions");    	
    	if (noTranslExtensions != null)
    	{
    		System.setProperty(
    			"fist.nontransl.extensions", 
    			noTranslExtensions);
    	}
    	
    }
    
	/**
	 * This method archives the CSL representation of a test object 
	 * that is being or has been executed to a physical file. 
	 *
	 * @param scenario a test scenario object	 
	 */
	public static void archiveCsl(ITestElem scenario)
	    throws Exception
	{
		// Both properties can be set at run time by overrideFistProps.
		String archiveRoot = System.getProperty("fist.csl.archive.root");
		String archiveSubfolder = System.getProperty("fist.csl.archive.subfolder");
		
		// Construct archive file name
		String scenarioName = scenario.getXmlElement().getAttribute("name").getValue();
		char[] orig = scenarioName.toCharArray();
		// Dropped spaces leave unused slots at the end of this array, which stay as '\0'
		// characters.
		char[] transformed = new char[orig.length];
		int transIdx = 0;
		for (int i=0; i < orig.length; i++) 
		{
			char c = orig[i];
			// For example "Log In - Basic.v2" becomes "Log_In_Basic_v2": the spaces around "-" are
			// dropped and the "-" itself becomes "_".
			if (c == ' ')
			{
				// A space next to a "-" is dropped; any other space is replaced
				if ((i + 1 >= orig.length || orig[i+1] != '-') && (i <= 0 || orig[i-1] != '-'))
				{
				    // Replace it with under-score
				    transformed[transIdx++] = '_';
				}
			}
			else if (c == '-' || c == '.')
			{
				transformed[transIdx++] = '_';
			}
			else
				transformed[transIdx++] = c;
		}
		// The trailing '\0' slots are still in this string; trim() below removes them, since it
		// strips every character up to and including a space.
		scenarioName = new String(transformed);
		
		String archiveFile = null;
		// Only the root form puts a millisecond timestamp in front, so repeated runs get distinct
		// files; in a subfolder the same scenario name overwrites its earlier file.
		if (archiveSubfolder == null)
		{
		    archiveFile = 
				                                                    archiveRoot + File.separator +
                                                                    new Long(System.currentTimeMillis()).toString() + "_" +
                                                                    scenarioName.trim() + ".js";
		}
		else
		{
			File dir = new File(archiveSubfolder);
			// mkdir creates only the last directory level, and its result is ignored; the
			// subfolder path is used as is, without the archive root.
			dir.mkdir();
			archiveFile = archiveSubfolder + File.separator + 
			scenarioName.trim() + ".js";
		}
		
		// Write scenario to the file 
	    BufferedWriter bw  = new BufferedWriter(new FileWriter(archiveFile));
	    // The cast requires an ITestScenarioElem; any other test element fails here with
	    // ClassCastException, after the file has already been created.
	    bw.write(((ITestScenarioElem)scenario).cslToString());
	    bw.close();	    
	}
}
