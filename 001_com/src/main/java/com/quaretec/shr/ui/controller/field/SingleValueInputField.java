/*
 * Holds one I-prefixed request parameter, which addresses a bucket parameter on a form by slot,
 * form number and bucket name, and writes its value into that bucket. initialize splits the
 * parameter name into those parts and unpacks a value that may carry both the new and the previous
 * text. setValue later looks the bucket up on the form or, failing that, in the state, stores the
 * value and records the change on the form.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.CalendarBucket;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.StringTokenizer;

public class SingleValueInputField extends InputField {
 	 //this separates the values in an inputfield of the new forms
 	   public static final String OLD_NEW_VALUE_DELIMITER = "|";
    /**
     * slotId, formNumber, bucketName and parameterName come from the pipe-separated parameter
     * name; parameterName stays null when the name has only four parts.
     */
    protected String           slotId;
    protected int formNumber;
    protected String           bucketName;
    protected String           parameterName;
    private String value; // in case of new forms, this value holds the new value sent by the client
    /**
     * Set only when the packed value carries text after the new value.
     */
    private String oldValue;
    
    public SingleValueInputField() {
    	super();
    	slotId			= null;
    	bucketName		= null;
    	parameterName	= null;
    	value 			= null;
    	oldValue        = null;
    }
    
    /**
     * Builds the field from its parts without parsing anything, so value and oldValue stay null.
     */
    public SingleValueInputField(String slotId, String formId, int formNumber,
            String bucketName, String parameterName) {
        this.slotId = slotId;
        this.formNumber = formNumber;
        this.bucketName = bucketName;
        this.parameterName = parameterName;
    }
    
    /**
     * The name has the form I|slot|form|bucket[|param]: "I|s1|2|cust|name" gives slot s1, form 2,
     * bucket cust and parameter name; a non-numeric form part throws NumberFormatException.
     */
    protected void initialize(String name, Object value) { 
    	StringTokenizer st = new StringTokenizer(name, "|");
    	st.nextToken();
    	slotId			= st.nextToken();
    	formNumber   = Integer.parseInt (st.nextToken());
    	bucketName		= st.nextToken();
    	if (st.hasMoreTokens()) {
    		parameterName	= st.nextToken();
    	}
    	else {
    		parameterName = null;
    	}
    	
    	
    	if (value != null) {
    		
    		// the value is the new value followed by the old value, then the delimiter and the length of the new value
    		int separatorLocation = ((String) value).lastIndexOf(SingleValueInputField.OLD_NEW_VALUE_DELIMITER); 
    		// With "abcxy|3", the pair is "abcxy", value becomes "abc" and oldValue becomes "xy";
    		// with "xy|0", value stays null and oldValue is "xy"; when the text after the last
    		// pipe is not a number, the whole string is the value.
    		if (separatorLocation > -1) {
                String oldNewPair = ((String) value).substring(0, separatorLocation);
                String lengthString = ((String) value).substring(separatorLocation+1);
                
                try {
	                int lengthOfNewValue = Integer.parseInt(lengthString);
	                if (lengthOfNewValue > 0) {
	                   this.value = oldNewPair.substring(0, lengthOfNewValue); 
	                }
	                if (oldNewPair.length() > lengthOfNewValue) {
	                    oldValue = oldNewPair.substring(lengthOfNewValue);
	                }
                }
                catch (NumberFormatException ie) {
                    this.value = (String)value;
                }
    		}
    		else {
    			this.value = (String)value;
    		}
    	}
    }
        
    /**
     * A missing parameter name leaves a trailing pipe, so a parameter sent as "I|s1|2|cust" is
     * keyed in the request map as "I|s1|2|cust|".
     */
    public String getName() {
        StringBuffer sb = new StringBuffer(64);
        sb.append("I");
        sb.append("|");
        sb.append(slotId);
        sb.append("|");
        sb.append(formNumber);
        sb.append("|");
        sb.append(bucketName);
        sb.append("|");
        sb.append (parameterName == null ? "" : parameterName);
        return sb.toString();
    }
    public String getShortName() {
    	StringBuffer sb = new StringBuffer( 64 );
    	sb.append(slotId);
        sb.append("|");
        sb.append(formNumber);
        sb.append("|");
        sb.append(bucketName);
        sb.append("|");
        sb.append (parameterName == null ? "" : parameterName);
        int val = sb.toString().hashCode();
        return new StringBuffer().append("I").append(Integer.toString( val < 0 ? -val : val,36)).toString();
    }
    
    public String getValue() {
        return value;
    }

    /**
     * Marks the owning form for redisplay so the message can be shown.
     */
    public void setErrorMessage(EpnyState state, String msg) {
    	RuntimeForm form = state.getForm(slotId, formNumber);
    	form.setRedisplay(true);
    	errorMessage = msg;
    }
    
    /**
     * The form's bucket is preferred over the state's bucket of the same name; calendar buckets
     * receive the value parsed by getCalendarFromString, and other buckets receive the string
     * together with oldValue.
     */
    public void setValue(EpnyState state) {
        RuntimeForm form = state.getForm(slotId,formNumber);
        Bucket bucket = (form == null ? null : form.getBucket(bucketName));
        if (bucket == null){
			bucket = state.getBucket( bucketName );
		}
        if (bucket != null) {
            if (bucket instanceof CalendarBucket) {
                Object formattedDate = ((CalendarBucket)bucket).getCalendarFromString(value,state);
                bucket.setValue(parameterName, formattedDate);
            }
            else {
            	bucket.setStringValue(parameterName, value, oldValue);
            }
        		// The change is recorded as "bucket|param" only when there is a parameter name and
        		// a form; without a form it is only logged at info.
        		if ( parameterName != null ) {
                                        if (form != null) {
        				form.addFieldChanged(new StringBuffer().append(bucketName).append("|").append(parameterName).toString());
                                        }
                                        else {
                                            _logger.info("LOG_SVIF_SV_NULL_FORM",
        			     "Bucket with name [{0}] and parameter [{1}] cannot find the form [(slotId {2}, formNumber {3})] when setting the value [{4}]", SuggestedCategory.UI, 
			     new Object[]{ bucketName, parameterName, slotId, new Integer(formNumber), value});

                                        }
                                }
            
        }
        else {
			// When no bucket exists, the value is dropped and only an error is logged.
			_logger.error ( "EXP_BUCKET_NULL_SV",
							"Bucket with name [{0}] and parameter [{1}] cannot be found in form [(slotId {2}, formNumber {3}) => {4}] or state when setting the value [{5}] in the bucket", SuggestedCategory.UI, 
							new Object[]{ bucketName, parameterName, slotId, new Integer(formNumber), form, value} );					
		}
    }
    
    public String getOldValue() {
    	return oldValue;
    }
}
