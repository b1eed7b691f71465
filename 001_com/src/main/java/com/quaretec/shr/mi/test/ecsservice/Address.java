/*
 * Carries the parts of a postal address. Some parts sit behind getter and setter pairs, and the
 * rest are public fields such as city, apartment and street number.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;

public class Address implements Serializable {

    public void setAddressId(String i) {   
        _addressId = i;
    }
   
    public void setCountry(String c) {
        _country = c;
    }

    public void setState(String s) {
        _state = s;
    }

    public void setStreetName(String s) {
        _streetName = s;
    }

    public void setZipcode(String z) {
        _zipcode = z;
    }
    
    public void setStringAddress(String s) {
        _stringAddress = s;
    }
    
    public String getAddressId() {
        return _addressId;
    }
   
    public String getCountry() {
        return _country;
    }

    public String getState() {
        return _state;
    }

    public String getStreetName() {
        return _streetName;
    }

    public String getZipcode() {
        return _zipcode;
    }
    
    public String getStringAddress() {
        return _stringAddress;
    }
    
    /**
     * The public fields have no accessors and are read and written directly. _streetNumber is an
     * Integer and can be null, unlike the int _aptNumber, which reads 0 until set.
     */
    public int _aptNumber;
    private String _addressId;
    private String _country;
    private String _state;
    private String _streetName;
    private String _zipcode;
    private String _stringAddress; //used to test string address --> dimension-ed

    public String _city;
    // Note that this is used for test.
    public Integer _streetNumber;
    public String _stringAddressId;
}
