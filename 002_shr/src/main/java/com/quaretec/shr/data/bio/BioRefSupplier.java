package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;

import java.io.Serializable;

/**
 * Subclasses are recreated from getRefString by createBioRefSupplier. Each one needs a public
 * constructor that takes the internal ref string.
 */
public abstract class BioRefSupplier implements Serializable {
    
    protected String _bioTypeName;
    
    protected String[] _tempAttrNames;
    
    protected static final String DELIM = "@";
    
    /**
     * Parameter list used to look up a subclass's single-String constructor. Class.forName on
     * java.lang.String does not fail in practice, so null is only a formal fallback.
     */
    protected static final Class[] STRING_CLASS_ARG;
    
    static {
        Class c;
        try {
            c = Class.forName("java.lang.String");
        } catch (ClassNotFoundException ex) {
            c = null;
        }
        STRING_CLASS_ARG = new Class[] { c };
    }
    
    protected BioRefSupplier(String bioTypeName, String[] tempAttrNames) {
        _bioTypeName = bioTypeName;
        _tempAttrNames = tempAttrNames;
    }
    
    /**
     * Get a set of BioRefs from the underlying supplier. 
     * @param start beginning offset
     * @param length number of BioRefs
     * @return a BioRef[]
     */ 
    public abstract BioRef[] getBioRefs(int start, int length);
    
    /**
     * Get an individual BioRef from the underlying supplier.  Most suppliers
     * actually read BioRef sets at once.  However, this is a convenience method
     * which may be used in situations where only one BioRef will be needed -- 
     * like when fetching the BioRef for a newly created Bio.
     * 
     * @param offset
     * @return a BioRef
     */
    public abstract BioRef getBioRef(int offset);
    
    /**
     * @return The number of items in the collection
     */
    public abstract int size();
    
    /**
     * @return Names of temp attributes included with BioRefs
     */
    public String[] getTempAttributeNames() { return _tempAttrNames; }
    
    /**
     * Return an array of Objects for the temp attributes of the BioRef at the given offset.
     * @param offset Index in the array of temp attributes for the collection
     * @return Values of the temp attributes for the matching BioRef
     */
    public abstract Object[] getTempAttributeValues(int offset);
    
    public String getBioTypeName() { return _bioTypeName; }
    
    protected abstract String getRefStringInternal();
    
    public String getRefString() {
        // Layout is fully-qualified class name, delimiter, internal string. The class name never
        // contains the delimiter, so the internal part may.
        return getClass().getName() + DELIM + getRefStringInternal();
    }
    
    public static BioRefSupplier createBioRefSupplier(String refString) throws EpiDataException {
        // Splits at the first delimiter only; everything after it, including further delimiters,
        // goes to the subclass constructor.
        int i = refString.indexOf(DELIM);
        Assert.assertCondition(i != -1);
        String className = refString.substring(0, i);
        String s = refString.substring(i + DELIM.length());  
        try {
            return (BioRefSupplier) Class.forName(className)
                        .getConstructor(STRING_CLASS_ARG).newInstance(s);
        } catch (Exception ex) {
            throw new EpiDataException("EXP_DATA_BAD_SUPPLIER_CLASS",
                "Error while trying to initialize a BioRefSupplier from a ref string" +
                " with class {0}, internal ref string {1}. Details in the chained exception",
                new Object[] { className, s }, ex);
        }
        
    }
}
