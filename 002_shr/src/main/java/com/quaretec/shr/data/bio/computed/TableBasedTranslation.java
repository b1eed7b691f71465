package com.quaretec.shr.data.bio.computed;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.metadata.HasProperties;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Translates one attribute of a BIO to another value via a table lookup.
 * 
 * Table should have exactly one mapping for each src value; repeated
 * entries are logged and the first one is used.
 */

public class TableBasedTranslation implements ComputedAttributeSupport, HasProperties
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(TableBasedTranslation.class);
  
  static final String SRC_ATTRIBUTE = "srcAttribute";
  public static final String TRANSLATION_TABLE = "translationTable";
  public static final String IS_SRC_REGEX = "isSrcRegex";
  
  
  String srcAttribute;
  ArrayList translationTable;
  boolean isSrcRegex;
  boolean targetsConverted = false;
  HashMap exactMatchIndex = null;
  Perl5Matcher regexMatcher = new Perl5Matcher();	
	  
    public synchronized Object get(Bio b, String attributeName, boolean isOldValue) throws EpiDataException
    {
      //The first time we do a get, we have an opportunity to coerce the destination
      if(!targetsConverted)
      {
        //First step - convert the targets to the attribute type.
        //Can not do this with Setproperties since the Bio might not exist yet
        BioAttributeMetadata meta = b.getBioAttributeMetadata(attributeName);
        convertTargets(meta.getType());
      }
      
      Object val = b.get(srcAttribute);
      if (val == null) return null;
      String stringValue = val.toString();
      if(!isSrcRegex)
      {
		Object returnValue = exactMatchIndex.get(stringValue);
		return returnValue;
      }
      
	for(int i =0;i < translationTable.size(); i++)
	{
	
		Object[] o = (Object[])translationTable.get(i);
		Pattern p = (Pattern)o[0];
		if(regexMatcher.matches(stringValue,p))
		{
			return o[1]; 
		}
	} 
	
	return null;
    }
    
    
    public boolean supportsSet(String bioTypeName, String attributeName)
    {
      return false;
    }
    
    public void set(Bio b, String attributeName, Object attributeValue, boolean isOldValue)
      throws EpiDataException
    {
    }

    
    public void setProperties(HashMap props) throws MetadataException
    {
    	
    AttributeType src = null;
    try{
     src = (AttributeType)props.get(SRC_ATTRIBUTE);
    }catch(ClassCastException ce)
	{ 
		System.out.println("TYPE IS: " + props.get(SRC_ATTRIBUTE).getClass().getName());
		throw ce; 
	}
      srcAttribute = src.getName();
      translationTable = (ArrayList)props.get(TRANSLATION_TABLE);
      isSrcRegex = "true".equals(props.get(IS_SRC_REGEX));
  	
    }
    
    
    //converts the table entries
    private void convertTargets(int type) throws EpiDataIllegalTypeException
    {
      
      if(!isSrcRegex)
        exactMatchIndex = new HashMap();
      for(int i =0; i < translationTable.size(); i++)
      {
        Object o[] = (Object [])translationTable.get(i);
        o[1]=BioImpl.typeCast(o[1], type, null, null);
        if(!isSrcRegex)
         if(!exactMatchIndex.containsKey(o[0]))
         	exactMatchIndex.put(o[0],o[1]);
         else
            _log.warn("LOG_REPEAT_TABLE_ENTRY", "The entry {0} has been found more than once", 30000l, new Object[]{o[0]});
      }
      targetsConverted = true;
    }
  
}
