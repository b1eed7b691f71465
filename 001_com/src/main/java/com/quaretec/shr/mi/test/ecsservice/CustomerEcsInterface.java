/*
 * Declares a customer service. It has lookups that return customers or lists by id, name, date or
 * numeric keys, inserts and updates of customer names and details, class lookups and inserts, and
 * a team person search. Several methods are overloaded only by parameter type, so the argument's
 * static type picks which one runs.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.mi.test.CustomerName;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Interface for the customer service. This interface gives the client access
 * to the service methods.
 */
public interface CustomerEcsInterface {


    Object[] getCustomerInfo(String customerId);
    
    /**
     * With an int argument this overload is chosen and returns a LinkedList; the double overload
     * returns a Vector.
     */
    LinkedList getCustomerList (int regParam);
 
    Vector getCustomerList (double regParam);
     
    /**
     * Overloaded on Date and Calendar, so passing an uncast null is ambiguous and does not
     * compile.
     */
    Vector getCustomerInfoList (Date regParam);   

    LinkedList getCustomerInfoList (Calendar regParam);
    
    LinkedList getCustomerList(int regParam1, int regParam2, int regParam3);
 
    Customer[] getCustomer3List(String name, String city, String title, String rank, Calendar regParam);

    Customer[] getCustomer3ListByFN(String regParam1);
    
    Customer[] getCustomer3List2(CustomerName regParam1, Calendar regParam2);

    Customer[] getCustomer3List3(FirstName[] regParam1, String[] regParam2, int regParam3, Rank[] regParam4, Title[] regParam5);
    
    Customer[] getCustomer3List4(Customer regParam1);
    
    String insertCustomer3WithName (String firstName, String lastName, String title);

    String insertCustomer3WithNameSalary (CustomerName regParam1, int regParam2);
    
    void updateCustomer3Name (String regParam1, String regParam2, String regParam3);
    
    void updateCustomer3NameRankNumKids (String regParam1, String regParam2, String regParam3,
    String regParam4, String regParam5);

    public String insertClass (String secName, String secDesc);
   
    /**
     * Returns rows of strings, not Class objects as getClassByDescription does.
     */
    public String [][] getClassByLocation (String location);

    public Class [] getClassByDescription (String description);
    
    void updateCustomerInfo (String customerId, Date regParam, String firstName,
    String lastName, Float regParam2, int regParam3, Calendar regParam4, BigDecimal regParam5);
    
    /**
     * Takes an envelope holding any MITeamRequest subclass and returns the found persons wrapped
     * in MIPersonResult.
     */
    public MIPersonResult getMIPerson(MITeamSearchRequest regParam1);
}
