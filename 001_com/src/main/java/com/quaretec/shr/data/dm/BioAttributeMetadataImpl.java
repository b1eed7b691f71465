/*
 * Builds the per-locale BioAttributeMetadata for an attribute type and caches it on that type
 * under the unit of work's user locale, so repeated calls return the cached instance. The
 * attribute type's flags are narrowed by the target field of its field mapping and, for mapping
 * type 0, sortability is also narrowed by the implementing bio types. The default value is
 * evaluated with no context and stored as text. The unit of work must be a UnitOfWorkImpl, since
 * the locale is read through that cast.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class BioAttributeMetadataImpl extends BioAttributeMetadata {
	public static BioAttributeMetadata createBioAttributeMetadata(AttributeType attrType, UnitOfWork uow) throws EpiDataException {
	
		BioAttributeMetadata result = (BioAttributeMetadata)
			attrType.getBioAttributeMetadata(((UnitOfWorkImpl)uow).getUserLocale());
		// A cached entry for this locale is returned as is, skipping every lookup below.
		if (result != null)
			return result;

		// Call accessors on the AttributeType object to get the meta data
		String  attributeName = attrType.getName(); 		// Internal name
		String  label = attrType.getAttributeTypeLabel(((UnitOfWorkImpl)uow).getUserLocale()); 	// Label for UI
		String  bioTypeName = attrType.getBioType().getName();
		int attributeType = attrType.getAttributeType();		
		boolean isUpdateable = attrType.isUpdateable();	
		boolean isQueryable = attrType.isQueryable();	
		boolean isSortable = attrType.isSortable();	
		int mappingType = attrType.getMappingType();
		// With mapping type 0, the attribute stays sortable only if the same-named attribute on
		// each implementer is sortable. For example, two implementers with one unsortable give
		// false, and no implementers leave the flag unchanged.
		if (mappingType == 0) {
			BioType bioType = attrType.getBioType();
			BioType[] implementers = bioType.getImplementers();
			for (int i = 0; i < implementers.length; i++) {
				AttributeType implAttrType = implementers[i].getAttributeType(attributeName);
				isSortable &= implAttrType.isSortable();
			}
		}

		FieldMapping fm = FieldMapping.getFieldMapping(attrType);
		Field   field			= fm.getTargetField();

		int maxLength=0;
		boolean isRequired=false;
		boolean hasDefaultValue=false;
		String  defaultValue=null;		
		
		AttributeDomain attrDomain = attrType.getAttributeDomain();
		boolean hasAttributeDomain = attrDomain != null;
		String attributeDomainName = (hasAttributeDomain) ? attrDomain.getName() : null;
		boolean isLookup = attrDomain instanceof LookupAttributeDomain;
		
		// Without a target field, max length stays 0 and required stays false, while the queryable
		// and updateable flags keep the attribute type's values.
		if (field != null) {
			maxLength = field.getMaxLength();
			isRequired = field.isRequired();

			isQueryable = isQueryable && field.isQueryable();
			isUpdateable = isUpdateable && field.isUpdatable();
		}
		
		try {
			// The default is evaluated with a null context, and any non-null result is kept
			// through toString. Evaluation failures are rewrapped with the attribute and bio type
			// names.
			Object o = attrType.getDefaultValue((DefaultEvaluatorContext)null);
			defaultValue = (o == null) ? null : o.toString();
			hasDefaultValue = (defaultValue != null);
		} catch (EpiException e) {
			Object[] keys = {attributeName, bioTypeName};
			throw new EpiDataException("EXP_DATA_BIO_ATTR_META_DEFAULT_EVAL",
			"Unable to get default value for attribute {0} of bio type {1}.",
			keys, e);
		}
		
		// The target bio type comes from the last attribute type in the mapping path, and is null
		// when that type has none.
		AttributeType lastAttrType = fm.getLastAttributeType();
		String targetBioType = null;
		if (lastAttrType.getTargetBioType() != null)
			targetBioType = lastAttrType.getTargetBioType().getName();

		result =
			BioAttributeMetadata.createBioAttributeMetadata(
				attributeName,
				label,
				bioTypeName,
				attributeType,
				maxLength,
				targetBioType,
				isRequired,
				isUpdateable,
				isQueryable,
				isSortable,
				mappingType,
				hasAttributeDomain,
				attributeDomainName,
				isLookup,
				hasDefaultValue,
				defaultValue);
		// Stored under the same locale key that the lookup at the top reads.
		attrType.putBioAttributeMetadata(((UnitOfWorkImpl)uow).getUserLocale(), result);
		return result;
	}
}
