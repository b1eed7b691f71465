/*
 * Reads a schema XML file and one custom XML file into TableMeta objects for code generation.
 * Construction runs fixed phases. Typemap entries from the custom file are registered with
 * DataType, then tables and columns are read from the schema file, with fk relationships resolved
 * once all tables exist. Table customizations from the custom file are applied next, relationships
 * that point at tables outside the root set are dropped, and each root table computes its methods.
 * tableMap holds every parsed table for name lookups, while rootTables keeps, in file order, only
 * tables not named in ignoreList; the public getters and merge work on rootTables.
 */
package com.quaretec.shr.metadata.codegen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Schema {
    /**
     * Tables named here are still parsed and can be found in tableMap, but they stay out of
     * rootTables, so they get no computed methods, the getters do not return them, and
     * relationships to them are removed.
     */
    public static String[] ignoreList = {
       "metadata_cascade_delete",
       "metadata_errors",
       "superclass_attr_tmp",
       "superclass_new_attrs",
       "xec_bucket_keys",
       "tsy_transactions"
    };

    private SortedTableMap rootTables = new SortedTableMap(); //tables not in ignoreList
    private HashMap tableMap = new HashMap(); //all known tables
    
    /**
     * Keeps tables in insertion order in a list and indexed by name in a hash; only add updates
     * both, so iteration follows the order in which tables were first added.
     */
    private static class SortedTableMap {
    	private ArrayList tables;
    	private HashMap tableHash;    	
    	public SortedTableMap() {
    		tables = new ArrayList();
    		tableHash = new HashMap();
    		
    	}
    	
    	public void add(TableMeta table) {
    		// A later table with an already-present name is dropped, so the first one added wins.
    		if (!tableHash.containsKey(table.getTableName())) {
				this.tables.add(table);
				this.tableHash.put(table.getTableName(), table);
    		}
    	}    	
    	public Iterator iterator() {
    		return tables.iterator();
    	}
    	
    	public int size() {
    		return tables.size();
    	}
    	
    	/**
    	 * Membership is by table name, not object identity, so a TableMeta from another Schema
    	 * with the same name counts as contained.
    	 */
    	public boolean contains(TableMeta t) {
    		return tableHash.containsKey(t.getTableName());
    	}
    	
    	public TableMeta get(String tablename) {
    		return (TableMeta)tableHash.get(tablename);
    	}
    }

    /**
     * Wraps the single custom file in a one-element list because every parsing phase takes a list
     * of custom files.
     */
    public Schema(String erwinXMLFilename, String customXMLFilename, boolean ignoreCustomizations) {
    	ArrayList custArr = new ArrayList(1);
    	custArr.add(customXMLFilename);
    	init(erwinXMLFilename, custArr, ignoreCustomizations);
    }

	private void init(String erwinXMLFilename, ArrayList customXMLFilenames, boolean ignoreCustomizations) {
		//custom xml must be parsed first because the typemap is defined there
		getTypeMaps(customXMLFilenames);
		
		// Must run before parseCustomXml, since parseTableCustom looks each customized table up in
		// tableMap and ends the process when it is absent.
		getErwinTables(erwinXMLFilename, ignoreCustomizations);
				
		//needs to be parsed second
		parseCustomXml(customXMLFilenames);
		
		// Runs after every fk has been attached, because the fk pass adds relationships to both
		// ends without regard to ignoreList.
		removeBadRelationships();
		
		// Runs last, so each table computes its methods from its final relationships and
		// customizations.
		computeMethods();
	}
	
	//parse custom.xml and put types into DataType
	private void getTypeMaps(List customXMLFilenames) {
		// Any parse or attribute error is printed and ends the loop, so later custom files are not
		// read for typemaps, but construction still continues.
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setNamespaceAware(true);
			// External general and parameter entities are switched off on the factory before any
			// file is parsed; the same setup is repeated in the other two parsing phases.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Iterator custFiles = customXMLFilenames.iterator();
			while (custFiles.hasNext()) {
				String customXMLFilename = (String)custFiles.next();
				File customFile = new File(customXMLFilename);		
				Document customDoc = builder.parse(customFile );
				NodeList tmList = customDoc.getDocumentElement().getChildNodes();
				for (int k=0; k<tmList.getLength(); k++) {
					Node n = tmList.item(k);
					// Only direct children of the root element are inspected, and the name is
					// matched ignoring case.
					if ("typemap".equalsIgnoreCase(n.getNodeName()))
						addToTypeMap(n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	private void getErwinTables(String erwinXMLFilename, boolean ignoreCustomizations) {
		// Unlike the two custom-file phases, any failure here is rethrown as a RuntimeException,
		// so a schema file that cannot be read stops construction.
		try {
			HashMap erwinTables = new HashMap();
			ArrayList relsToFix = new ArrayList();
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setNamespaceAware(true);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			
			
			File erwinFile = new File(erwinXMLFilename);			
			Document erwinDoc = builder.parse(erwinFile);			

			NodeList nlist = erwinDoc.getDocumentElement().getChildNodes();
						
			// The first pass creates every table and only queues fk elements in relsToFix, because
			// an fk can name a relTable that appears later in the file, and getTable would exit on
			// it.
			for (int i=0; i<nlist.getLength(); i++) {
				Node n = nlist.item(i);
				if ("table".equalsIgnoreCase(n.getNodeName())) {
					parseTableNode(n, relsToFix, erwinTables, ignoreCustomizations);
				}
			}
			
			Iterator relsIter = relsToFix.iterator();
			while (relsIter.hasNext()) {
				TableRelPair pair = (TableRelPair)relsIter.next();
				Relationship rel = getFKRel(pair.parentTable, pair.fkNode);
				// getFKRel returns null only when the fk has no cardinality attribute; that fk is
				// skipped after its message.
				if (rel == null) {
					//relationship without cardinality, already reported
					continue;
				}
				// The same Relationship object is added to both of the tables it connects.
				rel.getTableParent().addRelationship(rel);
				rel.getTableChild().addRelationship(rel);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Cannot read tables from " + erwinXMLFilename, e);
		} 
	}

	/**
	 * @param customXMLFilenames   list of filenames
	 */
	private void parseCustomXml(List customXMLFilenames) {
		try {
			HashMap customizations = new HashMap();
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setNamespaceAware(true);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Iterator custFiles = customXMLFilenames.iterator();
			// The customizations map is shared across files and filled in document order, so a
			// customization element must come before any table or include that refers to it.
			while (custFiles.hasNext()) {
				String customXMLFilename = (String)custFiles.next();
				File customFile = new File(customXMLFilename);		
				Document customDoc = builder.parse(customFile );
				NodeList custList = customDoc.getDocumentElement().getChildNodes();
				for (int j=0; j<custList.getLength(); j++) {
					Node n = custList.item(j);
			
					// The table element is matched case-sensitively, while customization is
					// matched ignoring case.
					if ("table".equals(n.getNodeName())) {
						parseTableCustom(n, customizations);
					} else if ("customization".equalsIgnoreCase(n.getNodeName())) {
						parseCustomization(n, customizations);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

    /**
     * getErwinTables() can insert bad relationships into the "rootTables".
     * We must remove the bad relationships.
     */
    private void removeBadRelationships() {
        // For each root table, a child relationship is removed when its child table is not in
        // rootTables, and a parent relationship when its parent table is not, for example a link
        // to a table in ignoreList.
        Iterator rt = rootTables.iterator();
        while(rt.hasNext()) {
            TableMeta t = (TableMeta)rt.next();
            Relationship[] cRels = t.getChildRelationships();
            for (int k=0;k<cRels.length;k++) {
                if (!rootTables.contains(cRels[k].getTableChild())) {
                    t.removeRelationship(cRels[k]);
                }
            }
            Relationship[] pRels = t.getParentRelationships();
            for (int k=0;k<pRels.length;k++) {
                if (!rootTables.contains(pRels[k].getTableParent())) {
                    t.removeRelationship(pRels[k]);
                }
            }
        }
    }
    
    private void computeMethods() {
        Iterator tIter = rootTables.iterator();
        while (tIter.hasNext()) {
            TableMeta t = (TableMeta)tIter.next();
            t.computeMethods();
        }
    }


	/**
	 * Applies one table element of a custom file to the already-parsed table with the same name;
	 * an unknown name prints an error and ends the process with status 0.
	 */
	private void parseTableCustom(Node n, HashMap customizations) {
		NamedNodeMap attrs = n.getAttributes();
		String tName = attrs.getNamedItem("name").getNodeValue();
		if (!tableMap.containsKey(tName)) {
			System.out.println("ERROR: Cannot find "+tName+" in the schema.xml. Make sure that your custom.xml only references tables in your schema.xml file");
			System.exit(0);
		}
		TableMeta table = getTable(tName);
		
		Node lNode = attrs.getNamedItem("lookup");
		if (lNode != null) {
			// Boolean.valueOf is true only for "true" in any case, so any other value leaves the
			// table's lookup flag untouched.
			if (Boolean.valueOf(lNode.getNodeValue()).booleanValue()) {
				table.setIsLookup(true);
			}
		}

		Node aNode = attrs.getNamedItem("biometadatamodule");
		if (aNode != null) {
			table.setBioMetadataModule(aNode.getNodeValue());
		}

		Node sortNode = attrs.getNamedItem("sortcolumn");
		if (sortNode != null) {
			table.setSortColumn(sortNode.getNodeValue());
		}
		
		Node sortDescendNode = attrs.getNamedItem("sortdescend");
		if (sortDescendNode != null) {
			if (Boolean.valueOf(sortDescendNode.getNodeValue()).booleanValue()) {
				table.setSortDescend(true);
			}
		}
		NodeList tChildren = n.getChildNodes();
		for (int i=0; i<tChildren.getLength(); i++) {
			Node tChild = tChildren.item(i);
			String nodeName = tChild.getNodeName();
			
			// Column children are matched case-sensitively; a javatype attribute overrides the
			// Java type of that one column.
			if ("column".equals(nodeName)) {
				NamedNodeMap colAttr = tChild.getAttributes();
				String cName = getAttributeValue(colAttr, "name");    	
				Node jt = colAttr.getNamedItem("javatype");
				if (jt != null) {
					table.setJavaType(cName, jt.getNodeValue());
				}
				
				String poly = getAttributeValue(colAttr, "polymorphic");
				if (poly != null) {
					boolean ispoly = Boolean.valueOf(poly).booleanValue();
					ColumnMeta cmeta = table.getColumnMeta(cName);
					cmeta.setPolymorphic(ispoly);
					// A column marked polymorphic must name its typecolumn; marking it false needs
					// none.
					if (ispoly) {
						String typeCol = getAttributeValue(colAttr, "typecolumn");
						if (typeCol == null) {
							System.out.println("ERROR: You need to define a typecolumn for any polymorphic column");
							System.exit(0);
						}
						cmeta.setTypeColumn(typeCol);
					}
					
				}
			} else if ("customize".equalsIgnoreCase(nodeName)) {
				parseCustomize(tChild, table, customizations);
			} else if ("customizefactory".equalsIgnoreCase(nodeName)) {
				parseCustomizeFactory(tChild, table, customizations);
			}
		}		
	}

	/**
	 * Shared first half of customize and customizefactory. It reads the name attribute and returns
	 * an iterator over the list stored under that name; a missing or empty name, or one not yet
	 * defined, prints an error and exits.
	 */
	private Iterator _genericParseCustomize(Node n, TableMeta table, HashMap cust) {
		NamedNodeMap attrs = n.getAttributes();
		String name = getAttributeValue(attrs, "name");
		if (name == null || name.length()==0) {
			System.err.println("ERROR: you must have a \"name\" attribute with a valid name for the <include> tag");
			System.exit(0);
		}

		ArrayList custs = (ArrayList)cust.get(name);
		if (custs == null) {
			System.err.println("ERROR: cannot find customization named "+name+". Check that you have spelled the customization name correctly");
			System.exit(0);
		}
		Iterator cIter = custs.iterator();
		return cIter;
	}
	
	/**
	 * Every customization in the named list becomes a factory customization of the table.
	 */
	private void parseCustomizeFactory(Node n, TableMeta table, HashMap cust) {
		Iterator cIter = _genericParseCustomize(n, table, cust);
       	while (cIter.hasNext()) {
    		table.addFactoryCustomization((Customization)cIter.next());
    	}
		
	}
	
	/**
	 * Same lookup as parseCustomizeFactory, but entries go through addCustomization.
	 */
	private void parseCustomize(Node n, TableMeta table, HashMap cust) {
		Iterator cIter = _genericParseCustomize(n, table, cust);
       	while (cIter.hasNext()) {
    		table.addCustomization((Customization)cIter.next());
    	}
	}

    private void parseCustomization(Node n, HashMap cust) {
    	//You can have an "Include" of a "customization" tag 
        //with an interface here in order to make multiple 
        //customizations sort of aliases.  So you can have a
        //"Customization" just do includes of multiple other 
        //customizations or implement actual interfaces or any
        //combination thereof.
        
        //the basic idea is that when an include happens, a customization
        //is added if it is an interface AND then all customizations
        //that are included in the include are added.  Since the
        //customizations included will have to have been defined
        //when you list the include, if it is actually an interface,
        //you get included versions of all of the methods included in the 
        //other customizations AND all the methods proper to its own
        //interface.  Since you cannot include a possibly undefined
        //customization the transitive closure stuff happens automatically.
    	
    	NamedNodeMap attrs = n.getAttributes();
    	String name = getAttributeValue(attrs, "name");
    	String ifc = getAttributeValue(attrs, "interface");
    	String impl = getAttributeValue(attrs, "implementation");
    	
    	// cList starts with this customization's own entry only when it declares a non-empty
    	// interface; one without an interface just stands for what it includes.
    	ArrayList cList = new ArrayList();
    	if (ifc != null && ifc.length() > 0) {
    		cList.add(new Customization(name, ifc, impl));
    	}
    	
    	// A repeated name keeps its first definition, and the entry built above for the repeat is
    	// discarded.
    	if (cust.containsKey(name)) return; //already did this guy
    	
    	NodeList children = n.getChildNodes();
    	for (int i=0; i<children.getLength(); i++) {
    		Node child = children.item(i);
    		if ("include".equalsIgnoreCase(child.getNodeName())) {
    			NamedNodeMap attrs2 = child.getAttributes();
    			String cname = getAttributeValue(attrs2, "name");
    			// Included lists already hold their own includes, so one level of merging yields
    			// the full closure. Example: A with interface IA stores [A]; B with IB including A
    			// stores [B, A]; C with no interface including B stores [B, A].
    			ArrayList otherCusts = (ArrayList)cust.get(cname);
    			if (otherCusts == null) {
    				System.err.println("ERROR: no customization named "+cname+" exists please check the order in which you defined your customizations");
    				System.exit(0);
    			}
    			Util.addAllUnique(cList, otherCusts);
    		}
    	}
    	
    	//so by here cList has the transitive closure of all includes
    	//stored in the cList - so add it!
    	cust.put(name, cList);
    }

	/**
	 * Finds any parsed table, including ignored ones; an unknown name prints an error and exits.
	 */
	private TableMeta getTable(String name) {
		if (tableMap.containsKey(name)) 
    		return (TableMeta)tableMap.get(name);
    	System.out.println("ERROR: Cannot find table "+name+".  Make sure your custom.xml file is in sync with the schema.xml file");
    	System.exit(0);
		return null;
	}
	
	/**
	 * Keyed by table name, so a later table with the same name replaces the earlier one here,
	 * while rootTables keeps the first.
	 */
	private void putTable(TableMeta t) {
		tableMap.put(t.getTableName(), t);
	}

	/**
	 * Fills names, types and nullables with one entry per column child in order, so index i in
	 * each list refers to the same column; pks gets only the names whose ispk is true.
	 */
	private void parseColumns(Node columnNode, ArrayList names, ArrayList types, ArrayList nullables, ArrayList pks) {
		NodeList cols = columnNode.getChildNodes();
		for (int i=0; i<cols.getLength(); i++) {
			Node col = cols.item(i);
			if ("column".equalsIgnoreCase(col.getNodeName())) {
				NamedNodeMap attrs = col.getAttributes();
				String name = getAttributeValue(attrs, "name");
				names.add(name);
				types.add(getAttributeValue(attrs, "datatype"));
				String isPKStr = getAttributeValue(attrs, "ispk");
				if (isPKStr != null && Boolean.valueOf(isPKStr).booleanValue()) {
					pks.add(name);
				}
				String nullOptStr = getAttributeValue(attrs, "nulloption");
				// A column is nullable only when nulloption is NULL in any case; a missing
				// attribute counts as not nullable.
				if ("NULL".equalsIgnoreCase(nullOptStr)) {
					nullables.add(new Boolean(true));
				} else {
					nullables.add(new Boolean(false));
				}
			}
		}		
	}

	private Relationship getFKRel(String table, Node fkNode) {
		NamedNodeMap attrs = fkNode.getAttributes();
		String colName = getAttributeValue(attrs, "col");
		String relTable = getAttributeValue(attrs, "relTable");
		String relCol = getAttributeValue(attrs, "relCol");
		String erwinCard = getAttributeValue(attrs,  "cardinality");
		String verbPhrase = getAttributeValue(attrs, "verbPhrase");
		int cardinality = 0;
		if (erwinCard == null) {
			System.out.println("Table: "+table+" has no cardinality on its relationship");
			return null;
		}
		// "P" maps to 2, "Z" to 3 and any other present value to 1; the comparison is
		// case-sensitive, so "p" maps to 1.
		if (erwinCard.equals("P")) {
			cardinality = 2;
		} else if (erwinCard.equals("Z")) {
			cardinality = 3;
		} else {
			cardinality = 1;
		}

		// Both delete actions are read without a null check, so an fk missing either attribute
		// throws NullPointerException, which getErwinTables rethrows as a RuntimeException.
		String pdria = attrs.getNamedItem("parentDeleteRIAction").getNodeValue();
		String cdria = attrs.getNamedItem("childDeleteRIAction").getNodeValue();
		
		// Example: a parent action of CASCADE with a child action of NO ACTION gives contained
		// true and childHasFK true, while a child CASCADE gives contained true and childHasFK
		// false.
		boolean contained = false;
		if ("CASCADE".equals(pdria) || "CASCADE".equals(cdria))
				contained = true;

		boolean childHasFK = true;
    	if ("CASCADE".equals(cdria)) {
    		childHasFK = false;
    	}
		
		// The relTable's table is passed before the table that owns the fk element, and getTable
		// exits if either name is unknown.
		Relationship ans = new Relationship(cardinality, getTable(relTable), getTable(table), contained, childHasFK, 
												colName, relCol, verbPhrase);
		return ans;
	}

	/**
	 * Returns null for an absent attribute instead of throwing, so callers test for null to apply
	 * their defaults.
	 */
	private String getAttributeValue(NamedNodeMap attrs, String name) {
		Node n = attrs.getNamedItem(name);
		if (n == null) return null;
		return n.getNodeValue();
	}
	
	/**
	 * Builds one DataType from a typemap element and registers it through the static
	 * DataType.addType, not on this Schema. Absent type attributes are passed as null, nullable
	 * defaults to false and width to 0. A non-numeric width throws NumberFormatException, which
	 * getTypeMaps catches.
	 */
	private void addToTypeMap(Node n) {
		NamedNodeMap attrs = n.getAttributes();
    	String domainType = getAttributeValue(attrs, "domain");
    	String javaType = getAttributeValue(attrs, "javatype");
    	String loaderType = getAttributeValue(attrs, "loadertype");
    	String oracleType = getAttributeValue(attrs, "oracle");
    	String mssqlType = getAttributeValue(attrs, "mssql");    	    	
    	String db2Type = getAttributeValue(attrs, "db2");    	    	
    	String bioAttrType = getAttributeValue(attrs, "bioattr");
    	Node nullableNode = attrs.getNamedItem("nullable");
    	boolean nullable = false;
    	if (nullableNode != null) {
    		nullable = Boolean.valueOf(nullableNode.getNodeValue()).booleanValue();
    	}
    	
		Node widthNode = attrs.getNamedItem("width");
		int width = 0;
		if (widthNode != null) {
			width = Integer.parseInt(widthNode.getNodeValue());
		}
    	
    	
    	DataType type = new DataType(domainType, javaType, loaderType, oracleType, mssqlType, db2Type, bioAttrType, nullable, width);
    	DataType.addType(type);
	}
	
	/**
	 * Each element is cast to String, so the list must hold only Strings; an empty list yields an
	 * empty array.
	 */
	private String[] convertArrayList2StringArray(ArrayList list) {
		int size = list.size();
		String[] ans = new String[size];
		for (int i=0; i<size; i++) {
			ans[i] = (String)list.get(i);
		}
		return ans;
	}
	
	/**
	 * Column, ak and nonunique children are collected into lists, while fk children are queued
	 * with the table name for the second pass in getErwinTables; project stays null when its
	 * attribute is absent.
	 */
	private void parseTableNode(Node n, ArrayList relsToFix, HashMap erwinTables, boolean ignoreCustomizations) {
		NamedNodeMap attrs = n.getAttributes();
		String name = attrs.getNamedItem("name").getNodeValue();
		Node projectNode = attrs.getNamedItem("project");
		String proj = null;
		if (projectNode != null) {
			proj = projectNode.getNodeValue();
		}

		NodeList tChildren = n.getChildNodes();
		ArrayList names = new ArrayList();
		ArrayList types = new ArrayList();
		ArrayList nulls = new ArrayList();
		ArrayList aks = new ArrayList();
		ArrayList pks = new ArrayList();
		ArrayList nonUniques = new ArrayList();
		for (int k=0; k<tChildren.getLength(); k++) {
			Node tc = tChildren.item(k);
			if ("columns".equalsIgnoreCase(tc.getNodeName())) {
				parseColumns(tc, names, types, nulls, pks);
			} else if ("fk".equalsIgnoreCase(tc.getNodeName())) {
				relsToFix.add(new TableRelPair(name, tc));
			} else if ("ak".equalsIgnoreCase(tc.getNodeName())) {
				parseAks(tc, aks);
			} else if ("nonunique".equalsIgnoreCase(tc.getNodeName())) {
				parseNonUniques(tc, nonUniques);
			}
		}
		String[] colNames = convertArrayList2StringArray(names);	
		String[] colTypes = convertArrayList2StringArray(types);
		String[] pkStrings = convertArrayList2StringArray(pks);
		
		// The table goes into tableMap before the ignoreList check, so ignored tables can still be
		// found by name.
		TableMeta tmeta = new TableMeta(name, colNames, colTypes, pkStrings, aks, nonUniques, nulls, proj, ignoreCustomizations);
		putTable(tmeta);
		
		//tables in ignoreList are known but not added to the root tables
		boolean ignoreTable = false;
		// Names are compared exactly and case-sensitively against ignoreList.
		for (int i=0;i<ignoreList.length;i++) {
			if(name.equals(ignoreList[i])) {
				ignoreTable = true;
				break;
			}
		}
		
		if (!ignoreTable) {
			rootTables.add(tmeta);
		}
		
	}

	
	private void parsePks(Node n, ArrayList pks) {
		NodeList children = n.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node col = children.item(i);
			if ("col".equalsIgnoreCase(col.getNodeName())) {
				NamedNodeMap attrs = col.getAttributes();
				pks.add(attrs.getNamedItem("name").getNodeValue());
			}
		}
	}

	/**
	 * Each ak element becomes one String array of its col names in document order, appended to
	 * aks; an ak with no col children adds an empty array.
	 */
	private void parseAks(Node n, ArrayList aks) {
		NodeList children = n.getChildNodes();
		ArrayList ans = new ArrayList();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if ("col".equals(child.getNodeName())) {
				NamedNodeMap attrs = child.getAttributes();
				ans.add(attrs.getNamedItem("name").getNodeValue());
			}
		}
		aks.add(convertArrayList2StringArray(ans));
	}

	/**
	 * Same shape as parseAks: one String array of col names per nonunique element.
	 */
	private void parseNonUniques(Node n, ArrayList nonUniques) {
		NodeList children = n.getChildNodes();
		ArrayList ans = new ArrayList();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if ("col".equals(child.getNodeName())) {
				NamedNodeMap attrs = child.getAttributes();
				ans.add(attrs.getNamedItem("name").getNodeValue());
			}
		}
		nonUniques.add(convertArrayList2StringArray(ans));
	}
    
    /**
     * Pairs the name of the table holding an fk element with that element, so getFKRel can resolve
     * it after all tables exist.
     */
    public class TableRelPair {
    	public String parentTable;
    	public Node fkNode;
    	public TableRelPair(String parent, Node fk) {
    		parentTable = parent;
    		fkNode = fk;
    	}
    }

    
    /**
     * Names of root tables in the order they were first added; ignored tables are left out.
     */
    public String[] getTableNames() {
    	Iterator iter = rootTables.iterator();
    	String[] ans = new String[rootTables.size()];
    	int i=0;
    	while (iter.hasNext()) {
    		TableMeta t = (TableMeta)iter.next();
    		ans[i] = t.getTableName();
    		i++;
    	}
    	return ans;
    }
    
    /**
     * Same order as getTableNames, so index i refers to the same table in both arrays.
     */
    public TableMeta[] getTables() {
    	Iterator iter = rootTables.iterator();
    	TableMeta[] ans = new TableMeta[rootTables.size()];
    	int i=0;
    	while (iter.hasNext()) {
    		ans[i] = (TableMeta)iter.next();
    		if (ans[i] == null) {
    			System.out.println("ERROR IN TableMeta.getTables: TABLE FOR "+i+" IS NULL");
    		}    		
    		i++;
    	}
    	return ans;
    }

	/**
	 * Folds another Schema's root tables into this one by name. A table present here is merged in
	 * place through TableMeta.merge; otherwise the other schema's TableMeta object itself is
	 * appended, so both schemas then share it. This schema's tableMap is left as it was.
	 */
	public void merge(Schema schema) {
		Iterator sIter = schema.rootTables.iterator();
		while (sIter.hasNext()) {
			TableMeta otherTbl = (TableMeta)sIter.next();
			if (this.rootTables.contains(otherTbl)) {
				TableMeta thisTbl = this.rootTables.get(otherTbl.getTableName());
				thisTbl.merge(otherTbl);
			} else {
				this.rootTables.add(otherTbl);
			}
		}
	}

}
