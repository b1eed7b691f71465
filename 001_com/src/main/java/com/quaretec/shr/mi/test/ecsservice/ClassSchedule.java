/*
 * Mutable bean for one scheduled session: id, time, approval flag, two note strings and a
 * BigInteger size, each with a getter and setter.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.math.BigInteger;
import java.util.Date;

public class ClassSchedule {

    public BigInteger getSize () {
    
        return _size;
    }
    
    /**
     * The boolean uses a get prefix, and with setApproved it forms the bean property approved.
     */
    public boolean getApproved () {
    
        return _isApproved;
    }
    
    public String getId() {
    
        return _id;
    }
    
    public Date getScheduledTime() {
    
        return _scheduledTime;
    }
    
    public String getNotes1() {
    
        return _notes1;
    }
    
    public String getNotes2() {
    
        return _notes2;
    }
    
    public void setApproved (boolean approved) {
    
        _isApproved = approved;
    }
    
    public void setId (String id) {
    
        _id = id;
    }
    
    public void setScheduledTime (Date scheduledTime) {
    
        _scheduledTime = scheduledTime;
    }
    
    public void setNotes1 (String notes1) {
    
        _notes1 = notes1;
    }
    
    public void setNotes2 (String notes2) {
    
        _notes2 = notes2;
    }
    
    public void setSize (BigInteger size) {
    
        _size = size;
    }
    
    private String _id;
    private Date _scheduledTime;
    /**
     * Reads false until setApproved is called, while the object fields stay null until set.
     */
    private boolean _isApproved;
    private String _notes1;
    private String _notes2;
    private BigInteger _size;
}
