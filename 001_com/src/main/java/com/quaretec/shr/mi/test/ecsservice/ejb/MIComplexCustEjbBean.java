/*
 * Returns a fixed two-entry customer list, but only when the caller's name, extra-names string and
 * number all match set test values. The static initializer fills the shared list and the
 * registration-date strings when the class loads. getComplexCustomerInfo compares its arguments
 * against MITestCase's DOB and LAST_PURCHASE_DATE. On any mismatch it prints the received and
 * expected values and returns null. ejbCreate makes a SampleEAIEcsService for each instance, and
 * none of the shown methods read it.
 */
package com.quaretec.shr.mi.test.ecsservice.ejb;

import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.mi.test.CustomerFinancialInfo;
import com.quaretec.shr.mi.test.CustomerList;
import com.quaretec.shr.mi.test.CustomerName;
import com.quaretec.shr.mi.test.CustomerRegistration;
import com.quaretec.shr.mi.test.MITestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is a dummy Parent Service
 *
 */

public class MIComplexCustEjbBean implements SessionBean
{
    private SessionContext ctx;
    private SampleEAIEcsService _service;

    public static CustomerList _customers = new CustomerList();
    /**
     * Index 0 and 1 hold the Date.toString() form of each entry's registration time, in the same
     * order as the entries. That text depends on the JVM's default time zone.
     */
    public static String _registrationDate[] = new String [2];
    
	static {
		_customers = new CustomerList();
		Calendar regDate;
		// Each customer entry is an Object[3]: a CustomerRegistration, then a
		// CustomerFinancialInfo, then a fixed string.
		Object []customer = new Object [3];
		regDate = new GregorianCalendar(1999, Calendar.JANUARY, 25, 10, 10, 10);
		_registrationDate[0] = regDate.getTime().toString();
		customer[0] = new CustomerRegistration(regDate);
		customer[1] = new CustomerFinancialInfo(100.2f, 300.4f);
		customer[2] = "8182783582584bd5838D0E34F1A3CB28";
		_customers.addCustomer(customer);
		// The second entry gets a new array instead of reusing the first one's slots. If the list
		// keeps the array reference, reuse would change the entry already added.
		customer = new Object [3];
		regDate = new GregorianCalendar(1999, Calendar.JANUARY, 25, 11, 11, 11);
		_registrationDate[1] = regDate.getTime().toString();
		customer[0] = new CustomerRegistration(regDate);
		customer[1] = new CustomerFinancialInfo(400.5f, 500.6f);
		customer[2] = "428E24E51DDA41dbB3EE25AC5AEA16E5";
		_customers.addCustomer(customer);
	}
    
	
    public void ejbActivate() {}

    public void ejbRemove() {}

    public void ejbPassivate() {}

    public void setSessionContext(SessionContext ctx)
    {
        this.ctx = ctx;
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException
    {
        _service = new SampleEAIEcsService();
    }
    
    /**
     * @ejb:interface-method
     */
    public CustomerList getComplexCustomerInfo( CustomerName name, String additionalNames, int minor ) {
    	// All four tests must pass: "John", "Smith", minor == 2, and additionalNames equal to the
    	// DOB string + "***" + the last-purchase string. Comparisons are case-sensitive, so minor
    	// 3 or "john" goes to the else branch. A null name or additionalNames throws
    	// NullPointerException.
    	if ( "John".equals(name.getFirstName()) && 
    		 "Smith".equals(name.getLastName()) && 
			 additionalNames.equals(MITestCase.DOB.getTime().toString() + "***" + MITestCase.LAST_PURCHASE_DATE.getTime().toString()) &&
			 (2 == minor )) {

			// Returns the shared static list itself, the same object for every matching call.
			return _customers;	
    	} else {
    		System.out.println("***First name = " + name.getFirstName());
    		System.out.println("***Last name = " + name.getLastName());
    		System.out.println("***dob = " + additionalNames);
    		// Prints the string the caller was expected to send, in the same form the comparison
    		// above builds.
    		System.out.println("***DOB = " + MITestCase.DOB.getTime().toString() + "***" + MITestCase.LAST_PURCHASE_DATE.getTime().toString());
    		System.out.println("***numKids = " + minor);
    	}
		// The null is reached only through the diagnostic branch.
		return null;
    }

}
