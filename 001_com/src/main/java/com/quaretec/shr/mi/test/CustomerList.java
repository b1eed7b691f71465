package com.quaretec.shr.mi.test;

import java.io.Serializable;
import java.util.ArrayList;

//This class is used to test MI's mapping a Java collection to one 
//SHR entity.

public class CustomerList implements Serializable {
    
    private ArrayList _list;

    
    public CustomerList () {
        _list = new ArrayList();
    }
    
    /**
     * Returns the internal list itself, so changes made through it change this object.
     */
    public ArrayList getCustomerList() {
        return _list;
    }
    
    public void addCustomer(Object cust) {
        _list.add(cust);
    }
}
