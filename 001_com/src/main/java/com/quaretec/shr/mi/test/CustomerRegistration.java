/*
 * Wraps one registration date, given as a Calendar at construction and returned by its only
 * getter; there is no setter.
 */
package com.quaretec.shr.mi.test;

import java.io.Serializable;
import java.util.Calendar;

public class CustomerRegistration implements Serializable {

    public CustomerRegistration(Calendar registrationDate) {
        _registrationDate = registrationDate;
    }
            
    public Calendar getRegistrationDate() {
        return _registrationDate;
    }
    
    private Calendar _registrationDate;
}
