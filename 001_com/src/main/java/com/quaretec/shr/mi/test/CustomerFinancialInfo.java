/*
 * Immutable holder for a loan amount and a salary, both fixed in the constructor and read back as
 * floats.
 */
package com.quaretec.shr.mi.test;

import java.io.Serializable;

public class CustomerFinancialInfo implements Serializable {

    private float _loan;
    private float _salary;
    
    public CustomerFinancialInfo(float loan, float salary) {
        _loan = loan;
        _salary = salary;
    }
    
    public float getLoan() {
        return _loan;
    }
    
    public float getSalary() {
        return _salary;
    }
}
