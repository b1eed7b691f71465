package com.calravio.dao;

import com.calravio.dao.extensible.dto.ExtensionProperty;
import com.calravio.dao.extensible.dto.PropertyType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Base class for Data Access Objects that can have dynamic properties.
 * 
 */
public abstract class ExtensibleDataObject extends DataObject {

	/**
	 * Holds values by property name; names not listed in extensions are stored but never
	 * validated.
	 */
	private TreeMap extensionProperties = new TreeMap();
	private ExtensionProperty[] extensions;

	protected ExtensibleDataObject(ExtensionProperty[] extensions) {
		// The array is kept as given; validate needs it to be non-null.
		this.extensions = extensions;
	}

	/**
	 * Get the value for the property with the given name
	 * @param name The name of the property for which to get the value
	 * @return <code>Object</code> - The property value
	 */
	public Object getProperty(String name) {		
		return extensionProperties.get(name);
	}
	/**
	 * Set the value for the property with the given name
	 * @param name The name of the property for which to set the value
	 * @param value The property value
	 */
	public void setProperty(String name, Object value) {
		extensionProperties.put(name, value);
	}
	/**
	 * Get the entire list of ExtensionProperties
	 * @return <code>ExtensionProperty[]</code> The array containing the names of extended 
             * properties and their metadata
	 */
	public ExtensionProperty[] getExtensions() {
      return extensions;
	}
	
	/**
	 * Checks every extension property value against its metadata and adds a
	 * <code>PropertyException</code> to <code>errors</code> for each violation.
	 * @param errors list collecting the validation errors
	 */
	protected void validate(ArrayList errors) {                                            
	     // All violations are collected rather than thrown, and one value may add several errors.
	     for (int i = 0; i < extensions.length; i++) {
		      ExtensionProperty extension = extensions[i];
		      // A null value is only checked for being required; every type check below needs a
		      // non-null value.
		      Object value = extensionProperties.get(extension.getName());
		      final PropertyType type;
		      if (value == null) {
			        //property == null
			        if (extension.isRequired()) {
				         errors.add(new RequiredPropertyException(this, extension.getName()));
			        }
		      } else {
			        //property != null
			        type = extension.getType();
			        // BLOB, BOOLEAN, CLOB, DATE, TIME and TIMESTAMP values get no checks beyond
			        // presence.
			        if (type == PropertyType.BLOB ) {
			        } else if (type == PropertyType.BOOLEAN) {
			        } else if (type == PropertyType.CLOB) {
			        } else if (type == PropertyType.DATE) {
			        } else if (type == PropertyType.DECIMAL) {
				         //check maximum digits
				         if (extension.getDigits()!=null &&
					           ((BigDecimal) value).abs().unscaledValue().toString().length() 
					           > extension.getDigits().intValue()) {
					             // Counts digits of the unscaled value, so fractional digits count
					             // too: 123.45 has unscaled 12345, which is 5 digits.
					             errors.add(new PropertyLengthException(this, extension.getName(), extension.getDigits().intValue()));
				         }
				         // The value must be a BigDecimal here, otherwise the cast throws
				         // ClassCastException.
				         if (extension.getScale() != null) {
					           //check maximum scale
					           if (((BigDecimal) value).scale() > extension.getScale().intValue())
						             errors.add(new ScaleException(this, extension.getName(), (BigDecimal) value, extension.getScale().intValue()));
				         }
				         //check min value allowed
				         if (extension.getMinValue() != null && !"".equals(extension.getMinValue())) {
					           // Bounds are parsed from strings on every call; a non-numeric bound
					           // throws NumberFormatException out of validate.
					           BigDecimal min = new BigDecimal(extension.getMinValue());
					           // compareTo ignores scale, so 1.0 and 1.00 compare as equal.
					           if (((BigDecimal) value).compareTo(min) < 0)
						             errors.add(new MinimumValueException(this, extension.getName(), (BigDecimal) value, min));
				         }
				         //check max value allowed
				         if (extension.getMaxValue() != null && !"".equals(extension.getMaxValue())) {
					           BigDecimal max = new BigDecimal(extension.getMaxValue());
				             if (((BigDecimal) value).compareTo(max) > 0)
						              errors.add(new MaximumValueException(this, extension.getName(), (BigDecimal) value, max));
				         }
			        } else if (type == PropertyType.INTEGER) {
				         //check maximum digits
				         if (extension.getDigits() != null &&
					           String.valueOf(Math.abs(((Integer) value).intValue())).length() > extension.getDigits().intValue()) {
					             // Math.abs drops the sign, so -1234 counts as 4 digits.
					             errors.add(new PropertyLengthException(this, extension.getName(), extension.getDigits().intValue()));
				         }
				         //check min value allowed
				         if (extension.getMinValue() != null && !"".equals(extension.getMinValue())) {
					           // The value must be an Integer and the bound string must parse as
					           // an int.
					           Integer min = new Integer(extension.getMinValue());
					           if (((Integer) value).compareTo(min) < 0) {
						             errors.add(new MinimumValueException(this, extension.getName(), (Integer) value, min));
					           }
				         }
				         //check max value allowed
				         if (extension.getMaxValue() != null && !"".equals(extension.getMaxValue())) {
					           Integer max = new Integer(extension.getMaxValue());
					           if (((Integer) value).compareTo(max) > 0) {
						              errors.add(new MaximumValueException(this, extension.getName(), (Integer) value, max));
					           }
			        	}
			        } else if (type == PropertyType.LONG) {
				          //check maximum digits
				          if (extension.getDigits()!=null &&
					            String.valueOf(Math.abs(((Long) value).longValue())).length() > extension.getDigits().intValue()) {
					              // Same digit rule as INTEGER, using long values.
					              errors.add(new PropertyLengthException(this, extension.getName(), extension.getDigits().intValue()));
				          }
					   
				          //check min value allowed
				          if (extension.getMinValue() != null && !"".equals(extension.getMinValue())) {
					            // The value must be a Long and the bound string must parse as a
					            // long.
					            Long min = new Long(extension.getMinValue());
					            if (((Long) value).compareTo(min) < 0)
						              errors.add(new MinimumValueException(this, extension.getName(), (Long) value, min));
				          }
				          //check max value allowed
				          if (extension.getMaxValue() != null && !"".equals(extension.getMaxValue())) {
					            Long max = new Long(extension.getMaxValue());
					            if (((Long) value).compareTo(max) > 0)
						              errors.add(new MaximumValueException(this, extension.getName(), (Long) value, max));
				          }
			        } else if (type == PropertyType.STRING) {
                //check maximum length
				        if (extension.getLength() != null
					          && ((String) value).length() > extension.getLength().intValue()) {
					             // For strings the limit is a character count taken from
					             // getLength, not getDigits.
					             errors.add(new PropertyLengthException(this, extension.getName(), extension.getLength().intValue()));
				        }
					   
		            //make sure it does not start with a space or contain embedded spaces if the property does not allow
		            if (!extension.isEmbeddedSpacesAllowed() && 
		                (((String) value).trim().indexOf(' ') != -1 || ((String) value).startsWith(" "))) {
		                // After trimming, any remaining space is interior; startsWith catches a
		                // leading one. " ab" and "a b" fail, while "ab " passes.
		                errors.add(new EmbeddedSpacesException(this, extension.getName()));
		            }
					   
				        // check pattern
				        if (extension.getRegexPattern() != null && !"".equals(extension.getRegexPattern())) {
					           // Pattern.matches needs the whole string to match, and the pattern
					           // is compiled on every call.
					           if (!Pattern.matches(extension.getRegexPattern(), (String) value))
						            errors.add(new InvalidPropertyValueException(this, extension.getName()));
				        }
			        } else if (type == PropertyType.TIME) {
			        } else if (type == PropertyType.TIMESTAMP){
			        }
		      }
	    }
	}
}
