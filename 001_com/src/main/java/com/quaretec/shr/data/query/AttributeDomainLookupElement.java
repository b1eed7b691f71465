/*
 * Converts a single string through a bio attribute's domain, as chosen by the type code. It maps
 * values to labels and back, or code strings and code ints to lookup IDs and back. The lookup
 * resolves the biotype, its attribute type and that attribute's domain from metadata, failing with
 * a specific error at each missing step, and then dispatches to one conversion. compile runs the
 * lookup once, replaces this node with a ConstantElement holding the result, and records the swap
 * in the compilation context. getValue runs the same lookup against the unit of work's metadata at
 * evaluation time.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This is a pre-compilation element; it is transformed into a ConstantElement at compile time.
 */
public class AttributeDomainLookupElement extends QueryElement implements TransientElement {
	
	/**
	 * Conversion kind, one of the constants below. It also indexes TYPE_NAMES, so only values 0 to
	 * 5 are supported.
	 */
	private final int _type;
	
	public static final int VALUE_TO_LABEL = 0;
	public static final int LABEL_TO_VALUE = 1;
	public static final int CODE_STRING_TO_LOOKUP_ID = 2;
	public static final int CODE_INT_TO_LOOKUP_ID = 3;
	public static final int LOOKUP_ID_TO_CODE_STRING = 4;
	public static final int LOOKUP_ID_TO_CODE_INT = 5;
	
	/**
	 * Indexed by the type codes above, so the order of names must match them.
	 */
	private static final String[] TYPE_NAMES = 
	{
			"VALUE_TO_LABEL",
			"LABEL_TO_VALUE",
			"CODE_STRING_TO_LOOKUP_ID",
			"CODE_INT_TO_LOOKUP_ID",
			"LOOKUP_ID_TO_CODE_STRING",
			"LOOKUP_ID_TO_CODE_INT"
	};
	
	private final String _bioName, _attrName, _toConvert;
	
	/**
	 * The type is stored without a check, so callers must pass one of the constants above.
	 */
	public AttributeDomainLookupElement(int type, String bioName, String attrName, String toConvert) {
		this._type = type;
		this._bioName = bioName;
		this._attrName = attrName;
		this._toConvert = toConvert;
	}
		
	public Object clone() {
		AttributeDomainLookupElement newElem = 
			new AttributeDomainLookupElement(this._type, this._bioName, this._attrName, this._toConvert);
		return newElem;
	}

	public Object getValue(EvaluationContext ctxt) throws EpiDataException {
		// Evaluation-time path: metadata comes from the unit of work rather than from a
		// compilation context.
		return getValue(ctxt.getUnitOfWork().getMetadata(), ctxt.getUnitOfWork(), ctxt.getUserInfo());
	}
	
	/*
	 * Methods to perform the attribute domain lookups:
	 */
	private Object convertValueToLabel(AttributeDomain ad, String value, 
										UnitOfWork uow, EpnyLocale locale) 
		throws EpiException 
	{
		// Value and label conversions go through the domain's dropdown contents, resolved for the
		// given unit of work and locale, so a label can differ by user locale.
		return ad.getDropdownContents().getLabel(
			new DropdownContentsContextImpl(uow, locale), value);
	}
		
		private Object convertLabelToValue(AttributeDomain ad, String label, 
											UnitOfWork uow, EpnyLocale locale) 
			throws EpiException 
		{
			return ad.getDropdownContents().getValue(
				new DropdownContentsContextImpl(uow, locale), label);
		}
		
		private Object convertCodeStringToLookupID(LookupAttributeDomain lad, String codeString)
			throws EpiException
		{
			return lad.getLookupID(codeString);
		}
		
		private Object convertCodeIntToLookupID(LookupAttributeDomain lad, String codeInt)
			throws EpiException
		{
			try {
				// The code int arrives as text and is parsed first, so "12" becomes 12. Text that
				// is not a whole number, or null, raises a number-format error that is reported
				// with the offending text.
				return lad.getLookupID(new Integer(codeInt));
			}
			catch(NumberFormatException nfe) {
				throw new EpiDataException("EXP_QUERY_INVALID_NUMBER_FORMAT_FOR_CODE_INT",
											"The code int {0} specified for this attribute domain lookup expression was invalid.",
											new Object[] {codeInt});
			}
		}
		
		private Object convertLookupIDToCodeString(LookupAttributeDomain lad, String lookupID)
			throws EpiException
		{
			return lad.getCodeString(lookupID);
		}
		
		private Object convertLookupIDToCodeInt(LookupAttributeDomain lad, String lookupID)
			throws EpiException
		{
			return lad.getCodeInt(lookupID);
		}
			
	protected QueryElement compile(CompilationContext ctxt) throws EpiDataException
	{
		if(ctxt.wasNodeCompiled(this)) 
		{
			return this;
		}
		ctxt.setNodeCompiled(this);
		
		// The lookup happens once, at compile time. The returned ConstantElement takes this node's
		// place, and registerQueryChange records that swap in the context.
		Object lookupResult = getValue(ctxt.getMetadata(), ctxt.getUnitOfWork(), ctxt.getUserInfo());
		QueryElement retval = new ConstantElement(lookupResult);
		ctxt.registerQueryChange(this, retval);
		return retval;
	}
	
	private Object getValue(Metadata metadata, UnitOfWork uow, UserInfo userInfo) throws EpiDataException
	{
		// The biotype, the attribute type and the domain are checked in turn, so the error names
		// the first missing piece.
		BioType bioType = metadata.getBioType(this._bioName);
		if(bioType == null) {
			throw new EpiDataException("EXP_QUERY_BIOTYPE_NOT_FOUND",
					"The biotype {0} specified for this attribute domain lookup was not found in the metadata.",
					new Object[] {this._bioName});
		}
		AttributeType attrType = bioType.getAttributeType(this._attrName);
		if(attrType == null) {
			throw new EpiDataException("EXP_QUERY_ATTR_TYPE_NOT_FOUND",
					"The attribute type {0} specified for this attribute domain lookup was not found for biotype {1} ",
					new Object[] {this._attrName, this._bioName});
		}
		AttributeDomain attrDomain = attrType.getAttributeDomain();
		if(attrDomain == null) {
			throw new EpiDataException("EXP_QUERY_ATTR_DOMAIN_NOT_FOUND",
					"No attribute domain is associated with the attribute type {0} on biotype {1} in the metadata.  Attribute domain lookup expressions are only valid for attributes that have an associated attribute domain",
					new Object[] {this._attrName, this._bioName});
		}
		
		LookupAttributeDomain lookupAttrDomain = null;
		// The four code and lookup-ID conversions need a lookup attribute domain. Value and label
		// conversions work with any attribute domain, so lookupAttrDomain stays null for them.
		if(	this._type == CODE_INT_TO_LOOKUP_ID || 
			this._type == CODE_STRING_TO_LOOKUP_ID ||
			this._type == LOOKUP_ID_TO_CODE_INT ||
			this._type == LOOKUP_ID_TO_CODE_STRING
		) 
		{
			if(!(attrDomain instanceof LookupAttributeDomain)) {
				throw new EpiDataException("EXP_QUERY_ATTR_DOMAIN_NOT_LOOKUP",
						"The attribute domain associated with the attribute type {0} on biotype {1} in the metadata is not a lookup attrubite domain. Attribute domain lookup expressions of type {2} are only valid for attributes that have an associated lookup attribute domain.",
						new Object[] {this._attrName, this._bioName, TYPE_NAMES[this._type]});
			}
			lookupAttrDomain = (LookupAttributeDomain)attrDomain;		
		}
		
		// Without user info the locale is null, and that null is passed on to the dropdown
		// context.
		EpnyLocale locale = (userInfo != null) ? userInfo.getUserEpnyLocale() : null; 
		// Any EpiException from a conversion is wrapped in one lookup-failed error naming the
		// type, attribute, biotype and argument, with the cause kept.
		try {
			switch(this._type) {
				case VALUE_TO_LABEL: return convertValueToLabel(attrDomain, this._toConvert, uow, locale);
				case LABEL_TO_VALUE: return convertLabelToValue(attrDomain, this._toConvert, uow, locale);
				case CODE_STRING_TO_LOOKUP_ID: return convertCodeStringToLookupID(lookupAttrDomain, this._toConvert);
				case CODE_INT_TO_LOOKUP_ID: return convertCodeIntToLookupID(lookupAttrDomain, this._toConvert);
				case LOOKUP_ID_TO_CODE_STRING: return convertLookupIDToCodeString(lookupAttrDomain, this._toConvert);
				case LOOKUP_ID_TO_CODE_INT: return convertLookupIDToCodeInt(lookupAttrDomain, this._toConvert);
				// An unknown type trips the assertion; if the assertion returns, the method falls
				// through to return null.
				default: 
					Assert.assertCondition(
						false, 
						"Unknown type for AttributeDomainLookupElement."
					);
					break;
			}
		}
		catch(EpiException e) {
			throw new EpiDataException("EXP_QUERY_ATTR_DOMAIN_LOOKUP_FAILED",
					"The attribute domain lookup of type {0} for attribute type {1}, biotype {2}, and argument {3} failed.",
					new Object[] {TYPE_NAMES[this._type], this._attrName, this._bioName, this._toConvert},
					e);
		}
		return null;
	}

	public void appendString(StringBuffer strBuf)
	{
		// Writes the element in query syntax. For example, type 0 with "B", "a" and "x" gives
		// @VALUE_TO_LABEL[ 'B','a','x'], with a space after the bracket.
		strBuf.append("@").append(TYPE_NAMES[this._type]);
		strBuf.append("[ '").append(this._bioName).append("',");
		strBuf.append("'").append(this._attrName).append("',");
		strBuf.append("'").append(this._toConvert).append("'");
		strBuf.append("]");
	}
	
	public int hashCode() 
	{
		// Sums the type and the three strings' hashes, counting null strings as 0, to match the
		// null-aware comparisons in equals.
		return this._type +
				((this._bioName != null) ? this._bioName.hashCode() : 0) +
				((this._attrName != null) ? this._attrName.hashCode() : 0) + 
				((this._toConvert != null) ? this._toConvert.hashCode() : 0);
	}
	
	public boolean equals(Object o) {
		if(o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		if(o == this) {
			return true;
		}
	
		AttributeDomainLookupElement ae = (AttributeDomainLookupElement)o;
		
		boolean result = 
			(this._type == ae._type) &&
			(this._bioName == null ? ae._bioName == null : this._bioName.equals(ae._bioName)) && 
			(this._attrName == null ? ae._attrName == null : this._attrName.equals(ae._attrName)) &&
			(this._toConvert == null ? ae._toConvert == null : this._toConvert.equals(ae._toConvert));
		return result;
	}

}
