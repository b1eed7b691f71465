/*
 * Translates the scheduler's own time field and value ids from TimeExpression into
 * java.util.Calendar constants, and checks field ids for callers that key on them. The three
 * static methods are plain switch lookups that share no state; each throws EpiRuntimeException
 * carrying the offending id when an id has no mapping, so a caller gets either a mapped value or
 * an exception, never the -1 starting value. Field ids and value ids are separate ranges and must
 * go to their matching method.
 */
package com.quaretec.shr.scheduler;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;

/**
 * Time helper to convert symbol time field id to calendar field id
 */
class TimeHelper implements TimeExpression {
    
    // Boxed time field ids returned by getIndex
    protected final static Integer INDEX_MONTH = new Integer(MONTH);

    protected final static Integer INDEX_DAY_OF_WEEK_IN_MONTH = new Integer(DAY_OF_WEEK_IN_MONTH);

    protected final static Integer INDEX_DAY_OF_MONTH= new Integer(DAY_OF_MONTH);
    
    protected final static Integer INDEX_DAY_OF_WEEK= new Integer(DAY_OF_WEEK);
    
    protected final static Integer INDEX_HOUR= new Integer(HOUR);
    
    protected final static Integer INDEX_MINUTE= new Integer(MINUTE);
    
    protected final static Integer INDEX_SECOND= new Integer(SECOND);
    
    /**
     * Returns a shared boxed Integer equal to fieldId for seven accepted ids (MONTH,
     * DAY_OF_WEEK_IN_MONTH, DAY_OF_MONTH, DAY_OF_WEEK, HOUR, MINUTE, SECOND); for example 4
     * (MINUTE) gives INDEX_MINUTE, which holds 4, and the same instance comes back on every call.
     * YEAR, WEEK, DAY and BUSINESS_HOUR are rejected here, although toCalendarFieldId accepts the
     * first three.
     */
    protected static Integer getIndex (int fieldId) {
        Integer index= null;
        switch (fieldId) {
            case(TimeExpression.MONTH ):
                index= INDEX_MONTH;
                break;
            case(TimeExpression.DAY_OF_WEEK_IN_MONTH):
                index= INDEX_DAY_OF_WEEK_IN_MONTH;
                break;
            case(TimeExpression.DAY_OF_MONTH):
                index= INDEX_DAY_OF_MONTH;
                break;
            case(TimeExpression.HOUR):
                index= INDEX_HOUR;
                break;
            case(TimeExpression.MINUTE):
                index= INDEX_MINUTE;
                break;
            case(TimeExpression.SECOND):
                index= INDEX_SECOND;
                break;
            case(TimeExpression.DAY_OF_WEEK):
                index= INDEX_DAY_OF_WEEK;
                break;
            default:
            // Any other id ends here instead of returning null, including a value id such as 47
            // (JANUARY).
            throw new EpiRuntimeException(
                    "EXP_SCHEDULER_INVALID_TIME_FIELD_ID",
                    "Invalid time field id {0}.",
                    SuggestedCategory.SCHEDULER,
                    new Object[] { new Integer(fieldId) });
        }
        return index;
    }
    
    
    /**
     * Maps a field id to the Calendar field to read or set; HOUR becomes HOUR_OF_DAY, so hours use
     * the 24-hour clock, for example 3 (HOUR) gives Calendar.HOUR_OF_DAY, which is 11. DAY goes to
     * Calendar.DATE and DAY_OF_MONTH to Calendar.DAY_OF_MONTH, which Calendar treats as the same
     * field.
     */
    protected static int toCalendarFieldId(int fieldId){
    	int calendarFieldId=-1;
    	
    	switch (fieldId){
    			
    		    case (TimeExpression.DAY): 
    		    	calendarFieldId = Calendar.DATE;
    		    	break;
    		    case (TimeExpression.DAY_OF_MONTH): 
    		    	calendarFieldId = Calendar.DAY_OF_MONTH;
    		    	break;
    		    case (TimeExpression.DAY_OF_WEEK): 
    		    	calendarFieldId = Calendar.DAY_OF_WEEK;
    		    	break;
    		    case (TimeExpression.HOUR): 
    		    	calendarFieldId = Calendar.HOUR_OF_DAY;
    		    	break;
    		    case (TimeExpression.MINUTE): 
    		    	calendarFieldId = Calendar.MINUTE;
    		    	break;
    		    case (TimeExpression.MONTH): 
    		    	calendarFieldId = Calendar.MONTH;
    		    	break;
    		    case (TimeExpression.SECOND): 
    		    	calendarFieldId = Calendar.SECOND;
    		    	break;
    		    case (TimeExpression.DAY_OF_WEEK_IN_MONTH): 
    		    // WEEK shares this branch, so a week number is read as the ordinal of a weekday
    		    // within the month, 1 for the first, 2 for the second.
    		    case (TimeExpression.WEEK): 
    		    	calendarFieldId = Calendar.DAY_OF_WEEK_IN_MONTH;
    		    	break;
    		    case (TimeExpression.YEAR): 
    		    	calendarFieldId = Calendar.YEAR;
    		    	break;
    		    default:
    		        // BUSINESS_HOUR and every value id fall through to here.
    		        throw new EpiRuntimeException(
                            "EXP_SCHEDULER_INVALID_TIME_FIELD_ID",
                            "Invalid time field id {0}.",
                            SuggestedCategory.SCHEDULER,
                            new Object[] { new Integer(fieldId) });
    	}
    	return calendarFieldId;
    }

    /**
     * Maps a month or weekday value id (40 to 58) to the matching Calendar constant; months become
     * Calendar's zero-based numbers, for example 50 (APRIL) gives Calendar.APRIL, which is 3,
     * while weekdays are one-based, so 40 (SUNDAY) gives 1. The result is a value to compare with
     * or store in the MONTH or DAY_OF_WEEK field, not a field id.
     */
    protected static int toCalendarValueId(int valueId){
       	int calendarValueId=-1;
       	
       	switch (valueId){
       			
       			case (TimeExpression.APRIL):
       				calendarValueId= Calendar.APRIL;
       				break;
       			case (TimeExpression.AUGUST):
       				calendarValueId= Calendar.AUGUST;
       				break;
       			case (TimeExpression.DECEMBER):
       				calendarValueId= Calendar.DECEMBER;
       				break;
       			case (TimeExpression.FEBRUARY):
       				calendarValueId= Calendar.FEBRUARY;
       				break;
       			case (TimeExpression.JANUARY):
       				calendarValueId= Calendar.JANUARY;
       				break;
       			case (TimeExpression.JULY):
       				calendarValueId= Calendar.JULY;
       				break;
       			case (TimeExpression.JUNE):
       				calendarValueId= Calendar.JUNE;
       				break;
       			case (TimeExpression.MARCH):
       				calendarValueId= Calendar.MARCH;
       				break;
       			case (TimeExpression.MAY):
       				calendarValueId= Calendar.MAY;
       				break;
       			case (TimeExpression.NOVEMBER):
       				calendarValueId= Calendar.NOVEMBER;
       				break;
       			case (TimeExpression.OCTOBER):
       				calendarValueId= Calendar.OCTOBER;
       				break;
       			case (TimeExpression.SEPTEMBER):
       				calendarValueId= Calendar.SEPTEMBER;
       				break;
       			case (TimeExpression.FRIDAY):
       				calendarValueId= Calendar.FRIDAY;
       				break;
       			case (TimeExpression.MONDAY):
       				calendarValueId= Calendar.MONDAY;
       				break;
       			case (TimeExpression.SATURDAY):
       				calendarValueId= Calendar.SATURDAY;
       				break;
       			case (TimeExpression.SUNDAY):
       				calendarValueId= Calendar.SUNDAY;
       				break;
       			case (TimeExpression.THURSDAY):
       				calendarValueId= Calendar.THURSDAY;
       				break;
       			case (TimeExpression.TUESDAY):
       				calendarValueId= Calendar.TUESDAY;
       				break;
       			case (TimeExpression.WEDNESDAY):
       				calendarValueId= Calendar.WEDNESDAY;
       				break;
       			default:  
       				// Field ids such as HOUR (3) or DAY_OF_WEEK (20) are not values and are
       				// rejected here.
       				throw new EpiRuntimeException(
                            "EXP_SCHEDULER_INVALID_TIME_FIELD_VALUE",
                            "Invalid time field value {0}.",
                            SuggestedCategory.SCHEDULER,
                            new Object[] { new Integer(valueId) });
       	}

       	return calendarValueId;
    }

}
