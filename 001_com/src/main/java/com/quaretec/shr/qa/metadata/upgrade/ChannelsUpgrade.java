/*
 * Migrates four channel-related property values during a metadata upgrade and copies one telephony
 * flag into a user preference template default. upgrade() chooses its work from the module id. The
 * user preference template module triggers only the flag transfer. The channel setting and service
 * instance modules first check that the other of the two modules is installed; then they read the
 * four old values by PROPERTY_VALUE_ID, write them to the rows matched by OBJECT_ID, and delete
 * the obsolete expected-call-time value and parameter. Deletion runs only after a successful
 * write, because it removes one of the rows that were read. The helpers log failures rather than
 * throwing and report them through a null or false return value.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Carries the channel settings of a previous install over to the channel
 * setting module during a metadata upgrade, and transfers the CTI enabled
 * setting to the account summary user preference template.
 */
public class ChannelsUpgrade extends UpgradeAgent
{

    public void upgrade( int metadataVersion, 
                         int moduleFileVersion,
                         String moduleId, 
                         Connection conn ) 
      throws EpiException
    {
        // 0. Check if we need to upgrade, i.e., if the module id is one of the channel modules.
        
        boolean lIsOtherEbmExist = false;
        
        // The user preference template module needs only the flag transfer, so it returns before
        // the channel migration and the four channel values are not touched.
        if( USER_PREF_APP_TEMP_EBM_ID.equals( moduleId ) )
        {
            transferCTIEnabledSetting( conn );
            return;
        }
        else if( CHANNEL_SETTING_EBM_ID.equals( moduleId ) )
        {
            // For the channel setting module, migration needs the service instance module to be
            // installed, and queryOtherEbm also requires that module's popup-alert property row to
            // exist.
            lIsOtherEbmExist = queryOtherEbm( SERVICE_INSTANCE_EBM_ID, conn );
        }
        else if( SERVICE_INSTANCE_EBM_ID.equals( moduleId ) )
        {
        	// Example: a service instance module file of version 530 or above returns here, while
        	// 529 goes on to check for the channel setting module.
        	if( moduleFileVersion >= VERSION_THRESHOLD )
        	{
        		// module files from this version on already have the needed values
        		return;
        	}
            // In this branch the check needs only an APP_MODULE row for the channel setting
            // module, with no extra property row lookup.
            lIsOtherEbmExist = queryOtherEbm( CHANNEL_SETTING_EBM_ID, conn );
        }
        else
        {
            // Any other module id is not a channel module and is left alone.
            return;
        }

        // if this segment was not there, nothing needs to be done
        if( !lIsOtherEbmExist ) return;

        _log.info( "LOG_CHANNELS_UPGRADE_NEED_TO_UPDATE", "Channels upgrade need to update", 0L );
        
        // 1. Get the values from the previous install
        
        Object[][] lOldVal = getValuesFromPreviousInstall( conn );
        
        // Null means the read failed and was already logged; nothing has been written at this
        // point, so returning leaves the tables as this agent found them.
        if( lOldVal == null )
        {
            _log.error( "LOG_CHANNELS_UPGRADE_GET_VALUES_FAILED", "Failed to get the values from the previous install",0L );
            return;
        }

        // 2. Set the values in the new install
        
        // Keep the old values if they could not be written to the new install
        if( !setValuesFromThePreviousInstall( conn, lOldVal ) ) return;
        
        // 3. Remove the values that are no longer applicable
        
        removeObsoleteValues( conn );
                
    }

    /**
     * Deletes the service instance expected-call-time value row first, then the expected-call-time
     * parameter row. Failures are logged and swallowed, so upgrade() completes normally even if a
     * delete fails, and a failure in the second delete leaves the first one already executed.
     */
    private void removeObsoleteValues( Connection conn )
    {
        try
        {
            String sqlStr = "DELETE FROM property_value WHERE property_value_id='" + SI_EXPECTED_CALL_TIME + "'";
            
            Statement stt = conn.createStatement();
            stt.executeUpdate( sqlStr );
            stt.close();

            sqlStr = "DELETE FROM parameter WHERE parameter_id='" + EXCALLTIME_PARAMETER_ID + "'";
            
            stt = conn.createStatement();
            stt.executeUpdate( sqlStr );
            stt.close();
        }
        catch( Throwable boo )
        {
            _log.error( new EpiException( "EXP_CHANNELS_REMOVE_OBSOLETE_VALUES", 
                    					  "Excception in removeObsoleteValues()", 
                    					  boo ));
        }
    }
    
    /**
     * Reads the telephony integration property and, only when its enumerated value is exactly
     * BOOLEAN_true, sets the account summary template default to BOOLEAN_true. A missing row, a
     * null value or any other value leaves the template unchanged; this method never writes false.
     * Only the first row of the select is inspected.
     */
    private void transferCTIEnabledSetting( Connection conn )
    {
        try
        {
            String sqlStr = 
                "SELECT enumerated_value_id FROM property_value WHERE property_value_id = '" + TELEPHONY_INTEGRATION_ENABLED_VAL_ID + "'";

            Statement stt = conn.createStatement();
            ResultSet res = stt.executeQuery( sqlStr );
            
            boolean CTI_Enabled_true = false;
            
            if( res.next() )
            {
                String propV = res.getString(1);
                // The null check covers a SQL NULL column, and the comparison is case sensitive,
                // so a value such as boolean_true does not count as enabled.
                if( propV != null && propV.equals( "BOOLEAN_true" ) )
                {
                    CTI_Enabled_true = true;
                }
            }
            stt.close();

            if( CTI_Enabled_true )
            {
                String sqlStr2 = 
                    "UPDATE user_pref_tmpl SET default_value_str = 'BOOLEAN_true' WHERE user_pref_tmpl_id = '" + SHOW_ACCOUNT_SUMMARY_VAL_ID + "'";
                
                stt = conn.createStatement(); 
                stt.executeUpdate( sqlStr2 );
                stt.close();
            }
        }
        catch( Throwable boo )
        {
            _log.error( new EpiException("EXP_CHANNELS_UPGRADE_TRANSFER_CTI_ENABLED",
    				"Exception in transferCTIEnabledSetting()",boo ));
        }
    }
    
    /**
     * Returns a NUM_OF_PROPERTIES by 2 array indexed by the ENUM_ constants, with the raw value in
     * column 0 and the display text in column 1. Expected call time comes from INT_VALUE and the
     * other three from ENUMERATED_VALUE_ID. Each select runs on a fresh Statement and uses only
     * the first row. Any Throwable is logged and null is returned, which upgrade() treats as a
     * read failure.
     */
    Object[][] getValuesFromPreviousInstall( Connection conn )
    {
        Statement lStatement = null;
        ResultSet lResult = null;
        final String lSqlStrEnum = "SELECT ENUMERATED_VALUE_ID, DISPLAY_TEXT FROM PROPERTY_VALUE WHERE PROPERTY_VALUE_ID = '";
        final String lSqlStrInt = "SELECT INT_VALUE, DISPLAY_TEXT FROM PROPERTY_VALUE WHERE PROPERTY_VALUE_ID = '";
        
        try
        {
            // NUM_OF_PROPERTIES is 4, so rows 0 to 3 match ENUM_EXPECTED_CALL_TIME through
            // ENUM_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER; adding a property needs a new index and a
            // larger count.
            Object[][] lRetVal = new Object[ NUM_OF_PROPERTIES ][2];
            
            lStatement = conn.createStatement();
            lResult = lStatement.executeQuery( 
              new StringBuffer().append( lSqlStrInt ).append( SI_EXPECTED_CALL_TIME ).append( "'" ).toString()
            );
            lResult.next();
            
            // getObject keeps the column's JDBC type, so the int value comes back as a number
            // object and is later turned into text by StringBuffer.append.
            lRetVal[ ENUM_EXPECTED_CALL_TIME ][0] = lResult.getObject(1);
            lRetVal[ ENUM_EXPECTED_CALL_TIME ][1] = lResult.getObject(2);
            
            // Closing a Statement also closes its current ResultSet, so each result is copied into
            // the array before the next query replaces it.
            lStatement.close();
            lStatement = conn.createStatement();
            lResult = lStatement.executeQuery( 
              new StringBuffer().append( lSqlStrEnum ).append( SI_NEWCALL_POPUP_ALERT ).append( "'" ).toString()
            );
            lResult.next();
            
            lRetVal[ ENUM_NEWCALL_POPUP_ALERT ][0] = lResult.getObject(1);
            lRetVal[ ENUM_NEWCALL_POPUP_ALERT ][1] = lResult.getObject(2);
            
            lStatement.close();
            lStatement = conn.createStatement();
            lResult = lStatement.executeQuery( 
              new StringBuffer().append( lSqlStrEnum ).append( SI_NEWCALL_SKIP_SEARCH_SCREEN ).append( "'" ).toString()
            );
            lResult.next();
            
            lRetVal[ ENUM_NEWCALL_SKIP_SEARCH_SCREEN ][0] = lResult.getObject(1);
            lRetVal[ ENUM_NEWCALL_SKIP_SEARCH_SCREEN ][1] = lResult.getObject(2);
            
            lStatement.close();
            lStatement = conn.createStatement();
            lResult = lStatement.executeQuery( 
              new StringBuffer().append( lSqlStrEnum ).append( SI_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER ).append( "'" ).toString()
            );
            lResult.next();
            
            lRetVal[ ENUM_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER ][0] = lResult.getObject(1);
            lRetVal[ ENUM_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER ][1] = lResult.getObject(2);

            lStatement.close();

            return lRetVal;
        }
        catch ( Throwable thr )
        {
            _log.error( new EpiException( "EXP_CHANNELS_UPGRADE_GET_VALUES",
                                          "exception in getValuesFromPreviousInstall()",
                                          thr 
                                        ));
            return (Object[][])null;
        }
    }

    /**
     * Writes each {value, display text} pair into the matching channel property. The target rows
     * are matched on OBJECT_ID, whereas the old rows were read by PROPERTY_VALUE_ID. Errors are
     * logged, not thrown, and false is returned. Any statement that already ran stays applied.
     */
    boolean setValuesFromThePreviousInstall( Connection conn , Object[][] inValues )
    {
        Statement lStatement = null;
        ResultSet lResult = null;
        final String lSqlStrEnum = "UPDATE PROPERTY_VALUE SET ENUMERATED_VALUE_ID = '";
        final String lSqlStrInt = "UPDATE PROPERTY_VALUE SET INT_VALUE = '";
        final String lSqlStrDisp = "', DISPLAY_TEXT = '";
        // The fragments join as UPDATE PROPERTY_VALUE SET col = 'value', DISPLAY_TEXT = 'text'
        // WHERE OBJECT_ID = 'id'; the int value is also written as a quoted literal, for example
        // INT_VALUE = '30'.
        final String lSqlStrParamId = "' WHERE OBJECT_ID = '";
        
        try
        {
            lStatement = conn.createStatement();
            // Updates run in ENUM_ index order; an exception skips the remaining ones, so later
            // properties keep the values the new install shipped with.
            lStatement.executeUpdate( 
              new StringBuffer()
              .append( lSqlStrInt )
              .append( inValues [ ENUM_EXPECTED_CALL_TIME ][0] )
              .append( lSqlStrDisp )
              .append( inValues [ ENUM_EXPECTED_CALL_TIME ][1] )
              .append( lSqlStrParamId )
              .append( CHANNEL_EXPECTED_CALL_TIME )
              .append( "'" )
              .toString()
            );
            lStatement.close();
            lStatement = conn.createStatement();
            lStatement.executeUpdate( 
                    new StringBuffer()
                    .append( lSqlStrEnum )
                    .append( inValues [ ENUM_NEWCALL_POPUP_ALERT ][0] )
                    .append( lSqlStrDisp )
                    .append( inValues [ ENUM_NEWCALL_POPUP_ALERT ][1] )
                    .append( lSqlStrParamId )
                    .append( CHANNEL_NEWCALL_POPUP_ALERT )
                    .append( "'" )
                    .toString()
            );
            lStatement.close();
            lStatement = conn.createStatement();
            lStatement.executeUpdate( 
                    new StringBuffer()
                    .append( lSqlStrEnum )
                    .append( inValues [ ENUM_NEWCALL_SKIP_SEARCH_SCREEN ][0] )
                    .append( lSqlStrDisp )
                    .append( inValues [ ENUM_NEWCALL_SKIP_SEARCH_SCREEN ][1] )
                    .append( lSqlStrParamId )
                    .append( CHANNEL_NEWCALL_SKIP_SEARCH_SCREEN )
                    .append( "'" )
                    .toString()
            );
            lStatement.close();
            lStatement = conn.createStatement();
            lStatement.executeUpdate( 
                    new StringBuffer()
                    .append( lSqlStrEnum )
                    .append( inValues [ ENUM_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER ][0] )
                    .append( lSqlStrDisp )
                    .append( inValues [ ENUM_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER ][1] )
                    .append( lSqlStrParamId )
                    .append( CHANNEL_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER )
                    .append( "'" )
                    .toString()
            );
            lStatement.close();
        }
        catch( Throwable thr )
        {
            _log.error( new EpiException( "EXP_CHANNELS_UPGRADE_SET_VALUES",
                                          "exception in ChannelsUpgrade setValues",
                                          thr 
                                        ));
            return false;

        }
        return true;
    }
    
    /**
     * Returns true when an APP_MODULE row exists for inModuleId. For the service instance module
     * it also requires a PROPERTY_VALUE row, and a missing row turns the result back to false. An
     * exception is logged and the value reached so far is returned, so it is true if the module
     * row was found before the second query failed.
     */
    boolean queryOtherEbm( String inModuleId, Connection conn ) 
      throws EpiException
    {
        Statement lStatement = null;
        ResultSet lResult = null;
        String lSqlStr =             
          new StringBuffer()
            .append( "SELECT APP_MODULE_NAME FROM APP_MODULE WHERE APP_MODULE_ID = '" )
            .append( inModuleId )
            .append( "'" )
            .toString();
        boolean lRetVal = false;
        
        try
        {
        	lStatement = conn.createStatement();
        	lResult = lStatement.executeQuery( lSqlStr );
        	if( lResult.next() )
        	{
        		lRetVal = true;
                if ( SERVICE_INSTANCE_EBM_ID.equals( inModuleId ))
                {
                    lStatement.close();
                    // This literal id is the same string as SI_NEWCALL_POPUP_ALERT, one of the
                    // rows later read by getValuesFromPreviousInstall.
                    lSqlStr = "SELECT ENUMERATED_VALUE_ID FROM PROPERTY_VALUE WHERE PROPERTY_VALUE_ID = 'C55286454A254195BA6B51B04B4A6D82'";
                    lStatement = conn.createStatement();
                    lResult = lStatement.executeQuery( lSqlStr );
                    if (!(lResult.next()) )
                    {
                        lRetVal = false;
                    }
                }
        	}
        	lStatement.close();
        }
        catch ( Throwable thr )
        {
            _log.error( new EpiException( "EXP_CHANNELS_UPGRADE_QUERY_EBM",
                                          "Exception in channels upgrade querymoduleebm()",
                                          thr 
                                        ));            
        }
        
        return( lRetVal );
    }

    /**
     * Shared by all instances; every method in the class reports its failures here instead of
     * throwing.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance( 
    		ChannelsUpgrade.class );

    /**
     * Module ids compared with moduleId in upgrade() and passed to queryOtherEbm.
     */
    private static final String CHANNEL_SETTING_EBM_ID = "2F3F31CCF7B6451C92E22FDF0E1D2F6D";    
    private static final String SERVICE_INSTANCE_EBM_ID = "DB7EE677DF71420A8B846F888247BFBE";    
    private static final String USER_PREF_APP_TEMP_EBM_ID = "7B3A7175C8EF42AD8A281FC278F8266A"; 
    /**
     * Service instance module files at or above this version skip the migration.
     */
    private static final int VERSION_THRESHOLD = 530;    
   
    /**
     * Target OBJECT_ID values of the channel setting properties, written by
     * setValuesFromThePreviousInstall.
     */
    private static final String CHANNEL_EXPECTED_CALL_TIME = "8773154CBD9C4782BD741A6329F0F544";		    
    private static final String CHANNEL_NEWCALL_POPUP_ALERT = "B06E23AA2A964E91BC47913C2C7A2A41";       
    private static final String CHANNEL_NEWCALL_SKIP_SEARCH_SCREEN = "86E8060F72B3464E8CFFA045D701A12F";
    private static final String CHANNEL_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER = "012C39E908A04A19A681A50B4EF07BA0";
    /**
     * Source PROPERTY_VALUE_ID values of the service instance properties, read by
     * getValuesFromPreviousInstall; the expected-call-time row is deleted afterward.
     */
    private static final String SI_EXPECTED_CALL_TIME = "D4783EE4B9914CB99A3580D159ADA215";                                
    private static final String SI_NEWCALL_POPUP_ALERT = "C55286454A254195BA6B51B04B4A6D82";                              
    private static final String SI_NEWCALL_SKIP_SEARCH_SCREEN = "59CA2F062AD74997B72CB5E9E484D8C3";                       
    private static final String SI_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER = "BA9D2DD1124F46128AAE108123468BB0";               

    /**
     * Row indexes into the value array; they must stay distinct and below NUM_OF_PROPERTIES.
     */
    private static final int ENUM_EXPECTED_CALL_TIME = 0;
    private static final int ENUM_NEWCALL_POPUP_ALERT = 1;
    private static final int ENUM_NEWCALL_SKIP_SEARCH_SCREEN = 2;
    private static final int ENUM_NEWCALL_SKIP_SEARCH_SCREEN_CUSTOMER = 3;
    private static final int NUM_OF_PROPERTIES = 4;

    /**
     * The telephony flag that is read and the user preference template whose default it may set.
     */
    private static final String TELEPHONY_INTEGRATION_ENABLED_VAL_ID = "3CC66DC72948476C89D7D3B0CD10E28A";				
    private static final String SHOW_ACCOUNT_SUMMARY_VAL_ID = "FC82F8D723F847E8B6891F846463F884";	

    /**
     * Parameter row deleted by removeObsoleteValues after its value row.
     */
    private static final String EXCALLTIME_PARAMETER_ID = "0707B700451645B1B164538AEAEA82D7";
    private static final String EXCALLTIME_PROP_VALUE_ID = SI_EXPECTED_CALL_TIME;
}
