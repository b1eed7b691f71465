package com.quaretec.shr.tf.adapters.bio;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.adapters.ui.UIVariableHelper;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.stubs.UowStub;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>BioHelper</code> class is a helper class for the
 * <code>BioAdapter</code> class.
 *
 */

public class BioHelper extends BioKeys {
	/** <code>_log</code> - log. */
	protected static Object _log = Reporter.getLog(BioHelper.class);

	/**
	 * <code>createBio</code> creates a business entity object
	 * (<code>com.quaretec.shr.data.bio.Bio</code> object).
	 * 
	 * @param uow <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param subInstance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param type <code>com.quaretec.shr.tf.model.Info</code> type
	 * @param subtype <code>com.quaretec.shr.tf.model.Info</code> type
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param subBioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return <code>com.quaretec.shr.data.bio.Bio</code> instance
	 */
	public static Bio createBio(UnitOfWork uow, Info instance, Info subInstance, Info type, Info subtype, BioType bioType, BioType subBioType, int level, Processor processor) {
		Bio bio = null;
		BioRef bioRef = null;
		// When a sub bio type is given, the bio is created as that type. The attributes of the
		// main instance and the sub instance both go into the same helper bio.
		String bioTypeName = (subBioType != null ? subBioType : bioType).getName();
		BioService tempBioService = null;
		UnitOfWork tempUow = null;
		try {
			// In the server, the bio is built in a separate temporary bio service and unit of
			// work. These are always released in the finally block, even when creation fails.
			if (processor.isInServer()) {
		        tempBioService = BioAdapter.getBioService();
		        tempUow = tempBioService.getUnitOfWork();
		        // transaction closure must occur below
		        HelperBio helperBio = tempUow.createHelperBioWithDefaults(bioTypeName);
		        // On the server path the processor must be a ScriptProcessor, because of this
		        // cast.
		        UIVariableHelper.UIVariableArgs args = new UIVariableHelper.UIVariableArgs(((ScriptProcessor)processor).getXOP(), null, null);
		        setBioAttributeValues(tempUow, instance, type, helperBio, bioType, args, level, processor);
		        if (subInstance != null) {
		        	// The sub instance is applied second, so its values replace any attribute that
		        	// the main instance set under the same name.
		        	setBioAttributeValues(tempUow, subInstance, subtype, helperBio, subBioType, args, level, processor);
		        }
		        bio = tempUow.createBio(helperBio);
		        reportTraceBio(bio, false, level, processor);
		        if (subBioType != null) {
		        	Info rel = subtype.getSuperRelationship();
		        	Bio subBio = (Bio)bio.get(rel.getImplName());
		        	if (subBio != null) {
		        		reportTraceBio(subBio, false, level, processor);
		        	}
		        }
		        tempUow.save();
		        bioRef = bio.getBioRef();
		        // re-fetch the saved bio in the caller's unit of work
		        bio = uow.fetchBio(bioRef);
			}
			else { // outside the server the stub unit of work creates the bio
				// Outside the server, the caller's unit of work must be a UowStub. No temporary
				// service is used on this path.
				bio = ((UowStub)uow).createBio(type, bioTypeName);
			}
		}
		catch (Exception e) {
			// Any failure is printed and swallowed. The method then reports with a null reference,
			// returns the bio it had so far (possibly null), and marks the instance only when that
			// bio is non-null.
			e.printStackTrace();
		}
		finally {
	        if (tempUow != null) {
	        	tempUow.close();
	        }
	        if (tempBioService != null) {
	        	tempBioService.cleanup();
	        	tempBioService = null;
	        }
		}
		processor.report("TF_LOG_CREATE_BIO", Reporter.compose("bio", Info.composePath(bioTypeName, instance.getLink()), "=", null, bioRef != null ? bioRef.getBioRefString() : null), level, _log);
		if (bio != null) { // mark the instance as having its bio created
			// The "_attachedCreated" flag is set only when a bio was obtained, so a failed
			// creation leaves the instance unmarked.
			instance.replaceValue("_attachedCreated", "true", null);
		}
		return bio;
	}

	/**
	 * <code>setBioAttributeValues</code> sets business object attribute values.
	 * 
	 * @param uow <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param type <code>com.quaretec.shr.tf.model.Info</code> type
	 * @param helperBio <code>com.quaretec.shr.data.bio.HelperBio</code> instance
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param args user interface variable argument for reporting error
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @throws EpiDataException
	 */
	protected static void setBioAttributeValues(UnitOfWork uow, Info instance, Info type, HelperBio helperBio, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) throws EpiDataException {
		//
		// This is a workaround!
		//
		setLocaleId_Workaround(helperBio, instance, bioType, level, processor);
		//
		// End of workaround
		//
		setBioAlternateKeys(uow, helperBio, instance, null, type, bioType, bioType.getName(), args, level, processor); // _alternateKeys
		setBioTestKey(uow, helperBio, null, instance, null, type, null, bioType, bioType.getName(), args, level, processor); // _testKey
		Info instanceAttributeGroup = instance.findLink("_attribute");
		if (instanceAttributeGroup != null) {
			int n = instanceAttributeGroup.size();
			for (int i = 0; i < n; i++) {
				Info instanceAttribute = instanceAttributeGroup.find(i);
				// An instance attribute with no matching type attribute, or with no impl name, is
				// skipped without any report.
				Info attribute = type.getAttribute("_attribute", instanceAttribute.getLink());
				if (attribute != null) {
					String implName = attribute.getImplName();
					if (implName != null) {
						helperBio.set(implName, BioAdapter.getBioAttributeTypeInternalValue(attribute, bioType, implName, instanceAttribute.getValue(), null, level, processor));
					}
				}
			}
		}
	}

	/**
	 * <code>setBioReference</code> sets a business object reference.
	 * 
	 * @param uow <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 * @param relationship <code>com.quaretec.shr.tf.model.Info</code> type
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param bio <code>com.quaretec.shr.data.bio.Bio</code> instance
	 * @param name name of an attribute name 
	 * @param relatedInstance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param relatedBio <code>com.quaretec.shr.data.bio.Bio</code> instance
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return true if successful otherwise false
	 */
	protected static boolean setBioReference(UnitOfWork uow, Info relationship, BioType bioType, Bio bio, String name, Info relatedInstance, Bio relatedBio, int level, Processor processor) {
		boolean isOk = false;
		String bioRefString = null;
		if (relatedBio != null) {
			isOk = true;
			try {
				BioRef relatedBioRef = relatedBio.getBioRef();
				bioRefString = relatedBioRef.getBioRefString();
				int attributeType = getBioAttributeType(bioType, name, level, processor);
				// Attribute type codes handled here are 12 for a bio reference, 10 for a bio and
				// 11 for a bio collection. Any other type leaves isOk false.
				if (attributeType == 12) { // bio reference
					bio.set(name, relatedBioRef);
				}
				else if (attributeType == 10) { // bio
					// The related reference is fetched into this unit of work before the bio is
					// stored in the attribute. The result of the fetch is not used.
					uow.fetchBio(relatedBioRef);
					bio.set(name, relatedBio);
				}
				else if (attributeType == 11) { // bio collection
					uow.fetchBio(relatedBioRef);
					bio.addToBioCollection(name, relatedBio);
				}
				else {
					isOk = false;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				isOk = false;
			}
		}
		if (isOk) {
	        processor.report("TF_LOG_SET_BIO_REL", Reporter.compose(bio.getTypeName(), name, "=", relatedInstance != null ? relatedInstance.getLink() : null, bioRefString), level, _log);
		}
		else {
			boolean isOptional = false;
			if (relationship != null) {
				isOptional = relationship.isOptional();
			}
			// A failure on an optional relationship is turned into success without any report. A
			// null related bio also counts as a failure here.
			if (isOptional) {
				isOk = true;
			}
			else {
				processor.reportError("TF_LOG_SET_BIO_REL_ERR", "error : " + Reporter.compose(bio.getTypeName(), name, "=", relatedInstance != null ? relatedInstance.getLink() : null, bioRefString), level, _log);
			}
		}
		return isOk;
	}

	/**
	 * <code>getBioTypes</code> returns a list of business object model names applicable to the processed instance (<code>Info</code>).
	 * Each list item is a <code>String[]</code> of the business object model name and the role it plays in the context of the
	 * instance and the relationship, if any.
	 * <br><br>
	 * Roles are: null (type of the instance), <code>_superclass</code>, <code>_interfaces</code>, <code>_linked</code>,
	 * <code>_linkedInterface</code> (linked instance or target of the linked relationship), <code>_parent</code> (type of the
	 * relationship, only when not navigating a child relationship) and <code>_mapped</code>.
	 * A name is added only once, with the first role found.
	 * 
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param relationship <code>com.quaretec.shr.tf.model.Info</code> instance or null
	 * @param isChild whether current relationship is navigated the child relationship
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return list in the format shown above
	 */
	public static List getBioTypes(Info instance, Info relationship, boolean isChild, int level, Processor processor) {
		// The result stays null when the instance has no type. Otherwise the list holds at least
		// the entries that resolved to a bio type.
		List bioTypes = null;
		Info type = Info.getType(instance);
		if (type != null) {
			bioTypes = new ArrayList();
			// The order of these calls sets the priority. A name already in the list is not added
			// again, so each name keeps the first role found in this order: the instance's own
			// type, then superclass, interfaces, linked, linked interface, parent and mapped.
			addBioTypes(bioTypes, type, null, level, processor);
			Info superType = type.getSuper(level, processor);
			if (superType != null) {
				addBioTypes(bioTypes, superType, "_superclass", level, processor);
			}
			addIFCBioTypes(bioTypes, type, "_interfaces", level, processor);
			if (relationship != null) {
				Info linkedInstance = Info.getLinkedInstance(processor);
				Info linkedRelationship = null;
				if (linkedInstance == null) {
					linkedRelationship = relationship.getLinkedRelationship(null, level, processor);
				}
				if (linkedInstance != null || linkedRelationship != null) {
					type = linkedInstance != null ? Info.getType(linkedInstance) : Info.byReference(linkedRelationship, "_target");
					addBioTypes(bioTypes, type, "_linked", level, processor);
					addIFCBioTypes(bioTypes, type, "_linkedInterface", level, processor);
				}
				if (!isChild) { // the parent is not included for child relationships
					addBioTypes(bioTypes, Info.getType(relationship), "_parent", level, processor);
				}
			}
			// If a linked instance or a linked relationship was found, type now holds the linked
			// type. In that case the "_mapped" group is read from the linked type, not from the
			// type of the instance.
			Info mappedGroup = type.findLink("_mapped");
			if (mappedGroup != null) {
				int n = mappedGroup.xSize();
				for (int i = 0; i < n; i++) {
					addBioTypes(bioTypes, Info.byReference(mappedGroup.xFind(i)), "_mapped", level, processor);
				}
			}
		}
		return bioTypes;
	}

	/**
	 * <code>addIFCBioTypes</code> add to list business object model names based on interface group of a type.
	 * 
	 * @param bioTypes business object model names in the format used in <code>getBioTypes</code> method
	 * @param type <code>com.quaretec.shr.tf.model.Info</code> type
	 * @param role role of the business object model in the context which it is edited (list item provided for this additional information)
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 */
	protected static void addIFCBioTypes(List bioTypes, Info type, String role, int level, Processor processor) {
		Info implIfcGrp = type.findLink("_interfaces");
		if (implIfcGrp != null) {
			int n = implIfcGrp.size();
			for (int i = 0; i < n; i++) {
				addBioTypes(bioTypes, implIfcGrp.find(i).getValue(), role, level, processor);
			}
		}
	}

	/**
	 * <code>addBioTypes</code> add to list business object model names based on type.
	 * 
	 * @param bioTypes business object model names in the format used in <code>getBioTypes</code> method
	 * @param type <code>com.quaretec.shr.tf.model.Info</code> type
	 * @param role role of the business object model in the context which it is edited (list item provided for this additional information)
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 */
	protected static void addBioTypes(List bioTypes, Info type, String role, int level, Processor processor) {
		BioType bioType = BioAdapter.getBioType(type, level, processor);
		if (bioType != null && !isInBioTypes(bioTypes, bioType.getName(), true, true)) {
			bioTypes.add(new String[] { bioType.getName(), role });
		}
	}

	/**
	 * <code>addBioTypes</code> add to list business object model name.
	 * 
	 * @param bioTypes business object model names in the format used in <code>getBioTypes</code> method
	 * @param bioTypeName business object model name
	 * @param role role of the business object model in the context which it is edited (list item provided for this additional information)
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 */
	protected static void addBioTypes(List bioTypes, String bioTypeName, String role, int level, Processor processor) {
		if (bioTypeName != null && !isInBioTypes(bioTypes, bioTypeName, true, true)) {
			bioTypes.add(new String[] { bioTypeName, role });
		}
	}

	/**
	 * <code>isInBioTypes</code> returns true when name is in the list.
	 * 
	 * @param bioTypes business object model names in the format used in <code>getBioTypes</code> method
	 * @param bioTypeName business object model name
	 * @param bIncludeMapped true includes mapped business object model
	 * @param bIncludeLinked true includes linked business object model
	 * @return true when found otherwise false
	 */
	public static boolean isInBioTypes(List bioTypes, String bioTypeName, boolean bIncludeMapped, boolean bIncludeLinked) {
		if (bioTypes != null) {
			int n = bioTypes.size();
			for (int i = 0; i < n; i++) {
				String[] ret = (String[])bioTypes.get(i);
				if (ret[0].equals(bioTypeName)) {
					// A false flag hides entries with the "_mapped" role, or with any role
					// starting with "_linked" (which covers both "_linked" and
					// "_linkedInterface"). An entry with a null role is never hidden.
					if (bIncludeMapped || !"_mapped".equals(ret[1])) {
						if (bIncludeLinked || ret[1] == null || !ret[1].startsWith("_linked")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * <code>getBioType</code> returns name from business object model names based on input type.
	 * 
	 * @param bioTypes business object model names in the format used in <code>getBioTypes</code> method
	 * @param kind role of the business object model in the context which it is edited
	 * @return business object model name when found otherwise null
	 */
	public static String getBioType(List bioTypes, String kind) {
		if (bioTypes != null) {
			int n = bioTypes.size();
			for (int i = 0; i < n; i++) {
				String[] ret = (String[])bioTypes.get(i);
				// The kind must not be null. The first entry whose role matches wins.
				if (kind.equals(ret[1])) {
					return ret[0];
				}
			}
		}
		return null;
	}

	/**
	 * <code>bioTypesToString</code> returns business object model names in string format based on input list.
	 * 
	 * @param bioTypes business object model names in the format used in <code>getBioTypes</code> method
	 * @return string in "[name(role) ...]"
	 */
	public static String bioTypesToString(List bioTypes) {
		StringBuffer buffer = null;
		if (bioTypes != null) {
			// For example, this gives "[Account Party(_superclass)]". A null role adds no
			// parentheses, and a null list gives null rather than "[]".
			buffer = new StringBuffer("[");
			int n = bioTypes.size();
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					buffer.append(" ");
				}
				String[] bioType = (String[])bioTypes.get(i);
				buffer.append(bioType[0]);
				if (bioType[1] != null) {
					buffer.append("(").append(bioType[1]).append(")");
				}
			}
			buffer.append("]");
		}
		return buffer != null ? buffer.toString() : null;
	}

	/*
	 * primary key / alternate key methods
	 */
	
	public static String[] getPrimaryKey(Bio bio, int level, Processor processor) {
		String[] key = null;
		Object[][] ret = getPrimaryKeys(bio, level, processor);
		if (ret != null && ret[1] != null && ret[1].length > 0) {
			// Only the first key name and value are returned. A compound key is reported as a
			// warning and its other parts are dropped.
			key = new String[] { ret[0][0].toString(), ret[1][0].toString() };
			if (ret[1].length > 1) {
				processor.report("TF_LOG_TRACE_BIO_COMPOUND_PK_WARN1", "warning :" + Reporter.compose(null, null, "_primaryKey", ret[0].toString(), ret[1].toString()), level, _log);
			}
		}
		return key;
	}

	public static String getPrimaryKeyValue(Bio bio, int level, Processor processor) {
		String value = null;
		Object[][] ret = getPrimaryKeys(bio, level, processor);
		if (ret != null && ret[1] != null && ret[1].length > 0) {
			value = ret[1][0].toString();
			if (ret[1].length > 1) {
				processor.report("TF_LOG_TRACE_BIO_COMPOUND_PK_WARN2", "warning :" + Reporter.compose(null, null, "_primaryKey", ret[0].toString(), ret[1].toString()), level, _log);
			}
		}
		return value;
	}

	public static Object[][] getPrimaryKeys(Bio bio, int level, Processor processor) {
		String[] primaryKeyNames = getPrimaryKeyNames(bio.getTypeName(), processor);
		Object[] values = null;
		if (primaryKeyNames != null) {
			int n = primaryKeyNames.length;
			if (n > 0) {
				// The values follow the order of the key names, and each is the string form of the
				// attribute value.
				values = new String[n];
				for (int i = 0; i < n; i++) {
					values[i] = getBioAttributeValue(getBioType(bio.getTypeName(), processor), bio, primaryKeyNames[i], (String)null, false, level, processor);
				}
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_BIO_PK", null, null, "_primaryKey", primaryKeyNames != null ? primaryKeyNames.toString() : null, values != null ? values.toString() : null, level, _log);
		}
		return new Object[][] { primaryKeyNames, values };
	}

	/*
	 * attribute methods
	 */
	
	/**
	 * <code>getBioAttributeValue</code> get business object attribute value in string format.
	 * 
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param bio <code>com.quaretec.shr.data.bio.Bio</code> object
	 * @param name attribute name
	 * @param domainType domain type (<code>boolean</code>) for checking Boolean transformation
	 * @param bReport true reports value being read
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return string representation of attribute value or null when not found 
	 */
	protected static String getBioAttributeValue(BioType bioType, Bio bio, String name, String domainType, boolean bReport, int level, Processor processor) {
		if (bio != null) {
			if (bioType == null) {
				bioType = BioAdapter.getBioType(bio, processor);
			}
			int attributeType = getBioAttributeType(bioType, name, level, processor);
			Object  value = getBioAttributeValue(bioType, bio, name, bReport, level, processor);
			if (value != null) {
				// This turns the attribute value into its string form. References and bios become
				// their reference strings, and a collection gives only its first element. Types 4
				// and 5 always give null. An integer shown with the "boolean" domain gives "false"
				// for 0 and "true" for any other value.
				switch (attributeType) {
					case 12: // bio reference
						value = ((BioRef)value).getBioRefString();
						break;
					case 10: // bio
						try {
							value = ((Bio)value).getBioRef().getBioRefString();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 11: // bio collection
						try {
							value = ((BioCollection)value).elementAt(0); // just one
							if (value != null) {
								value = ((Bio)value).getBioRef().getBioRefString();
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 4:
						value = null;
						break;
					case 5:
						value = null;
						break;
					case 2: // integer, optionally shown as boolean
						if ("boolean".equals(domainType)) {
							if (((Integer)value).intValue() == 0) {
								value = "false";
							}
							else {
								value = "true";
							}
						}
						break;
					default:
						break;
				}
			}
			if (value != null) {
				return value.toString();
			}
		}
		return null;
	}

	/**
	 * <code>getBioAttributeValue</code> get business object attribute value.
	 * 
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param bio <code>com.quaretec.shr.data.bio.Bio</code> object
	 * @param name attribute name
	 * @param bReport true reports value being read
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return attribute value or null when not found 
	 */
	public static Object getBioAttributeValue(BioType bioType, Bio bio, String name, boolean bReport, int level, Processor processor) {
		Object value = null;
		if (name != null) {
			try {
				value = bio.get(name);
				if (value != null) {
					if (value instanceof Bio) {
						// A Bio value is fetched again through the session unit of work, so a
						// referenced bio that was deleted comes back as null.
						value = fetchBio(getUnitOfWork(level, processor), getBioType(((Bio)value).getTypeName(), processor), ((Bio)value).getBioRef(), level, processor);
					}
				}
			}
			catch (EpiDataInvalidAttrException e) {
				// unknown attribute name, value stays null
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bReport && processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_BIO_ATTR", null, name, "==", null, value != null ? value.toString() : null, level, _log);
		}
		return value;
	}

	/**
	 * <code>getBioAttributeValue</code> gets value of an attribute in a business entity (bio) that supports instance (row).
	 * 
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param attrName name of an attribute in a business entity for which value will be returned
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return value
	 */
	public static Object getBioAttributeValue(Info instance, String attrName, int level, Processor processor) {
		Object value = null;
        BioService tempBioService = null;
        UnitOfWork tempUow = null;
		if (instance != null) {
			try {
		        tempBioService = BioAdapter.getBioService();
		        tempUow = tempBioService.getUnitOfWork();
		        Bio bio = fetchBio(tempUow, instance, level, processor);
		        if (bio != null) {
		        	// The bio is read in a temporary unit of work that is closed in the finally
		        	// block. Any Bio value returned was fetched again in the session unit of work.
		        	value = getBioAttributeValue(getBioType(Info.getType(instance), level, processor), bio, attrName, true, level, processor);
		        }
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
		        if (tempUow != null) {
		        	tempUow.close();
		        }
		        if (tempBioService != null) {
		        	tempBioService.cleanup();
		        	tempBioService = null;
		        }
			}
		}
		return value;
	}

	/**
	 * <code>setBioAttributeValue</code> sets value for an attribute in a business entity (bio) that supports instance (row).
	 * 
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param attrName name of an attribute in a business entity for which value will be set
	 * @param attrValue attribute value
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return true if successful otherwise false
	 */
	public static boolean setBioAttributeValue(Info instance, String attrName, Object attrValue, int level, Processor processor) {
		boolean isOk = false;
        BioService tempBioService = null;
        UnitOfWork tempUow = null;
        Info type = Info.getType(instance);
        // The attrName is the instance attribute name. It is converted to the bio's impl name at
        // the call below.
        Info attribute = type.getAttribute("_attribute", attrName);
		if (attribute != null) {
			try {
		        tempBioService = BioAdapter.getBioService();
		        tempUow = tempBioService.getUnitOfWork();
		        Bio bio = fetchBio(tempUow, instance, level, processor);
		        if (bio != null) {
		        	if (setBioAttributeValue(getBioType(type, level, processor), bio, attribute.getImplName(), attrValue, level, processor)) {
			            // The save happens only when the value was accepted. That includes a value
			            // that maps to null and is skipped. The temporary unit of work is closed
			            // either way.
			            tempUow.save();
		            	isOk = true;
		        	}
		        }
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
		        if (tempUow != null) {
		        	tempUow.close();
		        }
		        if (tempBioService != null) {
		        	tempBioService.cleanup();
		        	tempBioService = null;
		        }
			}
		}
		return isOk;
	}
	
	/**
	 * <code>getAttributeOrRelationshipByBioAttribute</code> returns attribute or relationship related to a <code>BioAttributeType</code>.
	 * 
	 * @param attributeType <code>com.quaretec.shr.metadata.objects.bio.AttributeType</code> object
	 * @param bResolveForeignKeys true resolves foreign keys
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return <code>com.quaretec.shr.tf.model.Info</code> object
	 */
	public static Info getAttributeOrRelationshipByBioAttribute(AttributeType attributeType, boolean bResolveForeignKeys, int level, Processor processor) {
		Info attributeOrRelationship = null;
		if (attributeType != null) {
			BioType bioType = attributeType.getBioType();
			if (bioType != null) {
				Info type = Info.getTypeByImplName(bioType.getName(), level, processor);
				if (type != null) {
					StringBuffer reference = getMappedAttributeReference(null, attributeType, 0, level, processor);
					// The mapped reference, when present, is used as the lookup name instead of
					// the bio attribute name. Relationship attributes are looked up in
					// "_relationship" and all others in "_attribute".
					attributeOrRelationship = type.getByImplName(isRelationshipBioAttribute(attributeType, level, processor) ? "_relationship" : "_attribute",
							reference != null ? reference.toString() : attributeType.getName());
					if (bResolveForeignKeys) {
						// Following the reference replaces the result only when it resolves.
						// Otherwise the attribute found above is kept.
						Info relationship = Info.byReference(attributeOrRelationship);
						if (relationship != null) {
							attributeOrRelationship = relationship;
						}
					}
				}
			}
	        if (processor.isTraceOn()) {
	        	processor.reportTrace("TF_LOG_TRACE_GET_ATR_BY_BIO_ATR", bioType != null ? bioType.getName() : null, attributeType.getName(),
	        			"->", attributeOrRelationship != null ? attributeOrRelationship.getGrandparentLink() : null,  attributeOrRelationship != null ? attributeOrRelationship.getLink() : null, level, _log);
	        }
		}
		return attributeOrRelationship;
	}
	
	/**
	 * <code>setBioAttributeValue</code> set a business object attribute value.
	 * 
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param bio business object instance
	 * @param name attribute name in business object
	 * @param value attribute value, in String object
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return true if successful otherwise false
	 */
	protected static boolean setBioAttributeValue(BioType bioType, Bio bio, String name, Object value, int level, Processor processor) {
		value = getMappedAttributeValue(bioType, name, value, level, processor);
		// A null mapped value means nothing is written, and the method still returns true. This
		// happens for "_not_dirty", for types 4 and 5, for types with no conversion, and for
		// numbers that do not parse.
		if (value != null) { // unmapped values are skipped
			return setBioAttributeValue(bio, name, value, level, processor);
		}
		return true;
	}

	/**
	 * <code>setBioAttributeValue</code> set a business object attribute value.
	 * 
	 * @param bio business object instance
	 * @param name attribute name in business object
	 * @param value value, in String object
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return true if successful otherwise false
	 */
	protected static boolean setBioAttributeValue(Bio bio, String name, Object value, int level, Processor processor) {
		try {
			// The report is made before the set, so a value that the bio rejects is still logged.
			// A null value fails here and gives false.
			processor.report("TF_LOG_SET_BIO_ATTR", Reporter.compose(bio != null ? bio.getTypeName() : null, name, "=", null, value.toString()), level, _log);
			bio.set(name, value);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * <code>getMappedAttributeValue</code> returns value object mapped from attribute value based on type of attribute in the business object model.
	 * 
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param name attribute name in business object
	 * @param value value, in String object
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return value
	 */
	protected static Object getMappedAttributeValue(BioType bioType, String name, Object value, int level, Processor processor) {
		if (name != null && value != null) {
			// "_not_dirty" marks a value that must not be written, so it maps to null.
			if (!"_not_dirty".equals(value.toString())) {
				int type = getBioAttributeType(bioType, name, level, processor);
				if (type != 0) {
					String id = null;
					String s = value.toString();
					// A lookup's internal value, when one exists, takes priority over the
					// conversion by type below.
					id = getBioAttributeTypeInternalValue(null, bioType, name, s, null, level, processor);
					if (id != null) {
						return id;
					}
					// Types with no case here, and type 0, give null.
					switch (type) {
						case 2: // integer
							// Integer attributes also accept "true" and "false", which become 1
							// and 0. Text that does not parse falls through and gives null.
							if ("true".equals(s)) {
								return INTEGER_1;
							}
							else if ("false".equals(s)) {
								return INTEGER_0;
							}
							Integer integer = null;
							try {
								integer = new Integer(s);
							}
							catch (Exception e) {
								// ignore 
							}
							if (integer != null) {
								return integer;
							}
							break;
						case 4:
							return null;
						case 6: // date
							return processor.getAbsoluteTime(s, null, level);
						case 1: // string
							return value;
						case 3: // float
							Float flt = null;
							try {
								flt = new Float(s);
							}
							catch (Exception e) {
								// ignore 
							}
							if (flt != null) {
								return flt;
							}
							break;
						case 7: // boolean
							// Any text other than exactly "true" becomes false.
							if ("true".equals(s)) {
								return BOOLEAN_TRUE;
							}
							return BOOLEAN_FALSE;
						case 9: // id
							return new GUID(s);
						case 5:
							return null;
					}
				}
			}
		}
		return null;
	}
	
	/*
	 * operators, like functions
	 */
	
	/**
	 * <code>getValue</code> returns one value from a list of values.
	 * 
	 * @param values List instance
	 * @param iValue 0 for the first value; a value greater than -91 is used by its absolute value as a 1-based position,
	 * wrapping around the list; -94 addresses the end of the list and -95 its middle; other values give null.
	 * @return value in String format, null if not found
	 */
	public static String getValue(List values, int iValue) {
		if (values != null) {
			int n = values.size();
			if (n > 0) {
				if (iValue != 0) {
					if (iValue > -91) {
						// Positions are 1-based, the sign is ignored, and they wrap around the
						// list. For example, with 3 values, 5 and -2 both give (x - 1) % 3 = 1,
						// which is the second value.
						iValue = (Math.abs(iValue) - 1) % n;
					}
					else if (iValue == -95) {
						iValue = n / 2;
					}
					else if (iValue == -94) {
						iValue = n - 1;
					}
				}
				if (iValue >= 0) {
					return values.get(iValue).toString();
				}
			}
		}
		return null;
	}

	/**
	 * <code>generateAttributeValue</code> generates a new value for an attribute of an instance.
	 * <br><br>
	 * The base value depends on the operator <i>iValue</i>:<br>
	 *        -92: the value of the instance attribute mapped to the business object attribute<br>
	 *        -96: like -92, then incremented: numeric types are increased by 1 (or set to 1), string types get their trailing
	 *             <code>_N</code> counter increased, or <code>_1</code> appended<br>
	 *        -91: the index of the instance<br>
	 *        range [-1, -90]: the absolute value, and string values use only the attribute name as prefix<br>
	 *        other: the number itself<br>
	 * <br>
	 * For string types (other than -92 and -96 with a found value) the value is <code>prefix_value</code>, where the prefix is
	 * the instance link and the attribute name, limited so the result keeps within 32 characters.
	 * The result is formatted with the attribute's <code>_format</code>, where <code>?</code> stands for the value.
	 * 
	 * @param instance instance for which a new value is generated
	 * @param attribute attribute in the instance for which a new value is generated
	 * @param attributeType <code>AttributeType</code> object for the attribute implying its specific data type
	 * @param iValue operator as described above
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return new value as string
	 */
	public static String generateAttributeValue(Info instance, Info attribute, AttributeType attributeType, int iValue, int level, Processor processor) {
		boolean bShortValue = false;
		String value = null;
		String currentValue = null;
		if (iValue == -92 || iValue == -96) { // operators
			value = Info.getInstanceAttributeValueByTargetAttribute(BioAdapter.getAttributeOrRelationshipByBioAttribute(attributeType, true, level, processor), instance, level, processor);
		}
		else if (iValue == -91) { // workaround
			value = Integer.toString(Info.getInstanceIndex(instance));
		}
		else if (iValue < 0 && iValue > -91) { // short value
			bShortValue = true;
			value = Integer.toString(Math.abs(iValue));
		}
		else {
			value = Integer.toString(iValue);
		}
		int iAttributeType = attributeType.getAttributeType();
		if (iAttributeType == 2 || iAttributeType == 4  || iAttributeType == 3
				|| isNumeric_Workaround(attributeType, iAttributeType)) {
			// For -96, the found numeric value is increased by one. For example, "41" becomes
			// "42". A value that is missing or not numeric becomes "1".
			if (iValue == -96) {
				if (value == null) {
					value = "1";
				}
				else {
					try {
						value = Integer.toString(Integer.parseInt(value) + 1);
					}
					catch (Exception e) {
						value = "1";
					}
				}
			}
		}
		else if (iAttributeType != 9) { // string types
			if (value == null || !(iValue == -92 || iValue == -96)) {
				value = generateStringValue(instance, attributeType.getName(), value, bShortValue);
			}
			else { // e.g. value is not null
				if (iValue == -96) { // increment the existing value: counter is _1 etc.
					// The format is stripped before the counter is changed, because the format is
					// reapplied at the end. Without this step the prefix and suffix of the format
					// would be doubled.
					value = formatAttributeValue(attribute, value, true); // strip the format
					// test if counter is already in value
					int i = value.lastIndexOf("_");
					if (i > 0 && i < value.length() - 1) {
						try {
							value = new StringBuffer(value.substring(0, i + 1)).append(Integer.toString(Integer.parseInt(value.substring(i + 1)) + 1)).toString();
						}
						catch (Exception e) { // value after _ is not numeric
							value = new StringBuffer(value).append("_1").toString();
						}
					}
					else {
						value = new StringBuffer(value).append("_1").toString();
					}
				}
			}
		}
		return formatAttributeValue(attribute, value, false); // apply the format
	}

	/**
	 * <code>generateStringValue</code> generates value of String type.
	 * 
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param attributeName name of attribute
	 * @param value attribute value
	 * @param bShortValue true if short value is generated
	 * @return attribute value in string format
	 */
	public static String generateStringValue(Info instance, String attributeName, String value, boolean bShortValue) {
		String prefix = null;
		if (bShortValue) {
			prefix = attributeName;
		}
		else { 
			prefix = new StringBuffer().append(instance.getLink()).append("_").append(attributeName).toString();
		}
		String suffix = value != null ? value : "1";
		// The prefix is cut so that prefix + "_" + suffix is at most 32 characters. For example,
		// with the suffix "7" the limit is 30, so a long prefix is cut to 30 characters and the
		// result is 32.
		int limit = 31 - suffix.length(); // keeps the result within 32 characters
		if (prefix.length() > limit) {
			prefix = prefix.substring(0, limit);
		}
		return new StringBuffer().append(prefix).append("_").append(suffix).toString();
	}

	/**
	 * <code>getAttributeLookupId</code> returns lookup id from value based on look-up type.
	 * 
	 * @param attribute attribute <code>Info</code> object for getting metadata
	 * @param value value
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return constant for lookup
	 */
	public static String getAttributeLookupId(Info attribute, String value, int level, Processor processor) {
		if (attribute != null) {
			BioType bioType = BioAdapter.getBioType(Info.getType(attribute), level, processor);
			if (bioType != null) {
				return BioAdapter.getBioAttributeTypeInternalValue(attribute, bioType, attribute.getImplName(), value, null, level, processor);
			}
		}
		return null;
	}

	/**
	 * <code>formatAttributeValue</code> attribute values from format for either setting or retrieving (reverse transformation into internal value).
	 * 
	 * @param attribute attribute <code>Info</code> object for getting metadata
	 * @param value value
	 * @param bParse true parses value
	 * @return fixed value
	 */
	private static String formatAttributeValue(Info attribute, String value, boolean bParse) {
		if (attribute != null) {
			String format = attribute.getValue("_format");
			if (format != null) {
				int i = format.indexOf("?");
				if (i != -1) {
					if (bParse) {
						// This reverses the format by removing the text around the "?". For
						// example, with the format "ID-?-X" (i = 3, length 6) and the value
						// "ID-abc-X" (length 8), it takes substring(3, 8 - 3 + 1) = "abc". The +1
						// accounts for the "?" itself, which the value does not contain.
						value = value.substring(i, value.length() - (format.length() - i) + 1);
					}
					else {
						value =  new StringBuffer(format).replace(i, i + 1, value).toString(); // i = index of ?
					}
				}
			}
		}
		return value;
	}
	
	/*
	 * unitOfWork, bio service, service
	 */
	
	/**
	 * <code>getUnitOfWork</code> creates (if necessary) and returns <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance.
	 * 
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 */
	public static UnitOfWork getUnitOfWork(int level, Processor processor) {
		// Slot 2 of the session data caches the unit of work, so all callers in a session share
		// one until closeUnitOfWork clears it.
		Object[] sessionBioData = getSessionBioData(processor, false);
	    BioService bioService = (BioService)sessionBioData[1];
		UnitOfWork uow = (UnitOfWork)sessionBioData[2];
		if (uow == null) {
			if (processor.isInServer()) {
			    uow = getUnitOfWork(bioService, sessionBioData, processor);
			}
			else {
				sessionBioData[2] = uow = new UowStub(processor.getSession());
			}
		}
		return uow;
	}

	/**
	 * <code>getUnitOfWork</code> creates and returns <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance.
	 * 
	 * @param bioService <code>com.quaretec.shr.data.beans.BioService</code> instance
	 * @param sessionBioData data as Object array
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 */
	protected static UnitOfWork getUnitOfWork(BioService bioService, Object[] sessionBioData, Processor processor) {
	    UnitOfWork uow = null;
		if (bioService == null) {
			try {
				bioService = getBioService();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (sessionBioData != null) {
				// The service and the unit of work are written back into the session data so that
				// later calls reuse them.
				sessionBioData[1] = bioService;
			}
		}
		if (bioService != null) {
		    uow = bioService.getUnitOfWork();
			if (sessionBioData != null) {
				sessionBioData[2] = uow;
			}
		}
		return uow;
	}

	/**
	 * <code>closeUnitOfWork</code> closes the session's unitOfWork and bio service.
	 * 
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 */
	public static void closeUnitOfWork(int level, Processor processor) {
		if (processor.isInServer()) {
			Object[] sessionBioData = getSessionBioData(processor, false);
		    BioService bioService = (BioService)sessionBioData[1];
			UnitOfWork uow = (UnitOfWork)sessionBioData[2];
			close(bioService, uow, level, processor);
			// Passing true clears slots 1 and 2, so the next getUnitOfWork creates a fresh service
			// and unit of work. Outside the server the stub is kept.
			sessionBioData = getSessionBioData(processor, true);
		}
	}

    /**
	 * <code>getBioService</code> returns a <code>com.quaretec.shr.data.beans.BioService</code> instance.
	 * 
	 * @return bioService <code>com.quaretec.shr.data.beans.BioService</code> instance
	 */
	public static BioService getBioService() {
		BioService bioService = null;
		try {
	        // the bio service is looked up by the application name
	        bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bioService;
	}
	
    /**
	 * <code>fetchBio</code> returns a <code>com.quaretec.shr.data.bio.Bio</code> object fetched by the business object
	 * reference of the instance, otherwise null. 
	 * 
	 * @param uow <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return <code>com.quaretec.shr.data.bio.Bio</code> instance when found otherwise null
	 */
	public static Bio fetchBio(UnitOfWork uow, Info instance, int level, Processor processor) {
	    Bio bio = null;
		if (instance != null) {
		    // The instance's extension must hold its BioRef, or be null. A null reference gives a
		    // null bio.
		    bio = fetchBio(uow, getBioType(Info.getType(instance), level, processor), (BioRef)instance.getExtension(), level, processor);
		}
		return bio;
	}
	
    /**
	 * <code>fetchBio</code> returns a <code>com.quaretec.shr.data.bio.Bio</code> object fetched by a business object reference
	 * otherwise null; deleted business objects are returned as null. 
	 * 
	 * @param uow unit of <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
	 * @param bioType <code>com.quaretec.shr.metadata.objects.bio.BioType</code> object
	 * @param bioRef business object reference
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return <code>com.quaretec.shr.data.bio.Bio</code> instance when found otherwise null
	 */
	public static Bio fetchBio(UnitOfWork uow, BioType bioType, BioRef bioRef, int level, Processor processor) {
	    Bio bio = null;
        try {
        	if (bioRef != null) {
	        	bio = uow.fetchBio(bioRef);
	        	if (bio != null) {
	        		// Deleted bios are treated the same as not found, and a missing bio gives null
	        		// without a stack trace.
	        		if (bio.isDeleted()) {
	        			bio = null;
	        		}
	        	}
        	}
        }
        catch (BioNotFoundException e) {
        	// no match found
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	    return bio;
	}

	/**
	 * <code>getBioRefString</code> gets business object reference from instance (row) in string format.
	 * 
	 * @param instance <code>com.quaretec.shr.tf.model.Info</code> instance
	 * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return business object reference as String
	 */
	public static String getBioRefString(Info instance, int level, Processor processor) {
		if (instance != null) {
			BioRef bioRef = (BioRef)instance.getExtension();
			if (bioRef != null) {
				return bioRef.deconstructToString();
			}
		}
		return null;
	}
	
	public static String getRowBioRef(Info instance, boolean bNegative, int level, Processor processor) {
		String bioRef = BioAdapter.getBioRefString(instance, level, processor);
		if (bioRef != null) {
			// The result is "#" plus the reference, or "-" plus the reference when bNegative is
			// true. It is "0" when the instance has no reference.
			return new StringBuffer(bNegative ? "-" : "#").append(bioRef).toString();
		}
		return "0";
	}
	
    /**
     * <code>save</code> saves a unit of work for business entity access.
     * 
     * @param uow unit of <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
     * @return true if successful otherwise false
     */
	protected static boolean save(UnitOfWork uow) {
        try {
            uow.save();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}

    /**
     * <code>close</code> closes a unit of work for business entity access.
     * 
     * @param bioService <code>com.quaretec.shr.data.beans.BioService</code> instance
     * @param uow <code>com.quaretec.shr.data.bio.UnitOfWork</code> instance
     * @param level level in the stack (for error processing)
     * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
     * @return true if successful otherwise false
     */
	public static boolean close(BioService bioService, UnitOfWork uow, int level, Processor processor) {
        try {
        	if (uow != null) {
        		uow.close();
        	}
        	if (bioService != null) {
        		bioService.cleanup();
        		// Setting the parameter to null has no effect on the caller. Any failure while
        		// closing is ignored, and the method returns false.
        		bioService = null;
        	}
    		if (processor.isTraceOn()) {
    			processor.reportTrace("TF_LOG_TRACE_CLOSE_UOW", null, "uow", "_closed", null, null, level, _log);
    		}
            return true;
        }
        catch (Exception e) {
        	// ignored
        }
        return false;
	}

	/**
	 * <code>delete</code> deletes business entity based on given business entity object.
	 * 
	 * @param bio business entity object of <code>com.quaretec.shr.data.bio.Bio</code> instance
	 * @return true if successful otherwise false
	 */
	protected static boolean delete(Bio bio) {
        try {
        	bio.delete();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}

	/*
	 * misc
	 */
	
	/**
	 * <code>getSessionBioData</code> gets session data for accessing business entity like this: array of Info, BioService and UnitOfWork
	 * are the object types into which return data array are assigned.
	 * 
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @param bSetNull true means to set bio service (index 1) and uow (index 2) to null in session data array otherwise false
	 * @return data array like this: array of Info, BioService and UnitOfWork
	 */
	protected static Object[] getSessionBioData(Processor processor, boolean bSetNull) {
		Object[] sessionBioData = null;
		Info session = processor.getSession();
		if (session != null) {
	        sessionBioData = (Object[])session.getExtension();
	        if (sessionBioData == null) {
	        	// The layout is: index 0 is an Info, index 1 is the bio service and index 2 is the
	        	// unit of work. The array is created on first use and attached to the session.
	        	// This gives null when there is no session.
	        	sessionBioData = new Object[] { new Info(), null, null }; // Info, bioService, uow
	    	    if (session != null) {
	    	    	session.setExtension(sessionBioData);
	    	    }
	        }
	        else if (bSetNull) {
	        	sessionBioData[2] = null;
	        	sessionBioData[1] = null;
	        }
		}
		return sessionBioData;
	}
	
    /**
	 * <code>isGlobalSearchEnabled</code> is true when bio type can participate in a global search based on specification in registry.
     * @param bioType bio type for which the search is done
     * 
     * @param serviceManager <code>com.quaretec.shr.sf.EpnyServiceManager</code> instance implementing EpnyServiceManager interface
     * that is required for handling metadata.
     * @param level level in the stack (for error processing)
	 * @param processor <code>com.quaretec.shr.tf.process.Processor</code> instance
	 * @return true when global search is enabled, otherwise false
	 */
	public static boolean isGlobalSearchEnabled(BioType bioType, EpnyServiceManager serviceManager, int level, Processor processor) {
		boolean isOk = false;
		if (serviceManager == null) {
			serviceManager = EpnyServiceManagerFactory.getInstance();
		}
		Metadata meta = Metadata.getInstance();
		List bioTypes = meta.getGlobalSearchableBioTypes(serviceManager);
		// A null list from the metadata means every bio type can take part in the global search.
		if (bioTypes == null || bioTypes.contains(bioType)) {
			isOk = true;
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_IS_GLB_SRCH", null, bioType.getName(),
					isOk ? "OK" : "", null, bioTypes != null ? bioTypes.toArray().toString() : null, level, _log);
		}
		return isOk;
	}
	
	protected static void reportTraceBio(Bio bio, boolean bRef, int level, Processor processor) {
		if (bio != null) {
			BioAttributeMetadata[] attributes = null;
			try {
				attributes = bio.getBioAttributeMetadata();
				if (attributes != null) {
					int n = attributes.length;
					for (int i = 0; i < n; i++) {
						String name = attributes[i].getName();
						Object value = null;
						try {
							value = bio.get(name);
						}
						catch (Exception e) {
							// do nothing
						}
						if (value != null) {
							// Attributes that cannot be read or are null are skipped. The trace is
							// nested one level deeper than the caller.
							processor.reportTrace("TF_LOG_TRACE_BIO_ATTR", bRef ? bio.getBioRef().getBioRefString() : null, name, " : ", null, value.toString(), level + 1, _log);
						}
					}
				}
		 	}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// WORKAROUND
	/*
	 * String attributes whose name ends with "number" are treated as numeric.
	 */
	public static boolean isNumeric_Workaround(AttributeType attributeType, int iAttributeType) {
		// For example, a type 1 (string) attribute named "AccountNumber" counts as numeric because
		// its lower-cased name ends with "number".
		return iAttributeType == 1 && attributeType.getName().toLowerCase().endsWith("number");
	}
	
	public static void setLocaleId_Workaround(HelperBio helperBio, Info instance, BioType bioType, int level, Processor processor) throws EpiDataException {
		// sets locale_id from the instance's locale when the bio type has that attribute
		if (BioAdapter.getAttributeType(bioType, "locale_id", processor) != null) {
			EpnyLocale locale = UIAdapter.getLocale(instance, level, processor);
			if (locale != null) {
				helperBio.set("locale_id", locale.getLocaleIDString());
			}
		}
	}
}
