/*
 * Holds a customer's first name, last name, title and rank, set through constructors or setters,
 * and defines equality over those values.
 */
package com.quaretec.shr.mi.test;

import java.io.Serializable;

public class CustomerName implements Serializable {

    public CustomerName() {
        _firstName = null;
        _lastName = null;
        _title = null;
        _rank = null;
    }

    /**
     * This form leaves title and rank null, which makes equals skip comparing them.
     */
    public CustomerName (String firstName, String lastName) {
        _firstName = firstName;
        _lastName = lastName;
    }

    public CustomerName (String firstName, String lastName,
    String title, String rank) {
        _firstName = firstName;
        _lastName = lastName;
        _title = title;
        _rank = rank;
    }
        
        
    public void setFirstName (String firstName) {
        _firstName = firstName;
    }

    public void setLastName (String lastName) {
        _lastName = lastName;
    }
    
    public void setTitle (String title) {
        _title = title;
    }
    
    public void setRank (String rank) {
        _rank = rank;
    }
    
    public String getFirstName() {
        return _firstName;
    }
    
    public String getLastName() {
        return _lastName;
    }
    
    public String getTitle() {
        return _title;
    }
    
    public String getRank() {
        return _rank;
    }
    
    //MI needs the equals
    public boolean equals (Object obj) {
    
        // First and last names must match. Then, if this object's title is null, the match holds
        // without checking title or rank. Example: (Ann, Lee) equals (Ann, Lee, Dr, 1) is true,
        // but the reverse compares "Dr" with null and returns false.
        CustomerName custName = (CustomerName) obj;
        if ((_firstName.equals(custName._firstName)) && (_lastName.equals(custName._lastName))) {
            if (_title == null) {
                return true;
            }
            else if ((_title.equals(custName._title)) && (_rank.equals(custName._rank))) {
                return true;
            }
        }
        return false;
            
    }
    
    public String _firstName;
    private String _lastName;
    private String _title;
    public String _rank;
    
}
