/*
 * Runs manual checks of the generated metadata access layer against the Metadata singleton and
 * prints the results to standard output. main runs only the data source check. That check takes
 * each DataSource from Metadata, fetches the generated DataSource with the same ID, and prints
 * each property's value from both side by side. testProperties reads every property of each
 * NavigationDef among all metadata objects but prints no values. testObjectType prints each object
 * type with its app module and recurses into child types with deeper indentation.
 */
package com.quaretec.shr.metadata.objects.test;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.dm.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.objects.generated.np.ObjectType;
import com.quaretec.shr.metadata.objects.generated.np.ObjectTypeFactory;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TestMetaGenCode {


	public static void main(String[] args) throws Throwable{
                // testObjectType and testProperties are not called from here.
                testDataSourceProperties(); 
	}
	
	
	public static void testObjectType()
	throws EpiException{
		MetaFactory meta = Metadata.getInstance().getMetaFactory();
		ObjectTypeFactory otf = meta.getObjectTypeFactory();
		ObjectType[] ot = otf.getAll();
		for (int i=0; i<ot.length; i++){
			printObjectType(ot[i], "");
		}
	}


	public static void testDataSourceProperties() {
                System.out.println("TESTING DATASOURCE PROPERTIES");
                
                Metadata metadata = Metadata.getInstance();
                MetaFactory meta = metadata.getMetaFactory();
                
                Iterator iter = metadata.getDataSources();
                while (iter.hasNext()) {
                        DataSource ds = (DataSource) iter.next();
                        
                        // The generated factory is searched by the string form of the old object's
                        // ID, so both objects describe the same data source.
                        com.quaretec.shr.metadata.objects.generated.np.DataSource ds2 = meta.getDataSourceFactory().getById(ds.getID().toString());

                        Map d1Props = ds.getAllProperties();
                        Iterator entryIter = d1Props.entrySet().iterator();
                        while (entryIter.hasNext()) {
                                Map.Entry entry = (Map.Entry) entryIter.next();
                                String propName = (String)entry.getKey();
                                Object propVal = entry.getValue();
                                // Fetches the generated layer's value for the same property name;
                                // printing it next to the old value makes mismatches visible in
                                // the output.
                                Object propVal2 = meta.getPropertyValueFactory().getProperty(ds2,propName);

                                System.out.println("DataSource=" + ds.getDataSourceName() + "  Parameter=" + propName + "  Old Value=" + propVal + "  New Value=" +propVal2);                                                     }
                }
                System.out.println("TESTING DATASOURCE PROPERTIES");
        }

        
        public static void testProperties() {
                System.out.println("TESTING PROPERTIES");
                
                Metadata metadata = Metadata.getInstance();
                metadata.getMetaFactory();

                System.out.println("TESTING ALL Objects");
                Iterator alliter = metadata.getAllObjectsForTesting();
                while (alliter.hasNext()) {
                        Object o = alliter.next();

                        // The cast below requires every matching NavigationDef to also be a
                        // PropertiedTable.
                        if (o instanceof NavigationDef) {
                        
                                PropertiedTable pt = (PropertiedTable) o;
                                HashMap h = pt.getProperties();
                                Iterator kIter = h.keySet().iterator();
                                while (kIter.hasNext() ) {
                                        // The returned value is discarded; the loop only exercises
                                        // getProperty for each key.
                                        pt.getProperty((String)kIter.next());
                                }
                        }
                           
                }
                System.out.println("DONE TESTING ALL Objects");

                System.out.println("FINISHED TESTING PROPERTIES");
        }

        
	public static void printObjectType(ObjectType o, String tab)
	throws EpiException{
		System.out.println(tab +
		"ObjectTypeName = " + o.getObjectTypeName() +
		"  " + "AppModule = " +
		o.getAppModule().getAppModuleName());
		// Children come from the parent-ID relation, and each level of recursion adds three spaces
		// of indent.
		ObjectType[] children = o.getObjectTypeByParentObjectTypeId();
		tab = tab + "   ";
		for (int i=0; i<children.length; i++){
			printObjectType(children[i], tab);
		}
	}
}
