package com.quaretec.shr.scheduler;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.Calendar;

/**
 *  This class represents a relative time to the current time
 *
 **/
public class RelativeTime 
implements Serializable
{

 /**
   * Instance variables.
   *
   **/
  private Calendar _time;
  private String _businessCalendarId;
  
  /**
   * Constructor.
   *
   **/
  public RelativeTime(int fieldId,int value)
  {
  	checkFieldId(fieldId);
  	
  	_time = Calendar.getInstance();
  	
  	adjust(fieldId,value);
  }
  
  /**
   * Constructor.
   *
   **/
  public RelativeTime(int fieldId,int value,String businessCalendarId)
  {
  	checkFieldId(fieldId);
  	
  	_time = Calendar.getInstance();
  	_businessCalendarId = businessCalendarId;	
  	
  	adjust(fieldId,value);
  }
  
  /**
   * Constructor.
   *
   **/
  public RelativeTime(int secondsFromNow) 
  {
  	_time = Calendar.getInstance();
  	
  	adjust(secondsFromNow);
  }
  
  /**
   * Constructor.
   *
   **/
  public RelativeTime(Calendar startTime,int fieldId,int value) 
  {
  	checkFieldId(fieldId);
  	  	
  	_time = (Calendar) startTime.clone();
  	
  	adjust(fieldId,value);
  }
  
  /**
   * Constructor.
   *
   **/
  public RelativeTime(Calendar startTime,int fieldId,int value,String businessCalendarId) 
  {
  	checkFieldId(fieldId);
  	  	
  	_time = (Calendar) startTime.clone();
  	_businessCalendarId = businessCalendarId;
  	
  	adjust(fieldId,value);
  }
  
  /**
   * Constructor.
   *
   **/
  public RelativeTime(Calendar startTime,int secondsFromStart) 
  {
  	_time = (Calendar) startTime.clone();
  	
  	adjust(secondsFromStart);
  }  
  
  /**
   * Adds relative time with filed id and its value.
   * 
   */
  public void adjust(int fieldId,int value)
  {
  	checkFieldId(fieldId);
  	
  	// field id 10 leaves the absolute time unchanged.
  	if (fieldId != 10)
  		_time.add(TimeHelper.toCalendarFieldId(fieldId),value);
  }
  
  /**
   * Add given number of seconds.
   */
  public void adjust(int secondsFromCurrent)
  {
  	_time.add(Calendar.SECOND,secondsFromCurrent);	
  }
  
  /**
   * Converts relative time to absolute time.
   * 
   */
  public Calendar getAbsoluteTime()
  {  	
  	return _time;
  }
    
  public String getBusinessCalendarId() 
  {
  	return _businessCalendarId;	  	
  }  
  
  public void setBusienssCalendarId(String businessCalendarId)  
  {
  	_businessCalendarId = businessCalendarId;
  }
  
  /**
   * Check if the field id is valid for a relative time.
   */
  private static void checkFieldId(int fieldId)
  {
  	if (fieldId != 0 &&
  	    fieldId != 1 &&
  	    fieldId != 23 &&
  	    fieldId != 3 &&
  	    fieldId != 4 &&
  	    fieldId != 5 &&
  	    fieldId != 10 )
  	{
		throw new EpiRuntimeException(
			"EXP_SCHEDULER_RELTIME_INVALID_FIELD_ID", 
			"Invalid time field id {0} for relative time.", 
				SuggestedCategory.SCHEDULER, 
				new String[] { Integer.toString(fieldId)});
  	}
  }
  
}
