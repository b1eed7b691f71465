/*
 * Builds query text from the key values of an Info instance, optionally also filling a HelperBio
 * with them, for looking up stored bios by alternate keys or by a test key. setBioAlternateKeys
 * joins one condition group per alternate key with OR. setBioTestKey takes either a __key entry
 * from the processor's XOP or the type's _key node and sends each key attribute through
 * doSetBioTestKey. Both paths end in setBioKeyAttribute, which resolves one attribute's value,
 * sets it on the bio when one is given, and adds it to the running query through
 * BioAdapter.bioAttributeQuery. A null result means no usable key query.
 */
package com.quaretec.shr.tf.adapters.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.tf.adapters.ui.UIVariableHelper;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

public class BioKeys extends BioMeta{

	
// set the key values (including alternate keys)
protected static StringBuffer setBioAlternateKeys(UnitOfWork uow, HelperBio bio, Info ioInstance, 
		Info subTypeInstance, 
		Info type, BioType bioType, String path, UIVariableHelper.UIVariableArgs uiVariableArgs, 
		int maxViewportItems, Processor processor){
	
	Bio tempBio = null;
	StringBuffer retval = null;
	
	// Each row is one alternate key; a row with several entries is a composite key whose parts are
	// combined in one group.
	FieldMappedAttributeType[][] alternateKeys = bioType.getAKAttributeTypes();
	
	if (processor.isTraceOn()) {
		processor.reportTrace("TF_LOG_TRACE_ALT_KEYS", ioInstance!=null?ioInstance.getLink():null, "(" + (bioType!=null?bioType.getName():"") + ")", ":", null, (alternateKeys!=null?Integer.toString(alternateKeys.length):null),
				maxViewportItems, _log);
	}
	
	
	if (alternateKeys != null) {
		int nbAKs = alternateKeys.length;
		// Alternate keys that yield null are skipped, so the result is null only when no alternate
		// key produced a condition.
		for (int i = 0; i < nbAKs; ++i) {
	
			StringBuffer temp = setBioAlternateKey( uow, bio, ioInstance, 
					subTypeInstance, alternateKeys[i], type,  
					bioType, path, uiVariableArgs, maxViewportItems, processor
					);
			if (temp != null) {
				if (retval == null) {
					// The first non-null buffer becomes the result itself, and later groups are
					// appended to that same buffer.
					retval = temp;
				}
				else {
					retval.append(" OR ").append(temp.toString());
				}
			}
		}
	}
	return retval;
}

//
// returns the AND query for a single alternate key or composite alternate key
//	note: requires type for looking up the attribute in the instance.
protected static StringBuffer setBioAlternateKey(UnitOfWork uow, HelperBio bio, Info ioInstance
		,Info subTypeInstance
		,FieldMappedAttributeType[] fmaArray, Info type, BioType bioType, String path, 
		UIVariableHelper.UIVariableArgs uiVariableArgs, 
		int maxViewportItems, Processor processor){
	
	
	StringBuffer retval = null;
	
	if (fmaArray != null){
		int nbKeys = fmaArray.length;
		// The loop condition stops at the first non-queryable attribute type, so only the
		// queryable prefix of a composite key is used.
		for (int i = 0; i < nbKeys && fmaArray[i].isQueryable(); ++i) {
			
			//
			// stops at the first FMA that is not queryable
			//
			String attributeImplName = fmaArray[i].getName();
			// Attributes are matched by implementation name under the type's _attribute node; an
			// unmatched name drops the query built so far.
			Info attribute = type.getByImplName("_attribute", attributeImplName);
			if (attribute == null) {
				retval = null;
			}
			else{
				retval = setBioKeyAttribute(uow,
						bio,retval, attribute, attributeImplName, fmaArray[i], 
						null, false, true, ioInstance, 
						subTypeInstance, bioType.getName(), 
						path, uiVariableArgs, maxViewportItems, processor);
			}
			// With no bio to fill, a null query cannot recover, so the loop stops. With a bio it
			// continues so that later key values still get set on the bio.
			if (bio == null && retval == null) {
				break;
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_AK", ioInstance!=null?ioInstance.getLink():null, "(" + bioType.getName() + ")", ":", null, (retval!=null?retval.toString():null),
					maxViewportItems, _log);
		}
		return retval;
	}
	return retval;
}




//
//returns the AND query for the test key
//
protected static StringBuffer setBioTestKey(UnitOfWork uow, HelperBio bio, StringBuffer retval, Info ioInstance
		,Info subTypeInstance
		,Info type, Info subType, BioType bioType,  String path, 
		UIVariableHelper.UIVariableArgs uiVariableArgs,  
		int maxViewportItems, Processor processor){

	boolean isXOPKey = false;
	// The processor must be a ScriptProcessor, because the cast fails otherwise. The loop keeps
	// the first XOP child whose _type is "__key", and key is reset to null on each miss.
	Info keyXOP = ((ScriptProcessor)processor).getXOP(); // get the XOP containing the key
	Info key = null;

	if (keyXOP != null){
		for (int i = 0, n = keyXOP.size(); i < n; i++){
			key = keyXOP.find(i);
			if ("__key".equals(key.getValue("_type"))) {
				break;
			}
			key = null;
		}
	}
	if (key != null){
		isXOPKey = true;
	}
	
	//--- associate bio for non-sub type attributes in the parent instance
	retval =  doSetBioTestKey(uow, bio, retval, key, ioInstance, type, subType, subTypeInstance, isXOPKey, bioType, path, uiVariableArgs, false, maxViewportItems, processor);
	
	//--- associate bio for sub type attributes in the subType insance
	if (subTypeInstance != null) {
		// The subtype pass always uses the subtype's own _key node, not the XOP key, and continues
		// the query returned by the first pass.
		retval =  doSetBioTestKey(uow, bio, retval, null, ioInstance, type, subType, subTypeInstance, false, bioType, path, uiVariableArgs, true, maxViewportItems, processor);
	}
	
	if (retval !=null && processor.isTraceOn()) {
		processor.reportTrace("TF_LOG_TRACE_TK", ioInstance!=null?ioInstance.getLink():null, "(" + bioType.getName() + ")", ":", null, retval.toString(),
				maxViewportItems, _log);
	}
	
	return retval;
}





/**
 * Walks the key's entries and adds one condition per entry to retval. Entries that name a direct
 * attribute go through setBioKeyAttribute. Entries without an implementation name are treated as
 * references and matched on the related bio's first primary key.
 */
protected static StringBuffer doSetBioTestKey(UnitOfWork uow, HelperBio bio, StringBuffer retval, Info key, Info ioInstance
		,Info type, Info subType, Info subTypeInstance, boolean isXOPKey, BioType bioType,  String path, 
		UIVariableHelper.UIVariableArgs uiVariableArgs, boolean isSubType,  
		int maxViewportItems, Processor processor){

	String attributeValue;
	String attributeImplName;
	Info refAttr;
	Info relatedInstance;
	Bio related;
	BioType relatedBioType;
	AttributeType fma;
	String[] relatedBioPrimaryKeyNames;
	
	
	// Without an XOP key, the key definition is the _key node of the subtype or the type,
	// depending on which pass is running.
	if (!isXOPKey) {
		Info attrGroup = isSubType?subType:type;
		key = attrGroup.findLink("_key");
	}


	if (key != null) {
		for (int i = 0, nk = key.size(); i < nk; i++){
			Info attr = key.find(i);
			Info refNode = null;
			attributeValue = null;
			if (isXOPKey){ 
				
				// In an XOP key the _type entry is only the marker found by setBioTestKey, so it
				// gets no attribute and is skipped.
				if (!"_type".equals(attr.getLink())) {
					refNode = type.getAttribute("_attribute", attr.getLink()); 
				}
				attributeValue = getXOPKeyValue(ioInstance, attr, maxViewportItems, processor);
			}
			else {
				refNode = getKeyAttribute(attr, type, subType, isSubType, maxViewportItems, processor);
			}
			// Entries with no resolved attribute, or XOP entries with no value, are skipped
			// without clearing the query.
			if (refNode != null && (!isXOPKey || attributeValue != null )) {		
				attributeImplName = refNode.getImplName();
				if (attributeImplName != null) {

					// An attribute unknown to the bio type clears the query; whether the loop then
					// stops depends on the bio check below.
					fma = BioAdapter.getAttributeType(bioType, attributeImplName, processor);
					if (fma == null) {
						retval = null;
					}
					else{
						// For XOP keys useTestKeyValue is true, so the XOP value is used exactly
						// as given, with no instance lookup.
						retval = setBioKeyAttribute(uow, bio,retval, refNode, attributeImplName, fma, attributeValue, isXOPKey,
								true, ioInstance, subTypeInstance, bioType.getName(), path, uiVariableArgs, maxViewportItems, processor);
					}
					if (bio == null && retval == null) {
						break;
					}
				}
				else {
					// No implementation name means the entry is reached through a reference, so
					// the condition is built from the related bio's first primary key under the
					// path extended by the reference's implementation name.
					boolean success = false;						
					refAttr = Info.byReference(refNode);
					if (ioInstance != null && refAttr != null) {
						relatedInstance = ioInstance.getRelated(refAttr, null, false, maxViewportItems, processor);
						if (relatedInstance != null) {
							related = BioAdapter.getAttachedBio(relatedInstance, maxViewportItems, processor);
							if (related != null) {
								relatedBioType = BioAdapter.getBioType(related.getTypeName(), processor);
								relatedBioPrimaryKeyNames = getPrimaryKeyNames(related.getTypeName(), processor);
								if (relatedBioPrimaryKeyNames != null) {
									success = true;
									retval = BioAdapter.bioAttributeQuery(retval, relatedBioPrimaryKeyNames[0], 
											BioAdapter.getBioAttributeValue(relatedBioType, related, relatedBioPrimaryKeyNames[0], null, false, maxViewportItems, processor),
											getBioAttributeType(relatedBioType, relatedBioPrimaryKeyNames[0], maxViewportItems, processor),
											Info.composePath(path,refAttr.getImplName()), true, maxViewportItems, processor);
								}
							}
						}
					}
					// Unlike direct attributes, a failed reference always clears the query and
					// ends the loop, even when a bio is being filled.
					if (!success) {
						retval = null;		
						break;
					}
				}//end if (attributeImplName != null)
			}//end if (refNode != null)
		}//end for
	}
	return retval;
}

/**
 * For the subtype pass the reference is mapped to its target in the subtype. The target counts
 * only if its grandparent is the very same type object (an identity comparison); otherwise null is
 * returned and the entry is skipped.
 */
protected static Info getKeyAttribute(Info key, Info type, Info subType, boolean isSubType, int maxViewportItems, Processor processor){
	Info retval = Info.byReference(key);
	if (isSubType) {
		
		Info target = subType.getMappedAttributeTarget(retval, maxViewportItems, processor);
		if (target != null && type == target.getGrandparent()) {
			retval = target;
		}
		else {
			retval = null;
		}
	}
	return retval;
}

/**
 * An XOP key value is used literally, except the marker "_currentValue", which is replaced by the
 * instance's current value of the attribute named by the entry's link.
 */
protected static String getXOPKeyValue(Info ioInstance, Info key, int maxViewportItems, Processor processor){
	String retval = null;
	if (key != null){
		retval = key.getValue();				
		if (retval.equals("_currentValue")){
			retval = Info.getInstanceAttributeValue(key.getLink(), false, ioInstance, maxViewportItems, processor);
		}
	}
	return retval;
}

//
//handles attributes directly or via a relationship.
//returns the query with the key attribute added, or null if no value is found.
protected static StringBuffer setBioKeyAttribute(UnitOfWork uow, HelperBio bio, StringBuffer retval, Info attribute
		,String attributeImplName, AttributeType fma, String attributeValue, boolean useTestKeyValue, boolean getOldValue, 
		Info ioInstance, Info subTypeInstance, String bioName,
		String path, 
		UIVariableHelper.UIVariableArgs uiVariableArgs,int maxViewportItems, Processor processor){

	String value;
	boolean success = false;
	boolean useQuotes, isKeyValue=false;
	
	
	// Foreign-key values are quoted in the query; label conversion or the internal-value lookup
	// below can turn quoting on as well.
	isKeyValue = isKey("_foreignKey", attribute, fma, true, ioInstance, maxViewportItems, processor); 
	
	useQuotes = isKeyValue;
	value = attributeValue;
	Info relatedInstance = null;
	
	if (!useTestKeyValue) {
		// A value read from the instance is a label; if the internal value differs from it, the
		// value is quoted.
		if (value == null) {
			value = Info.getInstanceAttributeValue(attribute.getLink(), false, ioInstance, maxViewportItems, processor);
			if (value != null) {
				String label = value;
				value = getBioAttributeTypeInternalValue(attribute, fma.getBioType(), fma.getName(), label,
						null, maxViewportItems, 
						processor);
				if (!label.equals(value)) {
					useQuotes = true;
				}
			}
		}
	
		//
		// if the query is excluded for this bio path, the value stays null
		//
		if (value == null && !BioAdapter.isExcludedFromBioQuery(path, attributeImplName)) {
			
			// Foreign keys and relationship attributes take their value from the related bio's
			// primary key, given as [name, value]. For a relationship the attribute name becomes a
			// dotted path, e.g. "customer" with key ["id","42"] gives "customer.id" with value
			// "42".
			if(isKeyValue || "_relationship".equals(attribute.getParentLink())) {
				Info refAttr = isKeyValue?Info.byReference(attribute):attribute;
				
				if (refAttr != null) {
					Object[] temp = BioAdapter.getRelated(uow, null, null, ioInstance, refAttr, false, false, uiVariableArgs, maxViewportItems, processor);
					
					if (temp != null ) {
						relatedInstance = (Info)temp[0];
						Bio related = (Bio)temp[1];
						getBioType(related, processor);
						String[] relatedBioPrimaryKey = BioAdapter.getPrimaryKey(related, maxViewportItems, processor);
						if (relatedBioPrimaryKey != null) {
							if ("_relationship".equals(attribute.getParentLink())) {
								attributeImplName = new StringBuffer().append(attributeImplName).append(".").append(relatedBioPrimaryKey[0]).toString();
							}
							value = relatedBioPrimaryKey[1];						
						}
					}
				}
			}
			else if (getOldValue) {
				// The lookup returns [value, quote flag]; only the exact string "true" enables
				// quoting.
				String[] temp = BioAdapter.getAttributeInternalValue(attribute, fma, attributeImplName, ioInstance, subTypeInstance, uiVariableArgs, maxViewportItems, processor);
				value=temp[0];
				useQuotes = "true".equals(temp[1]);
			}
		}
	}
	
	if (value!=null) {
		success = true;
		if (bio != null) {
			try {
				// A failure to set the bio is printed and ignored, and the condition is still
				// added to the query.
				bio.set(attributeImplName, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		retval = BioAdapter.bioAttributeQuery(retval, attributeImplName, value, fma.getAttributeType(),
				path, useQuotes, maxViewportItems, processor);
	}
	else {
		
		// A missing value is reported as a warning and makes the whole result null, discarding the
		// query passed in.
		processor.report("TF_LOG_TRACE_BIO_ATR_WARN", "warning :"+Reporter.compose(ioInstance!=null?ioInstance.getLink():null, attribute.getLink(), ":", relatedInstance!=null?relatedInstance.getLink():null, value), maxViewportItems, _log);
	}
	
	if (!success) {
		retval = null;		
	}
	return retval;
}


}
