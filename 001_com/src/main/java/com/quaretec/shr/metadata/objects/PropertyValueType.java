/*
 * Wraps a generated property value type record and answers type questions about it. It reads the
 * record's IDs and turns the base value type ID into a numeric code through BaseValueTypes. The
 * string constants name the known property value types, and makeVectorName derives the name of a
 * vector variant from a base name. LoadMetadata reads the property_value_type table column by
 * column and registers one object per row with the shared Metadata through addPropertyValueType.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.lazy.MetaObjectBroker;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class PropertyValueType {
public static final String STRING = "STRING";
public static final String INTEGER = "INTEGER";
public static final String DECIMAL = "DECIMAL";
public static final String DATE = "DATE";
public static final String VARIANT = "VARIANT";
public static final String BOOLEAN = "BOOLEAN";
public static final String WIDGET_CALLBACK = "WIDGET_CALLBACK";
public static final String IMAGE_BASE = "IMAGE_BASE";
public static final String IFRAME_BASE = "IFRAME_BASE";
public static final String LABELPOS = "LABELPOS";
public static final String LABEL_ALIGN = "LABEL_ALIGN";
public static final String BACKGROUND_ATTACHMENT = "BACKGROUND_ATTACHMENT";
public static final String BACKGROUND_REPEAT = "BACKGROUND_REPEAT";
public static final String BORDER_STYLE = "BORDER_STYLE";
public static final String FONT_STYLE = "FONT_STYLE";
public static final String FONT_VARIANT = "FONT_VARIANT";
public static final String TEXT_ALIGN = "TEXT_ALIGN";
public static final String TEXT_DECORATION = "TEXT_DECORATION";
public static final String TEXT_TRANSFORM = "TEXT_TRANSFORM";
public static final String WHITE_SPACE = "WHITE_SPACE";
public static final String WORD_WRAP = "WORD_WRAP";
public static final String IME = "IME";
public static final String STATE_HANDLING = "STATE_HANDLING";
public static final String MODAL_TARGET_NAVIGATION_TYPE = "MODAL_TARGET_NAVIGATION_TYPE";
/**
 * The value here contains a space instead of the underscore in the constant's name, as do several
 * constants below, so callers must compare against the constant and not against a string built
 * from the field name.
 */
public static final String DBL_STATEMENT = "DBL STATEMENT";
public static final String DBL_EXPRESSION = "DBL EXPRESSION";
public static final String ATTRIBUTE_DOMAIN = "ATTRIBUTE DOMAIN";
public static final String BIO_DISPLAY_ATTRIBUTE = "BIO DISPLAY ATTRIBUTE";
public static final String FORM_WIDGET = "FORM WIDGET";
public static final String BIO_CLASS = "BIO_CLASS";
public static final String PERSPECTIVE = "PERSPECTIVE";
public static final String NAVIGATION = "NAVIGATION";
public static final String MENU = "MENU";
public static final String SCREEN = "SCREEN";
public static final String CSS_STYLE = "CSS_STYLE";
public static final String CSS_CLASS = "CSS_CLASS";
public static final String BIO_COLLECTION = "BIO COLLECTION";
public static final String BIO = "BIO";
public static final String FORM_SLOT="FORM SLOT";
public static final String SERVICE_INSTANCE = "SERVICE_INSTANCE";
public static final String QUERY_STRING = "QUERY_STRING";

  MetaObjectBroker brokerToPVT;
  /**
   * The generated record that every getter below reads from; the public constructor that takes a
   * record is what sets it.
   */
  com.quaretec.shr.metadata.objects.generated.np.PropertyValueType _internal;

  /**
   * Appends a fixed suffix, so "STRING" becomes "STRING_VECTOR"; a null base gives "null_VECTOR"
   * because StringBuffer appends null as that text.
   */
  public static String makeVectorName(String basePVTName) {
    return (new StringBuffer()).append(basePVTName).append("_VECTOR").toString();
  }

  public PropertyValueType(com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt) {
    _internal = pvt;
  }
  private com.quaretec.shr.metadata.objects.generated.np.PropertyValueType getInternalPVT() {
    return _internal;
  }

  public PropertyValueType(Metadata metadata, String name, GUID baseValueTypeID){
    // The cast picks the ObjectType overload, which turns the missing object type into a null
    // object type ID.
    this(metadata, name, baseValueTypeID, (ObjectType)null);
  }

  public PropertyValueType(Metadata metadata, String name, GUID baseValueTypeID, ObjectType ot){
    // Takes the ID from the ObjectType when one is given, and passes a null key and a null vector
    // element type.
    this(metadata, null, name, baseValueTypeID, ot == null ? null : ot.getID(), null);
  }

  public PropertyValueType(Metadata metadata, String name, GUID baseValueTypeID, GUID objectTypeID, GUID arrayElemBaseValueTypeID){
    this(metadata, null, name, baseValueTypeID, objectTypeID, arrayElemBaseValueTypeID);
  }

	private PropertyValueType(Metadata metadata, GUID key, String name, GUID baseValueTypeID, GUID objectTypeId, GUID arrayElemBaseValueTypeID) {
	}

  public GUID getObjectTypeID() {
    return getInternalPVT().getObjectType().getIDasGUID();
  }

  public GUID getBaseValueTypeID() {
    return getInternalPVT().getBaseValueType().getIDasGUID();
  }

  public GUID getVectorElemBaseValueTypeID() {
    return getInternalPVT().getArrayElemBaseValueType().getIDasGUID();
  }

  public boolean isVectorType() {
    // Only a base value type code of 5 counts as a vector; any other code gives false.
    int type = BaseValueTypes.getCodeByPK(getBaseValueTypeID());
    return type == 5;
  }

  public boolean isMapType(){
    // a vector of maps also counts as a map type
    int type = BaseValueTypes.getCodeByPK(getBaseValueTypeID());
    // Example: base code 5 with element code 9 gives true, base code 9 gives true directly, and
    // base code 5 with any other element code gives false.
    if (type == 5)
      type = BaseValueTypes.getCodeByPK(getVectorElemBaseValueTypeID());
    return type == 9;
  }

	public String getName(){
		return getInternalPVT().getPropertyValueTypeName();
	}

  public boolean isEnumeratedType() {
    int type = BaseValueTypes.getCodeByPK(getBaseValueTypeID());
    // True only for a base value type code of 7.
    return type == 7;
  }


	public void insert() throws EpiException {
	}


	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
		// The order of these column names fixes the positions read from each row below: identity
		// first, then base type, name, object type and vector element base type.
		String[] names = new String[] {"property_value_type_id",
					"base_value_type_id",
					"property_value_type_name",
					"object_type_id",
					"array_elem_base_value_type_id"};
		// One type code per column, paired by index with names; the loop casts position 2 to
		// String and every other position to GUID.
		int[] types = new int[] { 6 ,
								  6 ,
								  1 ,
								  134 ,
								  134 };
		ArrayList vals = loader.loadMetadata(names, types, "property_value_type");
		int len = vals.size();
		PropertyValueType pvt;
		for (int i = 0; i < len; i++) {
			ArrayList line = (ArrayList) vals.get(i);
			GUID identity = (GUID) line.get(0);
			GUID baseValueTypeID = (GUID) line.get(1);
			String typeName = (String) line.get(2);
			GUID objectTypeID = (GUID) line.get(3);
			GUID arrayElemBaseValueTypeID = (GUID) line.get(4);

			pvt = new PropertyValueType(metadata, identity, typeName, baseValueTypeID, objectTypeID, arrayElemBaseValueTypeID);
      // add to general tables
			metadata.addPropertyValueType(pvt);
	    }
	}

	public String getObjectTypeName() {
		// A fixed label, the same for every instance.
		return "PROPERTY_VALUE_TYPE";
	}

  public GUID getID() {
    return getInternalPVT().getIDasGUID();
  }

}
