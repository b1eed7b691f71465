package com.quaretec.shr.sync.util;

import com.quaretec.shr.util.sync.ISyncableParameter;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * This class is used to pass Calendar parameter from client to server & vice-versa
 *
 */
public class SyncableCalendarParameter implements ISyncableParameter{
    
    /**
     * Calendar data
     */
    Calendar _cal; 
    
    /**
     * Constructor
     */
    public SyncableCalendarParameter() {
        super();
    }
    
    /**
     * Constructor
     * @param p_cal - Calendar object from client
     */
    public SyncableCalendarParameter(Calendar p_cal) {
        super();
        _cal = p_cal;
    }
    
    /**
     * Converts the Calendar data to String
     */
    public String deconstructToString() throws Exception{
        Date d = _cal.getTime();
        long millsecs = d.getTime();
        Long lng = new Long(millsecs);
        return lng.toString(); 
    }


    /**
     * Creates Calendar parameter
     * @param p_arg - String representing millisec
     * @return Object - Calendar paramater 
     */
    public Object constructFromString(String p_arg) throws Exception {
        long millsecs = new Long(p_arg).longValue();
        Date d = new java.util.Date(millsecs);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal;
    }

}
