package com.quaretec.shr.util.config;

import com.quaretec.shr.util.xml.XMLUtil;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 *  Provides a utility for classes interested in storing multiple levels 
 *  of name value pairs. The hierarchy is determined by the String name passed
 *  in. "::" character sequence represents a level that has can have sub names.
 *  Values must be unique within their immediate level. In other words there
 *  cannot be multiple values with the same name and hierarchy. 
 *  For example 
 *  key1=value1
 *  key2=value2
 *  level1::key1=value1
 *  level1::key2=value2
 *  level1::level2::key1=value1
 *  A call to get("key1") will return value1
 *  A call to get("level1::key1") will return value1
 *  A call to get("level1::level3::key1") will throw a ConfigServiceException
 */
public class ConfigParameters
{
	public static final String CATEGORY_SEPARATOR = "::";
	public static final String CATEGORY_SEPARATOR_DELIMITER = ":";
	public static final String LIST_SEPARATOR = ";";
	public static final String VALUE_SEPARATOR = "=";
	public static final String COMMENT_SEPARATOR = "#";
	public static final String MULTIPLE_START_INDICATOR = "{";
	public static final String PERMISSION_PROPERTY_NAME = "Entity";
	public static final String DESCRIPTION = "Description";
	public static final String FILE_EXTENSION_SEPARATOR = ".";
	public static final String EMPTY_STRING = "";

	/**
	 * Root of the tree: each entry is either a ConfigValue or a nested Hashtable for a
	 * subcategory. Names loaded from XML are stored upper-case, and lookups here do not change
	 * case.
	 */
	public Hashtable configTable = new Hashtable();




	/**
	 * Gets a configuration file as a XML file and processes and 
	 * adds the data to the data in this object.
	 * @param fileName The name of the file to be loaded.
	 * @throws FileNotFoundException if the file cannot be found.
	 */
	public void loadXML(String fileName) throws FileNotFoundException
	{
		// Only FileNotFoundException reaches the caller. Any other failure, including one raised
		// while importing, is printed, and entries added before it stay in the table.
		try
		{
			Document d = XMLUtil.createDocumentFromFile(fileName);
			importConfigXML(d);
		}
		catch (Exception ex)
		{
			if (ex instanceof FileNotFoundException)
				throw (FileNotFoundException) ex;
			ex.printStackTrace();

		}

	}

	private void importConfigXML(Document d)
	{
		Element root = d.getDocumentElement();
		// The child count includes text and comment nodes such as whitespace between elements. The
		// cast below fails for them and they are skipped.
		int cntCatg = root.getChildNodes().getLength();

		//for every category
		for (int i = 0; i < cntCatg; i++)
		{
			try
			{
				Element currCatNode = (Element) root.getChildNodes().item(i);
				//get the category name and create a hashtable in the ParentTable
				String categoryName = currCatNode.getAttribute("name").toUpperCase();

				Hashtable currentTable = configTable;
				// The name was upper-cased above, so lookups must pass upper-case keys to reach
				// these entries. The whole name is split, so every segment becomes a table level:
				// "A::B" yields table B inside table A.
				Vector tableNames = parseTableNames(categoryName); 

				//create, get category
				currentTable = createGetCategoryTable(tableNames, null);
				if (currentTable == null)
					continue;

				//for every parameter
				if (currCatNode.hasChildNodes())
				{
					for (int j = 0; j < currCatNode.getChildNodes().getLength(); j++)
					{
						try
						{
							// Non-element children such as whitespace text fail this cast and are
							// skipped. Any other exception from a parameter escapes both loops and
							// ends the load.
							Element currChildNode = (Element) currCatNode.getChildNodes().item(j);
							getConfigParamAttributes(currentTable, currChildNode);
						}
						//if a sub element is encountered, just ignore
						catch (ClassCastException ex)
						{
						}

					}
				}

			}
			//if this element isn't a category and instead some other element
			//ignore
			catch (ClassCastException ex)
			{
			}
		}
	}
	/**
	 * Name and Type must each hold text. An empty Value becomes "" and a missing DefaultValue
	 * leaves the default null.
	 */
	private void getConfigParamAttributes(Hashtable currentTable, Element currNode)
	{
		Element nameElement = XMLUtil.getElement("Name", currNode);
		String name = ((Text) nameElement.getChildNodes().item(0)).getData().toUpperCase();

		Element valueElement = XMLUtil.getElement("Value", currNode);
		Text text = (Text)valueElement.getChildNodes().item(0);
		String value = (text != null) ? ((Text) valueElement.getChildNodes().item(0)).getData() : "";

		// Perform property substitution on the value.
		value = doPropertySubstitution(value);

		Element typeElement = XMLUtil.getElement("Type", currNode);
		String sType = ((Text) typeElement.getChildNodes().item(0)).getData();
		// An unrecognized type string is stored as -1, meaning no type.
		int type = getIntType(sType);

		Element defValueElement = XMLUtil.getElement("DefaultValue", currNode);
		String defaultValue = null;
		if ( defValueElement != null)
			defaultValue = (defValueElement.getChildNodes().item(0) != null) ? ((Text) defValueElement.getChildNodes().item(0)).getData() : "";

		// An existing value under the same name is overwritten, so the last duplicate in the file
		// wins. If the name already holds a subcategory, the parameter is dropped.
		setProperty(currentTable, name, value, null, defaultValue, type, -1);
	}

	static String DELIM_START = "${";
	static char DELIM_STOP = '}';
	static int DELIM_START_LEN = 2;
	static int DELIM_STOP_LEN = 1; 
	/**
	 * Replaces each "${key}" with the system property of that name, and an unset property is
	 * replaced with nothing. With x=1, "a${x}b" gives "a1b"; with x unset it gives "ab". A "${"
	 * without a closing brace throws IllegalArgumentException, which ends the whole XML load.
	 */
	private String doPropertySubstitution(String val) {

	     StringBuffer sbuf = new StringBuffer();
	     sbuf.setLength(0); 

	     int i = 0;                          
	     
	     while(true) {
		   int j = val.indexOf(DELIM_START, i);

		   if (j == -1) {
		       // no more variables                                 
			  if (i==0) { // this is a simple string                       
				// No placeholder at all, so the original string is returned unchanged.
				return val;
			  } else { // add the tail string which contails no variables			   
				sbuf.append(val.substring(i, val.length()));
			   return sbuf.toString();
			 }
		    } else {                                                               
			 sbuf.append(val.substring(i, j));
			 // Searched from the opening delimiter, so placeholders do not nest: "${a${b}}" reads
			 // the key "a${b" and leaves a trailing "}".
			 int k = val.indexOf(DELIM_STOP, j);

			 if (k == -1) {
				throw new IllegalArgumentException('"' + val + 
				 "\" has no closing brace. Opening brace at position " + j
				 + '.');
				 } else {
				   j += DELIM_START_LEN;
				   String key = val.substring(j, k);
					 // look up the variable in the System properties
				   String replacement = System.getProperty(key);				   

					 if (replacement != null) {
					 sbuf.append(replacement);
				   }
					 // Scanning resumes after the closing brace, so replacement text is never
					 // itself scanned for placeholders.
					 i = k + DELIM_STOP_LEN;
				}
		   }
	     }
	 }
	/**
	 * Matches case-insensitively. Any other type name yields -1.
	 */
	private int getIntType(String sType)
	{
		if (sType.equalsIgnoreCase("String"))
			return ConfigServiceInterface.STRING; 
		else
		if (sType.equalsIgnoreCase("Boolean"))
			return ConfigServiceInterface.BOOLEAN; 
		else		
		if (sType.equalsIgnoreCase("Integer"))
			return ConfigServiceInterface.INT; 
		else
			return -1;
	}
	/** 
     * Searches for the property with the specified key in this property list. 
     * The method returns null if the key names a category rather than a value. 
     * @param   key the property key. 
     * @return  the value in this property list with the specified key value. 
     * @throws  ConfigServiceException if the key is not found.
     */ 
    public String get(String key) 
    {
		Object obj = getObject(key);
		if (obj instanceof ConfigValue)
		{
			ConfigValue cv = (ConfigValue)obj;
			return cv.getValue(); 
		}
		else
			return null;
    }


    /** 
     * Searches for the property with the specified key in this property list. 
     * The method returns null if the key names a category rather than a value. 
     * @param   key the property key. 
     * @return  the ConfigValue in this property list with the specified key value. 
     * @throws  ConfigServiceException if the key is not found.
     */ 
    public ConfigValue getConfigValue(String key) 
    {
		Object obj = getObject(key);
		if (obj instanceof ConfigValue)
		{
			ConfigValue cv = (ConfigValue)obj;
			return cv; 
		}
		else
			return null;
    }

    /**
     * Returns a Hashtable of values. The hierarchy structures are perserved as 
     * Hashtables within Hashtables
     * @param base This is a category like "Security". This string will not include any "::"
     * characters.
     * @param name This is a category like "Authorization". This string will not include any "::"
     * characters.
     * @return A hashtable of values. If the requested hierarchy was of type 
     * Value, then null is returned 
     */
    public Hashtable getValues(String base, String name)
    {
    	// Builds "base::name", so a base that itself contains "::" still resolves as a deeper
    	// path.
    	Object obj = getObject(new StringBuffer().append(base).append(CATEGORY_SEPARATOR).append(name).toString());
    	if (obj instanceof Hashtable)
			return getValues((Hashtable)obj);
		else 
			return null;		
	}
	
	/**
	 * Deep copy with every ConfigValue replaced by its value string and every subcategory by a
	 * copied table. Hashtable rejects null, so a ConfigValue with a null value makes put throw
	 * NullPointerException.
	 */
	private Hashtable getValues(Hashtable ht)
	{
		Hashtable retVal = new Hashtable();
		Enumeration keys = ht.keys();
		while (keys.hasMoreElements())
		{
			String k = (String)keys.nextElement();
			Object o = ht.get(k);	
			if (o instanceof ConfigValue)
			{
				ConfigValue cv = (ConfigValue)o;			
				retVal.put(k, cv.getValue());
			}
			else if (o instanceof Hashtable)
			{
				Hashtable rec_ht = getValues((Hashtable)o);
				retVal.put(k, rec_ht );
			}
		}	
		return retVal;	
	}
    
	/**
	 * Like getValues this method performs a Hashtable lookup. However unlike getValues
	 * the ConfigValue or category Hashtable itself is returned  
	 * @param key The map identifying the desired Object
	 * @return The requested Object
	 * @throws ConfigServiceException if the map does not yield a value
	 */
	public Object getObject(String key)
	{
		// Every segment before the last must name a subcategory. A missing segment, or one holding
		// a value, throws KeyNotFound with the full key. A key without "::" is looked up in the
		// root table.
		Vector table_names = getTableNames(key);
		Hashtable currTable = configTable;
		Enumeration en = table_names.elements();
		while (en.hasMoreElements())
		{
			String cat = (String)en.nextElement();
			Object obj = currTable.get(cat);			
			if ((obj != null) && (obj instanceof Hashtable))
			{
				currTable = (Hashtable)obj;	
			}
			else throw new ConfigServiceException("KeyNotFound", new String[]{key});
		}
		
		String key_name = getKeyName(key);
		Object value = currTable.get(key_name);
		if (value == null)
		{
			throw new ConfigServiceException("KeyNotFound", new String[]{key});
		}
		return value;
	}
		   
	/**
	 * Returns the names from the category down. If category is null, all root level keys are
	 * returned. If the category specifies a leaf, null is returned.
	 */
	public Enumeration getKeys(String key)
	{
		// A missing key still throws from getObject; only a leaf gives null.
		if (key == null) return configTable.keys();
		Object obj = getObject(key);
		if (obj instanceof Hashtable)
		{
			Hashtable ht = (Hashtable)obj;
			return ht.keys();
		}
		else return null;			
	}
	
	/** 
	* Returns a map whose keys are those value keys obtained 
	* by calling getKeys(key) and whose values are the values obtained via
	* ConfigValue.getValue(). If a key is requested that ultimately maps
	* to a leaf, null is returned 
	* @param key The category desired
	*/
	public Hashtable getCategoryProperties(String key)
	{
		// Unlike getValues, only direct values are copied and subcategories are left out.
		Object obj = getObject(key);
		if (obj != null && obj instanceof Hashtable)
		{
			Hashtable initResult = (Hashtable) obj;
			Hashtable retVal = new Hashtable();
			Enumeration keys = initResult.keys();
			while (keys.hasMoreElements())
			{
				String aKey = (String) keys.nextElement();
				Object obj2 = initResult.get(aKey);
				if (obj2 instanceof ConfigValue)
				{
					ConfigValue cv = (ConfigValue)obj2;
					retVal.put(aKey, cv.getValue());
				}
			}
			return retVal;
		}
		else
			return null;
	}       
    /**
     * Creates a ConfigValue if one does not exist and sets the various 
     * fields passed in.
     * @param currentTable The hashtable in which this ConfigValue exists
     * @param name The name of the ConfigValue
     * @param value The value to which configValue.value is set 
     * @param comment This is an optional value. The comment value can be null
     * @param defaultValue This value may be null 
     * @param type Must be either ConfigServiceInterface.BOOLEAN, ConfigServiceInterface.STRING,
     * ConfigServiceInterface.INT or -1 to indicate no type is set
     * @param machineType The type of machines property should occur on.
     * @return The created or updated ConfigValue, or null if the name
     * refers to a category
     */
    private ConfigValue setProperty(
		Hashtable currentTable, 
		String    name, 
		String    value, 
		String    comment,
		String    defaultValue,
		int		  type,
		int		  machineType ) 
    {
		//a null table means the root table
		if (currentTable == null)
			currentTable = configTable;
			
		//check to see if this value is a simple table
		ConfigValue cv = null;
		// An existing ConfigValue is updated in place, so anyone holding it sees the new value. A
		// name that holds a subcategory is left untouched and null is returned.
		Object obj = currentTable.get(name);
		if (obj == null)
		{
			cv = new ConfigValue(value, comment, defaultValue, type, machineType);
			currentTable.put(name, cv);
		}
		else 
		{
			if (obj instanceof ConfigValue)
			{	
				cv = (ConfigValue)obj;
				cv.setValue(value, comment, defaultValue, type, machineType);
			}
			else
			{
				System.out.println("ConfigParameters.setProperty: " + name + " is a Hashtable.");
			}			
		} 
		
		return cv;	    
	}
    /**
     * Creates a ConfigValue if one does not exist and sets the various 
     * fields passed in.
     * @param currentTable The hashtable in which this ConfigValue exists
     * @param name The name of the ConfigValue
     * @param value The value to which configValue.value is set 
     * @param comment This is an optional value. The comment value should be null
     * if no comment is desired
     * @return The created or updated ConfigValue, or null if the name
     * refers to a category
     */
    private ConfigValue setProperty(
		Hashtable currentTable, 
		String    name, 
		String    value, 
		String    comment) 
    {
		return setProperty(currentTable, name, value, comment, EMPTY_STRING, ConfigServiceInterface.STRING, 
			-1 );
    }
    
    /**
     * Creates a ConfigValue if one does not exist and sets the various 
     * fields passed in.
     * @param currentTable The hashtable in which this ConfigValue exists
     * @param name The name of the ConfigValue
     * @param value The value to which configValue.value is set 
     * @param comment This is an optional value. The comment value should be null
     * if no comment is desired
     * @param machineType The type of machines property should occur on.
     * @return The created or updated ConfigValue, or null if the name
     * refers to a category
     */
    private ConfigValue setProperty(
    	Hashtable currentTable, 
    	String    name, 
    	String    value, 
    	String    comment,
    	int		  machineType ) 
    {
		return setProperty(currentTable, name, value, comment, EMPTY_STRING, ConfigServiceInterface.STRING, 
			machineType );
    }
    
    /**
     * Creates a ConfigValue if one does not exist and sets the various 
     * fields passed in, creating the category tables as needed.
     * @param name
     * @param value 
     * @return The created or updated ConfigValue, or null if the name
     * refers to a category
     */
    public ConfigValue setProperty(String name, String value) 
    {
		// Keys are stored as given here, without the upper-casing applied to XML entries, so
		// "a::b" and "A::B" are distinct.
		Vector tableNames = getTableNames(name);
		String keyName = getKeyName(name);
    	Hashtable ht = null;
    	// A key with no "::" has no table segments and goes to the root table, which setProperty
    	// uses when given null.
    	if (tableNames.size() != 0)
    	{
    		ht = createGetCategoryTable(tableNames, null);
    		if (ht == null) return null;
    	}
    	return setProperty(ht, keyName, value, null);
    }
    
    /**
     * Walks the path from the root, creating missing tables. Returns null if a segment already
     * holds a value, and tables created for earlier segments stay in place. An empty list returns
     * the root table.
     */
    private Hashtable createGetCategoryTable(Vector categories, String comment)
	{        
		Hashtable parentTable = configTable;
		
		//check to see if sub-key exists, if not create it
		for (int x = 0; x < categories.size(); x++)
		{
			String category = (String)categories.get(x);
			Object obj = parentTable.get(category);
			Hashtable currentTable = null;			
			if ((obj == null) || (obj instanceof Hashtable))
			{				
				if (obj == null)
				{
					currentTable = new Hashtable();
					parentTable.put(category, currentTable);
				} else currentTable = (Hashtable) obj;
			}
			else 
			{
				//a value already exists under this category name
				System.out.println("ConfigParameters.createGetCategoryTable: " 
					+ category + " is not a Hashtable.");	
				return null;
			}
			
				
			parentTable = currentTable;
		}
		return parentTable;
    }
        
    private String getKeyName(String key)
    {
	    Vector names = parseTableNames(key);
	    // Only an empty or all-colon key gives no names, so the key name is null.
	    if (names.size() == 0) return null;
		return (String)names.get(names.size() - 1);
	}
    
    private Vector getTableNames(String key)
    {
    	Vector retVal = parseTableNames(key);
    	// The last name is the key itself. An empty or all-colon key makes this removal throw
    	// ArrayIndexOutOfBoundsException.
    	retVal.removeElementAt(retVal.size() -1);
    	return retVal;
	}
    
    // Splits the key at "::"; a single ":" stays part of the name
    private Vector parseTableNames(String key)
    {
		Vector names = new Vector();
		int delimCount = 0;
		// The delimiter string is a set of characters, so each ':' comes back as its own token.
		// Runs of colons are counted below.
		StringTokenizer catTokenizer = new StringTokenizer(key, CATEGORY_SEPARATOR, true);        
		while (catTokenizer.hasMoreElements())
		{
			String e = (String)catTokenizer.nextElement();	
			if (e.equals(CATEGORY_SEPARATOR_DELIMITER)) 
			{
				// Colons before the first name are dropped, so ":a" gives ["a"].
				if (names.size() > 0)
					delimCount++;
				continue;
			}
			// A single colon joins its neighbors: "a:b::c" gives ["a:b", "c"]. Any other run
			// length splits, so "a:::b" gives ["a", "b"], and trailing colons are ignored.
			if (delimCount == 1)
			{				
				String lastElement = (String)names.get(names.size() - 1);
				names.removeElementAt(names.size() -1);				
				lastElement = new StringBuffer(lastElement).append(CATEGORY_SEPARATOR_DELIMITER).append(e).toString();
				names.add(lastElement);
			}
			else names.add(e);	    				
			delimCount = 0;		
		}
		return names;	
	}

}
