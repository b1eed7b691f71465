/*
 * Exports one deployment-unit bio element into a deployment jar, or reads that element back from a
 * jar and deserializes it on import. The export constructor supplies the serializer, the shared id
 * map and the jar stream, and the import constructor supplies the deserializer, its context and
 * the list order; the fields of the other direction stay null, so each instance serves one
 * direction. Both directions name the jar entry "bios/" + bio class name + list order + ".xml", so
 * an import finds what an export wrote when its listOrder matches the exported list_order. Each
 * outcome is recorded on the log bio through DeploymentLogging, and a failure to write that log is
 * thrown as a deployment exception.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.xml.ObjectDeserializer;
import com.quaretec.shr.metadata.xml.ObjectSerializer;
import com.quaretec.shr.metadata.xml.XMLDeserializerContext;
import com.quaretec.shr.metadata.xml.XMLException;
import com.quaretec.shr.metadata.xml.XMLSerializerConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.jar.JarOutputStream;

public class DeploymentBioElement {

	/**
	 * Export element bio whose attributes (export_element, export_bio_info, bioref_string,
	 * display_text, filter_string) drive both export and import.
	 */
	private Bio exportBioElement;
	
	private UnitOfWork uow;
	
	private Bio logBio;

	private ObjectSerializer serializer;
	
	/**
	 * Map shared with the caller; on export, each non-null value of the configured
	 * dbl_expr_attribute is put in as a key mapped to TRUE, so a repeated value keeps a single
	 * entry.
	 */
	private HashMap ibrToSerialize = null;

	/**  While creating jar file while deploying this is the output stream **/
	private JarOutputStream jarOutputStream = null;
	
	private ObjectDeserializer deserializer = null;
	
	/**
	 * Passed unchanged to the deserializer on import.
	 */
	private XMLDeserializerContext xmlDeserializerContext =  null;
	
	/** In the case  of import this variable contains the list_order of the bio which is used to build the name of the bio xml entry **/
	private String listOrder = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param exportBioElement
	 * @param uow
	 * @param logBio
	 * @param serializer
	 * @param ibrToSerialize
	 * @param jarOutputStream
	 */
	public DeploymentBioElement(Bio exportBioElement, UnitOfWork uow, Bio logBio,
			ObjectSerializer serializer, HashMap ibrToSerialize,
			JarOutputStream jarOutputStream) {
		// Sets only the export fields; deserializer, context and listOrder stay null, so this
		// instance is meant for processExportBioElement.
		super();
		this.exportBioElement = exportBioElement;
		this.uow = uow;
		this.logBio = logBio;
		this.serializer = serializer;
		this.ibrToSerialize = ibrToSerialize;
		this.jarOutputStream = jarOutputStream;
	}

	
	/**
	 * This is the constructor to be used in the case of import
	 * 
	 * @param exportBioElement
	 * @param uow
	 * @param logBio
	 * @param deserializer
	 * @param xmlDeserializerContext
	 * @param listOrder
	 */
	public DeploymentBioElement(Bio exportBioElement, UnitOfWork uow,
			Bio logBio, ObjectDeserializer deserializer,
			XMLDeserializerContext xmlDeserializerContext, String listOrder) {
		// Sets only the import fields; serializer, ibrToSerialize and jarOutputStream stay null,
		// so this instance is meant for processImportBioElement.
		super();
		this.exportBioElement = exportBioElement;
		this.uow = uow;
		this.logBio = logBio;
		this.deserializer = deserializer;
		this.xmlDeserializerContext = xmlDeserializerContext;
		this.listOrder = listOrder;
	}


	/**
	 * 
	 * This method processes the export_Bio element
	 */
	public void processExportBioElement() throws ExportDeploymentException{
		
		// Declared outside the try so the catch blocks can log whatever type and name were
		// resolved before a failure; anything not reached yet is logged as null.
		String jarEntryContents = null;
		String jarEntry = null;
		String entryType = null;
		String bioType = null;
		String bioName = null;
		String bioRefString = null;
		
		try {
		
			entryType = "Bio";
			Bio exportElement = (Bio)exportBioElement.get("export_element__export_element_id");
			Bio exportBioInfo = (Bio)exportBioElement.get("export_bio_info__export_bio_info_id");
			Bio exportInfoBioClass = (Bio)exportBioInfo.get("bio_class__bio_class_id");
			
			bioType = (String)exportInfoBioClass.get("bio_class_name");
			// The name joins class name and list order with no separator, e.g. class "Customer"
			// with list_order 3 gives "bios/Customer3.xml".
			jarEntry = new StringBuffer().
							   append("bios/").
							   append(bioType).
							   append(((Integer)exportElement.get("list_order")).intValue()).
							   append(".xml").toString();

			if (exportBioInfo.get("bio_xml_config__bio_xml_config") != null){
				Bio bioXMLConfigBio = (Bio)exportBioInfo.get("bio_xml_config__bio_xml_config");
				//Set member variables in serializer used for defining how xml is generated
				XMLSerializerConfig.setSuppressAttributes(serializer, bioXMLConfigBio); 
			}

			// A non-null bioref_string selects a single bio; otherwise the element is a bio type
			// plus filter string.
			bioRefString 	= (String)exportBioElement.get("bioref_string");
			bioName 		= (String)exportBioElement.get("display_text");
			// The export element is a simple bio
			if (bioRefString != null){
				// Unpickle the bioref_string to get the bioref
				BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
				// Fetch the bio
				Bio bio = null;
				try {
					bio = uow.fetchBio(bioRef);
				} catch (BioNotFoundException bnfe) {
					// A missing bio is logged as a failure and the method returns without
					// throwing, writing no jar entry and no success record.
					DeploymentLogging.writeToLog(logBio,
										 bioName,
										 entryType,
										 "Failure",
										 "LOG_DEPLOYMENT_EXPORT_BIO_NOT_FOUND",
										 "Bio not found -- Type: {0}, Name:{1}",
										 new Object[] { bioType, bioName },
										 bnfe.getStackTraceAsString(),
										 Metadata.getInstance().getCurrentEnvironment(), null);
					return;
				}
				// A deleted bio leaves jarEntryContents null, so no jar entry is written below,
				// yet the success record is still written at the end.
				if (!bio.isDeleted()){
					jarEntryContents = serializer.serializeThrowExceptions(bio);
				}
				// The dbl attribute value is still collected for a deleted bio, because this check
				// does not depend on the deleted flag.
				if (exportBioInfo.get("dbl_expr_attribute") != null){
					Bio dblAttribute = (Bio)exportBioInfo.get("dbl_expr_attribute");
					String dblAttributeName = (String)dblAttribute.get("bio_attribute_name");
					// get the attribute value and put into ibrtoSerialize
					Object dblId = bio.get(dblAttributeName);
					if (dblId != null) {
						ibrToSerialize.put(dblId,Boolean.TRUE);
					}
				}
				
			}
			// The export element is a bio type with a filter string
			else {
				// All bios matching the filter go into one XML document, and the same query is
				// then run again through the unit of work only to collect the dbl attribute
				// values.
				jarEntryContents = serializer.serializeThrowExceptions(bioType,(String)exportBioElement.get("filter_string"));
				BioCollection collection = uow.findByQuery(new Query(bioType, (String)exportBioElement.get("filter_string"), null));
				if (exportBioInfo.get("dbl_expr_attribute") != null){
					// One row per matching bio, each an Object[] holding the single requested
					// attribute at index 0; rows whose value is null are skipped.
					Object[] results= collection.getAttributes(new String[]{(String)((Bio)exportBioInfo.get("dbl_expr_attribute")).get("bio_attribute_name")});
					for (int j=0; j < results.length; j++){
						if (((Object[])results[j])[0] != null){
							ibrToSerialize.put(((Object[])results[j])[0],Boolean.TRUE);
						}
					}
				}
			}
		} catch (EpiException ee) {
			// Any EpiException from lookup, serializing or querying is logged as a failure and
			// rethrown wrapped; if the log write itself fails, that error is thrown instead.
			try{
			DeploymentLogging.writeToLog(logBio,
										 bioName,
										 entryType,
										 "Failure",
										 "EXP_PROCESSING_DEPLOYMENT_UNIT_BIO_ELEMENT_FAILED",
										 "Processing deployment unit bio element failed -- Type: {0}, Name: {1}",
										 new Object[] { bioType, bioName },
										 ee.getStackTraceAsString(),
										 Metadata.getInstance().getCurrentEnvironment(), null);
			}
			catch(EpiException eee){
				bioElementLogging.error(eee);
				throw new ExportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", eee);
			}
			throw new ExportDeploymentException("EXP_PROCESSING_DEPLOYMENT_UNIT_BIO_ELEMENT_FAILED",
										 		"Processing deployment unit bio element failed -- Type: {0}, Name: {1}",
										 		ee, new Object[] { bioType, bioName });
		}
		
		// write it to zip stream
		try {
			if (jarEntryContents != null) {
				// Encoded as UTF-8, the same charset the import side uses to decode the entry.
				JarUtil.addEntryAsBytes(jarOutputStream, jarEntry, jarEntryContents.getBytes("UTF-8"));
			}
		}catch (Exception e) {
			// Any exception from building or writing the entry is reported both to the class
			// logger and to the log bio before being rethrown.
			bioElementLogging.error("EXP_WRITING_BIO_ELEMENT_TO_JAR_FAILED",
										  "Writing Export element of Type:{0}, Name : {1} to deployment jar failed",
										  e, new Object[]{bioType, bioName});
			try {
				DeploymentLogging.writeToLog(logBio,
										 bioName,
										 entryType,
										 "Failure",
										 "EXP_WRITING_BIO_ELEMENT_TO_JAR_FAILED",
										 "Writing Export element of Type:{0}, Name : {1} to deployment jar failed",
										 new Object[]{bioType, bioName},
										 null,
										 Metadata.getInstance().getCurrentEnvironment(), null);
			}
			catch (EpiException ee) {
				bioElementLogging.error(ee);
				throw new ExportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", ee);
			}
			throw new ExportDeploymentException("EXP_WRITING_BIO_ELEMENT_TO_JAR_FAILED",
										  		"Writing Export element of Type:{0}, Name : {1} to deployment jar failed",
										  		e, new Object[]{bioType, bioName});
		}

		// Write out the success
		try{
		// Reached for every path that did not return or throw earlier, including a deleted bio
		// that produced no entry.
		DeploymentLogging.writeToLog(logBio,
				 bioName,
				 entryType,
				 "Success",
				 "LOG_EXPORT_OF_BIO_ELEMENT_SUCCEEDED",
				 "Exporting bio element succeeded -- Type: {0}, Name:{1}",
				 new Object[] { bioType, bioName },
				 null,
				 Metadata.getInstance().getCurrentEnvironment(), null);
		}
		catch(EpiException ee){
			bioElementLogging.error(ee);
			throw new ExportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", ee);
		}
	}
	
	
	/**
	 * Imports this bio element from the given jar entries.
	 * 
	 * @param jarEntries
	 * @throws ImportDeploymentException
	 */
	public void processImportBioElement(HashMap jarEntries)
		throws ImportDeploymentException {

		// A null file makes the other overload read the entry from the map.
		processImportBioElement( jarEntries, null);
	}


	/**
	 * Imports this bio element.
	 * 
	 * The bio xml is read either from the given jar entries or from the
	 * deployment unit file, and is then deserialized with the deserializer
	 * and context passed to the constructor.
	 * 
	 */
	public void processImportBioElement(HashMap jarEntries, File deploymentUnitFile)
		throws ImportDeploymentException {

		String entryType = null;
		String entryName = null;
		String jarEntryContents = null;
		String bioType = null;
		String bioName = null;

		byte[] contentAsBytes = null;
		
		entryType = "Bio";
		try {
			// Get the name of the bio type deployed
			bioName = exportBioElement.getString("display_text");
			bioType = exportBioElement
							.getString("export_bio_info__export_bio_info_id.bio_class__bio_class_id.bio_class_name");

			entryName = new StringBuffer().append("bios/").
										   append(bioType).
										   append(this.listOrder).
										   append(".xml").toString();
			
		} catch (EpiDataException ede) {
			String[] args = { "export_bio_info__export_bio_info_id.bio_class__bio_class_id.bio_class_name", 
							  "list_order",
							  "export_bio_info__export_bio_info_id.bio_class__bio_class_id.bio_class_name" };
			bioElementLogging.error("EXP_ATTRIBUTES_NOT_FOUND_IN_EXPORT_BIO_ELEMENT",
										  "Attributes {0} and {1} not found in {2}",
										  ede, args);
			
			try {
			DeploymentLogging.writeToLog(logBio, 
									 bioName,
									 entryType,
									 "Failure",
									 "EXP_ATTRIBUTES_NOT_FOUND_IN_EXPORT_BIO_ELEMENT",
									 "Attributes {0} and {1} not found in {2}", 
									 args, 
									 ede.getStackTraceAsString(), 
									 Metadata.getInstance().getCurrentEnvironment(), null);
			}
			catch(EpiException ee){
				bioElementLogging.error(ee);
				throw new ImportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", ee);
			}
		}
	
		/**
		 * If the jar contents are passed as a map, take the entry bytes from
		 * the map. Otherwise, if a deployment unit file is passed, read the
		 * entry from that jar file.
		 */
		try{
			// Exactly one source must be given; with both or neither, contentAsBytes stays null
			// and the retrieval exception is thrown.
			if (jarEntries != null && deploymentUnitFile == null){
				contentAsBytes = (byte[])jarEntries.get(entryName);
			} else if(jarEntries == null && deploymentUnitFile != null){
				try{
					contentAsBytes = JarUtil.getJarEntryAsBytes(JarUtil.getJarFile(deploymentUnitFile), entryName);
				}catch(IOException ioe){
					// An IOException is only logged to the class logger; the bytes stay null, so
					// the method ends in the retrieval exception rather than this error.
					bioElementLogging.error("EXP_FAILED_CREATING_1","Failed creating a jar File from File {0}",ioe,new Object[]{deploymentUnitFile.getName()});
				}
			}
			if (contentAsBytes != null) {
				jarEntryContents = new String(contentAsBytes,"UTF-8");
			} else {
				// Thrown directly, not caught by the handler below, so no failure record is
				// written to the log bio for a missing entry.
				throw new ImportDeploymentException("EXP_FAILED_TO_RETRIVE_BIO_FROM_JAR", "Failed to retrive bio {0} from the jar", new Object[]{entryName});
			}
		} catch (UnsupportedEncodingException uee){ 
			// UTF-8 is a charset every Java platform must support, so this handler covers the
			// checked exception of the String constructor.
			try {
				DeploymentLogging.writeToLog(logBio,
						     				 bioName,
					     					 entryType,
					     					 "Failure",
					     					 "EXP_RETRIVING_BIO_ELEMENT_FROM_JAR_FAILED",
					     					 "Retriving bio element {0} from jar failed",
					     					 new Object[]{entryName}, null, 
					     					 Metadata.getInstance().getCurrentEnvironment(), null);
			}
			catch (EpiException ee) {
				bioElementLogging.error(ee);
				throw new ImportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", ee);
			}
			throw new ImportDeploymentException("EXP_RETRIVING_DEPLOYMENT_ELEMENT_FROM_JAR_FAILED", "Retriving deployment element {0} from jar failed", uee,new Object[]{entryName});
		}

		// Deserialize using the passed deserializer and context
		try {
			// Deserialization runs only after the entry text was found and decoded; everything it
			// does with the XML is up to the deserializer and context.
			deserializer.deserialize(jarEntryContents, xmlDeserializerContext, false);
		} catch (XMLException xmle) {
			
			// The XMLException stack trace fills placeholder {0} of both the logger message and
			// the thrown exception.
			String[] args = {xmle.getStackTraceAsString()};
			bioElementLogging.error("EXP_DESERIALIZATION_OF_BIO_FAILED",
										 "Deserializing Bio content {0}  failed",xmle,args);
			try {
				DeploymentLogging.writeToLog(logBio,
										 bioName,
										 entryType,
										 "Failure",
										 "LOG_DESERIALIZATION_OF_BIO_ELEMENT_FAILED",
										 "Deserialization of bio element {0} failed",
										 new Object[]{entryName},
										 xmle.getStackTraceAsString(),
										 Metadata.getInstance().getCurrentEnvironment(),
										 null);
			}
			catch (EpiException ee) {
				bioElementLogging.error(ee);
				throw new ImportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", ee);
			}
			throw new ImportDeploymentException("EXP_DESERIALIZATION_OF_BIO_FAILED",
												"Deserializing Bio content {0}  failed",
												xmle, args);
		} 
		try {
			// Success is recorded only after deserialize returns without an XMLException.
			DeploymentLogging.writeToLog(logBio,
										bioName,
										entryType,
										"Success",
										"LOG_IMPORT_BIO_ELEMENT_SUCCEEDED",
										"Import Bio element {0} succeeded",
										new Object[] { entryName },
										null,
										Metadata.getInstance().getCurrentEnvironment(), null);
		}
		catch(EpiException ee){
			bioElementLogging.error(ee);
			throw new ImportDeploymentException("EXP_WRITING_TO_DETAIL_LOG_FAILED", "Writing to detail log failed", ee);
		}
	}
	
	/**
	 * One logger shared by all instances, used for errors outside the log bio and when writing to
	 * the log bio fails.
	 */
	private static ILoggerCategory bioElementLogging = LoggerFactory
			.getInstance(DeploymentBioElement.class);
}
