package com.quaretec.shr.sync.pkg.results;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageConstants;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.DefaultJDOMFactory;
import org.jdom.input.JDOMFactory;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
* 
*
* This file defines the class XMLSyncResults, which provides various methods
* for generating and maintaining XML based SHR sync results.
* 
*/
public final class XMLSyncResults implements ISyncResults, SyncPackageConstants 
{    	
    /**
     * _log is used to specify a logger instance.
     */
    public static ILoggerCategory _log = LoggerFactory.getInstance(XMLSyncResults.class);

    /**
     * SYNCUP_INVOCATION_ID, SYNCDOWN_INVOCATION_ID and SYNC_INVOCATION_ID is used 
     *         to store invocationIds of SyncUp, SyncDown and Sync calls received.
     */
    private static int SYNCUP_INVOCATION_ID = -1; 
    /**
     * All three ids are static and shared by every instance. Each stays -1 until its setter is
     * called.
     */
    private static int SYNCDOWN_INVOCATION_ID = -1; 
    private static int SYNC_INVOCATION_ID = -1; 
    
    // members related to reading and writing of results
    /**
     * The _sax instance is used to specify the builder object for using jdom factory.
     */
    private transient SAXBuilder _sax = null;
    /**
     * The _dbo instance is used to specify the <code> XMLOutputter </code> object.
     */
    private transient XMLOutputter _dbo = null;
	/**
	 * The _ns instance is used to specify the <code> Namespace </code> object.
	 */
    private transient Namespace _ns = null;
    /**
     * The _jdomFactory instance is used to specify the <code> JDOMFactory </code> object.
     */
    private transient JDOMFactory _jdomFactory = null;
    
    // members related to the results
    /**
     * The _playDownPkg instance is used to hold the file value.
     */
    private File _playDownPkg = null;
    /**
     * The _playDownPkgId instance is used to hold the string value.
     */
    private String _playDownPkgId = null;
    /**
     * The _txnStatus is used to store the results for the transaction status.
     */
    private List _txnStatus = null;
    
    // members to store results output
    /**
     * The _results instance is used to specify the document object.
     */
    private transient Document _results = null;
    
    // members related to the download or upload package itself
    /**
     * The _packageId instance is used to specify the package id.
     */
    private String _packageId = null;
    /**
     * The _statusCode instance is used to specify the status code.
     */
    private String _statusCode = null;
    /**
     * The _status instance is used to specify the SyncStatus object.
     */
    private SyncStatus _status = null;
    
    /**
     * This method creates an instance of the XMLSyncResults object, sets the packageId
     * and initializes parameters needed for the object. 
     * 
     * @param packageId - The package id passed in.
     */
    public XMLSyncResults(String packageId)
    {
        this._packageId = packageId;
        this.init();
    }
    
    /**
     * This method creates an instance of the XMLSyncResults object and initializes parameters
     * needed for the object.
     */
    public XMLSyncResults()
    {
        this.init();
    }
    
    /**
     * This method initializes local variables.
     */
    private void init()
    {
        try 
        {
            // The jdom.adapter system property names the SAX driver class to use. Without it, JDOM
            // picks its default parser.
            String domadapter = System.getProperty("jdom.adapter");
            this._sax = null;
            if ( domadapter == null ) {
                this._sax = new SAXBuilder(false /* validate */);
            }
            else {
                this._sax = new SAXBuilder( domadapter, false /* validate */ );
            }
            // do not resolve external entities of incoming results
            this._sax.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            this._sax.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            this._dbo = new XMLOutputter( "    ", true );
            // Every element is created in this namespace and looked up in it. Reading a document
            // that uses another namespace URI finds no Hd.
            this._ns = Namespace.getNamespace( "rt", "http://www.sync.example/syncres" );
			this._jdomFactory = new DefaultJDOMFactory();
		} 
		catch (Exception e) 
		{
           // Failures are only logged, so the object is still constructed. If the parser rejects
           // an entity feature, _dbo, _ns and _jdomFactory stay null, and later XML building then
           // fails.
           _log.warn("LOG_SYNC_XML_RESULTS1", "Error initializing XML dom {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage() );
		}
    }
    
    // functional methods
    /**
     * This method retrieves an instance of a playdown package passed to the sync call
     * represented as a zip file on the disk.
     *
     * @throws IOException - This exception is thrown if the file is not readable.
     * @throws SyncException - This exception is thrown if the sync results are not properly filled.
     * @return ISyncPackage - Returns a playdown package instance.
     */
    public ISyncPackage getPlayDownPackage() throws SyncException, IOException
    {
        // A new package is built from the file on every call. The result is null when no play-down
        // file has been set.
        if ( this._playDownPkg != null ) {
            return SyncPackageFactory.getFactory().getSyncPackage( _playDownPkg, 0 );   
        }
        
        return null;
    }
    
    /**
     * This method sets the id of the playdown package passed to the sync call.
     *
     * @param pkgId - The package id passed in as a string.
     */
    public void setPlayDownPackageId( String pkgId ) {
        this._playDownPkgId = pkgId;
    }
    
    /**
     * This method retrieves the id of the playdown package passed to the sync call.
     *
     * @return String - Returns the package id as a string.
     */
    public String getPlayDownPackageId() {
        return this._playDownPkgId;
    }   
    
    /**
     * This method sets the playdown package passed to the sync call
     * represented as a zip file on the disk.
     *
     * @param pkg - The package passed in as a file object.
     */
    public void setPlayDownPackage( File pkg )
    {
        this._playDownPkg = pkg;
    }
    
    /**
     * This method retrieves the overall status for a results file
     * represented as a {@link com.quaretec.shr.sync.pkg.results.SyncStatus 
     * SyncStatus} object. 
     *
     * @return SyncStatus - The overall status for the results file
     * represented as a <code>SyncStatus</code> object.
     */
    public SyncStatus getOverallStatus() {
        return this._status;
    }
    
    /**
     * This method sets the overall status for a results file.
     *  
     * @param status - the overall status value
     */
    public void setOverallStatus( SyncStatus status )
    {
        // A null status is ignored, and the previous status and code are kept.
        if ( status == null ) {
            return;
        }
        
        this._status = status;

        // The code is copied out so that getOverallStatusString and isSuccess follow this status.
        // A later addTransactionStatus replaces it with the consolidated code.
        this._statusCode = status.getStatusCode();
    }
    
    /**
     * This method retrieves the overall status for a results file
     * represented as a string. In the XML results, the status code is
     * attached at the package level, not at the results level. 
     *
     * @return String - The overall status for the results file
     * represented as a string.
     */
    public String getOverallStatusString()
    {
        return this._statusCode;
    }
    
    /**
     * This method determines if the sync process was a success
     * based on the overall status for a results file.
     *
     * @return boolean - The success or failure of the sync process
     * represented as a boolean.
     */
    public boolean isSuccess() {
        // STATUS[0] through STATUS[3] count as success. A null code, STATUS[5] and any other code
        // count as failure.
        if ( (this._statusCode != null)  && 
             ( (this._statusCode.equals(SyncConstants.STATUS[1])) ||
               (this._statusCode.equals(SyncConstants.STATUS[2])) ||
               (this._statusCode.equals(SyncConstants.STATUS[0])) ||
               (this._statusCode.equals(SyncConstants.STATUS[3])) ) ) {
            return true;   
        }
        
        return false;
    }
    
    /**
     * This method retrieves the package id for a results file.
     *
     * @return String - The package id for the results file represented
     * as a string.
     */
    public String getPackageId() {
        return this._packageId;
    }
    
    /**
     * The method retrieves the transaction status for SyncUp request.
     *
     * @return Iterator - The transaction status for Sync Up request, represented
     *  as an iterator over SyncStatus objects.
     */
    public Iterator getTransactionStatus() 
    {
        // This returns null, not an empty iterator, when no transaction has been added or read.
        if ( this._txnStatus != null ) {
            return this._txnStatus.iterator();
        }
        return null;
    }
    
    /**
     * The method retrieves the number of transactions for SyncUp request.
     *
     * @return int - The number of transactions for SyncUp.
     */
    public int getNumTxnStatus() 
    {
        if ( this._txnStatus != null ) {
            return this._txnStatus.size();
        }
        return 0;
    }
    
    /**
     * This method adds transaction status for SyncUp to a list and record status code.
     *
     * @param status - The transaction status for SyncUp represented as a 
     * {@link com.quaretec.shr.sync.pkg.results.SyncStatus SyncStatus} object.
     * @throws SyncException thrown if an error occurs while adding the transaction status.
     * 
     */
    public void addTransactionStatus( SyncStatus status ) throws SyncException
    {
        // status must not be null, because its code is read right after it is appended.
        if ( this._txnStatus == null ) {
            this._txnStatus = new ArrayList();
        }

        this._txnStatus.add( status );

        // A STATUS[5] transaction takes no part in consolidation. It sets the overall code to
        // STATUS[5] only while that code is unset or STATUS[0], and leaves any other code
        // unchanged. Every other code is merged with the current one by getConsolidatedStatusCode,
        // which receives null as the current code for the first transaction.
        if (!SyncConstants.STATUS[5].equals( status.getStatusCode() ) )
        {
            this._statusCode = SyncPackageUtils.getConsolidatedStatusCode( this._statusCode, status.getStatusCode() );
        }
        else if ( this._statusCode == null || this._statusCode.equals( SyncConstants.STATUS[0] ) )
        {
            this._statusCode = SyncConstants.STATUS[5];
        }
        
        // This keeps the overall SyncStatus in step with the consolidated code, so
        // getOverallStatus and getOverallStatusString agree after each add. A status set earlier
        // through setOverallStatus is updated in place.
        if ( this._status == null ) {
            this._status = new SyncStatus( this._statusCode, null, null );
        }
        else {
            this._status.setStatusCode( this._statusCode );
        }
    }
    
    /**
     * This method converts the whole results file to XML (stored in memory).
     * 
     * @throws SyncException thrown if an error occurs while creating the results XML.
     */
    public void toXML() throws SyncException
    {
        try 
        {
            // The document is built once and cached. Status or transactions changed after the
            // first toXML, toString or fromXML call do not appear in later output.
            if ( this._results == null ) {
                this._results = this.createXML();
            }
        } 
        catch (Exception e) 
        {
            throw new SyncException("EXP_SYNC_STATUS","Error creating results XML",e);
        }
    }
    
    /**
     * This method converts the whole results file to XML and saves it to a stream that
     * is passed in.
     * 
     * @param out - The output stream passed in for the XML results to be written into.
     * @throws SyncException thrown if an error occurs while creating the results XML.
     */
    public void toXML(Writer out) throws SyncException
    {
        try 
        {
            if ( this._results == null ) {
                this._results = this.createXML();
            }
            // The writer is not closed here, so the caller owns it.
            this._dbo.output( this._results, out );
        } 
        catch (Exception e) 
        {
            throw new SyncException("EXP_SYNC_STATUS1","Error creating results XML: {0}",e, new String[] {e.getMessage()});
        }
    }
    
    /**
     * This method returns the results document for the XML.
     * 
     * @return Document - The document for the XML results.
     */
    public Document get_results() 
    {
        return _results;
    }
    
    /**
     * This method creates a temporary jar file and returns a JAR stream on it to be
     * used outside of the method.
     * 
     * @return OutputStream - as a JarOutputStream.
     * @throws SyncException thrown if an error occurs while creating a JAR file.
     */
    public static OutputStream createJarStream() throws SyncException
    {
        try 
        {
            File jarFile = SyncPackageUtils.createTempFile( "results", ".jar" );
            // Compression level 9. The caller must close the returned stream to complete the jar.
            JarOutputStream jout = JarUtil.createJar( jarFile, null, 9 );
            return jout;
        } 
        catch (Exception e) 
        {
            throw new SyncException("EXP_SYNC_CREATE_JAR","Error creating results jar file: {0}",e,new String[] {e.getMessage()});                
        }
    }
    
    /**
     * This method writes each results object of the ArrayList passed in to a
     * temporary XML file and adds that file to the JAR stream.
     * 
     * @param p_list - The contents of the ArrayList to be loaded into the JAR file.
     * @param p_stream - The JAR file stream to load the contents into.
     * @throws SyncException thrown if an error occurs while adding to JAR stream.
     */
    public static void addToJarStream( OutputStream p_stream, ArrayList p_list ) throws SyncException
    {
        try 
        {
            // p_stream must be a JarOutputStream, such as the one from createJarStream, and every
            // list element must be an XMLSyncResults. Each element goes into its own temporary XML
            // file, which is added as one entry. The stream is left open.
            for( int i=0; i<p_list.size(); i++ )
            {
                File resultsFile = SyncPackageUtils.createTempFile( "results", ".xml" );
                Writer fw = SyncPackageUtils.CreateUTF8OutputStreamWriter( resultsFile );
                XMLSyncResults results = (XMLSyncResults) p_list.get( i );
                results.toXML( fw );
                JarUtil.addEntry( (JarOutputStream) p_stream, resultsFile, null );
                fw.close();
                fw = null;
            }
        } 
        catch (Exception e) 
        {
            throw new SyncException("EXP_SYNC_ADD_JAR","Error adding to jar stream: {0}",e,new String[] {e.getMessage()});                
        }
    
    }
    
    /**
     * This method creates a temporary jar file and then loads in the contents of
     * ArrayList returned in the argument. Then the jar file is returned.
     * 
     * @param p_list - The contents of the ArrayList to be used in this method.
     * @return File - The JAR file created.
     */
    public static File writeToJarFile( ArrayList p_list ) throws SyncException
    {
        try 
        {
            File jarFile = SyncPackageUtils.createTempFile( "results", ".jar" );
            JarOutputStream jout = JarUtil.createJar( jarFile, null, 9 );

            // One temporary XML file and one jar entry are made per results object, in list order.
            // An empty list gives a jar with no entries.
            for( int i=0; i<p_list.size(); i++ )
            {
                File resultsFile = SyncPackageUtils.createTempFile( "results", ".xml" );
                Writer fw = SyncPackageUtils.CreateUTF8OutputStreamWriter( resultsFile );
                XMLSyncResults results = (XMLSyncResults) p_list.get( i );
                results.toXML( fw );
                JarUtil.addEntry( jout, resultsFile, null );
                fw.close();
            }
            
            // Closing the jar stream finishes the archive before its File is returned.
            jout.close();
            
            return jarFile;
        } 
        catch (Exception e) 
        {
             throw new SyncException("EXP_SYNC_STATUS_SAVE","Error writing results XML: {0}",e, new String[] {e.getMessage()});            
        }
    }
    
    /**
     * This method retrieves the text of every entry of a jar file as an arraylist.
     * 
     * @param p_file - The file passed in.
     * @return ArrayList - The results carried in the ArrayList.
     */
    public static ArrayList getResultsFromJarFile( File p_file ) throws SyncException
    {
        try 
        {
            ArrayList results = new ArrayList();

            // A null file gives an empty list. Entries are returned as raw text, not parsed;
            // fromXML turns each one back into a results object.
            if ( p_file == null )
                return results;

            JarFile jarf = JarUtil.getJarFile( p_file );
            Iterator entries = JarUtil.getJarEntries( jarf, false );
            while (entries.hasNext()) {
                String entry = (String) entries.next();
                results.add( JarUtil.getJarEntryAsText( jarf, entry ) );
            }
            jarf.close();
            
            return results;
        } 
        catch (IOException e) 
        {
            // Only IOException is wrapped. Runtime failures propagate unchanged.
            throw new SyncException("EXP_SYNC_STATUS_GET_FROM_ZIP","Error reading results XML from zip file: {0}",e, new String[] {e.getMessage()});                        
        }
    }
        
    /**
     * This method converts an XML reader from a string into an XMLSyncResults 
     * object.
     * 
     * @param xml - XML passed in as a string.
     * @throws SyncException thrown if an error occurs.
     */
    public void fromXML( String xml ) throws SyncException
    {
        // A null or blank string does nothing: nothing is parsed, the current state is kept, and
        // no exception is thrown.
        if ( xml == null || "".equals( xml.trim() ) )
            return;

        StringReader stringReader = new StringReader(xml);       
        this.fromXML( stringReader );
    }
    
    /**
     * This method converts an XML reader from an stream into an 
     * XMLSyncResults object.
     * 
     * @param reader - XML stream passed in.
     * @throws SyncException thrown if an error occurs.
     */
    public void fromXML( Reader reader ) throws SyncException
    {
        try 
        {
            Document results = this._sax.build(reader);
            this.populateFromXML(results);  
            // The parsed document is kept only after population returns without error. It then
            // becomes the cached output, so toXML writes it back as it was read instead of
            // rebuilding it from the fields. A document without Rt still replaces it, even though
            // the fields stay unchanged.
            this._results = results; 
        } 
        catch (Exception e) 
        {
            throw new SyncException("EXP_SYNC_STATUS2","Error reading results XML: {0}",e, new String[] {e.getMessage()});            
        }
    }
    
    //	methods internal to XMLSyncResults class
    /**
     * The method creates the XML results file
     * 
     * @return Document - The resulting XML document.
     * @throws Exception thrown if an internal error occurs.
     */
    private Document createXML() throws Exception
    {
        try
        {
            // The helper fields are transient and are null after deserialization. A null _dbo is
            // taken as the sign that they must be rebuilt.
            if ( this._dbo == null )
                this.init();
            
    		Element root = this._jdomFactory.element( "Sr", _ns );
			this._results = this._jdomFactory.document( root );
			Namespace xsi = Namespace.getNamespace(
				"xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
			// schemaLocation is the only attribute placed in a namespace. All other attributes are
			// written without one, and the reader looks them up the same way.
			root.setAttribute("schemaLocation", "syncres.xsd", xsi);
    
    		Element head = this._jdomFactory.element( "Hd", _ns );
    		root.addContent(head);
    		this.populateHeaderXML(head);
        
    		Element body = this._jdomFactory.element( "Rt", _ns );
    		root.addContent(body);
    		this.populateResultsXML(body);
            
            return this._results;
        } 
        catch (Exception e) 
        {
            throw new SyncException("EXP_SYNC_STATUS3","Error creating results XML: {0}",e,new String[] { e.getMessage() });
		}
    }
    
    /**
     * This method creates an XML document / element from the object data.
     * 
     * @param head - The head of the XML document.
     * @return Element - The XML document.
     * @throws Exception thrown if an internal error occurs.
     */
    private Element populateHeaderXML( Element head ) throws Exception
    {
//      populate attributes
		Element statusCode = this._jdomFactory.element( "C", _ns );
		statusCode.setText( this._statusCode);
		
		
		if ( this._status != null )
           this.createStatusNode( head, this._status );

	    head.addContent(statusCode);
        // PkgId is left out when no package id is set. The reader then finds no package id and
        // stores null.
        if ( this.getPackageId() != null )
        {
	        head.setAttribute("PkgId", this.getPackageId(), Namespace.NO_NAMESPACE );
        }
            
	    return head;

    }
    
    /**
     * This method adds XML data to the body of the content.
     * 
     * @param body - The body of the XML document.
     * @return Element - The XML document.
     * @throws Exception thrown if an internal error occurs.
     */
    private Element populateResultsXML( Element body ) throws Exception
    {
        if ( this._txnStatus == null )
            return body;
        
        Iterator iter = this._txnStatus.iterator();
        while(iter.hasNext())
        {
            SyncStatus status = (SyncStatus) iter.next();
            this.createTransactionStatus( body, status );
        }
        return body;
    }
    
    /**
     * This method creates a transaction status object and structured XML version of it.
     * 
     * @param body - The body of the XML document to have the transaction status populated
     * into.
     * @param txn - The transaction object.
     * @return Element - The body of the XML document.
     * @throws Exception thrown if an internal error occurs.
     */
    private Element createTransactionStatus( Element body, SyncStatus txn ) throws Exception
    {
        Element transaction = this._jdomFactory.element( "Tx", _ns );
        // Id and Seq go out through getString and come back through Integer.parseInt, so they must
        // round-trip as plain integers, or reading the document fails.
        transaction.setAttribute("Guid", txn.getTxnGuid(), Namespace.NO_NAMESPACE );
        transaction.setAttribute("Id", SyncPackageUtils.getString( txn.getTxnId() ), Namespace.NO_NAMESPACE );
        transaction.setAttribute("Seq", SyncPackageUtils.getString( txn.getTxnSeq() ), Namespace.NO_NAMESPACE );
        transaction.setAttribute("Rback", SyncPackageUtils.getString( txn.isRolledBack() ), Namespace.NO_NAMESPACE );
           
        this.createStatusNode( transaction, txn );
                
        // A null action iterator means the Tx gets no Ax children.
        Iterator actions = txn.getActionStatus();
        if ( actions != null )
        {
            while( actions.hasNext() ) {
                Element actionStatus = this.createActionStatus( (SyncStatus)actions.next() );
                transaction.addContent(actionStatus);
            }
        }

        body.addContent(transaction);        
        
        return transaction;
    }
    
    /**
     * This method creates an action status object and structured XML version of it.
     * 
     * @param axn - The action status object.
     * @return Element - The XML version of the action object.
     * @throws Exception thrown if an internal error occurs.
     */
    private Element createActionStatus( SyncStatus axn ) throws Exception
    {
        Element action = this._jdomFactory.element( "Ax", _ns );
        action.setAttribute("Id", SyncPackageUtils.getString( axn.getActionId() ), Namespace.NO_NAMESPACE );
        this.createStatusNode( action, axn );
        return action;
    }
    
    /**
     * This method creates a status node object and structured XML version of it.
     * 
     * @param parent - The parent element of the status node object.
     * @param status - The status object.
     * @return Element - The XML version of the status object.
     * @throws Exception thrown if an internal error occurs.
     */
    private Element createStatusNode( Element parent, SyncStatus status ) throws Exception
    {
        Element statusNode = this._jdomFactory.element( "St", _ns );
		    Element rolledUpStatus = this._jdomFactory.element( "RUp", _ns );
		    rolledUpStatus.setText( status.getRolledUpStatusKey() );
    		
		    statusNode.setAttribute("C", status.getStatusCode(), Namespace.NO_NAMESPACE );
        statusNode.setAttribute("Id", status.getStatusId(), Namespace.NO_NAMESPACE );
        
        // only set db type if it is known
        String dbtype = SyncPackageUtils.getDbType( status.getDbType() );
        if ( dbtype != null )
            statusNode.setAttribute("Db", dbtype, Namespace.NO_NAMESPACE );

        String args = status.getStatusIdArgs();
        if ( args != null )
        {
            Element statusIdTxt = this._jdomFactory.element( "IdArg", _ns );
            statusIdTxt.setText( args );
                statusNode.addContent(statusIdTxt);
        }
        
        // add optional rolled up arguments
        args = status.getRolledUpStatusArgs();
        if ( args != null )
        {
            Element rolledUpStatusArgs = this._jdomFactory.element( "RArg", _ns );
            rolledUpStatusArgs.setText( args );
            statusNode.addContent(rolledUpStatusArgs);
        }
        
        
        // add optional context info to report package
        String user = status.getUser();
        if ( user != null )
            statusNode.setAttribute( "TxUser", user, Namespace.NO_NAMESPACE );

        String itemName = status.getItemName();
        if ( itemName != null )
            statusNode.setAttribute( "Itm", itemName, Namespace.NO_NAMESPACE );

        String mainActionStatusText = status.getMainActionStatusText();
        if ( mainActionStatusText != null )
            statusNode.setAttribute( "MAx", mainActionStatusText, Namespace.NO_NAMESPACE );

        // add optional summary info to a package
		HashMap summary = status.getOverallSummary();
		if ( summary != null )
		{
			try 
			{
				// Each summary entry becomes an attribute on St, named by its key. Values must be
				// Integer. A failed cast or an illegal attribute name ends the loop without
				// notice, which drops that entry and every entry after it in HashMap order (that
				// order is unspecified). The rest of St is still written.
				for(Iterator iter = summary.keySet().iterator();iter.hasNext();)
				{
				    String key = (String)iter.next();
				    Integer value = (Integer)summary.get(key);				        
					statusNode.setAttribute( key, value.toString(),  Namespace.NO_NAMESPACE );
				}
			} catch (Exception e) {}          
		}
		
		// add optional last valid transaction information to a package
		if ( status.getLastTxnSuccessId() > 0 )
		{
		    // Ltx is written only for a positive id, so 0 and negative ids are not carried over.
		    statusNode.setAttribute( "Ltx", SyncPackageUtils.getString( status.getLastTxnSuccessId() ), Namespace.NO_NAMESPACE );
		} 
		
		if (status.getLastTxnSuccessGuid() != null)
		    statusNode.setAttribute( "LtxG", status.getLastTxnSuccessGuid() , Namespace.NO_NAMESPACE );

	    Date dt = status.getTimeStamp();
		if ( dt != null )
	        statusNode.setAttribute( "TS", SyncPackageUtils.getDate( dt ), Namespace.NO_NAMESPACE );

		
        String act = status.getActionType();
		if ( act != null ) {
			statusNode.setAttribute( "Ty", act, Namespace.NO_NAMESPACE );
		}

        String compType = status.getActionObjectType();
        if ( compType != null ) {
			statusNode.setAttribute( "CTy", compType, Namespace.NO_NAMESPACE );
        }

        String compName = status.getActionObject();
        if ( compName != null ) {
			statusNode.setAttribute( "Com", compName, Namespace.NO_NAMESPACE );
        }
        
        // add text
        List texts = status.getStatusText();
        if ( texts != null ) {
            Iterator iter = texts.iterator();
            while( iter.hasNext() )
            {
                String text = (String) iter.next();    
                Element textElem = this._jdomFactory.element("Txt", _ns );
                textElem.setText(text);
                statusNode.addContent(textElem);
            }
        }
		    
		                
		// RUp is created first but appended after any IdArg, RArg and Txt children and before
		// DbErr and DbErrTxt. The reader finds each child by name.
		statusNode.addContent(rolledUpStatus);
        
		if (status.getDbErrorCode()!=null)
        {
            Element dbErrorCode = this._jdomFactory.element( "DbErr", _ns );
            dbErrorCode.setText(status.getDbErrorCode());
            statusNode.addContent(dbErrorCode);
        }
		if (status.getDbErrorText()!=null)
        {
            Element dbErrorText = this._jdomFactory.element( "DbErrTxt", _ns );
            dbErrorText.setText(status.getDbErrorText());
            statusNode.addContent(dbErrorText);
        }
        
        parent.addContent(statusNode);
        
        return statusNode;
    }
    
    /**
     * This method takes data from the XML document and uses it to populate
     * the XMLSyncResults object's data members.
     * 
     * @param p_results - The document to take data from to populate object.
     * @throws Exception thrown if an internal error occurs.
     */
    private void populateFromXML( Document p_results ) throws Exception
    {
//      get header information
		Element root = p_results.getRootElement();
		// Hd is required. A document without it fails on the next line with a
		// NullPointerException, which fromXML wraps.
		Element header = root.getChild( "Hd", _ns );
		
		String status = header.getChildTextTrim( "C", _ns );
        // the package id is written as a header attribute
        String packageId = header.getAttributeValue( "PkgId", Namespace.NO_NAMESPACE );
        // createXML writes PkgId as a header attribute. A PkgId child element is still accepted
        // when the attribute is absent.
        if ( packageId == null )
            packageId = header.getChildTextTrim( "PkgId", _ns );
        Element body = root.getChild( "Rt", _ns );
        ArrayList txnStatus = null;

        // all or nothing approach to populating results
        boolean done = false;
        Element overallStatus = header.getChild( "St", _ns );
        SyncStatus overallStatusObj = null;
        // The overall St is parsed before the try, so an error here also propagates before any
        // field changes. If the header has no St, the overall status becomes null when the rest
        // succeeds.
        if ( overallStatus != null )
            overallStatusObj = this.getOverallStatus( status, overallStatus );

        // All or nothing: the finally block replaces the fields only when the Rt body exists and
        // every Tx has parsed. A parse error in any Tx, or a document with no Rt, leaves the
        // package id, the status and the transactions as they were.
        try 
        {
            if (body != null)
            {                    
                List txnStatusElements = body.getChildren( "Tx", _ns );                    
                // If the body has no Tx elements, the transaction list stays null.
                // getTransactionStatus then returns null and getNumTxnStatus returns 0.
                if ( txnStatusElements != null && txnStatusElements.size() > 0 )
                {
                    txnStatus = new ArrayList( txnStatusElements.size() );
                    Iterator iter = txnStatusElements.iterator();
                    int idx=0;
                    while( iter.hasNext() )
                    {
                        Element txnStatusElement = (Element) iter.next();     
                        SyncStatus st = this.getTxnStatus( txnStatusElement );
                        txnStatus.add( idx++, st );
                    }
                }
                
                // done if at this point
                done = true;                          
            }
        }
        finally
        {
            if ( done )
            {
                this._status = overallStatusObj;
                this._statusCode = status;
                this._txnStatus = txnStatus;
                this._packageId = packageId;
            }    
        }
    }
    
    /**
     * This method creates an overall status from the appropriate nodes
     * in the document in XML form. 
     * 
     * @param statusCode - The status code found from the nodes.
     * @param statusNode - The status node object found from the document.
     * @return SyncStatus - The status object.
     * @throws Exception thrown if an internal error occurs.
     */
	private SyncStatus getOverallStatus( String statusCode, Element statusNode ) throws Exception
    {
        // This status starts with the header's C text as its code, but getStatusDetails always
        // overwrites that code with the C attribute of St, even when the attribute is missing.
        // _statusCode keeps the header text.
        SyncStatus overallStatus = new SyncStatus( statusCode, null, null );
        this.getStatusDetails( overallStatus, statusNode );
        return overallStatus;	
    }
    
    /**
     * This method retrieves a transaction status out of the document where the
     * necessary nodes containing the information can be found for it.
     * 
     * @param txn - The transaction element to create the transaction status out of.
     * @return SyncStatus - The status of the transaction.
     * @throws Exception thrown if an internal error occurs.
     */
    private SyncStatus getTxnStatus( Element txn ) throws Exception
    {
    	// add the transaction  
        String guid = txn.getAttributeValue( "Guid", Namespace.NO_NAMESPACE );               
        String txId = txn.getAttributeValue( "Id", Namespace.NO_NAMESPACE );               
        String seq = txn.getAttributeValue( "Seq", Namespace.NO_NAMESPACE );               
        String rollback = txn.getAttributeValue( "Rback", Namespace.NO_NAMESPACE );             
        
        // Id and Seq are mandatory. A missing or non-numeric value throws NumberFormatException
        // and fails the whole document under the all-or-nothing rule in populateFromXML.
        int id = Integer.parseInt( txId );

        boolean rollbackFlag = SyncPackageUtils.getBoolean( rollback );
        int seqNumber = Integer.parseInt( seq );
        
        SyncStatus txnStatus = new SyncStatus( id, guid, seqNumber );
    	// set the status information  
        txnStatus.setRolledBack( rollbackFlag );                    
        
        // add status
        Element statusElement = txn.getChild("St", _ns );
        if ( statusElement != null )
        {
            this.getStatusDetails( txnStatus, statusElement );                
        }
        
        List actions = txn.getChildren( "Ax", _ns );
        if ( actions != null && actions.size()>0 )
        {
            Iterator iter = actions.iterator();
            while( iter.hasNext() ) {
                Element actionElement = (Element) iter.next();     
                this.getActionStatus( actionElement, txnStatus );
            }                    
        }                   
        
        return txnStatus;
    }
    
    /**
     * This method retrieves an action status for a specific SyncStatus object specified
     * as an argument.
     * 
     * @param action - The action element to retrieve status from.
     * @param txStatus - The SyncStatus object to retrieve an action status for.
     * @throws Exception thrown if an internal error occurs.
     */
    private void getActionStatus( Element action, SyncStatus txStatus ) throws Exception
    {
        // add the action  
        String actionId = action.getAttributeValue( "Id", Namespace.NO_NAMESPACE );               
        String rollback = action.getAttributeValue( "Rback", Namespace.NO_NAMESPACE );   

        // The action Id is mandatory for the same reason. createActionStatus writes no Rback on
        // Ax, so for documents this class wrote, the flag comes from getBoolean of a null value.
        int id = Integer.parseInt( actionId );
        boolean rollbackFlag = SyncPackageUtils.getBoolean( rollback );

        SyncStatus actionStatus = new SyncStatus( txStatus, id );
        // add the status information
        actionStatus.setRolledBack( rollbackFlag );                    
        
        // add status
        Element statusElement = action.getChild("St", _ns );
        if ( statusElement != null )
        {
            this.getStatusDetails( actionStatus, statusElement );                
        }
    }
    
    /**
     * This method retrieves status details for a given SyncStatus object specified as
     * an argument, and then also the status element where the object will retrieve its
     * data.
     * 
     * @param status - The status object to populate with data retrieved from the Status
     * element specified as an argument.
     * @param statusElement - The element to retrieve data from to load into the status object.
     * @throws Exception thrown if an internal error occurs.
     */
    private void getStatusDetails( SyncStatus status, Element statusElement ) throws Exception
    {
        String statusCode = statusElement.getAttributeValue( "C", Namespace.NO_NAMESPACE );               
        String statusId = statusElement.getAttributeValue( "Id", Namespace.NO_NAMESPACE );               
        String dbType = statusElement.getAttributeValue( "Db", Namespace.NO_NAMESPACE );               
        
        String dbErrorCode = statusElement.getChildTextTrim( "DbErr", _ns );  
        String dbErrorText = statusElement.getChildTextTrim( "DbErrTxt", _ns );
        String rolledUpStatus = statusElement.getChildTextTrim( "RUp", _ns );  
        String statusIdArgs = statusElement.getChildTextTrim( "IdArg", _ns );  
        String rolledArgs = statusElement.getChildTextTrim( "RArg", _ns );  
        String lastTxnSuccess = statusElement.getAttributeValue( "Ltx", Namespace.NO_NAMESPACE );  
        String lastTxnSuccessGUID = statusElement.getAttributeValue( "LtxG", Namespace.NO_NAMESPACE );  
        
        int dbTypeId = SyncPackageUtils.getDbType( dbType );

        // set optional context properties, if provided
        String itemName = statusElement.getAttributeValue( "Itm", Namespace.NO_NAMESPACE );  
        // Itm and MAx are applied only when present, so any values already on the status stay
        // untouched.
        if ( itemName != null )
            status.setItemName( itemName );
        
        String mainActionText = statusElement.getAttributeValue( "MAx", Namespace.NO_NAMESPACE );  
        if ( mainActionText != null )
            status.setMainAction( mainActionText );
        
        // add summary (if there are any)
		for(int i=0;i<SyncConstants.STATUS.length;i++)
		{
			// Summary counts are read back only as a leading run of STATUS codes, because the loop
			// stops at the first code with no attribute. If counts were written for STATUS[0] and
			// STATUS[2] only, STATUS[0] is restored and STATUS[2] is lost. A summary key that is
			// not a STATUS code is never read back.
			String val = statusElement.getAttributeValue( SyncConstants.STATUS[i], Namespace.NO_NAMESPACE );  
			if ( val == null )
				break;
			int intVal = 0;
			try {
				// A count that is not an integer is logged and stored as 0, so the parse does not
				// fail.
				intVal = Integer.parseInt( val );
			}
			catch (Exception e)
			{
				_log.warn("LOG_XML_RESULTS_LAST_TXN","Error converting last transaction id to integer: {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage());
			}
			status.addToOverallSummary( SyncConstants.STATUS[i], intVal );
		}
		
		// set last txn, if it's there
		if ( lastTxnSuccess != null )
		{
			try {
				int last = Integer.parseInt( lastTxnSuccess );
				// A negative id becomes -1. A non-numeric value is logged, and the id is not set.
				status.setLastTxnSuccessId( last<0 ? -1 : last );
			}
			catch (Exception e)
			{
				_log.warn("LOG_XML_RESULTS_LAST_TXN","Error converting last transaction id to integer: {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage());
			}		    
		}
		
		// set last txn guid, if it's there
		if ( lastTxnSuccessGUID != null )
		{
			status.setLastTxnSuccessGuid( lastTxnSuccessGUID );
		}
				
        // set the status information
        status.setStatusCode( statusCode );
        // These setters run even when the element lacks the value, so a missing attribute or child
        // replaces the earlier value with null. Itm and MAx above are set only when present.
        status.setStatusId( statusId , null );
        status.setStatusIdArgs( statusIdArgs );
        status.setDbType( dbTypeId );
        status.setDbErrorCode( dbErrorCode );
        status.setDbErrorText( dbErrorText );
        status.setRolledUpStatus( rolledUpStatus ,null );
        status.setRolledUpStatusArgs( rolledArgs );            
        
        // set optional user info to report package
        String user = statusElement.getAttributeValue( "TxUser", Namespace.NO_NAMESPACE );
        String timestamp = statusElement.getAttributeValue( "TS", Namespace.NO_NAMESPACE ); 
        String actionType = statusElement.getAttributeValue( "Ty", Namespace.NO_NAMESPACE  ); 
        String compType = statusElement.getAttributeValue( "CTy", Namespace.NO_NAMESPACE  ); 
        String compName = statusElement.getAttributeValue( "Com", Namespace.NO_NAMESPACE  ); 
        status.setUser( user );
        status.setTimeStamp( SyncPackageUtils.getDate( timestamp ) );
        status.setActionType( actionType );
        status.setActionObject( compName );
        status.setActionObjectType( compType );

        // retrieve text
        List texts = statusElement.getChildren( "Txt", _ns );
        if ( texts != null ) {
            Iterator iter = texts.iterator();
            while( iter.hasNext() )
            {
                Element textElem = (Element) iter.next();    
        		// Text is trimmed on read, so leading and trailing whitespace written into Txt is
        		// lost.
        		String textString = textElem.getTextTrim();                                
                status.addStatusText(textString);
            }
        }
    }
    
    /**
     * This method converts the XML to a String.
     * 
     * @return String - The string representation of the XML file.
     */
    public String toString()
    {
		try 
		{
			// This builds and caches the document if needed. Any failure returns null instead of
			// throwing.
			this.toXML();
			StringWriter stringwr = new StringWriter();
			this._dbo.output( this._results, stringwr );
			return stringwr.getBuffer().toString();
		}
		catch (Exception e)
		{
			return null;
		}
    }
    
    /**
     * This method retrieves the SYNCDOWN InvocationID.
     * 
     * @return int - The InvocationID.
     */
    public static int getSYNCDOWN_INVOCATION_ID() {
    
    	return SYNCDOWN_INVOCATION_ID;
    }
    /**
     * This method retrieves the SYNCUP InvocationID.
     * 
     * @return int - The InvocationID.
     */
    public static int getSYNCUP_INVOCATION_ID() {
    
    	return SYNCUP_INVOCATION_ID;
    }
    /**
     * This method sets the SYNCDOWN_INVOCATION_ID argument.
     * 
     * @param sYNCDOWN_INVOCATION_ID - The InvocationID to be set.
     */
    public static void setSYNCDOWN_INVOCATION_ID(int sYNCDOWN_INVOCATION_ID) {
    
    	SYNCDOWN_INVOCATION_ID = sYNCDOWN_INVOCATION_ID;
    }
    /**
     * This method sets the SYNCUP_INVOCATION_ID argument.
     * 
     * @param sYNCUP_INVOCATION_ID - The InvocationID to be set.
     */
    public static void setSYNCUP_INVOCATION_ID(int sYNCUP_INVOCATION_ID) {
    
    	SYNCUP_INVOCATION_ID = sYNCUP_INVOCATION_ID;
    }
    /**
     * This method retrieves the SYNC InvocationID.
     * 
     * @return int - The InvocationID.
     */
    public static int getSYNC_INVOCATION_ID() {
    
    	return SYNC_INVOCATION_ID;
    }
    /**
     * This method sets the SYNC_INVOCATION_ID.
     * 
     * @param SYNC_INVOCATION_ID - The InvocationID to be set.
     */
    public static void setSYNC_INVOCATION_ID(int SYNC_INVOCATION_ID) {
    
    	XMLSyncResults.SYNC_INVOCATION_ID = SYNC_INVOCATION_ID;
    }
}
