package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Map;

/**
 * This class contains the method used to validate a work item. It iterates through
 * the validation rules for the work item's type and verifies that the required
 * values actually exist within the work item.
 * 
 *         
 */
public class CtiValidation
{
   /**
    * Returns false if any rule for the item's type fails. Returns true when the rule map is null
    * or has no entry for that type.
    */
   public boolean validation(CtiWorkItem workItem, Map Requiredfields)
   {
     boolean valid=true;

     if(Requiredfields==null){
        _log.error("LOG_CTI_VALIDATION_NO_REQUIREDFIELDS",                         
                        "The required fields list for work item validation is not available", SuggestedCategory.CTI);
        // if there is no required fields specified, we can not validate the work item
        // but if we report invalid then application will not be able to receive work item,
        // we are cool for now, treat the work item as valid
        return true;
     }
         
     // The map is keyed by work item type, and each entry must be an array of ValidationRule for
     // the casts below to hold.
     Object objs=Requiredfields.get(workItem.getType());
     if(objs==null)
        return valid;
     
      Object[] rules=(Object [])objs;
      // A failed field logs and continues, so one pass reports every missing or bad field instead
      // of stopping at the first.
      for(int i=0;i< rules.length;i++){
           String name=((ValidationRule)rules[i]).getName();
           
           Object value=workItem.getParameter(name);
           // A missing parameter fails whatever the rule's value is.
           if(value==null){
                _log.error("LOG_CTI_VALIDATION_OBJ_NULL", 
                      "Validation error: The following required field does not exist: (WorkItemType,name)" +
                      "({0},{1})", SuggestedCategory.CTI, workItem.getType(), name);
                valid=false;
                continue;
            }
            // When a Non Zero or Non Negative rule applies, the parameter must be an Integer. A
            // Non Blank rule needs a String. Any other type throws ClassCastException.
            if( ("Non Zero".equals(((ValidationRule)rules[i]).getValue())) && (((Integer)value).intValue()==0)){
                _log.error("LOG_CTI_VALIDATION_ZERO", 
                      "Validation error: The following required field value must be non-zero: (WorkItemType,name)" +
                      "({0},{1})", SuggestedCategory.CTI, workItem.getType(), name);
                valid=false;
                continue;
            }
                
            if( ("Non Negative".equals(((ValidationRule)rules[i]).getValue())) && (((Integer)value).intValue()<0)){
                _log.error("LOG_CTI_VALIDATION_NEGATIVE", 
                      "Validation error: The following required field value must be greater than or equal to zero: (WorkItemType,name)" +
                      "({0},{1})", SuggestedCategory.CTI, workItem.getType(), name);
                valid=false;
                continue;
            }
                
            // Blank means empty after trim, so a value of three spaces fails.
            if( ("Non Blank".equals(((ValidationRule)rules[i]).getValue())) && (((String)value).trim().length()==0)){
                _log.error("LOG_CTI_VALIDATION_BLANK", 
                      "Validation error: The following required field value must be non-blank string: (WorkItemType,name)" +
                      "({0},{1})", SuggestedCategory.CTI, workItem.getType(), name);
                valid=false;
                continue;
            }
                
      }
      
      return valid;

   }

private static ILoggerCategory _log = LoggerFactory.getInstance(CtiValidation.class);
}
