/*
 * Command-line tool that writes a delimited input file with one row per non-obsolete agent read
 * over JDBC, stamping each row with a staggered request time. main loads settings from
 * buildInputFile.properties and an optional list of agent names to leave out. It then writes the
 * header and lets buildFile query the database and pass each row to writeLine. writeLine skips
 * listed agents, spaces request times in groups of the configured concurrency, and fills fixed
 * values for the other columns.
 */
package com.quaretec.shr.util.bulkslice;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 *  This Class is used to build input file from user database        
 * 
 *
 */
public class BuildInputFile{
	/**
	 * Opened by getConnection and closed by closeConnection once all query rows have been written.
	 */
	private Connection con = null;
	private String userName ="";
	private String password = "";
	private BufferedWriter csvFile;
	private BufferedReader skipAgents;
	private Properties bldProperties = new Properties();	
	private String driverClass;
	/**
	 * Defaults used when the matching property is absent or empty; initProp replaces each one only
	 * for a non-empty value.
	 */
	private String outputFile = "bulkSlice.txt";
	private String skipAgentFile=null;
	private String strConnect = null;
	private String appServerName = "";
	private String requestorName = "";
	private String sliceType="2";
	private String workingDir = "";
	private String delimiter = "~";
	
	private HashMap skipAgentMap = new HashMap();
	private BuildInputUtil util = new BuildInputUtil();
	/**
	 * Count of rows written, raised only for rows that are not skipped. writeLine uses it to place
	 * each row's request time.
	 */
	private int recNum=0;
	private int concurrent=4;
	private int shortDelay=30;
	/**
	 * Held in seconds: initProp converts the minutes given in slice.longDelay. shortDelay is read
	 * as seconds and timeSkew as minutes.
	 */
	private int longDelay=0;
	private int timeSkew=0;
	/**
	 * Shared formatter giving request times in 12-hour form with an AM/PM marker.
	 */
	static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	/**
	 * Base time for all request dates. It is fixed once in initAgentMap, so every row is offset
	 * from the same instant.
	 */
	private long now=0;
	
	public BuildInputFile(){
		
	}
	private Connection getConnection(){
        try {
			// Any failure, including a missing driver class, is printed and leaves con null, which
			// buildFile reports as no connection.
			Class.forName(driverClass);
			con = DriverManager.getConnection(strConnect, userName, password);
            if (con != null)
                System.out.println("Connection Successful!");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in getConnection() : " + e.getMessage());
        } 	
		return con;
	}

	private void buildFile(){
		DatabaseMetaData dm = null;
		ResultSet rs = null;
		Statement stmt = null;
		
		int recNum=1;
		try {
            con = getConnection();
         	if (con != null) {
				
				stmt = con.createStatement();

				// The left joins keep agents that have no user data; for those rows the name
				// column is null.
				rs = stmt.executeQuery( "SELECT agent.agent_id, user_data.full_name "
				+ "FROM agent "
				+ "LEFT JOIN user_data ON agent.user_data_id = user_data.user_data_id "
				+ "LEFT JOIN e_user ON user_data.user_data_id = e_user.user_data_id "
				+ " where agent.obsolete_flag = 0");
				
					
				while(rs.next()) {
					
					System.out.println("name: " + rs.getString(2) + " id: " + String.valueOf(BuildInputUtil.binHex(rs.getBytes(1))));
					// The id column arrives as bytes and is turned into text by
					// BuildInputUtil.binHex before it is written and used for the database name.
					writeLine(rs.getString(2), String.valueOf(BuildInputUtil.binHex(rs.getBytes(1))));
					recNum++;
				}
				
				rs.close();
				rs = null;
				closeConnection();
            }
            else {
                System.out.println("Error: No Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private void closeConnection()
	{
		try{
			if(con!=null) con.close();
		    con=null;
		}catch(Exception e) { 
			e.printStackTrace(); 
		}
	}
	
	private void initProp() throws Exception{
		bldProperties.load(
				  new BufferedInputStream(
				  new FileInputStream("buildInputFile.properties")
				  ));	
		// Each setting overrides its default only when present and non-empty. The integer settings
		// throw NumberFormatException on bad text, which ends main.
		String prop = bldProperties.getProperty("connect.string");
		if(prop!=null && !prop.equals(""))
			strConnect = prop;			
		prop = bldProperties.getProperty("connect.user");
		if(prop!=null && !prop.equals(""))
			userName = prop;
		prop = bldProperties.getProperty("connect.password");
		if(prop!=null && !prop.equals(""))
			password = prop;		
		prop = bldProperties.getProperty("outputFile");
		if(prop!=null && !prop.equals(""))
			outputFile = prop;		
		prop = bldProperties.getProperty("jdbc.driver.class");
		if(prop!=null && !prop.equals(""))
			driverClass = prop;						
		prop = bldProperties.getProperty("skip.agent.file");
		if(prop!=null && !prop.equals(""))
			skipAgentFile = prop;						
		prop = bldProperties.getProperty("slice.app.servername");
		if(prop!=null && !prop.equals(""))
			appServerName = prop;
		prop = bldProperties.getProperty("slice.requestor");
		if(prop!=null && !prop.equals(""))
			requestorName = prop;
		prop = bldProperties.getProperty("slice.type");
		if(prop!=null && !prop.equals(""))
			sliceType = prop;
		prop = bldProperties.getProperty("slice.workingdir");
		if(prop!=null && !prop.equals(""))
			workingDir = prop;
		prop = bldProperties.getProperty("slice.delimiter");
		if(prop!=null && !prop.equals(""))
			delimiter = prop;		
		prop = bldProperties.getProperty("slice.concurrent");
		if(prop!=null && !prop.equals(""))
			concurrent = Integer.parseInt(prop);
		prop = bldProperties.getProperty("slice.shortDelay");
		if(prop!=null && !prop.equals(""))
			shortDelay= Integer.parseInt(prop);	
		prop = bldProperties.getProperty("slice.longDelay");
		if(prop!=null && !prop.equals("")){
			// Converts minutes to seconds and truncates: "1.5" gives 90 and "0.01" gives 0.
			BigDecimal bi = new BigDecimal(prop);
			bi.setScale(2);
			bi = bi.multiply(new BigDecimal(60.00));
			longDelay= bi.intValue();
		}
		prop = bldProperties.getProperty("slice.timeSkew");
		if(prop!=null && !prop.equals(""))
			timeSkew= Integer.parseInt(prop);		
	}
	
	private void initAgentMap() throws Exception{
		now = System.currentTimeMillis();
		// Without a skip file the map stays empty and no agent is skipped.
		if(skipAgentFile == null)
			return;

		skipAgents = new BufferedReader(new FileReader(skipAgentFile));
		String lineIn;
		while((lineIn=skipAgents.readLine())!=null){
			String agent=lineIn;
			// The key is the text before the first delimiter. A line with no delimiter, or one
			// starting with it, is keyed by the whole line.
			int find = lineIn.indexOf(delimiter);
			if(find>0)
				agent = agent.substring(0,find);
				
			if(agent != null)
				skipAgentMap.put(agent,agent);			
		}
		skipAgents.close();
	}
	
	private boolean skipAgent(String agentName){
		String agent = (String)skipAgentMap.get(agentName);
		if(agent!=null) agent = agent.trim();
		// An agent is skipped only when its exact name is a key whose stored value is not blank
		// after trimming. So a blank line in the skip file never skips anyone.
		if(agent == null || agent.equals("") )
			return false;
		else
			return true;			
	}
	
	private void writeLine(String agentName, String agentId) throws Exception{
		if (skipAgent(agentName)) {
			System.out.println("Skipping Agent---->" + agentName);
			return;
		}
		
		int delay=0;
		// whole counts completed groups of concurrent rows, each adding longDelay, and rem steps
		// by shortDelay within a group. With concurrent 4, shortDelay 30, longDelay 0 and timeSkew
		// 0, recNum 5 gives whole 1 and rem 0, a 0 ms delay. recNum 6 gives rem 1, a 30000 ms
		// delay.
		int whole=recNum/concurrent;
		int rem=(recNum%concurrent)-1;
			
		// The line break is written before each row rather than after, so rows follow the header
		// and the file ends without a trailing newline.
		csvFile.newLine();	
		
		delay=(whole*longDelay*1000) + (rem*shortDelay*1000)+(timeSkew*1000*60);
		Date dt = new Date(now+delay);
		String sDate = sdf.format(dt);
		String eSliceId = util.getGUID();
			
		// Keeps the last 10 characters, or the whole agentId if it is shorter.
		String dbName = agentId.substring(Math.max(0, agentId.length()-10));
		// The current time in milliseconds is appended, so ids with the same last ten characters
		// get different names when written in different milliseconds.
		dbName = "SLC_AGNTID"+dbName + "_TS"+ System.currentTimeMillis();
		
		/* agent_name~agent_id~date_requested~e_slice_id~state~db_name~
		slice_pkg_size~slicing_time~app_server_name~db_file_path~requestor_name~slice_type
		*/		
		String line = agentName + delimiter + agentId +
		delimiter + sDate + delimiter + eSliceId + 
		delimiter + "1"+ delimiter + dbName + 
		delimiter + "0" + delimiter + "0" + 
		delimiter + appServerName + delimiter + workingDir +
		delimiter + requestorName + delimiter + sliceType;
		csvFile.write(line);
		recNum++;
	}
	public static void main(String[] args) throws Exception {
		BuildInputFile buildInp = new BuildInputFile();
		// initProp must run first: initAgentMap reads skipAgentFile and delimiter, and the writer
		// below uses outputFile.
		buildInp.initProp();
		buildInp.initAgentMap();
		buildInp.csvFile = new BufferedWriter(new FileWriter(buildInp.outputFile));
		String header = "agent_name" + buildInp.delimiter + "agent_id" + 
		buildInp.delimiter + "date_requested" + buildInp.delimiter + "e_slice_id" + 
		buildInp.delimiter + "state"+ buildInp.delimiter + "db_name" + 
		buildInp.delimiter + "slice_pkg_size" + buildInp.delimiter + "slicing_time" + 
		buildInp.delimiter + "app_server_name" + buildInp.delimiter + "db_file_path" +
		buildInp.delimiter + "requestor_name" + buildInp.delimiter + "slice_type";
		// The header uses the same delimiter and column order as each row built in writeLine.
		buildInp.csvFile.write(header);
		buildInp.buildFile();		
		// Closing the writer flushes the buffered rows to the output file.
		buildInp.csvFile.close();
	}	
}
