/*
 * Points the 'SQLTest' and 'SQLSecondary' data source entries in a metadata repository at a source
 * database, and copies the same settings into BioTestUtil. It then empties a fixed set of tables
 * in the source database and refills them with generated rows for performance tests. Row counts
 * for five tables come from system properties, read by readIntegerPropertyandPutInHashMap into the
 * shared static maxRows map, which getMaxRows answers from afterwards. Inserted rows use cycling
 * key counters, so households reference cities, customers reference households, orders reference
 * customers and line items reference orders.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.dm.test.BioTestUtil;
import com.quaretec.shr.data.dm.test.IBIOTestConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

public class BioPerfTestDBPopulator
	implements IBIOTestConstants, IDatabasePopulator
{
	/**
	 * Static, so it is shared by every instance; it is keyed by property name and holds Integer
	 * counts. It is filled only while populate runs, so getMaxRows called before that falls back
	 * to the default.
	 */
	static HashMap	maxRows = new HashMap(101);//store max rows to be inserted in db.
	/**
	 * Default count, also used directly to size the logical_deleted, email and comm loops,
	 * whatever the properties say.
	 */
	private static int	MAX_ROWS	= 500;

	/**
	 * Looks up the count stored under key by an earlier populate run; a key never read yields
	 * MAX_ROWS, e.g. 500.
	 */
	public static int getMaxRows(String key) {
		Integer obj = (Integer)maxRows.get(key);
		if(obj != null){
			return obj.intValue();
		}
		return MAX_ROWS;
	}

	/**
	 * Always stores an entry, so the get that follows each call in populate never returns null.
	 * Non-numeric property text makes parseInt throw, which ends populate through its catch before
	 * the remaining tables are touched.
	 */
	void readIntegerPropertyandPutInHashMap(String pname) {
		String pValue 	= System.getProperty(pname);
		Integer obj 	= null;
		if (pValue != null) {
			obj = new Integer( Integer.parseInt(pValue));
			maxRows.put(pname,obj);
		}
		else{		
			obj = new Integer(MAX_ROWS);
			// With no property set, customers and households default to 2000 rows and every other
			// table to 500.
			if(pname.equals("CUST_MAX_ROWS") || pname.equals("HH_MAX_ROWS")) {
				obj = new Integer(2000);
			}
			maxRows.put(pname,obj);
		}
	}


	/**
	 * @return null.
	 */
	public Metadata populate(		MetadataLoaderAppInterface metaApp,
									MetadataLoaderAppInterface sourceApp )
	{
		Connection conn = null;
		Connection metaConn = null;
		Statement stmt = null;
		Statement	metaStmnt = null;

		try
		{

			// Both connections are opened before any work: metaConn for the repository updates,
			// conn for the source tables that are cleared and refilled.
			metaConn = metaApp.getConnection();//Acesses a DataManager Repository
			metaStmnt = metaConn.createStatement();

			conn = sourceApp.getConnection();    //Accesses the source database (the one referred to by the repository entries)
			stmt = conn.createStatement();

			String sql;

			// Change the repository to point to the correct test DB
			sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBName()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseName')" ).toString();
			// Touches only property_value rows whose object is one of the two named data sources
			// and whose parameter is databaseName; the next four updates follow the same pattern
			// for other parameters.
			metaStmnt.executeUpdate(sql);

			// BioTestUtil gets the same value, so tests can read the source settings without
			// querying the repository.
			BioTestUtil.setDBName(sourceApp.getDBName());

			sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBServer()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'serverName')" ).toString();
			metaStmnt.executeUpdate(sql);

			BioTestUtil.setDBServer(sourceApp.getDBServer());

			sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBServerType()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'serverType')" ).toString();
			metaStmnt.executeUpdate(sql);

			BioTestUtil.setDBServerType(sourceApp.getDBServerType());

			// The port is stored in int_value and appended without quotes, unlike the string
			// parameters.
			sql = new StringBuffer().append(
				"update property_value set int_value = ").append(
				sourceApp.getDBPort()).append(
				" where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'serverPort')" ).toString();
			metaStmnt.executeUpdate(sql);

			BioTestUtil.setDBPort(sourceApp.getDBPort());

			sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBUser()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseUser')" ).toString();
			metaStmnt.executeUpdate(sql);

			BioTestUtil.setDBUser(sourceApp.getDBUser());

			// The repository receives the password encrypted with the repository's key, while
			// setDBPassword below gets the plain value. If encryption throws, the catch ends the
			// run before any table is cleared.
			String password = BioRepeatableTestDBPopulator.getEncryptedPassword(metaApp,sourceApp);
			sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				password).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'databasePassword')" ).toString();
			metaStmnt.executeUpdate(sql);
			System.out.println(" The password for source db has been updated" );

			BioTestUtil.setDBPassword(sourceApp.getDBPassword());
	    System.out.println(" user = " + sourceApp.getDBUser()+"dbname = " + sourceApp.getDBName());

			// The state index wraps at 20 below, so only the first 20 entries are used.
			String[] states	= { "AK","AL","AR","AS","AZ","CA","CO","CT","DC","DE","FL","GA","GU",
			"HI","IA","ID","IL","IN","KS","KY","LA","MA","MD"};
			/*Populate BIO schema with test data*/

			//Cleanup..
			sql = "DELETE FROM CUSTOMER";
			stmt.executeUpdate(sql);

			//Determine table size..
			readIntegerPropertyandPutInHashMap("CUST_MAX_ROWS");
			Integer obj = (Integer)maxRows.get("CUST_MAX_ROWS");
			// The +1 makes each count an exclusive loop bound; e.g. 2000 customers gives cust_rows
			// 2001 and ids 1 to 2000. The same bound later limits the customer keys used by
			// orders.
			int cust_rows = obj.intValue() + 1;

			sql = "DELETE from  city";
			stmt.executeUpdate(sql);
			sql = "DELETE from  household";
			stmt.executeUpdate(sql);
			
			readIntegerPropertyandPutInHashMap("CITY_MAX_ROWS");
			obj = (Integer)maxRows.get("CITY_MAX_ROWS");
			int city_rows = obj.intValue() + 1;

			readIntegerPropertyandPutInHashMap("HH_MAX_ROWS");
			obj = (Integer)maxRows.get("HH_MAX_ROWS");
			int hh_rows = obj.intValue() + 1;

			// m is the cycling foreign-key counter, reused by the loops below and reset only at
			// some of them.
			int m=1;
			readIntegerPropertyandPutInHashMap("ORDERS_MAX_ROWS");//number of orders
			obj = (Integer)maxRows.get("ORDERS_MAX_ROWS");
			int orders_rows = obj.intValue() + 1;

			readIntegerPropertyandPutInHashMap("PRODUCT_MAX_ROWS");
			obj = (Integer)maxRows.get("PRODUCT_MAX_ROWS");
			int product_rows = obj.intValue() + 1;

			//populate the table...
			int s = 0;
			// City j is named with j while its state cycles: cities 1 to 20 get entries 0 to 19,
			// and city 21 starts again at AK.
			for(int j = 1; j < city_rows; j ++) {
				sql = new StringBuffer().append("INSERT INTO city (city_name,state,guid) VALUES(").append(
					"'city_name").append(j).append("','").append(states[s++]).append("',NULL)" ).toString();

					//Prevent out of bound array get. 
					//Action taken is that the city_name has a count matching the index so that we can know.
					//which particular significant city occured...
					if(s >= 20){
						s = 0;
					}
					
					stmt.executeUpdate(sql);
			}

			// Each household's city_key is m, which runs 1 to city_rows-1 and then wraps; with 500
			// cities, household 501 points at city 1 again.
			for(int k = 1; k < hh_rows; k ++) {
				sql = new StringBuffer().append("INSERT INTO household (address,city_key,logical_delete_flag,addr_image)").append(
					"VALUES('address").append(k).append("',").append(m).append(",0,NULL)" ).toString();
				stmt.executeUpdate(sql);

				/****************************************************************
				*
				* Use Cases : One to Many, Many to One
				*
				*****************************************************************/

				m++;
				if(m >= city_rows) {
					m = 1;
				}
			}	//end of hh_rows loop.
			//Populate the customer table
			sql = "DELETE from  rfm_info";
			stmt.executeUpdate(sql);
			// m is not reset after the household loop, so the first hh_key continues from wherever
			// that counter stopped; with the defaults of 2000 households and 500 cities it is back
			// at 1.
			for(int i = 1; i < cust_rows; i++){
				sql = new StringBuffer().append(
					"INSERT INTO CUSTOMER (first_name,last_name,email,hh_key,id,logical_delete_flag) ").append(
						"VALUES ('firstName").append(i).append("','lastName").append(i).append("','emailid").append(i).append("@test.com',"). append(m).append(",'lFirst").append(i).append(" ',0) " ).toString();
				
				stmt.executeUpdate(sql);
				
				// Each rfm_info row repeats the customer's generated names, with rfm equal to i.
				sql = new StringBuffer().append(
				"INSERT INTO rfm_info (fn,ln,rfm) ").append(
					"VALUES ('firstName").append(i).append("','lastName").append(i).append("',"). append(i).append(")" ).toString();
				m++;
				stmt.executeUpdate(sql);
				// Wrapping at hh_rows keeps hh_key within 1 to the household count.
				if(m >= hh_rows) {
					m = 1;
				}
			}

			// Populate the orders table
			m=1;
			// Orders take cust_key from m, cycling over 1 to cust_rows-1, and order_total i as a
			// double, e.g. order 3 gets total 3.0.
			sql = "DELETE from  orders";
			stmt.executeUpdate(sql);
 			
 			/****************************************************************
			*
			* This populates the order table with key values ranging from(1 orders_rows-1)
			* and associated order_total equal to the row number
			*
			*****************************************************************/
 			for(int i = 1; i <orders_rows; i++){ 				
 				double dVal = (double)i;
				sql = new StringBuffer().append(
					"INSERT INTO orders (cust_key,order_total,order_date,logical_delete_flag) ").append(
						"VALUES(").append(m).append(",").append(dVal).append(",NULL,0)").toString();
				m++;
				stmt.executeUpdate(sql);
				if(m >= cust_rows){
					m = 1;
				}
			}
			// Populate the products table
			sql = "DELETE from  product";
			stmt.executeUpdate(sql);
			m = 1;
			for (int i = 1; i < product_rows; i++) {
				sql = new StringBuffer().append("INSERT INTO product (product_name) ").append(
					"VALUES('product_name").append(i).append("')").toString();
				stmt.executeUpdate(sql);
			
				/****************************************************************
				*
				* This populates the lineitem table with references to key values
				* in the orders and product tables,
				* associated quantity as 1 and price as 0
				*
				*****************************************************************/
				sql = new StringBuffer().append("INSERT INTO lineitem (order_key,product_key,quantity,price,revision,logical_delete_flag)").append(
					"VALUES(").append(m).append(",").append(
						i).append(",").append("1,0.000000000000000e+000,1,0)").toString();

				// m starts at 1 and rises once per product, so it equals i on every insert; line
				// item i therefore references order i and product i.
				stmt.executeUpdate(sql);
				m++;
				if(m > product_rows){
					m = 1;
				}
			}

			//populate ifc_impl3
			sql = "DELETE from  ifc_impl3";
			stmt.executeUpdate(sql);
			sql = "DELETE from  ifc_impl3_ext";
			stmt.executeUpdate(sql);
			// A fixed 999 rows, independent of the properties; each ifc_impl3_ext row gets ifc_key
			// and x both equal to i.
			for(int i = 1; i < 1000; i++){
				sql = new StringBuffer().append("INSERT INTO ifc_impl3 (a) VALUES (").append(i).append(")").toString();
				stmt.executeUpdate(sql);
				sql = new StringBuffer().append("INSERT INTO ifc_impl3_ext (ifc_key,x) VALUES(").append(i).append(",").append(i).append(")").toString();
				stmt.executeUpdate(sql);
			}

			/****************************************************************
			*
			* This populates the logical_deleted table with key values ranging from(1---MAX_ROWS)
			* and associated ldf values of 0
			*
			*****************************************************************/
			sql = "DELETE from  logical_deleted";
			stmt.executeUpdate(sql);
			// Rows 1 to MAX_ROWS, all with ldf 0.
			for( int i = 1; i< MAX_ROWS+1; i++)
			{
				sql = new StringBuffer().append("INSERT INTO logical_deleted (rkey,ldf) VALUES(").append(i).append(",").append(0).
				append(")").toString();
				stmt.executeUpdate(sql);
			}//end for

			// Add 2 emails to each customer
			sql = "DELETE from  comm";
			stmt.executeUpdate(sql);

			sql = "DELETE from  email";
			stmt.executeUpdate(sql);
	
			sql = "DELETE from  email_highp";
			stmt.executeUpdate(sql);

			sql = "DELETE from  email_lowp";
			stmt.executeUpdate(sql);
			
			// Emails 1 to 500 each get a high-priority subtype row and a comm row whose cust_key
			// and email_key both equal i.
			for (int i=1; i < MAX_ROWS + 1; i++){
				sql = new StringBuffer().append(
				"INSERT INTO email (email_address, COMM_KEY ) VALUES ('email").append(i).append("@ep.com',").append(
					i).append(")").toString();

				stmt.executeUpdate(sql);

				//Two alternative "subclasses" of email subfields are used to test the polymorphic path
				// because "email" is the parent class
				sql = new StringBuffer().append(
					"INSERT INTO email_highp (email_key,high_priority_info)").append(
					"VALUES(").append(i).append(",'").append("Used alternate address").append(i).append("')").toString();
				stmt.executeUpdate(sql);

				sql = new StringBuffer().append(
					"INSERT INTO comm (comm_type,description,cust_key,email_type,email_key) VALUES ('email',").append("'2nd response").append(
						i).append("',").append(i).append(",'high',").append(i).append(")").toString();

				stmt.executeUpdate(sql);

			}//end for

			//Generate a second different type of email object for each customer in order to
			//test the polymorphism.
			for (int i=MAX_ROWS + 1; i < 2*MAX_ROWS + 1; i++){
				sql = new StringBuffer().append(
				"INSERT INTO email (email_address, COMM_KEY) VALUES ('email").append(i).append(
					"@ep.com',").append(i).append(")").toString();
				stmt.executeUpdate(sql);
				sql = new StringBuffer().append(
					"INSERT INTO email_lowp (email_key,low_priority_info)").append(
					"VALUES(").append(i).append(",'Used primary address ").append(i).append("')").toString();
				stmt.executeUpdate(sql);
				sql = new StringBuffer().append(
					"INSERT INTO comm (comm_type,description,cust_key,email_type,email_key) VALUES ('email',").append(
						"'first response").append(i).append("',").append(i).append(",'low',").append(i).append(
						")").toString();

				stmt.executeUpdate(sql);

			}//end for

		}//end try
		catch(Exception e)
		{
			// Any failure is printed and swallowed, so the tables stay as filled up to that point
			// and the method still returns null.
			e.printStackTrace();
		}
		finally
		{
			if(	stmt != null)
			{
				try
				{
					stmt.close();
					metaStmnt.close();
				}
				catch (Exception se)
				{
					se.printStackTrace();
				}
			}
			if(conn != null)
			{
				try
				{
					conn.close();//source db connection
					metaConn.close();//repository connection
				}
				catch (Exception se)
				{
					se.printStackTrace();
				}
			}
		} //end finally

		// Every path ends here with null; no Metadata is built.
		return null;

	}

}
