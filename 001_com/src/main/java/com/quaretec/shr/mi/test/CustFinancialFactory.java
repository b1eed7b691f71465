package com.quaretec.shr.mi.test;

import com.quaretec.shr.mi.MIOutputObjectFactory;
import com.quaretec.shr.mi.exception.MIException;

import java.math.BigDecimal;

public class CustFinancialFactory implements MIOutputObjectFactory {

    private CustomerFinancialInfo info = null;
    
    public CustFinancialFactory() {
        
    }
    
    /**
     * The method is invoked by the middleware integrator to 
     * initialize this factory with the object that will be used
     * for retrieving the values that will be mapped to specific 
     * fields.
     */
    public void create(Object obj) throws MIException {
        // Must run before get, which reads the stored info without a null check.
        this.info = (CustomerFinancialInfo) obj;
    }

    /**
     * The method is invoked by the middleware integrator to 
     * retrieve the value from the object. The key of each Structure in the 
     * configuration file is used to populate this method's name argument. 
     * A return value of {@code null} signals to the Middleware Integrator 
     * that no valid value has been retrieved.
     */
    public Object get(String name, boolean isCustomField) 
        throws MIException {
        // Names are matched exactly and case-sensitively; any other name yields null.
        if (name.equals("micustomer.loan")) {
            return new Float(info.getLoan());
        }
        else if (name.equals("micustomer.salary")) {
            // The float is widened to double, so the BigDecimal holds its exact binary value: 0.1f
            // becomes 0.100000001490116119384765625.
            return new BigDecimal(info.getSalary());
        }
        
        return null;
    }
}
