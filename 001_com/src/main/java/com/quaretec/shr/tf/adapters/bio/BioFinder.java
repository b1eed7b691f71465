package com.quaretec.shr.tf.adapters.bio;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.tf.adapters.ui.UIVariableHelper;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.tf.util.Reporter;

public class BioFinder extends BioHelper {

	protected static Object _log = Reporter.getLog(BioFinder.class);
	
	/*
	 * Attach the Bio associated with a given instance by finding the Bio that's related 
	 * and attach it to the instance.
	 * <P>
	 * The Relationship specification configures how to retrieve the Bio (e.g. if the Bio does not exist,
	 * create it, etc.). See TF code for details.
	 */
	public static boolean attachInstanceBio(UnitOfWork uow, Info actionInstance, Info actionConfig, Info instance,  boolean bExistingOnly, boolean bDelay, boolean bExtendedTrace, int level, Processor processor) {
		boolean isOk = false;
    	BioService tempBioService = null;
    	
    	if (uow == null) {
    		tempBioService = getBioService();
    		uow = tempBioService.getUnitOfWork();
        }
    	Bio bio = getInstanceBio(uow, actionInstance, actionConfig, instance, null, bExistingOnly, false, false, true, level, processor);
    	if (bio != null) {
    		isOk = BioAdapter.doAttach(instance, bio, level, processor);
    	}
    	
    	if (tempBioService != null) {
    		uow.close();
    		tempBioService.cleanup();
    		tempBioService = null;
    	}
		
		return isOk;
	}
	
	/*
	 * Fetch the Bio associated with an instance and if the Bio is not found, try perform a Query for the Bio
	 * using the instance attribute values to find a matching Bio in the server. Then attach the Bio to the instance
	 */
	public static Bio getInstanceBio(UnitOfWork uow, Info actionInstance, Info actionConfig, Info instance, Info subInstance, boolean bExistingOnly, boolean bVerifyNotExists, boolean bDelay, boolean bExtendedTrace, int level, Processor processor) {
		Bio bio = fetchBio(uow, instance, level, processor);
		if (instance != null && ((bio == null && !bVerifyNotExists) || (bio != null && bVerifyNotExists))) {
			Info type = Info.getType(instance);
			if (uow != null && type != null) {
				BioType bioType = BioAdapter.getBioType(type, level, processor);
				if (bioType != null) {
					bio = findInstanceBio(uow, actionInstance, actionConfig, instance, type, bioType, bVerifyNotExists, bDelay, level, processor);

					if (!bVerifyNotExists) {
						boolean isError = false;
						if (bio != null) {
							if (!BioAdapter.doAttach(instance, bio, level, processor)) {
								isError = true;
								bio = null;
							}
							else {
								bio = fetchBio(uow, instance, level, processor);
							}
						}
						String option = bExistingOnly ? null : getOption(instance, type, false, processor);
						if (!isError && bio == null && !bExistingOnly && (option == null || "_attachNewIfNotExists".equals(option))) {
							Info subtype = null;
							BioType subBioType = null;
							if (subInstance != null) {
								subtype = Info.getType(subInstance);
								if (subtype != null) {
									subBioType = BioAdapter.getBioType(subtype, level, processor);
								}
								if (subBioType == null) {
									subtype = null;
									subInstance = null;
								}
							}
							bio = createBio(uow, instance, subInstance, type, subtype, bioType, subBioType, level, processor);
							if (bio != null && !BioAdapter.doAttach(subInstance != null ? subInstance : instance, bio, level, processor)) {
								bio = null;
							}
						}
					}
				}
			}
		}

		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_INST_BIO", instance != null ? instance.getLink() : null, null, "->", instance != null ? getBioRefString(instance, level, processor) : null, null, level, _log);
			if (bExtendedTrace) {
				reportTraceBio(bio, true, level, processor);
			}
		}
		return bio;
	}
	
	/*
	 * find the instance bio, return null if not found
	 */
	protected static Bio findInstanceBio(UnitOfWork uow, Info actionInstance, Info actionConfig, Info instance, Info type, BioType bioType, boolean bVerifyNotExists, boolean bDelay, int level, Processor processor) {
		Bio bio = null;
		UIVariableHelper.UIVariableArgs args = new UIVariableHelper.UIVariableArgs(((ScriptProcessor)processor).getXOP(), null, null);
		for (int i = 0; Action.delayedRepeat(bDelay, i, actionInstance, actionConfig, 0l, level, processor); i++) {
			bio = null;
			StringBuffer buffer = null;
			Info linkedGroup = type.findLink("_linked");
			if (linkedGroup != null) {
				buffer = linkingBioQuery(uow, instance, type, bioType, linkedGroup, args, level, processor);
			}
			else {
				if (!bVerifyNotExists) {
					bio = findByRelationshipAndKey(uow, instance, type, bioType, bDelay, args, level, processor);
				}
				if (bio == null) {
					buffer = bioKeyQuery(uow, instance, type, bioType, args, level, processor);
				}
			}
			if (bio == null && buffer != null) {
				bio = doFindBioByQuery(uow, getQuery(buffer, bioType.getName(), level, processor), level, processor);
			}
			
			if ((!bVerifyNotExists && bio != null) || (bVerifyNotExists && bio == null)) {
				break;
			}

		}
		return bio;
	}
	
	/*
	 * Find the bio for a given instance through its relationships: for each related instance with an attached bio,
	 * follow the inverse relationship and, if it leads to a bio collection, pick the bio whose keys match the instance.
	 * This means the relationship must exist first, so the order in the sync.xml or script file is important.
	 */
	protected static Bio findByRelationshipAndKey(UnitOfWork uow, Info instance, Info type, BioType bioType, boolean bDelay, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		Bio bio = null;
		Info allRelationshipGroup = instance.findLink("_relationship");
		if (allRelationshipGroup != null) {
			int relationshipCount = allRelationshipGroup.size();
			for (int relationshipIndex = 0; relationshipIndex < relationshipCount; relationshipIndex++) {
				Info relationshipGroup = allRelationshipGroup.find(relationshipIndex);
				Info relationship = type.getRelationship(relationshipGroup.getLink());
				Info inverseRelationship = Info.byReference(relationship, "_relationship");
				if (inverseRelationship != null) {
					Info mappedInverseRelationship = Info.byReference(inverseRelationship, "_mapped");
					if (mappedInverseRelationship != null) {
						inverseRelationship = mappedInverseRelationship;
					}
					
					BioType relatedBioType = getBioType(Info.getType(inverseRelationship), level, processor);
					int relatedCount = relationshipGroup.xSize();
					for (int relatedIndex = 0; relatedIndex < relatedCount; relatedIndex++) {
						Bio relatedBio = BioAdapter.getAttachedBio(Info.byReference(relationshipGroup.xFind(relatedIndex)), level, processor);
						if (relatedBio != null && inverseRelationship.getImplName() != null) {
							Object bios = getBioAttributeValue(relatedBioType, relatedBio, inverseRelationship.getImplName(), true, level, processor);
							if (bios != null) {
								if (bios instanceof Bio) {
									AttributeType inverseRelationshipAttributeType = getAttributeType(inverseRelationship, level, processor);
									// a to-one inverse relationship is taken as is, otherwise the keys must match
									if (inverseRelationshipAttributeType != null && inverseRelationshipAttributeType.getAttributeType() == BioAttributeTypes.BIO_TYPE || bioMatchesInstance((Bio)bios, instance, type, BioAdapter.getBioType(type, level, processor), args, level, processor)) {
										bio = (Bio)bios;
									}
									else {
										bio = null;
									}
								}
								else if (bios instanceof BioCollection) {
									bio = getMatchingBio(uow, (BioCollection)bios, instance, type, relatedBioType, args, level, processor);
								}
							}
							if (bio != null) {
								processor.report("TF_LOG_FIND_BY_REL", Reporter.compose(instance.getLink(), relationship.getLink(), null, relatedBioType.getName(), getBioRef(bio)), level, _log);
								break;
							}
						}
					}
				}
				else {
					processor.report("TF_LOG_FIND_BY_REL_WARN", new StringBuffer().append("warning :no inverse relationship").append(Reporter.compose(instance.getLink(), relationship.getLink(), null, null, null)).toString(), level, _log);
				}
				if (bio != null) {
					break;
				}
			}
		}
		return bio;
	}
	
	/*
	 * Returns true if the relationship in the instance specifies a one relationship
	 */
	protected static boolean isToOneRelationship(Info relationship, BioType bioType, int level, Processor processor) {
		
		if (bioType != null) {
			String implName = relationship.getImplName();
			if (implName != null) {
				AttributeType attributeType = BioAdapter.getAttributeType(bioType, implName, processor);
				if (attributeType != null) {
					if (attributeType.getAttributeType() == BioAttributeTypes.BIO_TYPE) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/*
	 * For the bios hold in a bioCollection, return the bio that matches the instance, including type matching
	 */
	protected static Bio getMatchingBio(UnitOfWork uow, BioCollection bios, Info instance, Info type, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		Bio bio = null;

		BioService tempBioService = null;
		UnitOfWork tempUow = null;
		try {
			tempBioService = getBioService();
			tempUow = tempBioService.getUnitOfWork();
			if (bios != null) {
				int n = bios.size();
				for (int i = 0; i < n; i++) {
					bio = bios.elementAt(i);
					BioRef bioRef = bio.getBioRef();
					bio = uow.fetchBio(bioRef);
					if (bioMatchesInstance(bio, instance, type, BioAdapter.getBioType(type, level, processor), args, level, processor)) {
						break;
					}
					else {
						bio = null;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bio = null;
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
		return bio;
	}
	
	/*
	 * Returns true if the bio matches the instance by instance type and key
	 */
	protected static boolean bioMatchesInstance(Bio bio, Info instance, Info type, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		if (bioMatchesInstance_EmailWorkaround(bio, instance, type, bioType, args, level, processor)) {
			return true;
		}
		
		String checkAK = null;
		String checkTK = null;
		String checkSuperTK = null;

		if (bioType != null && !"false".equals(checkAK = checkAlternateKeys(bio, instance, type, bioType, args, level, processor)) && !"false".equals(checkTK = checkTestKeys(bio, instance, type, null, bioType, args, level, processor))) {
			Info superInstance = Info.getSuperInstance(instance, type, true, level, processor);
			if (superInstance != null) {
				Info superRelationship = type.getSuperRelationship();
				Info superType = Info.getType(superInstance);
				BioType superBioType = BioAdapter.getBioType(superType, level, processor);
				Bio superBio = (Bio)BioAdapter.getBioAttributeValue(bioType, bio, superRelationship.getImplName(), false, level, processor);
				if ("false".equals(checkSuperTK = checkTestKeys(superBio, superInstance, superType, type, superBioType, args, level, processor))) {
					// should have the same super bio
					return false;
				}
			}
			
			if ("true".equals(checkAK) || "true".equals(checkTK) || "true".equals(checkSuperTK)) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * Compare the alternate keys to see if the values match (only if key is specified in the instance)
	 * return null if no alternate key.
	 */
	protected static String checkAlternateKeys(Bio bio, Info instance, Info type, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		FieldMappedAttributeType[][] alternateKeys = bioType.getAKAttributeTypes();
		if (alternateKeys != null && alternateKeys.length > 0) {
			// alternatekeys[]'s 1st level element composition is akin to the internal structure if there were multiple primary keys
			for (int i = 0; i < alternateKeys.length; i++) {
				if (alternateKeys[i] != null) {
					// any alternate keys (of same level) that cannot be matched will cause the entire test to indicate bio as not matching instance
					for (int j = 0; j < alternateKeys[i].length; j++) {
						if (!compareAttribute(null, alternateKeys[i][j].getName(), bio, instance, type, bioType, args, level, processor)) {
							return "false";
						}
					}
				}
			}
			return "true";
		}
		return null;
	}
	
	/*
	 * Compare the key values to see if the values match (only if key is specified in the instance)
	 */
	protected static String checkTestKeys(Bio bio, Info instance, Info type, Info subType, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		Info testKeyGroup = (subType != null ? subType : type).findLink("_key");
		if (testKeyGroup != null) {
			int n = testKeyGroup.size();
			if (n > 0) {
				for (int i = 0; i < n; i++) {
					Info attribute = getKeyAttribute(testKeyGroup.find(i), type, subType, subType != null, level, processor);
					if (attribute == null) {
						return "false";
					}

					Info[] info = instance != null ? Info.getInstanceAndAttribute(null, attribute, instance, false, false, processor.getSession(), level, processor, null) : null;
					if (info != null) {
						if (instance != info[0]) {
							instance = info[0];
							type = Info.getType(instance);
							bioType = BioAdapter.getBioType(type, level, processor);
						}
						attribute = info[2];
					}
					
					// relationship key: compare the related bios
					if ("_relationship".equals(attribute.getParentLink())) {
						if (!compareRelated(attribute, bio, instance, type, bioType, level, processor)) {
							return "false";
						}
					}
					
					else if (!compareAttribute(attribute, null, bio, instance, type, bioType, args, level, processor)) {
						return "false";
					}
				}
				
				return "true";
			}
		}
		return null;
	}	
	
	protected static boolean compareAttribute(Info attribute, String attributeName, Bio bio, Info instance, Info type, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		String instanceAttrValue = null;
		if (attribute == null && attributeName == null) {
			return false;
		}
		
		if (attribute == null) {
			attribute = type.getByImplName("_attribute", attributeName);
		}
		else if (attributeName == null) {
			attributeName = attribute.getImplName();
		}
		if (attribute != null && attributeName != null) {
			String bioAttrValue = getBioAttributeValue(bioType, bio, attributeName, null, false, level, processor);
			
	 		if (attribute != null) {
				instanceAttrValue = getAttributeInternalValue(attribute, bioType.getAttributeType(attributeName), attributeName, instance, null, args, level, processor)[0];
				if (instanceAttrValue != null && (bioAttrValue == null || !bioAttrValue.startsWith(instanceAttrValue))) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		return true;
	}
	
	protected static String[] getAttributeInternalValue(Info attribute, AttributeType attributeType, String name, Info instance, Info subInstance, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		String value = null;
		String notString = "false";
		
		int iRange = args.getAttributeRange(name, level, processor);
		int iValue = iRange != -1 ? (args._iValue[iRange] == -91 ? Info.getInstanceIndex(instance) : args._iValue[iRange]) : -91;
		value = getBioAttributeTypeInternalValue(attribute, attributeType.getBioType(), attributeType, iValue, Info.getType(instance), instance, null, level, processor);
		
		if (value != null) {
			notString = "true";
		}
		else if (!(attributeType instanceof FieldMappedAttributeType) || 9 != ((FieldMappedAttributeType)attributeType).getField().getDataType()) {
			value = generateAttributeValue(subInstance != null ? subInstance : instance, attribute, attributeType, iValue, level, processor);
		}
		return new String[] {value, notString};
	}
	
	/*
	 * Compare the related bios and related instances and only return true if they are the same (both non-null and the same, or both null)
	 */
	protected static boolean compareRelated(Info relationship, Bio bio, Info instance, Info type, BioType bioType, int level, Processor processor) {
		Bio relatedBio = (Bio) BioAdapter.getBioAttributeValue(bioType, bio, relationship.getImplName(), false, level, processor);
		String relatedInstanceBioRef = null;
		String relatedBioRef = null;
		if (relatedBio != null) {
			try {
				relatedBioRef = relatedBio.getBioRef().getBioRefString();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		Info relatedInstance = instance.getRelated(relationship, null, false, level, processor);
		if (relatedInstance != null) {
			relatedInstanceBioRef = relatedInstance.getExtension() != null ? ((BioRef)relatedInstance.getExtension()).getBioRefString() : null;
		}
		return ((relatedInstanceBioRef == null && relatedBioRef == null) || (relatedBioRef != null && relatedBioRef.equals(relatedInstanceBioRef)));
	}
	
	/*
	 * Execute an XBD query and return the found bio, return null if nothing is found
	 */
	protected static Bio findBioByQuery(UnitOfWork uow, Info actionInstance, Info actionConfig, Query query, boolean bDelay, int level, Processor processor) {
		Bio bio = null;
		
		for (int i = 0; Action.delayedRepeat(bDelay, i, actionInstance, actionConfig, 0l, level, processor); i++) {
    		bio = doFindBioByQuery(uow, query, level, processor);
    		
    		if (bio != null) {
    			break;
    		}
		}
		return bio;
	}
	
	/*
	 * Execute an XBD query and return the found bio, return null if nothing is found
	 */
	protected static Bio doFindBioByQuery(UnitOfWork uow, Query query, int level, Processor processor) { 
    	Bio bio = null;
    	
    	if (query != null) {
	    	// point to the bios we've already encountered
	    	Info bioRefGroup = (Info)getSessionBioData(processor, false)[0];
	    	
	    	BioService tempBioService = null;
			UnitOfWork tempUow = null;
	    	try {
	    		tempBioService = getBioService();
				tempUow = tempBioService.getUnitOfWork();
		    	
		    	BioCollection bios = tempUow.findByQuery(query);
		    	if (bios != null) {
		    		int n = bios.size();
		    		for (int i = 0; i < n; i++) {
		    			bio = bios.elementAt(i);
				    	BioRef bioRef = bio.getBioRef();
				    	bio = uow.fetchBio(bioRef);
		    			
				    	// match on the first one that's not linked
				    	if (bioRefGroup.findLink(bio.getBioRef().getBioRefString()) == null) {
				    		break;
				    	}
				    	else {
				    		bio = null;
				    	}
		    		}
		    	}
	    	} catch (Exception e) {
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
    	
    	return bio;
    }
	
	/*
	 * generate the XBD Query from StringBuffer and get a Query object
	 */
	protected static Query getQuery(StringBuffer buffer, String bioTypeName, int level, Processor processor) {
		int n = buffer.length();
		// escape backslashes by doubling them
    	for (int i = n - 1; i >= 0; i--) {
    		if (buffer.charAt(i) == '\\') {
    			buffer.insert(i, '\\');
    		}
    	}
    	String q = buffer.toString(); 
		processor.report("TF_LOG_QUERY", Reporter.compose(null, bioTypeName, "query", null, q), level, _log);
		return new Query(bioTypeName, q, null);
	}
	
	/*
	 * Generate bio key query
	 */
	public static StringBuffer bioKeyQuery(UnitOfWork uow, Info instance, Info type, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		Info superInstance = null;
		Info superType = null;
		BioType superBioType = null;
		String superRelationship = null;
		StringBuffer buffer = setBioTestKey(uow, null, null, instance, null, type, null, bioType, bioType.getName(), args, level, processor);
		superInstance = Info.getSuperInstance(instance, type, true, level, processor);
		if (superInstance != null) {
			superRelationship = type.getSuperRelationship().getLink();
			superType = Info.getType(superInstance);
			superBioType = BioAdapter.getBioType(superType, level, processor);
			buffer = setBioTestKey(uow, null, buffer, superInstance, instance, superType, type, superBioType, Info.composePath(bioType.getName(), superRelationship), args, level, processor);
		}
		if (buffer == null) {
			buffer = setBioAlternateKeys(uow, null, instance, null, type, bioType, bioType.getName(), args, level, processor);
			if (superInstance != null) {
				StringBuffer buffer2 = setBioAlternateKeys(uow, null, superInstance, instance, superType, superBioType, Info.composePath(bioType.getName(), superRelationship), args, level, processor);
				if (buffer != null && buffer2 != null) {
					buffer = buffer.append(" OR ").append(buffer2.toString());
				}
				else if (buffer2 != null) {
					buffer = buffer2;
				}
			}					
		}
		return buffer;
	}
	
	/*
	 * Generate bio linking query
	 */
	protected static StringBuffer linkingBioQuery(UnitOfWork uow, Info instance, Info type, BioType bioType, Info linkedGroup, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		StringBuffer buffer = null;
	
		if (linkedGroup != null) {
			Info roleAttribute = null;
			int n = linkedGroup.size();
			for (int i = 0; i < n; i++) {
				Info linkedRelationship = instance.getRealRelationship(Info.byReference(linkedGroup.find(i)), level, processor);
				if (linkedRelationship != null) {
					Info linkedInstance = instance.getRelated(linkedRelationship, null, false, level, processor);
					if (linkedInstance != null) {
						String relationshipName = linkedRelationship.getImplName();
						if (relationshipName == null) {
							return null;
						}
						
						Info linkedType = Info.getType(linkedInstance);
						BioType linkedBioType = BioAdapter.getBioType(linkedType, level, processor);
						
						StringBuffer buffer2 = setBioTestKey(uow, null, null, linkedInstance, null, linkedType, null, linkedBioType, Info.composePath(bioType.getName(), relationshipName), 
								args, level, processor);
						if (buffer2 == null) {
							buffer2 = setBioAlternateKeys(uow, null, linkedInstance, null, linkedType, linkedBioType, Info.composePath(bioType.getName(), relationshipName),
									args, level, processor);
						}
	
						// put this bit of string in parenthesis and add AND it up with the previous query text. We're assuming each of these will return 
						// one bio at most
						if (buffer2 != null) {
							buffer2.insert(0, "(").append(")");
							if (buffer == null) {
								buffer = buffer2;
							}
							else {
								buffer.append(" AND ").append(buffer2.toString());
							}
						}
						
						if (roleAttribute == null) {
							roleAttribute = Relationship.getRelationshipRoleAttribute(Info.byReference(linkedRelationship, "_relationship"));
						}
					}
				}
			}
			
			// add the role attribute of the linked relationship to the query
			if (buffer != null && roleAttribute != null) {
				setBioKeyAttribute(uow, null, buffer, roleAttribute, roleAttribute.getImplName(), bioType.getAttributeType(roleAttribute.getImplName()), null, false, false, instance, null, bioType.getName(), bioType.getName(), 
						args, level, processor);
			}
		}
		return buffer;
	}
	
	/*
	 * Generates the XBD Query attribute text
	 */
	protected static StringBuffer bioAttributeQuery(StringBuffer buffer, String name, String value, int iAttributeType, String bioPathName, boolean bNotString, int level, Processor processor) {	
		if (buffer == null) {
			buffer = new StringBuffer();
		}
		if (buffer.length() > 0) {
			buffer.append(" AND ");
		}
		
		buffer.append(bioPathName).append(".").append(name);

		if (!bNotString && iAttributeType == 1) {
			// could be anything after
			buffer.append(" ~= '").append(value).append("%'");
		}
		else {
			buffer.append(" = '").append(value).append("'");
		}

		return buffer;
	}
	
	/*
	 * Do not create attribute value in bio at all if attribute is in exclusion list
	 */
	public static boolean isExcludedFromBioQuery(String bioName, String attributeName) {
		return bioName.equals("message") && attributeName.equals("header");
	}
	
	/*
	 * Get the related or same Info and Bio
	 */
	public static Object[] getRelated(UnitOfWork uow, Info actionInstance, Info actionConfig, Info instance, Info relationship, boolean bDirtyOnly, boolean bAttach, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		boolean isOk = false;
		Info relatedInstance = instance != null ? instance.getRelated(relationship, null, false, level, processor) : null;
		if (relatedInstance == null) {
			// Look for relationship to instance, index in instance or relationship range, matching value specified, for that value, set the extension to base instance and the index pair.
			String variableName = null;
			Info xop = ((ScriptProcessor)processor).getXOP();
			if (xop != null) {
				variableName = xop.getValue(relationship.getLink());
			}

			int iRange = args.getAttributeRange(relationship.getImplName(), level, processor);
			int iRelated = 0;
			if (iRange != -1) {
				iRelated = args._iRelated[iRange];
				if (iRelated == -91) {
					iRelated = Info.getInstanceIndex(instance);
				}
			}
			relatedInstance = Info.getInstance(null, null, variableName, null, null, 0, iRelated, -1, level, processor);
			if (relatedInstance != null) {
				Relationship.assignRelationshipExt(instance, relationship, relatedInstance, level, processor, null);
			}
		}		
		if (relatedInstance != null) {
			Bio relatedBio = null;
			if (!bAttach) {
				// fetch bio for non-action
				relatedBio = fetchBio(uow, relatedInstance, level, processor);
			}
			else {
				relatedBio = getInstanceBio(uow, actionInstance, actionConfig, relatedInstance, null, true, false, false, false, level, processor);
			}
			if (relatedBio != null) {
				return new Object[] {relatedInstance, relatedBio};
			}
		}
		return null;
	}
	
	protected static String getRelatedBioRef(UnitOfWork uow, Info actionInstance, Info actionConfig, Info instance, Info relationship, boolean bAttach, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		if (relationship != null) {
			Object[] ret = getRelated(uow, actionInstance, actionConfig, instance, relationship, false, bAttach, args, level, processor);
			if (ret != null) {
				return getBioRef((Bio)ret[1]);
			}
		}
		return null;
	}
	
	protected static String getBioRef(Bio bio) {
		if (bio != null) {
			try {
				return bio.getBioRef().getBioRefString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/*
	 * Attach bios of related instances
	 */
	protected static Bio getRelatedInstanceBio(UnitOfWork uow, Info actionInstance, Info actionConfig, Info relationship, Info instance, int level, Processor processor) {
		Bio relatedBio = null;
		if (relationship != null) {
			Info relationshipGroup = instance.findLink("_relationship");
			if (relationshipGroup != null) {
				relationshipGroup = relationshipGroup.findLink(relationship.getLink());
				if (relationshipGroup != null) {
					int n = relationshipGroup.xSize();
					for (int i = 0; i < n; i++) {
						relatedBio = getInstanceBio(uow, actionInstance, actionConfig, Info.byReference(relationshipGroup.xFind(i)), null, true, false, false, false, level, processor);
						if (relatedBio != null) {
							break;
						}
					}
				}
			}
		}
		return relatedBio;
	}
	
	/*
	 * Return the related bio
	 */
	protected static Bio getRelatedBio(UnitOfWork uow, Info actionInstance, Info actionConfig, Info relatedType, Bio bio, String relationshipImplName, boolean bDelay,  int level, Processor processor) {
		Bio relatedBio = null;
		if (bio != null && relationshipImplName != null) {
			try {
				BioType bioType = getBioType(bio.getTypeName(), processor);
				if (bioType != null) {
					int iAttributeType = getBioAttributeType(bioType, relationshipImplName, level, processor);
					if (iAttributeType == 9) {
						// the attribute holds the primary key of the related bio: query for it
						Object idValue = bio.get(relationshipImplName);
						String id = idValue != null ? idValue.toString() : null;
						if (id != null) {
							String relatedBioTypeName = relatedType.getImplName();
					        String[] relatedBioPrimaryKeyNames = getPrimaryKeyNames(relatedBioTypeName, processor);
					        if (relatedBioPrimaryKeyNames != null && relatedBioTypeName != null) {
					        	StringBuffer buffer = bioAttributeQuery(null, relatedBioPrimaryKeyNames[0], id, iAttributeType, relatedBioTypeName, true, level, processor);
					        	relatedBio = findBioByQuery(uow, actionInstance, actionConfig, getQuery(buffer, relatedBioTypeName, level, processor), bDelay, level, processor);
					        }
						}
					}
					else {
						for (int i = 0; Action.delayedRepeat(bDelay, i, actionInstance, actionConfig, 0l, level, processor); i++) {
							// fetch the bio by its reference
							if (iAttributeType == 12) {

								BioRef relatedBioRef = (BioRef)bio.get(relationshipImplName);
								if (relatedBioRef != null) {
									relatedBio = uow.fetchBio(relatedBioRef);
								}

							}
							else {
								// related bio is inline bio. get bio directly from relationship attribute
								relatedBio = bio.getBio(relationshipImplName);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return relatedBio;
	}
	
	/*
	 * Returns true if an interaction instance is being matched while processing a message type,
	 * since attachments or mail folders may come in for an unmanaged email
	 */
	protected static boolean bioMatchesInstance_EmailWorkaround(Bio bio, Info instance, Info type, BioType bioType, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {
		if (type != null && "interaction".equals(type.getLink())) {
			Info xop = ((ScriptProcessor)processor).getXOP();
			if (xop != null) {
				type = Info.byReference(xop, "_type");
				if (type != null && "message".equals(type.getLink())) {
					return true;
				}
			}
		}
		return false;
	}	
}
