package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the customer fields as bean properties; object fields are kept and returned by reference,
 * not copied.
 */
public class Customer implements Serializable {

    public void setAddress(Address a) {
        _address = a;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param i - the new property value of the corresponding property
     */
    public void setCustomerId(String i) {
        _customerId = i;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param d - the new property value of the corresponding property
     */
    public void setDob(Calendar d) {
        _dob = d;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param n - the new property value of the corresponding property
     */
    public void setFirstName(String n) {
        _firstName = n;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param n - the new property value of the corresponding property
     */
    public void setLastName(String n) {
        _lastName = n;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param s - the new property value of the corresponding property
     */
    public void setIsStudent(boolean s) {
        // The getIsStudent/setIsStudent pair names the property "isStudent"; it is false until
        // set.
        _isStudent = s;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param l - the new property value of the corresponding property
     */
    public void setNumKids(long l) {
        // Stored as a primitive long, so it reads 0 until set.
        _numKids = l;
    }

    /**
     * Sets the according property in the Customer Object.
     * @param s - the new property value of the corresponding property
     */
    public void setSalary(Double s) {
        // Unboxes the argument, so a null Double throws NullPointerException; the value is then
        // held as a primitive.
        _salary = s.doubleValue();
    }
    
    public void setOrders(ArrayList orders) {
        _orders = orders;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public Address getAddress() {
        return _address;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public String getCustomerId() {
        return _customerId;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public Calendar getDob() {
        return _dob;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public String getFirstName() {
        return _firstName;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public String getLastName() {
        return _lastName;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public boolean getIsStudent() {
        return _isStudent;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public long getNumKids() {
        return _numKids;
    }

    /**
     * Gets the according property in the Customer Object.
     */
    public double getSalary() {
        // Returns a primitive double, 0.0 until set, while the setter takes a Double; the two
        // types differ.
        return _salary;
    }
    
    public ArrayList getOrders() {
        // Returns the stored list itself; it is null until setOrders is called.
        return _orders;
    }

    //The fields in ECS
    private String _customerId;
    private String _firstName;
    private String _lastName;
    private Calendar _dob;
    private Address _address;
    private boolean _isStudent;
    private long _numKids;
    private double _salary;
    private ArrayList _orders;
}
