/*
 * Shared names for global-setting records: the property value type field and its five type names,
 * the display text field, the value field for each type, and the detail-form widget names.
 */
package com.quaretec.shr.adminconsole.globalconstants.extension.helper;

public interface IMetadataAdminConstants {
	public static final String PROPERTY_VALUE_TYPE_NAME = "property_value_type_name";
	/**
	 * The type names are upper case, and callers upper-case the stored type before comparing it
	 * with them.
	 */
	public static final String STRING_PROPERTY_VALUE_NAME = "STRING";
	public static final String BOOLEAN_PROPERTY_VALUE_NAME = "BOOLEAN";
	public static final String INTEGER_PROPERTY_VALUE_NAME = "INTEGER";
	public static final String DATE_PROPERTY_VALUE_NAME = "DATE";
	public static final String DECIMAL_PROPERTY_VALUE_NAME = "DECIMAL";
	public static final String DISPLAY_TEXT = "display_text";
	
	public static final String DECIMAL_VALUE = "decimal_value";
	public static final String INT_VALUE = "int_value";
	public static final String ENUMERATED_VALUE_ID = "enumerated_value_id";
	public static final String STRING_VALUE = "string_value";
	public static final String DATE_VALUE = "date_value";
	
	/**
	 * The widget names match the value field names except the boolean widget.
	 * HideGlobalSettingValueWidgets declares its own fields with the same names, and those hide
	 * these.
	 */
	public static final String DETAIL_DECIMAL_VALUE_WIDGET = "decimal_value";
	public static final String DETAIL_INT_VALUE_WIDGET = "int_value";
	public static final String DETAIL_BOOLEAN_VALUE_WIDGET = "boolean_value";
	public static final String DETAIL_STRING_VALUE_WIDGET = "string_value";
	public static final String DETAIL_DATE_VALUE_WIDGET = "date_value";
	
}
