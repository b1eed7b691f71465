package com.quaretec.shr.kms.search;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.exceptions.KMSIllegalArgumentException;
import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * Record represents a list of fields with field id. Field id and field value pair can
 * be added into a record by calling setTextField method. Field value can be retrieved
 * from the record by a field id.
 * 
 * For text fields, one text field can contain the text from one or more source text.
 * All text sources that being added into a text fields are appended together.
 */
public class Record implements Serializable {
  /**
   * Field APPLICATION_NAME_PROPERTY. (value is "application.name")
   */
  public static final String APPLICATION_NAME_PROPERTY = "application.name";

  /**
   * Field PKID. (value is 0)
   */
  public static final int PKID = 0;

  /**
   * One slot per field index from RecordMetadata. A slot holds a Text, a Date or null.
   */
  private Object[] fields;

  private BioRef bioRef;

  private Locale locale;

  public Record() {
    // The size is fixed here. A field id outside 0 to getNumFields()-1 throws
    // ArrayIndexOutOfBoundsException.
    fields = new Object[RecordMetadata.getNumFields()];
  }

  public void setPrimaryKey(BioRef key) {
    bioRef = key;
  }

  public BioRef getPrimaryKey() {
    return bioRef;
  }

  public void setLocale(Locale l) {
    locale = l;
  }

  public Locale getLocale() {
    return locale;
  }

  /**
   * This method sets the value of a date field. 
   * @param dateValue The value of the date field
   * @param fieldId The field Id
   */
  public void setDateField(Date dateValue, int fieldId) {
    // Overwrites whatever the slot held, including a Text.
    fields[fieldId] = dateValue;
  }

  /**
   * This method sets the value of a date field. 
   * @param dateValue value of the date field
   * @param fieldName The name of the field, maybe it should be an enumerate of field name
   */
  public void setDateField(Date dateValue, String fieldName)
    throws EpiException {
    int fieldId = RecordMetadata.getFieldIndex(fieldName);
    fields[fieldId] = dateValue;
  }

  /**
   * This method retrieves the value stored in a date field.
   * @param fieldId The id of the field to retrieve.
   * @return the field value at fieldId, null if no value stored in that field.
   */
  public Date getDateField(int fieldId) {
    // Throws ClassCastException if the slot holds a Text.
    return (Date)fields[fieldId];
  }

  /**
   * This method sets the value of a text field. 
   * @param fieldId field id
   * @param val field value for id fieldId 
   */
  protected void setTextField(int fieldId, String val) {
    // Replaces any existing content in the slot; it does not append.
    Text txt = new Text();
    txt.appendMoreText(val);
    fields[fieldId] = txt;
  }

  /**
   * This method appends the value to a text field. This makes sure that the value
   * is correctly appended to a text field. If a field is not already taken
   * it creates a new text field, and appends the value. If the field already a 
   * text field it appends the value. And it throw an exception if a non Text is 
   * in that field. 
   * @param fieldName The name of the field, maybe it should be an enumerate of field name
   * @param value The value of the field
   */
   public void appendToTextField(String fieldName, String value)
    throws EpiException {
    int fieldId = RecordMetadata.getFieldIndex(fieldName);
    appendToTextField(fieldId, value);
  }

  /**
   * This method appends the value to a text field. This makes sure that the value
   * is correctly appended to a text field. If a field is not already taken
   * it creates a new text field, and appends the value. If the field already a 
   * text field it appends the value. And it throw an exception if a non Text is 
   * in that field. 
   * @param fieldId The id of the field to store the value the text value.
   * @param value The value of the text field
   */
  public void appendToTextField(int fieldId, String value)
    throws EpiException {
    // An empty slot gets a new Text, a Text slot is appended to, and a Date slot raises the
    // exception below.
    Object obj = fields[fieldId];
    if (obj == null) {
      obj = new Text();
      fields[fieldId] = obj;
    }
    if (!(obj instanceof Text)) {
      throw new KMSIllegalArgumentException(
        "EXP_KMS_SEARCH_NON_TEXT_CANNOT_BE_APPENDED_TO_RECORD_FIELD",
        "non-text value cannnot be appended to the record field {0}. " +
        "Please check ks mapping usage and make sure that text-like bio fields " +
        "are mapped to this ks field.",
        SuggestedCategory.KMS
        ,
        null,
        new Object[] { RecordMetadata.getFieldName(fieldId)});
    }
    ((Text)obj).appendMoreText(value);
  }

  /**
   * This method retrieves the default locale for this particular application.
   * @return the java.util.Locale object
   */
  public static Locale getDefaultLocale() {
    // Uses the metadata of the application named by the "application.name" system property.
    String appName = System.getProperty(APPLICATION_NAME_PROPERTY);
    Metadata _metadata = Metadata.getInstance(appName);
    return _metadata.getDefaultLocale().getJavaLocale();
  }
  
  /**
   * This method retrieves a text field.
   * @param fieldId The id of the field to retrieve.
   * @return The text field with a locale embedded, locale could be null. 
   */
  public Text getTextField(int fieldId) {
    // Throws ClassCastException if the slot holds a Date.
    Text textField = (Text)fields[fieldId];
    return checkForLocale(textField);
  }

  private Text checkForLocale(Text textField) {
    if (textField == null)
      return null;
    // The Text's own locale wins, then the record's, then the application default. The resolved
    // locale is stored into the Text, so a later change to the record locale does not affect it.
    if (textField.getLocale() == null) {
      Locale theLocale = locale;

      if (locale == null) {
        // if locale for the entire record has been set to NULL, get default locale  
        theLocale = getDefaultLocale();
      }
      textField.setLocale(theLocale);

    }
    return textField;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Example: fields {null, Text "a","b"} give "0 is null |1 is a b  | ". The primary key and
    // locale are not included.
    for (int i = 0; i < fields.length; i++) {
      Object field = fields[i];
     
      String fieldStr = null;
      if(field == null){
      	sb.append(i).append(" is null |");
      } else {
      	if (field instanceof Text) {
        	fieldStr = ((Text)field).getString();
      	} else {
        	fieldStr = field.toString();
        
        }
        sb.append(i).append(" is ").append(fieldStr).append(" | ");
      }

    }
    return sb.toString();
  }
  
  /**
   * Compares the String representation of records against one another.
   */
  public boolean equals(Record other) {
  	if(other == null) return false;
	return (this.toString().equals(other.toString()));  	
  }

  public boolean equals(Object other) {
    return (other instanceof Record) && equals((Record)other);
  }

  public int hashCode() {
    return toString().hashCode();
  }
  
  
  /**
   * Create a cool Record
   */
  public static Record createCoolRecord() {
  	Record rec = new Record();

    return rec;

  }
}
