/*
 * Reads an XML file of EAI MI provider definitions and turns it into EAIMIProvider objects
 * registered in the given Metadata. convert checks the root element, then hands each
 * recordSetMetadata element to processElement. processElement resolves the record set type, builds
 * and registers one provider, and passes each externalOperation to processOperation.
 * processOperation builds an ExternalOperation and calls processOperationParams for each params
 * child, which builds a parameter either direct-mapped to one record set field or mapped through a
 * Java class with a list of data members. Objects are linked by ID: each parameter carries its
 * operation's ID and each mapped parameter carries its parameter's ID.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class converts the external XML file data to metadata objects for
 * EAI MIProvider
 * 
 */
public class EAIMIMetadata
{
	public static  String EAI_MI_METADATA_FILE = "EAIMIMetadata.xml";

   /**
     * Get the eai MI provider information for a given recordset type and DP operation
     * @param metadata the metadata object through which access is obtained to metadata objects
     * @param recordSetType recordset Type
     * @param eaiMIType EAI MI Type
     * @return EAIMIProvider
     */
	public static EAIMIProvider getEaiMIProvider(Metadata metadata,String recordSetType,String eaiMIType)
    {
    	// The key is the record set name and the type joined by a colon, so "Order" and "INSERT"
    	// give "Order:INSERT". Converted providers are named with the DP operation upper-cased, so
    	// eaiMIType must be passed in upper case to build the same key.
    	return metadata.getEaiMIProvider(EAIMIProvider.generateKeyName(recordSetType, eaiMIType));
    }
	
	/** This method converts the XML into EAI MIProvider metadata object
	 * @param metadata Metadata
	 * @param fileName XML File Name
	 * @exception EpiException
	 */
	public void convert(Metadata metadata, String fileName)
		throws EpiException
	{
		String oldAppName = null;

		try
		{
			// The previous thread-local application name is kept so the finally block can restore
			// it, even when parsing or conversion throws.
			oldAppName = EAIUtils.setApplicationNameInThreadLocal(metadata.getApplicationName());
			Document doc = JDOMUtils.getJdomDoc(new File(fileName));
			Element root = JDOMUtils.getRootElement(doc);
			String rootName = root.getName();
			// Any other root element stops the whole conversion before any provider is built.
			if (!rootName.equals(EAIMIMetadataXMLElements.ROOT_NODE))
			{
				throw new EpiException("EXP_BAD_EAI_XML04", "xml file does not contain EAI DP info");
			}
	
			// Only recordSetMetadata children are processed; other children of the root are
			// ignored.
			List allChildren = JDOMUtils.getChildren(root, EAIMIMetadataXMLElements.RECORD_SET_METADATA);
			Iterator i = allChildren.iterator();
			while (i.hasNext())
			{
				Element child = (Element)i.next();
	
				processElement(metadata, child);
			}
		}
		finally
		{
			EAIUtils.setApplicationNameInThreadLocal(oldAppName);
		}
	}

	private void processOperationParams(Metadata metadata, Element elem,
								 RecordSetType recordSetType, ExternalOperation extOperation, boolean isInput)
	{

		String methodParamType = null;

		// The direction label is INPUT for every call except those made for the outputElement
		// children of an output element.
		if(isInput)
		{
			methodParamType = new String("INPUT");
		}
		else
		{
			methodParamType = new String("OUTPUT");
		}

		ExternalOperationParam operationParam = null;

		// get the argument position first
	int argPos = 1;
		// argPosition is optional and the position stays 1 when it is absent; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException out of convert.
		String argPosition = JDOMUtils.getChildNodeText(elem, EAIMIMetadataXMLElements.ARGUMENT_POSITION);
		if (argPosition != null)
		{
			argPos = Integer.parseInt(argPosition);
		}

		// directMapped is checked first, so when it is present any javaClassMapped or
		// paramTranslator child of the same element is ignored.
		Element mappedElem = JDOMUtils.getChildNode(elem, EAIMIMetadataXMLElements.DIRECT_MAPPED);
		if(mappedElem != null) // if it is directMapped
		{
			String attrName = JDOMUtils.getChildNodeText(mappedElem, EAIMIMetadataXMLElements.RECORDSET_ATTR_NAME);
			String actualType = JDOMUtils.getChildNodeText(mappedElem, EAIMIMetadataXMLElements.ACTUAL_TYPE);

			// The field is looked up by attribute name in the record set type. The parameter gets
			// the operation's ID and the mapped parameter gets the parameter's ID.
			Field field = recordSetType.getField(attrName);
			operationParam = new ExternalOperationParam(metadata, extOperation.getID(),
												methodParamType, new String("DIRECT_MAPPED"), argPos);
			ExtOpDirectMappedParam directMappedParam = new ExtOpDirectMappedParam(metadata,operationParam.getID());
			directMappedParam.setMethodParam(new MethodParam(metadata, field, actualType));
			operationParam.setMappedParam(directMappedParam);
		}
		else // if it is javaclassMapped or paramTranslator
		{
			String paramTranslationType = null;
			String javaClassName = null; // class name could be translator or java class

			// if it is java class mapped
			mappedElem = JDOMUtils.getChildNode(elem, EAIMIMetadataXMLElements.JAVA_CLASS_MAPPED);
			// Without javaClassMapped the element is read as paramTranslator; both kinds build a
			// JavaClassMappedParam and differ only in the translation type string.
			if(mappedElem == null)
			{
				// it must be param translator if it is not java class mapped
				mappedElem = JDOMUtils.getChildNode(elem, EAIMIMetadataXMLElements.PARAM_TRANSLATOR);
				paramTranslationType = new String("PARAM_TRANSLATOR");
			}
			else
			{
				paramTranslationType = new String("JAVA_CLASS_MAPPED");
			}

			javaClassName = JDOMUtils.getChildNodeText(mappedElem, EAIMIMetadataXMLElements.JAVA_CLASS_NAME);
			operationParam = new ExternalOperationParam(metadata, extOperation.getID(),
											methodParamType, paramTranslationType, argPos);
			JavaClassMappedParam javaClassMappedParam = new JavaClassMappedParam(metadata, operationParam.getID(), javaClassName);

			// populate data members
			List dataMemberElems = JDOMUtils.getChildren(mappedElem, EAIMIMetadataXMLElements.DATA_MEMBER);

			// some of the translators may use translatorDataMember instead of dataMember
			// so get both if they are present
			if(dataMemberElems == null || dataMemberElems.size() == 0)
			{
				// translatorDataMember is read only when no dataMember child exists, so one
				// element never mixes the two lists.
				dataMemberElems = JDOMUtils.getChildren(mappedElem, EAIMIMetadataXMLElements.TRANSLATOR_DATA_MEMBER);
			}
			if (dataMemberElems != null)
			{
            // Each data member pairs a record set field and its actual type with a member method
            // name, kept in document order.
            ArrayList classDataMembers = new ArrayList(5);
				Iterator itr = dataMemberElems.iterator();
				while (itr.hasNext())
				{
					Element child = (Element)itr.next();
					String attrName = JDOMUtils.getChildNodeText(child, EAIMIMetadataXMLElements.RECORDSET_ATTR_NAME);
					String actualType = JDOMUtils.getChildNodeText(child, EAIMIMetadataXMLElements.ACTUAL_TYPE);
					String memberMethodName = JDOMUtils.getChildNodeText(child, EAIMIMetadataXMLElements.MEMBER_METHOD_NAME);
					Field field = recordSetType.getField(attrName);
					ExternalClassDataMember dataMember = new ExternalClassDataMember(metadata, memberMethodName);
					dataMember.setMethodParam(new MethodParam(metadata, field, actualType));
					classDataMembers.add(dataMember);
				}
				javaClassMappedParam.setClassDataMembers(classDataMembers);
			}
			operationParam.setMappedParam(javaClassMappedParam);
		}
		// Parameters are added in document order, whatever their argPosition values.
		extOperation.addOperationParam(operationParam);
	}

	private void processOperation(Metadata metadata, Element elem,
								  RecordSetType recordSetType, EAIMIProvider eaiMiProvider)
	{
		String operationName = JDOMUtils.getChildNodeText(elem, EAIMIMetadataXMLElements.EXT_OPERATION_NAME);
		ExternalOperation operation = new ExternalOperation(metadata, eaiMiProvider.getID(), operationName);
		// The operation is attached to the provider before its params are read, so an operation
		// without params is still listed.
		eaiMiProvider.addExternalOperation(operation);

		Element paramsNode = JDOMUtils.getChildNode(elem, EAIMIMetadataXMLElements.PARAMS);
		// Returning here skips the map rebuild; such an operation enters the map only when a later
		// operation of the same provider triggers a rebuild.
		if (paramsNode == null)
		{
			return;
		}
		List allParams = JDOMUtils.getAllChildren(paramsNode);
		Iterator itr = allParams.iterator();
		while (itr.hasNext())
		{
			Element child = (Element)itr.next();
            String type = JDOMUtils.getElementName(child);
			// Only an element named output, in any case, yields output parameters, one per
			// outputElement; every other child of params is taken as an input parameter, whatever
			// its name.
			if (type.equalsIgnoreCase(EAIMIMetadataXMLElements.OUTPUT))
			{
				String outputCollectionConverter = JDOMUtils.getChildNodeText(child, EAIMIMetadataXMLElements.OUTPUT_COLLECTION_CONVERTER);
				operation.setOutputCollectionConverter(outputCollectionConverter);

				List allOutputElems = JDOMUtils.getChildren(child, EAIMIMetadataXMLElements.OUTPUT_ELEMENT);
				Iterator outItr = allOutputElems.iterator();
				while (outItr.hasNext())
				{
					Element outChild = (Element)outItr.next();
					processOperationParams(metadata, outChild, recordSetType, operation, false);
				}
			}
			else
			{
				processOperationParams(metadata, child, recordSetType, operation, true);
			}
		}
		// The map is rebuilt from all of the provider's operations so far, keyed by their sorted
		// input parameter names.
		eaiMiProvider.setExternalOperationMap();
	}

	private EAIMIProvider processEaiMIProvider(Metadata metadata, Element elem, RecordSetType recordSetType)
		throws EpiException
	{
		String dpOperation = JDOMUtils.getChildNodeText(elem,EAIMIMetadataXMLElements.DP_OPERATION);
		String serviceUri = JDOMUtils.getChildNodeText(elem,EAIMIMetadataXMLElements.SERVICE_URI);
		// Convert dpOperation to uppercase.
		String dpOperationId = dpOperation.toUpperCase();

		// The DP operation is upper-cased before the provider is built, so "insert" for record set
		// "Order" yields the name "Order:INSERT".
		EAIMIProvider eaiMIProvider = new EAIMIProvider(metadata, recordSetType, dpOperationId, serviceUri);
		// The provider is registered before its operations are parsed and stays registered even
		// when it has none.
		metadata.addEaiMIProvider(eaiMIProvider);

		return eaiMIProvider;
	}

	private void processElement(Metadata metadata, Element elem)
		throws EpiException
	{
		String recordSetName = JDOMUtils.getChildNodeText(elem,EAIMIMetadataXMLElements.RECORD_SET_NAME);
		RecordSetType recordSetType = metadata.getRecordSetType(recordSetName);
		// A recordSetMetadata whose record set name is unknown to the metadata is skipped without
		// error.
		if (recordSetType == null)
		{
			return;
		}
		EAIMIProvider eaiMIProvider = processEaiMIProvider(metadata, elem, recordSetType);
		// ExternalOperations are optional: nothing more to do if there are none
		List allOperations = JDOMUtils.getChildren(elem, EAIMIMetadataXMLElements.EXT_OPERATION);
		if (allOperations.size() == 0)
		{
			return;
		}
		Iterator itr = allOperations.iterator();
		while (itr.hasNext())
		{
			Element operationNode = (Element)itr.next();

			processOperation(metadata, operationNode, recordSetType, eaiMIProvider);
		}
	}
}
