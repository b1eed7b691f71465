/*
 * Holds configuration as a tree of Hashtables, where each value is either a nested category table
 * or a ConfigValue leaf, rooted at configTable. loadXML parses a file and, for each element under
 * the root, uses its "name" attribute (upper-cased and split on "::") as a category path, creating
 * tables as needed. Each child element's Name, Value, Type and DefaultValue then become one
 * ConfigValue; ${key} references in Value are filled from System properties. Lookups split a "::"
 * key into a table path plus a final name and walk the same tree, throwing ConfigServiceException
 * when a step is missing.
 */
package com.calravio.cs.util.config;

import com.calravio.cs.util.xml.XMLUtil;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ConfigParameters {

	//***** Member Variables *****//
    public static final String CATEGORY_SEPARATOR="::";
    /**
     * StringTokenizer treats the separator as a set of characters, so keys are split on every
     * single colon; parseTableNames then rejoins names that were split by exactly one colon.
     */
    public static final String CATEGORY_SEPARATOR_DELIMITER=":";
    public static final String LIST_SEPARATOR=";";
    public static final String VALUE_SEPARATOR="=";
    public static final String COMMENT_SEPARATOR="#";
    public static final String MULTIPLE_START_INDICATOR="{";
    public static final String PERMISSION_PROPERTY_NAME="Entity";
    public static final String DESCRIPTION="Description";
    public static final String FILE_EXTENSION_SEPARATOR=".";
    public static final String EMPTY_STRING = "";
    
    /**
     * Shared by every load, lookup and set; within one table a name holds either a sub-table or a
     * ConfigValue, never both.
     */
    public Hashtable configTable = new Hashtable();
    
	//***** Implementation Methoeds *****//
    
    // imports XML document
    public void loadXML(String fileName) throws java.io.FileNotFoundException
    {
        try {
            //create document
            Document d = XMLUtil.createDocumentFromFile(fileName);
            
            importConfigXML(d);
            
        } catch (Exception ex) {
            // Only a missing file reaches the caller; any other failure, even part way through the
            // import, is printed and leaves the categories already stored in place.
            if(ex instanceof java.io.FileNotFoundException){
                throw (java.io.FileNotFoundException)ex;
            }
            ex.printStackTrace();
        }
    }
  
    private void importConfigXML(Document d) {
        Element root = d.getDocumentElement();
        int cntCatg = root.getChildNodes().getLength();
        
        for(int i=0; i<cntCatg; i++)
        {
            try {
                // Text and comment nodes between elements fail this cast, and the
                // ClassCastException below skips them.
                Element currCatNode=(Element)root.getChildNodes().item(i);
                //Check for the category name attribute to make sure this is not a text node.
                String categoryName=currCatNode.getAttribute("name").toUpperCase();
                Hashtable currentTable = configTable;
                // The whole category name is the path, with no key-name split: "A::B" gives table
                // A, then table B inside it. A missing name attribute yields an empty string, an
                // empty path, and therefore the root table.
                Vector tableNames = parseTableNames(categoryName);
                currentTable = createGetCategoryTable(tableNames, null);
                // Null means a segment of the path already holds a ConfigValue, so the whole
                // category is skipped.
                if(currentTable == null) continue;
                
                    if(currCatNode.hasChildNodes())
                    {
                        for(int j=0; j<currCatNode.getChildNodes().getLength(); j++)
                        {
                            try {
                                Element currChildNode=(Element)currCatNode.getChildNodes().item(j);
                                getConfigParamAttributes(currentTable, currChildNode);
                            } catch (ClassCastException ex){
                               // non-element child nodes are skipped
                            }
                        }
                    }
           } catch (ClassCastException ex){
               // non-element child nodes are skipped
           }
        }

    }

    private void getConfigParamAttributes(Hashtable currentTable, Element currNode)
    {
    	/* Save the Name of the attribute */
    	Element nameElement=XMLUtil.getElement("Name",currNode);
        // An empty Name element makes item(0) null, and the getData call then throws; this is not
        // caught per element, so it ends the import in loadXML.
        String name=((Text)nameElement.getChildNodes().item(0)).getData().toUpperCase();
    	
        /* Save the Value of the attribute */
    	Element valueElement=XMLUtil.getElement("Value",currNode);
    	Text text = ((Text)valueElement.getChildNodes().item(0));
        // An empty Value element is stored as an empty string rather than skipped.
        String value= (text != null) ? text.getData(): "";
        value = doPropertySubstitution(value);
    	
        /* Save the Type of the attribute */
    	Element typeElement=XMLUtil.getElement("Type",currNode);
        String sType = ((Text)typeElement.getChildNodes().item(0)).getData();
    	// Unknown type names give -1, which is stored as is.
    	int type = getIntType(sType);
    	
        /* Save the Default Value of the attribute */
    	Element defValueElement=XMLUtil.getElement("DefaultValue",currNode);
        String defaultValue = null;
    	// A missing DefaultValue element leaves null, while a present but empty one gives an empty
    	// string.
    	if(defValueElement != null){
    	    defaultValue = (defValueElement.getChildNodes().item(0) != null) ? ((Text)defValueElement.getChildNodes().item(0)).getData() : "";
    	}
       
        /* set the property and all of its fields */
        setProperty(currentTable, name, value, null, defaultValue, type, -1);

    }
    
    /**
     * Markers for ${key} references; the two _LEN constants must equal the marker lengths, or
     * substitution cuts keys wrongly.
     */
    static String DELIM_START = "${";
    static char DELIM_STOP = '}';
    static int DELIM_START_LEN = 2;
    static int DELIM_STOP_LEN = 1;
    
    /**
     * Replaces each ${key} with System.getProperty(key); for example "p=${user.home}/x" with
     * user.home set to /h gives "p=/h/x". An unset property is replaced by nothing, references are
     * not nested or re-scanned, and an unclosed "${" throws IllegalArgumentException.
     */
    private String doPropertySubstitution(String val) {
      
        int i = 0;
        int j, k;
        StringBuffer sbuf = new StringBuffer();
        sbuf.setLength(0);
        for(;;) {
            j = val.indexOf(DELIM_START, i);
            if(j == -1) {
                // no more variables
                if(i == 0) {  //  this is a simple string
                    // i stays 0 only if no reference was ever found, because each replacement
                    // moves i past a closing brace, so the input is returned unchanged.
                    return val;
                } else { // add the tail string which contails no variables and return
                    sbuf.append(val.substring(i, val.length()));

                    
                    return sbuf.toString();
                }
            } else {
                sbuf.append(val.substring(i, j));
                // Searching from j finds the first '}' after the marker, so the key is the text
                // between "${" and that brace.
                k = val.indexOf(DELIM_STOP, j);
                if(k == -1) {
                    throw new IllegalArgumentException('"'+val+
                            "\" has no closing brace. Opening brace at position " + j
                            + '.');
                } else {
                    j += DELIM_START_LEN;
                    String key = val.substring(j, k);
                    // try to get it from the System properties
                    String replacement = System.getProperty(key);
                    if(replacement != null) {
                        sbuf.append(replacement);
                    }
                }
                i = k + DELIM_STOP_LEN;
            }
        }
    }
    
    /* Maps the Correct value for the string passed as the type of an attribute */
    private int getIntType(String sType)
    {    
    	if(sType.equalsIgnoreCase("String"))
    		return ConfigServiceInterface.STRING;
    	if(sType.equalsIgnoreCase("Boolean"))
    		return ConfigServiceInterface.BOOLEAN;
    	if(sType.equalsIgnoreCase("Integer"))
    		return ConfigServiceInterface.INT;
    	
    	// The comparison is case-insensitive, so "string" and "STRING" map alike.
    	return -1;
    }
    
    /**
     * Returns null when the key names a category; a missing key throws from getObject.
     */
    public String get(String key) {
        Object obj = getObject(key);
        if(obj instanceof ConfigValue) {
            ConfigValue cv = (ConfigValue) obj;
            return cv.getValue();
        }
        
        return null;
    }
    
    public ConfigValue getConfigValue(String key) {
        Object obj = getObject(key);
        if(obj instanceof ConfigValue) {
            ConfigValue cv = (ConfigValue) obj;
            return cv;
        }
        
        return null;        
    }
    
    /**
     * Walks configTable along all but the last segment, then looks up the last one:
     * "DB::POOL::SIZE" reads table DB, then table POOL, then key SIZE. A missing or non-table
     * segment, or a missing final key, throws ConfigServiceException. Matching is case-sensitive,
     * while names loaded from XML are stored upper-cased.
     */
    public Object getObject(String key) {
        
        Vector table_names = getTableNames(key); 
        Hashtable currTable = configTable;
        
        Enumeration enumerator = table_names.elements();
        while(enumerator.hasMoreElements()) {
            String cat = (String) enumerator.nextElement();
            Object obj = currTable.get(cat);
            if(obj != null && obj instanceof Hashtable) {
                currTable = (Hashtable)obj;
            } else {
                throw new ConfigServiceException("KeyNotFound", new String[]{key});
            }
        }
        
        String key_name = getKeyName(key);
        Object value = currTable.get(key_name);
        if(value == null) {
            throw new ConfigServiceException("KeyNotFound", new String[]{key});            
        }
        
        return value;
    }    
    
    public Hashtable getValues(String base, String name)
    {
        // Builds base::name, so base may itself be a path; returns null when the result is a
        // value, not a category.
        Object obj = getObject(base + CATEGORY_SEPARATOR + name);
        if(obj instanceof Hashtable) {
            return getValues((Hashtable)obj);
        }
        
        return null;
        
    }
    
    /**
     * Copies a category into a new tree of value strings only, recursing into sub-categories;
     * entries of any other type are dropped.
     */
    private Hashtable getValues(Hashtable ht)
    {
        Hashtable retVal = new Hashtable();
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
            String k = (String) keys.nextElement();
            Object o = ht.get(k);
            if(o instanceof ConfigValue) {
                ConfigValue  cv = (ConfigValue)o;
                retVal.put(k, cv.getValue());
            } else if(o instanceof Hashtable) {
                Hashtable rec_ht = getValues((Hashtable)o);
                retVal.put(k, rec_ht);
            }
        }
        return retVal;
    }
    
    public Enumeration getKeys(String key) {
        // A null key lists the top-level names; a key naming a value gives null.
        if(key==null) {
            return configTable.keys();
        }
        
        Object obj = getObject(key);
        if(obj instanceof Hashtable) {
            Hashtable ht = (Hashtable)obj;
            return ht.keys();
        } else {
            return null;
        }        
    }
    
    // returns all the properties of the category
    public Hashtable getCategoryProperties(String key) {
        
        Object obj = getObject(key);
        if((obj != null) && (obj instanceof Hashtable)) {
            Hashtable initResult = (Hashtable)obj;
            Hashtable retVal = new Hashtable();
            Enumeration keys = initResult.keys();
            while(keys.hasMoreElements()) {
                String aKey = (String)keys.nextElement();
                Object obj2 = initResult.get(aKey);
                // Only direct values are kept; sub-categories are left out, unlike getValues,
                // which recurses.
                if(obj2 instanceof ConfigValue) {
                    ConfigValue cv = (ConfigValue)obj2;
                    retVal.put(aKey, cv.getValue());
                }
            }
            
            return retVal;
        }
        
        return null;
    }
    
    /**
     * A null table means the root, for a top-level name. An existing ConfigValue is updated in
     * place, so references already handed out see the new value. If the name is a category,
     * nothing is stored and null is returned.
     */
    private ConfigValue setProperty(Hashtable currentTable, String name, String value, String comment, String defaultValue, int type, int machineType) {
        if(currentTable == null) {
            currentTable =configTable;
        }
        ConfigValue cv = null;
        Object obj = currentTable.get(name);
        if(obj == null) {
            cv = new ConfigValue(value, comment, defaultValue, type, machineType);
            currentTable.put(name, cv);
        } else if(obj instanceof ConfigValue) {
            cv = (ConfigValue)obj;
            cv.setValue(value, comment, defaultValue, type, machineType);
        } else {
            System.out.println("ConfigParameters.setProperty: " + name + " is a Hashtable.");
        }
        
        return cv;            
    }
    
    /**
     * Both overloads store a String-typed value with an empty default value.
     */
    private ConfigValue setProperty(Hashtable currentTable, String name, String value, String comment) 
    {
       	return setProperty(currentTable, name, value, comment, EMPTY_STRING, ConfigServiceInterface.STRING, -1);
    }
    
    private ConfigValue setProperty(Hashtable currentTable, String name, String value, String comment, int machineType) 
    {
       	return setProperty(currentTable, name, value, comment, EMPTY_STRING, ConfigServiceInterface.STRING, machineType);
    }
    
    /**
     * Unlike the XML import, the name is neither upper-cased nor substituted. "A::B" creates table
     * A if needed and sets B in it, and a one-segment name goes to the root. Returns null if a
     * path segment holds a value or the final name is a category.
     */
    public ConfigValue setProperty(String name, String value) {
        Vector tableNames = getTableNames(name);
        String keyName = getKeyName(name);
        Hashtable ht = null;
        
        if(tableNames.size() != 0) {
            ht = createGetCategoryTable(tableNames, null);
            if(ht == null) return null;
        }
        
        return setProperty(ht, keyName, value, null);
    }
    
    /**
     * Walks or creates the table for each name in order, and an empty list returns the root. On a
     * segment holding a value it prints a message and returns null; tables created earlier in the
     * same call stay in place.
     */
    private Hashtable createGetCategoryTable(Vector categories, String comment) {
        Hashtable parentTable = configTable;        

        for(int x=0; x<categories.size(); x++) {
            String category = (String)categories.get(x);            
            Object obj = parentTable.get(category);
            if(obj != null && !(obj instanceof Hashtable)) {
                System.out.println("ConfigParameters.createGetCategoryTable: " + category + " is not a Hashtable.");
                return null;
            }
            
            Hashtable currentTable = null;
            if(obj == null) {
                currentTable = new Hashtable();
                parentTable.put(category, currentTable);           
            } else {
                currentTable = (Hashtable)obj;
            }

            parentTable = currentTable;            
        }

        return parentTable;
    }
    
    /**
     * The last segment, or null for a key with no names.
     */
    private String getKeyName(String key) {
        Vector names = parseTableNames(key);
        if(names.size() == 0) {
            return null;
        }
        
        return (String)names.get(names.size()-1);        
    }
    
    /**
     * The key must contain at least one name, because the last element is always removed.
     */
    private Vector getTableNames(String key) {
        Vector retVal = parseTableNames(key);
        retVal.removeElementAt(retVal.size()-1);
        return retVal;
    }
    
    /**
     * A run of two or more colons separates names, while a single colon stays inside a name. For
     * example "DB:ORA::PORT" tokenizes to DB, :, ORA, :, :, PORT, which gives [DB:ORA, PORT].
     * Colons before the first name, and trailing colons, are ignored.
     */
    private Vector parseTableNames(String key) {
        Vector names = new Vector();
        StringTokenizer catTokenizer =  new StringTokenizer(key, CATEGORY_SEPARATOR, true);
        int delimCount = 0;
        while (catTokenizer.hasMoreElements()) {           
            String e = (String) catTokenizer.nextElement();
            if(e.equals(CATEGORY_SEPARATOR_DELIMITER)) {
        		//workaround to support pair: DB_ORACLE :
              if(names.size() > 0)
                delimCount++;
            } else {
                if(delimCount == 1) {
                    String lastElement = (String)names.get(names.size()-1);
                    names.removeElementAt(names.size()-1);
                    lastElement = lastElement + CATEGORY_SEPARATOR_DELIMITER + e;
                    names.add(lastElement);
                } else {
                    names.add(e);
                }
                // The reset makes each run of colons count only between the two names around it.
                delimCount = 0;
            }
        }
    	return names;  
    }
}
