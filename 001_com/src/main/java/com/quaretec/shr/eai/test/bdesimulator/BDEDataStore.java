package com.quaretec.shr.eai.test.bdesimulator;

import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class BDEDataStore {
    
    protected static File _dataDir = null;
    static HashMap _epnyRecordListMap;
    static HashMap _epnyRecordSetMap;
    
    public static final String TESTDATADIR_PROPERTY = "dataStoreDir";
    
    public static EpnyRecordSet getEpnyRecordSet(String recordSetName) {
        return (EpnyRecordSet) _epnyRecordSetMap.get(recordSetName);
    }
    
    public static EpnyRecordList getRecordList(String recordSetName) {
        return (EpnyRecordList) _epnyRecordListMap.get(recordSetName);
    }
    
    /**
     * Initialize the BDEDataStore
     * 
     * @param strDataDir
     * @throws Exception
     */
    public synchronized static void init(String strDataDir) throws Exception {
        if ( _dataDir != null) return;
        
        _epnyRecordListMap = new HashMap();
        _epnyRecordSetMap = new HashMap();
        
        if (strDataDir == null)
            throw new Exception("DataDir parameter not set!");
        
        int idx = strDataDir.indexOf("${");
        
        while (idx != -1) {
            int oldIdx = idx;
            idx = strDataDir.indexOf("}", oldIdx);
            
            String srcStr = strDataDir.substring(oldIdx, idx + 1);
            String envStr = strDataDir.substring(oldIdx + 2, idx);
            String envValue = System.getProperty(envStr);
            strDataDir = replaceString(strDataDir, srcStr, envValue, false);
            
            idx = strDataDir.indexOf("${");
            
        }
        
        _dataDir = new File(strDataDir);
        if (_dataDir.exists() && _dataDir.isDirectory()) {
		if ( File.separatorChar=='\\')
			{
			strDataDir = replaceString(strDataDir, "/", "\\", false);
			}
		else
			{
			strDataDir = replaceString(strDataDir, "\\", "/", false);
			}
            System.out.println("Setting data store directory to \"" + strDataDir + "\"");
            return;
        }
        
        throw new Exception("DataDir \"" + strDataDir + "\" is not a known directory");
    }

    /**
     * Load a data file
     * 
     * @param fileName
     * @throws Exception
     */
    public static void load(String fileName) throws Exception {
        FileInputStream fs = null;
        try {
            File f = new File(_dataDir.getAbsolutePath() + File.separator + fileName.toLowerCase());
            String basePath = _dataDir.getCanonicalPath();
            if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new Exception("File \"" + fileName + "\" is not in the data directory");
            }
            fs = new FileInputStream(f);
            
            Document doc = JDOMUtils.getJdomDoc(fs, false);
            
            Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
            Element rootElem = doc.getRootElement();
            Element headerElem = rootElem.getChild("Header", soapEnvNS);
            Vector bdeList = new Vector();
            Element bodyElem = rootElem.getChild("Body", soapEnvNS);
            List childBodyElem = bodyElem.getChildren();
            Element listResponseElem = null;
            for (int i=0; i<childBodyElem.size(); i++) {
                Element e = (Element) childBodyElem.get(i);
                String name = e.getName();
                if (name.equals("ListResponse")) {
                    listResponseElem = e;
                    break;
                }
            }
            
            if (listResponseElem == null) {
                System.out.println("Error: Cannot find <ListResponse> in file " + fileName);
                return;
            }
            
            System.out.println("Loading from file \"" + f.getAbsolutePath() + "\"");          

            // Create recordsets
            Namespace bdeNS = listResponseElem.getNamespace();          

            Element dataAreaElem = listResponseElem.getChild("DataArea", bdeNS);
            parseEpnyRecordSet(dataAreaElem);
            EpnyRecordList list = parseDataArea(dataAreaElem);
            if (list != null)
                addToStore(list);
        } finally {
            if (fs != null)
                try {
                    fs.close();
                } catch (Exception e) {}
        }
    }
    
    /**
     * Parse the data area looking for dataareas to parse, side affect is to
     * populate the _epnyRecordSetMap structure
     * @param dataAreaElem
     */

    public static void parseEpnyRecordSet(Element dataAreaElem) {
        List fieldList = dataAreaElem.getChildren();
        for (int j=0;j<fieldList.size();j++) {
            Element bdeElem = (Element) fieldList.get(j);
            String recordSetName = bdeElem.getName();
            EpnyRecordSet epnyRecordSet = (EpnyRecordSet) _epnyRecordSetMap.get(recordSetName);
            if (epnyRecordSet == null) {
                epnyRecordSet = new EpnyRecordSet(recordSetName);
                _epnyRecordSetMap.put(recordSetName, epnyRecordSet);
            }
            parseEpnyRecordSet(bdeElem,epnyRecordSet);
        }
    }

    /**
     * Parse the bdeElement looking for fields
     * @param bdeElem
     * @param recordSet
     */
    public static void parseEpnyRecordSet(Element bdeElem, EpnyRecordSet recordSet) {
        
        List fieldList = bdeElem.getChildren();
        String bdeName = bdeElem.getName();

        for (int j=0;j<fieldList.size();j++) {
            Element fieldElem = (Element)fieldList.get(j);
            String fieldName = fieldElem.getName();
            
            // Now we need to figure out what type of field we have
            List children = fieldElem.getChildren();
            boolean hasChildren = false;
            for (int c=0;c<children.size();c++) {
                hasChildren = true;
                Element childElem = (Element) children.get(c);
     
                
                // It seems fine to pick up the first child to pattern
                // the new BDE data store element on.
                EpnyRecordSet childRecordSet = 
                        (EpnyRecordSet) _epnyRecordSetMap.get(fieldName);
                
                if (childRecordSet == null) {
                    childRecordSet = 
                        new EpnyRecordSet(fieldName, recordSet);
                    _epnyRecordSetMap.put(fieldName,childRecordSet);
                }
                parseEpnyRecordSet(fieldElem, childRecordSet);
                // Add this field to the list as a recordlist (type 10)
                if (recordSet.getField(fieldName)==null) {
                    EpnyField epnyField2 = new EpnyField(fieldName, EpnyField.TYPE_RECORD_LIST);
                    recordSet.addField(epnyField2, false);
                }
            }
            
            if (!hasChildren) {
                // Only define the field if not already defined
                if (recordSet.getField(fieldName) == null) {
                    EpnyField epnyField = new EpnyField (fieldName, 0);
                    if (recordSet.getNumIdentityFields() == 0) {
                        // This is actually the unique ID field
                        recordSet.addField(epnyField, true);
                    } else {
                        recordSet.addField(epnyField,false);
                    }
                }
            }
        }
    }
    
    public static EpnyRecordList parseDataArea(Element dataAreaElem) {
        EpnyRecordList recordsAdded = null;
        
        List bdeList = dataAreaElem.getChildren();
        
        for (int i=0;i<bdeList.size();i++) {
            Element bdeElem = (Element) bdeList.get(i);
            EpnyIdentity identity = parseEpnyIdentity(bdeElem);
            EpnyRecordSet epnyRecordSet = identity.getEpnyRecordSet();
            String bdeName = epnyRecordSet.getRecordSetName();
            EpnyRecordList epnyRecordList = null;
            
            // Get the record list that we are adding to
            epnyRecordList = new EpnyRecordList(epnyRecordSet);
            EpnyRecord record = epnyRecordList.get(identity);
            // This works out whether the record already exists, or is 
            // new, and updates accoringly
            record = parseEpnyRecord(bdeElem,record);
            if (recordsAdded==null) {
                recordsAdded = new EpnyRecordList(epnyRecordSet);
            }
            recordsAdded.put(record);
        }
        return recordsAdded;
    }
        
    public static void addToStore(EpnyRecordList recordList) {
        EpnyRecordSet epnyRecordSet = recordList.getEpnyRecordSet();
        String recordSetName = epnyRecordSet.getRecordSetName();
 

        // Get the record list store
        EpnyRecordList epnyRecordListStore = 
        		(EpnyRecordList)_epnyRecordListMap.get(recordSetName);
        
        if (epnyRecordListStore==null) {
            // Got empty folder?
            epnyRecordListStore = new EpnyRecordList(epnyRecordSet);
            _epnyRecordListMap.put(recordSetName, epnyRecordListStore);
        }
        // Use the iterator to step through the values
        Iterator it = recordList.values().iterator();
        while (it.hasNext()) {
            EpnyRecord record = (EpnyRecord) it.next();
            EpnyRecord storeRecord = epnyRecordListStore.get(record.getIdentity());
            
            if (storeRecord==null) {
                // Add the record to the folder store
                epnyRecordListStore.put(record);
            } else {
                mergeRecord(storeRecord,record);
            }
        }
    }
    
    private static void mergeRecord(EpnyRecord record1, EpnyRecord record2) {
        EpnyRecordSet epnyRecordSet = record1.getEpnyRecordSet();

        for (int i=0;i<epnyRecordSet.getNumFields();i++) {
            EpnyField f = epnyRecordSet.getFieldAt(i);
            Object value = record2.getValue(f.getFieldName());
            if (f.getType()==EpnyField.TYPE_RECORD_LIST) {
                EpnyRecordList record1List = 
                    (EpnyRecordList) record1.getValue(f.getFieldName());
                EpnyRecordList record2List = (EpnyRecordList) value;
                
                if (record2List!=null) { 
	                if (record1List==null) {
	                    // Create a blank recordlist and link it
	                    // to the record1
	                    record1List = new EpnyRecordList(record2List.getEpnyRecordSet());
	                    record1.setValue(f.getFieldName(), record1List);
	                }
	                Iterator it = record2List.values().iterator();
	                while (it.hasNext()) {
	                
	                    EpnyRecord child2 = (EpnyRecord) it.next();   
	                    EpnyRecord child1 = record1List.get(child2.getIdentity());
	                    
	                    if (child1==null) {
	                        record1List.put(child2);
	                    } else {
	                        mergeRecord(child1,child2);
	                    }
	                    
	                    
	                }
	            }
            } else {
                if (value!=null) {
                    record1.setValue(f.getFieldName(), value);
                }
            }
        }
    }
    
    /**
     * From a single BDE element, parse all fields creating a record
	 * both the EpnyRecord and any child EpnyRecords if
	 * and EpnIdentityList if it needs to be added.
     * EpnyRecordList should be attached to the correct field for the
     * record.
     * Hierachy of elements:
     * 1. top element or <BDE>
     * 2. field
     *    2.1 indication of action from the attribute "actionType"
     * 3. New record or child <BDE>
     *    3.1 all end level elements, or field elements with no
     *        child elements are string fields, with the name of the element
     *        representing the field name and the text of the element recording
     *        the text of the field.
     * 
     * 
     * @param bdeElem
     * @param record
     */
    
    protected static EpnyRecord parseEpnyRecord(Element bdeElem,EpnyRecord record) {
        String recordSetName = bdeElem.getName();
        EpnyRecordSet epnyRecordSet = (EpnyRecordSet) _epnyRecordSetMap.get(recordSetName);
        List fieldList = bdeElem.getChildren();
        
        boolean newRecord = false;
        if (record==null) {
            if (epnyRecordSet==null)
            	System.out.println("Recordset " + recordSetName + " not found!!");
            record = epnyRecordSet.createNewRecord();
        	newRecord = true;
        }
         
        fieldList = bdeElem.getChildren();
            
        for (int j=0;j<fieldList.size();j++) {
            Element fieldElem = (Element) fieldList.get(j);
            String fieldName = fieldElem.getName();
            // Now we need to figure out what type of field we have
            List children = fieldElem.getChildren();
            boolean hasChildren = false;
            for(int c=0;c < children.size(); c++) {
                Element child = (Element) children.get(c);
                if (child instanceof Element) {
                    hasChildren = true;
                    Element childElem = fieldElem;
                    
                    Attribute actionTypeAttr = childElem.getAttribute("actionType");
                    
                    boolean isDelete = false;
                    if (actionTypeAttr!=null && actionTypeAttr.getValue().equals("delete")) {
                        isDelete = true;
                    } 
                    // Only save the data if the fields are defined
                    // The fields were defined above , create a sub recordset list and
                    // add a sub record
                    EpnyRecordList childRecordList = (EpnyRecordList)record.getValue(fieldName);
                    if (childRecordList==null) {
	                    EpnyRecordSet childRecordSet = getEpnyRecordSet(fieldName);
	                    // Get the an existing or a created recordlist
	                    childRecordList = new EpnyRecordList(childRecordSet);
	                    // Add the childrecodlist to the record
	                    record.setValue(fieldName,childRecordList);
                    }

                    EpnyIdentity childIdentity = parseEpnyIdentity(childElem);
                    EpnyRecord childRecord = childRecordList.get(childIdentity);

                    if (isDelete) {
                        // remove the child record from the recordlist
                        if (childRecord!=null) {
                            // Only in existing record
                            childRecordList.remove(childIdentity);
                        }
                    } else {
                        //This basicall creates the sub record if it doesn't already
                        // exist and fill in the additional fields that relate to
                        // it.
                        childRecord = parseEpnyRecord(childElem, childRecord);
                        // The identity will have been alterned to the right one in 
                        // the recordset use a put method for clarity
                        childRecord.setIdentity(childIdentity);
                        childRecordList.put(childRecord);
                    }
                // Move out of the for loop
                break;
                }
            }
            if (!hasChildren) {
                String fieldValue = fieldElem.getText();
                record.setValue(fieldName,fieldValue);
            }
        }
        return record;
    }
    
    
    protected static EpnyIdentity parseEpnyIdentity(Element bdeElem) {
        String recordSetName = bdeElem.getName();
        EpnyRecordSet epnyRecordSet = (EpnyRecordSet) _epnyRecordSetMap.get(recordSetName);
        List fieldList = bdeElem.getChildren();
        
        boolean newRecord = false;
       
        fieldList = bdeElem.getChildren();
        
        EpnyIdentity identity = new EpnyIdentity (epnyRecordSet);
        Iterator it = epnyRecordSet.getIdentityFieldIterator();
        // get the identity fields only
        while (it.hasNext()) {
            EpnyField field = (EpnyField) it.next();
	        String fieldName = field.getFieldName();
	        // child elements will come back empty.
	        Element fieldElem = bdeElem.getChild(fieldName,bdeElem.getNamespace());
	        String fieldValue;
	        if (fieldElem==null) {
	            // Edge case for no named field
	            fieldValue = Integer.toString(epnyRecordSet.getSequenceID());
	        } else {
	            fieldValue = fieldElem.getText();
	        }
	        identity.setValue(fieldName,fieldValue);
        }
        return identity;
    }
    
    
    /**
     * For a given identity remove the record and its child records
     * from the store.
     */
    public static void deleteFromStore(EpnyIdentity identity) {
    	EpnyRecordSet epnyRecordSet = identity.getEpnyRecordSet();
    	// Get the record list store
    	EpnyRecordList epnyRecordList = getRecordList(epnyRecordSet.getRecordSetName());
    	
    	if (epnyRecordList==null) {
    	    // no folder store, so nothing to delete from;
    	    return;
    	}
    	EpnyRecord record = epnyRecordList.get(identity);
    	
    	if (record!=null) {
    	    //delete all the child identity records and then the 
    	    //record that is removed.
    	    for (int i=0;i<epnyRecordSet.getNumFields();i++) {
    	        EpnyField field = epnyRecordSet.getFieldAt(i);
    	        if (field.getType() == EpnyField.TYPE_RECORD_LIST) {
    	            EpnyRecordList childRecordList = 
    	                (EpnyRecordList) record.getValue(field.getFieldName());
    	            if (childRecordList!=null) {
    	                Iterator it = childRecordList.values().iterator();
    	                while (it.hasNext()) {
    	                    EpnyRecord childRecord = (EpnyRecord) it.next();
    	                    deleteFromStore(childRecord.getIdentity());
    	                }
    	            }
    	        }
    	    }
    		// Remove the record from the store
    		epnyRecordList.remove(identity);
    	}

    } 
    
    public static void deleteRecordSetFromStore(String recordSetName) {
        EpnyRecordList epnyRecordListStore = 
             (EpnyRecordList) _epnyRecordListMap.get(recordSetName);

        if (epnyRecordListStore!=null) {
             _epnyRecordListMap.remove(recordSetName);
        }
        EpnyRecordSet epnyRecordSet = 
             (EpnyRecordSet) _epnyRecordSetMap.get(recordSetName);
        if (epnyRecordSet!=null) {
           _epnyRecordSetMap.remove(recordSetName);
        }

    }

    
    private static String replaceString(String src, String toFindAndReplace,
            String replacement, boolean caseCompare) {
        int srcLength = src.length();

        if (srcLength == 0)
            return src;

        int toFindAndReplaceLen = toFindAndReplace.length();
        StringBuffer res = null;
        int index = 0;
        String srcToCompare = caseCompare ? src : src.toLowerCase();
        String toFindAndReplaceToCompare = caseCompare ? toFindAndReplace : toFindAndReplace.toLowerCase();
        for (int found; (found = srcToCompare.indexOf(toFindAndReplaceToCompare, index)) != -1; index = found
                + toFindAndReplaceLen) {
            if (res == null)
                res = new StringBuffer(srcLength);
            res.append(src.substring(index, found));
            res.append(replacement);
        }

        if (index == 0) {
            return src;
        } else {
            res.append(src.substring(index));
        }

        return res.toString();
    }
   
}
