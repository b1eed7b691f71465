/*
 * Wraps one first-name string, and two objects are equal when those strings are equal.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;

public class FirstName implements Serializable {

    public FirstName() {
        _firstName = null;
    }

    public FirstName (String firstName) {
        _firstName = firstName;
    }
   
    public void setFirstName (String firstName) {
        _firstName = firstName;
    }
   
    public String getFirstName() {
        return _firstName;
    }
   
    //MI needs the equals
    public boolean equals (Object obj) {
   
        // The argument is cast to FirstName, and this object's name is the receiver of equals.
        FirstName firstName = (FirstName) obj;
        return (_firstName.equals(firstName._firstName));
           
    }
      
    private String _firstName;
    
}
