package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.Timer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.soap.encoding.soapenc.Base64;

/**
 * Class to serialize instances of BIOs into XML documents
 * The serializer also has the ability to traverse relationships
 * to related objects, depending on the parameter passed to the serializer
 * factory.
 *
 * @see XMLSerializerFactory
 *
 */
public class DBLSerializerImpl implements XMLSerializer
{
	private static final String OPEN = "<";

	private static final String GT = ">";

	private static final String LTSLASH = "</";

	private static final String CLOSE = "/>";

	private static ILoggerCategory _log = LoggerFactory.getInstance(DBLSerializerImpl.class);

	/**
	 * Timer for serializer
	 */
	public Timer timer = null;

	/**
	 * Cache of primary key attributes for various BIO types
	 */
	private HashMap pkAttributes = new HashMap();

	/**
	 * XML context
	 */
	private XMLContext xmlc;

	/**
	 * Serializer factory pointer
	 */
	private XMLSerializerFactory xmlsf;

	/**
	 * Create a new instance of serializer
	 *
	 * @param sf The instance of serializer factory that instantiated
	 * this DBLSerializerImpl
	 *
	 * @see XMLSerializerFactory
	 */
	public DBLSerializerImpl(XMLSerializerFactory sf)
	{
		xmlsf = sf;
		// The timer is started with this instance as its key.
		timer = Timer.getInstance();
		timer.startTimer(this);
	}

	/**
	 * Set the XML context for the serializer
	 *
	 * @param xmlcontext XML context to use for serializing
	 */
	public void init(XMLContext xmlcontext)
	{
		xmlc = xmlcontext;
	}

	/**
	 * Serialize the given BIO into the StringBuffer using the
	 * supplied attribute name let the code figure out which
	 * attributes need to be serialized(based on the parameters
	 * passed to serializeFactory)
	 *
	 * @param sb StringBuffer to serialize to
	 * @param attrName BIO type name for the BIO being serialized
	 * @param serializeBio BIO to be serialized
	 */
	public void serialize(StringBuffer sb, String attrName, Bio serializeBio) throws XMLException
	{
		serialize(sb, attrName, serializeBio, false);
	}

	/**
	 * Serialize the given BIO into the StringBuffer using the
	 * supplied attribute name let the code figure out which
	 * attributes need to be serialized(based on the parameters
	 * passed to serializeFactory)
	 *
	 * @param sb StringBuffer to serialize to
	 * @param serializeBio BIO to be serialized
	 * @param isRef Is this reference Bio ?
	 */
	public void serialize(StringBuffer sb, Bio serializeBio, boolean isRef) throws XMLException
	{
		serialize(sb, null, serializeBio, isRef);
	}

	/**
	 * Serialize the given BIO into the StringBuffer using the
	 * supplied attribute name let the code figure out which
	 * attributes need to be serialized(based on the parameters
	 * passed to serializeFactory)
	 *
	 * @param sb StringBuffer to serialize to
	 * @param attrname BIO type name for the BIO being serialized if this
	 * is null, the name of real type name is used to populate
	 * the serialized doc
	 * @param serializeBio BIO to be serialized
	 * @param isRef Is this reference Bio ?
	 */
	public void serialize(StringBuffer sb, String attrname, Bio serializeBio, boolean isRef) throws XMLException
	{
		// Set only when this call pushes an app module id onto the context, so that only this call
		// pops it again at the end.
		boolean addedModId = false;
		boolean isSerialized = false;
		if (serializeBio == null)
		{
			return;
		}
		String bioType = null; // to Hold the bio Type name of the object serialized
		String actualType = null;
		Bio lowestLevelBio = null;
		try
		{
			// The actual type name drives the metadata lookup and the cast. The type name from
			// getTypeName becomes the element name when no attrname is given.
			bioType = serializeBio.getActualTypeName();
			actualType = serializeBio.getTypeName();
			// Casting to the actual type lets attributes of the most derived type be read, not
			// only those of the declared type.
			lowestLevelBio = serializeBio.cast(bioType);
		}
		catch (EpiDataException ede)
		{
			throw new XMLException(
								   "EXP_XML_FAILED_GET_BIO_TYPE",
								   "Unable to get actual Bio type for attribute {0}",
								   0L,
								   ede,
								   new Object[] { attrname });
		}
		BioType bioTypeObj = xmlc.getMetadata().getBioType(bioType);
		boolean hasAppModId = bioTypeObj.getAttributeNames().contains("app_module_id");
		String[] pkAttrNames = getPKAttributeNames(bioTypeObj);
		PrimaryKey pk = new PrimaryKey(bioType);
		for (int numAttrs = 0; numAttrs < pkAttrNames.length; numAttrs++)
		{
			try
			{
				// Every key attribute is read from the cast BIO. The resulting key is used both to
				// detect repeats and for the "id" attribute.
				pk.addAttrValue(pkAttrNames[numAttrs], lowestLevelBio.get(pkAttrNames[numAttrs]));
			}
			catch (RecordNotFoundException rnfe)
			{
				_log.debug(
					"LOG_XML_SER_IMPL_INVALID_RELATED_BIO",
					"The related BIO was not found, treating as if null",
					0L,
					rnfe);
				// A related BIO that cannot be found makes the whole call a no-op: nothing has
				// been appended to sb yet.
				return;
			}
			catch (EpiDataException ede)
			{
				throw new XMLException(
									   "EXP_XML_READ_PK_ATTRIBUTE_FAILED",
									   "Reading primary key attribute {0} from bio type {1} failed",
									   0L,
									   ede,
									   new Object[] { pkAttrNames[numAttrs], bioType });
			}
		}
		// The first occurrence of a key records it. Later occurrences write only the key
		// attributes, unless full serialization is on, in which case they are written in full
		// again, except inside the BIO itself, where its relationships would lead back forever.
		if (xmlc.isSerialized(pk))
		{
			if (!xmlsf.getDoFullSerialization() || xmlc.isOpen(pk))
			{
				isSerialized = true;
			}
		}
		else
		{
			xmlc.addSerialized(pk);
		}
		if (!isSerialized)
		{
			xmlc.setOpen(pk, true);
		}
		try
		{
			String ns = xmlsf.getNamespace(bioType);
			String appModId = null;
			String parentAppModId = null;
			if (hasAppModId)
			{
				appModId = (String) serializeBio.get("app_module_id");
				parentAppModId = xmlc.getParentAppModuleId();
				// app-module-id is written only when it differs from the parent's. It is pushed
				// onto the context so that nested BIOs compare against it.
				if (appModId != null
					&& (parentAppModId == null || !appModId.equals(parentAppModId)))
				{
					xmlc.addAppModuleId(appModId);
					addedModId = true;
				}
			}
			sb.append(OPEN);
			sb.append(attrname != null ? attrname : actualType); // use the passed in name if available
			sb.append(" object-type=\"").append(bioType).append("\"");
			if (ns != null)
			{
				sb.append(" xmlns=\"").append(ns).append("\"");
			}
			if (isRef)
			{
				sb.append(" is-ref=\"true\" ");
			}
			if (appModId != null && addedModId)
			{
				sb.append(
						  (new StringBuffer())
							  .append(" app-module-id=\"")
							  .append(appModId)
							  .append("\" ")
							  .toString());
			}
			// Only a single-attribute key gets an "id" attribute. Composite keys appear only as
			// child elements.
			if (pk.size() == 1)
			{
				sb.append(" id=\"")
					.append(pk.getAttrValue((String) pk.getAttributeIterator().next()))
					.append("\" ");
			}
			sb.append(GT);
			Iterator attrs;
			if (isSerialized)
			{
				attrs = pk.getAttributeIterator();
			}
			else
			{
				// A configured attribute set for this type replaces the full attribute list from
				// metadata.
				if (xmlsf.isObjectSpecified(bioType))
				{
					attrs = xmlsf.getSpecifiedAttributesSet(bioType).iterator();
				}
				else
				{
					attrs = bioTypeObj.getAttributeNames().iterator();
				}
			}
			while (attrs.hasNext())
			{
				String attrName = (String) attrs.next();
				AttributeType attrType = bioTypeObj.getAttributeType(attrName);
				serializeAttribute(sb, lowestLevelBio, attrName, isRef, bioTypeObj, attrType);
			}
			// The closing tag must use the same name chosen for the opening tag.
			if (attrname != null)
			{
				sb.append(LTSLASH).append(attrname).append(GT);
			}
			else
			{
				sb.append(LTSLASH).append(actualType).append(GT);
			}
		}
		catch (RecordNotFoundException rnfe)
		{
			// A missing related BIO is logged and swallowed. Whatever was appended before the
			// failure stays in sb.
			_log.debug(
				"LOG_XML_SER_IMPL_INVALID_RELATED_BIO",
				"The related BIO was not found, treating as if null",
				0L,
				rnfe);
		}
		catch (XMLException xmle)
		{
			// Rethrown as is, so errors from nested BIOs keep their own message code instead of
			// being wrapped again.
			throw xmle;
		}
		catch (Exception ex)
		{
			throw new XMLException(
								   "EXP_XML_SERIALIZE_BIO_FAILED",
								   "Serialization of BIO {0} failed",
								   0L,
								   ex,
								   new Object[] { bioType });
		}
		// Pops only what this call pushed, keeping the context's parent id in step with nesting
		// depth.
		if (addedModId)
		{
			xmlc.removeParentAppModuleId();
		}
		if (!isSerialized)
		{
			xmlc.setOpen(pk, false);
		}
	}

	/**
	 * Serialize a bio collection to the string buffer
	 * @param sb StringBuffer passed in
	 * @param bc BioCollection
	 * @param attrName attribute collection name to use in XML (for nested element grouping)
	 */
	public void serializeCollection(
		StringBuffer sb,
		BioCollection bc,
		String objType,
		String attrName,
		boolean contained)
		throws XMLException {
		if (bc == null)
		{
			return;
		}
    // The alias is looked up against the owning type; the raw attribute name is the fallback.
    String aliasedAttrName = xmlsf.getAttrAlias(objType, attrName);
    if ( aliasedAttrName == null )
      aliasedAttrName = attrName;
		try
		{
			int numElts = bc.size();
			// An empty collection becomes a bare self-closing element with no attr-type or is-ref
			// attribute.
			if (numElts == 0)
			{
				sb.append(OPEN).append(aliasedAttrName).append(CLOSE);
				return;
			}
			sb.append(OPEN).append(aliasedAttrName).append(" attr-type=\"COLLECTION\" "); // start the outer most element
			sb.append(" is-ref=\"").append(contained).append("\" ").append(GT);
			for (int i = 0; i < numElts; i++)
			{
				// Each element is written under its own type name, because no attrname is passed.
				// "contained" becomes each element's isRef.
				serialize(sb, bc.elementAt(i), contained);
			}
			sb.append(LTSLASH).append(aliasedAttrName).append(GT); // end the outer most element
		}
		catch (XMLException xmle)
		{
			throw xmle;
		}
		catch (Exception ex)
		{
			throw new XMLException(
								   "EXP_XML_COLLECTION_SERIALIZE_FAILED",
								   "Serializing collection attribute {0} failed",
								   0L,
								   ex,
								   new Object[] { attrName });
		}
	}

	/**
	 * Serialize the attribute directly into StringBuffer
	 * @param sb StringBuffer to serialize to
	 * @param serializeBio BIO to serialize the attribute of
	 * @param attrType AttributeType object for the attribute to serialize
	 * @param attrName Attribute name
	 * @param realType real bio type of the attribute
	 */
	public void serializeDirect(
		StringBuffer sb,
		Bio serializeBio,
		AttributeType attrType,
		String attrName,
		String realType)
		throws XMLException
	{
		try
		{
			String aliasedAttrName = xmlsf.getAttrAlias(realType, attrName);
			if(aliasedAttrName == null)
			{
				aliasedAttrName = attrName;
			}
			int iAttrType = attrType.getAttributeType();
			// Any failure, including a bad cast inside serializeDataNode, is reported against the
			// unaliased attribute name.
			Object obj = serializeBio.get(attrName);
			serializeDataNode(sb, iAttrType, aliasedAttrName, obj);
		}
		catch (Exception ex)
		{
			throw new XMLException(
								   "EXP_XML_DIRECT_ATTR_SERIALIZE_FAILED",
								   "Serializing attribute {0} failed",
								   0L,
								   ex,
								   new Object[] { attrName });
		}
	}

	/**
	 * Serialize a node with DATA type
	 * @param sb    StringBuffer
	 * @param iAttrType    Data Type of attribute
	 * @param aliasedAttrName    Attribute name (aliased)
	 * @param obj    Object to serialize
	 */
	private void serializeDataNode(StringBuffer sb, int iAttrType, String aliasedAttrName, Object obj)
		throws XMLException
	{
		sb.append(OPEN);
		sb.append(aliasedAttrName);
		// The attribute type code indexes TYPE_STRINGS directly. A code outside that array's range
		// throws, and serializeDirect wraps the exception.
		sb.append(" attr-type=\"").append(BioAttributeTypes.TYPE_STRINGS[iAttrType]).append("\"");
		sb.append(GT);
		// A null value still produces an empty element carrying its attr-type.
		if (obj != null)
		{
			switch (iAttrType)
			{
				case BioAttributeTypes.STRING_TYPE :
					sb.append(XMLHelper.normalize((String) obj));
					break;
				case BioAttributeTypes.BINARY_TYPE :
					sb.append(Base64.encode((byte[]) obj));
					break;
				case BioAttributeTypes.DATE_TYPE :
					Date dt = ((Calendar) obj).getTime();
					// Date has no time zone, so the text reflects the formatter's zone, not the
					// Calendar's.
					sb.append(BioAttributeFormatter.getUIDateFormat().format(dt));
					break;
				case BioAttributeTypes.GUID_TYPE :
					String guidString = ((GUID) obj).getStringForInsert();
					sb.append(guidString);
					break;
				case BioAttributeTypes.BIOREF_TYPE :
				    sb.append(((BioRef)obj).getBioRefString());
				    break;
				default :
					// Only strings go through XMLHelper.normalize. Other values are appended via
					// toString as they are.
					sb.append(obj);
					break;
			}
		}
		sb.append(LTSLASH).append(aliasedAttrName).append(GT);
	}

	/**
	 * Get the names of the attributes that form the primary key of a Bio type
	 * @param bioTypeObj    Actual BioType object to get the primary key attributes for
	 * @return array of strings with primary key attribute names
	 */
	private String[] getPKAttributeNames(BioType bioTypeObj) throws XMLException
	{
		// The cache is keyed by bio type ID and lives as long as this serializer instance.
		String[] attrs = (String[]) pkAttributes.get(bioTypeObj.getID());
		if (attrs == null)
		{
			attrs = XMLHelper.getPKAttributeNames(bioTypeObj);
			pkAttributes.put(bioTypeObj.getID(), attrs);
		}
		return attrs;
	}

	/**
	 * Serialize a single BIO attribute
	 * @param sb   StringBuffer
	 * @param serializeBio    Bio whose attribute is being serialized
	 * @param attrName    Attribute name
	 * @param isRef    Is the owning BIO serialized as a reference ?
	 * @param bioTypeObj    Bio type of bio being serialized
	 */
	private void serializeAttribute(
		StringBuffer sb,
		Bio serializeBio,
		String attrName,
		boolean isRef,
		BioType bioTypeObj,
		AttributeType attrType)
		throws XMLException
	{
		String realType = bioTypeObj.getName();
		// Suppression is checked before the null attrType test, so a suppressed attribute with no
		// type never throws.
		if(xmlsf.isAttrSuppressed(realType, attrName))
		{
			_log.debug(
				"LOG_XML_SER_IMPL_SUPP_ATTR",
				"Attribute {0} is not serialized",
				0L,
				attrName);
			return;
		}
		if(attrType == null)
		{
			throw new XMLException(
				"EXP_XML_SER_ATTR_TYPE_NOT_FOUND",
				"Attribute Type not found for {0} on Bio Type {1}",
				new Object[] { attrName, realType });
		}
		int attrMapping = attrType.getMappingType();
		if (attrType.isPseudo())
		{
			return; // no need to add the pseudo columns to xml
		}
		String aliasedAttrName = xmlsf.getAttrAlias(realType, attrName);
		if(aliasedAttrName == null)
		{
			aliasedAttrName = attrName;
		}
		RelMappedAttributeType rmat = null;
		try
		{
			switch (attrMapping)
			{
				// Mapping codes 1 and 2 are written as plain data nodes.
				case 1 :
				case 2 :
					serializeDirect(sb, serializeBio, attrType, attrName, realType);
					break;
				case 4 :
					rmat = (RelMappedAttributeType) attrType;
					serialize(
							  sb,
							  aliasedAttrName,
							  (Bio) serializeBio.get(attrName),
							  !rmat.isCascadeDelete() && !xmlsf.getDoFullSerialization());
					break;
				case 5 :
					{
						rmat = (RelMappedAttributeType) attrType;
						BioCollection bc = serializeBio.getBioCollection(attrName);
						// Collections under a BIO written as a reference are omitted entirely.
						// Otherwise a collection is written only if it is cascade-deleted or full
						// serialization is on.
						if (!isRef && (rmat.isCascadeDelete() || xmlsf.getDoFullSerialization()))
						{
							serializeCollection(
												sb,
												bc,
												realType,
												attrName,
												!rmat.isCascadeDelete() && !xmlsf.getDoFullSerialization());
						}
						break;
					}
				case 6 :
					{
						Bio ifcBio = (com.quaretec.shr.data.bio.Bio) serializeBio.get(attrName);
						// A null related BIO writes nothing, not even an empty element.
						if (ifcBio != null)
						{
							String ifcBioType = ifcBio.getActualTypeName();
							RelMappedIfcAttributeType rmiat = (RelMappedIfcAttributeType) attrType;
							// The relationship definition is chosen by the related BIO's actual
							// type, and its cascade flag decides the reference flag.
							rmat = rmiat.getDef(xmlc.getMetadata().getBioType(ifcBioType));
							serialize(
									  sb,
									  aliasedAttrName,
									  (Bio) serializeBio.get(attrName),
									  !rmat.isCascadeDelete() && !xmlsf.getDoFullSerialization());
						}
						break;
					}
				case 8 :
				case 9 :
					// Mapping codes 8 and 9 are written only when this type has a configured
					// attribute set. Attribute type 10 becomes a nested BIO; anything else becomes
					// a collection.
					if (xmlsf.isObjectSpecified(realType))
					{
				        if (attrType.getAttributeType() == BioAttributeTypes.BIO_TYPE)
				        {
                  String aliasedName = xmlsf.getAttrAlias(realType, attrName);
                  if (aliasedName == null)
                    aliasedName = attrName;
		              serialize(sb, aliasedName, (Bio)serializeBio.get(attrName), false);
				        }
				        else
						{
				          BioCollection collection = serializeBio.getBioCollection(attrName);
				          serializeCollection(sb, collection, realType, attrName, false);
						}
					}
					break;
				default :
					// Attribute type 10 is written as a nested BIO and 11 as a collection, both
					// with isRef false. Any other type is a data node.
					if (attrType.getAttributeType() == BioAttributeTypes.BIO_TYPE)
					{
            String aliasedName = xmlsf.getAttrAlias(realType, attrName);
            if ( aliasedName == null )
              aliasedName = attrName;
						serialize(sb, aliasedName, (Bio)serializeBio.get(attrName), false);
					}
					else if (attrType.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE)
					{
						BioCollection collection = serializeBio.getBioCollection(attrName);
						serializeCollection(sb, collection, realType, attrName, false);
					}
					else
					{
						serializeDirect(sb, serializeBio, attrType, attrName, realType);
					}
					break;
			} // end switch
		}
		catch (EpiDataException ede)
		{
			ede.printStackTrace();
			throw new XMLException(
								   "EXP_XML_SERIALIZE_ATTRIBUTE_FAILED",
								   "Serializing attribute {0} for bio type {1} failed",
								   0L,
								   ede,
								   new Object[] { attrName, realType });
		}
		catch (XMLException xmle)
		{
			// Rethrown unwrapped so inner error codes survive; other failures are wrapped with the
			// attribute and type names.
			throw xmle;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new XMLException(
								   "EXP_XML_SERIALIZE_ATTRIBUTE_FAILED",
								   "Serializing attribute {0} for bio type {1} failed",
								   0L,
								   ex,
								   new Object[] { attrName, realType });
		}
	}

	public String transform(String objectType, String inXML)
	{
		// This serializer has no transform or BioRef support; these methods always throw.
		throw new UnsupportedOperationException();
	}
	
	public void serialize(StringBuffer sb, String attrName, BioRef serializeBioRef)
	{
		throw new UnsupportedOperationException();
	}
	public void serialize(StringBuffer sb, String attrName, BioRef serializeBioRef, boolean isRef)
	{
		throw new UnsupportedOperationException();
	}

}
