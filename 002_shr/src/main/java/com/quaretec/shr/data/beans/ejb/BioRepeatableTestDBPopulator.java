package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.Statement;

/** 
* <P> Updates the connection parameters of the 'SQLTest' and 'SQLSecondary' data sources
* <P> in the metadata repository so that they point to the source test database.
*/
public class BioRepeatableTestDBPopulator implements IDatabasePopulator
{

	/**
	 * Writes the source database name, server, server type, port, user and
	 * encrypted password into the repository.
	 * @return null.
	 */
	public Metadata populate(MetadataLoaderAppInterface metaApp, MetadataLoaderAppInterface sourceApp )
	{
		try
		{
			// Only the repository is opened here. sourceApp supplies the values but no connection.
			Connection conn = metaApp.getConnection();
			Statement stmt = conn.createStatement();

			try
			{
				String sql;

				// Change the repository to point to the correct test DB

				sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBName()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseName')" ).toString();


				// The subquery matches both data sources, so each update writes the same value to
				// both of them.
				stmt.executeUpdate(sql);

				sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBServer()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'serverName')" ).toString();


				stmt.executeUpdate(sql);

				sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBServerType()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'serverType')" ).toString();


				stmt.executeUpdate(sql);

				// The port goes into int_value and is appended unquoted, unlike the string
				// parameters.
				sql = new StringBuffer().append(
				"update property_value set int_value = ").append(
				sourceApp.getDBPort()).append(
				" where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'serverPort')" ).toString();

				stmt.executeUpdate(sql);

				sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				sourceApp.getDBUser()).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseUser')" ).toString();


				stmt.executeUpdate(sql);

				// The encrypted form is stored. getEncryptedPassword opens and closes its own
				// repository connection.
				String password = BioRepeatableTestDBPopulator.getEncryptedPassword(metaApp,sourceApp);

			  sql = new StringBuffer().append(
				"update property_value set string_value = ").append("'" ).append(
				password).append(
				"' where object_id in (select data_source_id from data_source where data_source_name = 'SQLTest' or data_source_name = 'SQLSecondary')").append(
				"and parameter_id in (select parameter_id from parameter where parameter_name = 'databasePassword')" ).toString();

				stmt.executeUpdate(sql);


			}
			finally
			{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}
		}
		catch(Exception e)
		{
			// Failures are printed, not rethrown. Callers always receive null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	* Encrypts the source database password with the key stored in the repository's value_lookup table.
	* <P>
	* @return String representing the encrypted password, or the password unchanged if it is null or empty.
	* @exception  Exception if couldn't obtain encryption
	*/
	public static String getEncryptedPassword(MetadataLoaderAppInterface metaApp,MetadataLoaderAppInterface sourceApp) throws Exception {
			Connection conn	= null;
			Statement stmt	= null;

			try {
            conn = metaApp.getConnection();//Accesses a DataManager Repository
            stmt	= conn.createStatement();

            // The encryption key is the first column of the first row of value_lookup.
            String sql			= "select value from value_lookup";
            String encryptionKey = SQLUtils.getFirstColumnFirstRowString(stmt, sql);

            String password = sourceApp.getDBPassword();
            // Null or empty passwords are returned unencrypted. The key lookup runs first, so a
            // failing lookup throws even in that case.
            if(password == null || "".equals(password)){
                    return password;
            }
            password = Cipher.encrypt(password,encryptionKey);

            return password;
			}
			finally
			{
				// clean up
				SQLFactory.safeClose(stmt);
				// The closes sit in finally, so they run on the early return and on exceptions
				// too.
				SQLFactory.safeClose(conn);
			}
	}

}
