/*
 * Resolves DTD public identifiers to the bytes of local DTD files, so parsing can use local
 * copies. For the application name stored in a thread-local, it builds a table mapping public ID
 * to file bytes from the producer and consumer metadata, two framework DTDs and, for one test
 * application, a catalog DTD. The table is cached in a static map keyed by the metadata's
 * application name. resolveEntity looks up the public ID in that table; when the ID is missing or
 * any step fails it logs and returns null, which under SAX leaves the parser to its default
 * resolution.
 */
package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.messageConsumer.ConsumerXMLElements;
import com.quaretec.shr.eai.messagePublisher.ProducerXMLElements;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EaiConsumer;
import com.quaretec.shr.metadata.objects.generated.np.EaiProducer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** Class that resolves standard XML external entity - DTD.
 * The DTD table of an application is built on first use and cached per application.
 * 
 * @see EntityResolver
 */
public class EAIEntityResolver implements EntityResolver
{
	/** Generic header publicID */
    public static String GENERIC_HEADER_PUBLIC_ID = "-//E.piphany//EAI generic_header DTD 6.0//EN";
    /** data Value publicID */
    public static String DATA_VALUE_PUBLIC_ID = "-//E.piphany//EAI data_value DTD 6.0//EN";
    
    private static String GENERIC_HEADER_DTD = "epi_generic_header.dtd";
    private static String DATA_VALUE_DTD = "epi_data_value.dtd";

    private static String CATALOG_PUBLIC_ID = "A simple XML file from Elliotte Rusty Harold's talk at SD 2000 East";	
    private static String CATALOG_DTD = "catalog.dtd";

    /**
     * Shared by all instances: maps the metadata's application name to that application's HashMap
     * of public ID to DTD bytes.
     */
    private static Hashtable _applicationDtds = new Hashtable();
    /**
     * If the metadata lookup throws EAIError, the error is logged and the table still gets the
     * framework DTDs, but it is not cached because metadata stays null, so the next call retries
     * the build.
     */
    private HashMap buildDtdTableForApp(String appName) {

      HashMap dtdTable = new HashMap();

      Metadata metadata = null;
      try {
        if (appName == null) {
           metadata = EAIUtils.getDefaultMetadata();
        } else {
           metadata = EAIUtils.getLoadedMetadata(appName);
        }
        EaiProducer[] producers = 
    		metadata.getMetaFactory().getEaiProducerFactory().getAll();    
    
    // Producers with no public ID, or whose local DTD cannot be read, add no entry.
    for (int i  = 0 ; i < producers.length; i++){
      String publicId = producers[i].getProducerHandlerValue(ProducerXMLElements.PUBLIC_ID_MODULE);
      if (publicId != null) {
          byte[] file = readFile(EAIUtils.addDTDFilePathPrefix(producers[i].getProducerHandlerValue(ProducerXMLElements.LOCAL_DTD_MODULE)));
          if (file != null) {
              dtdTable.put(publicId, file);
          }
        }    	
      }	
      
      EaiConsumer[] consumers =
		metadata.getMetaFactory().getEaiConsumerFactory().getAll();    

    // Consumers are added after producers, so a consumer with the same public ID overwrites the
    // producer's entry.
    for (int i  = 0 ; i < consumers.length; i++){
        String publicId = consumers[i].getConsumerHandlerValue(ConsumerXMLElements.PUBLIC_ID_MODULE);
        if (publicId != null) {
            byte[] file = readFile(EAIUtils.addDTDFilePathPrefix(consumers[i].getConsumerHandlerValue(ConsumerXMLElements.LOCAL_DTD_MODULE)));
            if (file != null) {
              dtdTable.put(publicId, file);
            }
        }    	
      }
    
    
      } catch (EAIError except) {
         EAIFrameWorkLogger.errorLog(except);
      }
      
      // These entries are stored even when readFile returns null; a null value is later treated
      // the same as a missing ID. They also replace any metadata entry with the same public ID.
      dtdTable.put(GENERIC_HEADER_PUBLIC_ID, readFile(EAIUtils.addDTDFilePathPrefix(GENERIC_HEADER_DTD)));
      dtdTable.put(DATA_VALUE_PUBLIC_ID, readFile(EAIUtils.addDTDFilePathPrefix(DATA_VALUE_DTD)));
    
        // the catalog dtd is only needed by the framework test application
        if ("EAIFrameworkTest".equalsIgnoreCase(appName)) {
            dtdTable.put(CATALOG_PUBLIC_ID, readFile(EAIUtils.addDTDFilePathPrefix(CATALOG_DTD)));
        }


      if (metadata != null) {
          _applicationDtds.put(metadata.getApplicationName(),dtdTable);
      }
      return dtdTable;
   }

   /**
    * The cache is consulted only for a non-null name, so with a null name the table is rebuilt on
    * every call.
    */
   private HashMap getDtdTableForApp(String appName) {
 	  HashMap dtdTable = null;
 	  if (appName != null) {
           dtdTable = (HashMap) _applicationDtds.get(appName);
      }
       if (dtdTable == null) {
           dtdTable = buildDtdTableForApp(appName);
       }
       
       return dtdTable;
   }
	
	/////////////////////////////////////////////////////////////////////
	// 	 private method to read the external resource file
	//   Only the DTD files can be resolved in this default implementation.
	//	 INPUT:String representing the fileName
	////////////////////////////////////////////////////////////////////
	private byte[] readFile(String fileName)
	{
		// Returns the whole file as a byte array, or null after logging a warning when the file is
		// missing or a read fails.
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName); 
		} catch (FileNotFoundException e) {
			EAIFrameWorkLogger.warnLogPrint("EAI_FW_UNFOUND_DTD", "DTD file {0} cannot be found.", fileName);
			return null;
		}
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			int ch; 
			// Copies one byte at a time until read returns -1 at end of file.
			while ((ch = in.read()) != -1) {
				buffer.write(ch); 
			}
			byte[] fileContents =  buffer.toByteArray();
			in.close();
			return fileContents;
		} catch (IOException e) {	
			EAIFrameWorkLogger.warnLogPrint("EAI_FW_READING_DTD_ERROR", "Error on reading DTD file {0}.", fileName);
			return null;
		}
	}
	
	
    //////////////////////////////////////////////////////////////
    // Called to resolve entities.
    // To resolve an entity, a SAX XMLReader calls this method 
    // with the publicID() and systemID() of the entity.<P>
    // 
    // INPUT:	String representing the publicID
    //			String representing the systemID
    // RETURN:	returns input source object or NULL if not able
    // to be resolved.
    //////////////////////////////////////////////////////////////
    public  InputSource resolveEntity(String publicId, String systemId)
    {
  	  
      try {
          // Resolution depends on the calling thread, since the application name comes from a
          // thread-local.
          String appName = EAIUtils.getApplicationNameInThreadLocal();
         
         HashMap dtdTable = getDtdTableForApp(appName);
	     // Lookup uses only the public ID; the system ID appears only in log messages.
	     byte[] file = (byte[])dtdTable.get(publicId);
	     if (file != null) {
		     // A new stream over the cached array is created for each call, so every resolution
		     // reads from offset 0.
		     return new InputSource(new ByteArrayInputStream(file));
	     }
	     
	     EAIFrameWorkLogger.warnLogPrint("EAI_XML_UNFOUND_DTD", "Cannot find the local dtd for xml document with public id {0} and system id {1}", new Object[] {  publicId, systemId });
         return null;
         
      } catch (Throwable except) {
          // Catching Throwable means any failure, including metadata or cast errors, is logged and
          // turned into a null result rather than aborting the parse.
          EAIFrameWorkLogger.errorLog(new EAIError("EAI_XML_ENTITY_RESOLVER_ERROR", "Error on EAI entity resolver with public id {0} and system id {1}.", 
                                                   new Object[] {  publicId, systemId }, except));
          return null;
      }
    }
   
}
