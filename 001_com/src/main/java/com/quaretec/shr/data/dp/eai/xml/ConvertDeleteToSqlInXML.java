package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.DeleteProducerInfo;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.SQLFactory;

import org.jdom.Document;

/**
 * Class to convert an xml document containing a delete operation to
 * an xml document with the delete operation sql inserted into it.
 *
 */
public class ConvertDeleteToSqlInXML
    extends ConvertToSqlInXML
{
    private static String DELETE_OPERATION = "DELETE";

    private DPRecord _record;

    private DeleteProducerInfo _deleteProducerInfo;

    /**
     * Creates a DELETE SQL statement
     *
     */
    protected String createSqlStatement()
    throws EAIError
    {
    	// A query in the delete specification takes precedence; without one, the delete is built
    	// from the record's own values.
    	boolean  queryPresent = false;
    	DPDeleteSpecification deleteSpec = _deleteProducerInfo.getDeleteSpecification();
        DeleteStatement     deleteStmt=null;

        if ( deleteSpec != null && deleteSpec.getQuery()!= null)
        	queryPresent = true;

        // Create the sql object
        try
        {
            SQLCreator    sqlCreator = new SQLCreator( _deleteProducerInfo.getTargetDbType() );
            if(queryPresent )
            {
            	DPQuery  query = deleteSpec.getQuery();
                // With a query, the record supplies only the record set type; its field values are
                // not used.
                deleteStmt = sqlCreator.createDelete(_record.getRecordSetType(), query);
            	
            }
            else
            {
                deleteStmt = sqlCreator.createDelete( _record );
            }

        }
        catch( DPException e1 )
        {
            // A DPException is wrapped in an EAIError, with the operation name filling the {0}
            // placeholder of the message.
            throw new EAIError( "EAI_CONVERSION_TO_SQL",
                                "Cannot convert to a {0} sql statement.",
                                SuggestedCategory.EAI_DP,
                                e1,
                                new String[] { DELETE_OPERATION} );        }

        // Log the SQL
        EAIDPLogger.trace( "Generated SQL statement - " + deleteStmt.toSQLString() );

        // Determine the flatsims to use
        SQLFactory  sqlFactory = getSQLFactory( _deleteProducerInfo.getTargetDbType() );

        // Change the sql specific strings to their valid forms
        return deleteStmt.preprocessSQL( deleteStmt.toSQLString(), sqlFactory );

    }

    /**
     * Returns the name of the sql opertion is handling
     *
     * @return DELETE
     */
    protected String getSqlOperationName()
    {
        return( DELETE_OPERATION );
    }


    /**
     * Constructor
     *
     * @param producerInfo
     * @param jDomRootDoc
     */
    public ConvertDeleteToSqlInXML( DeleteProducerInfo producerInfo,
                                    Document           jDomRootDoc )
    {
        super( jDomRootDoc );
        _deleteProducerInfo = producerInfo;
        _record = _deleteProducerInfo.getRecord();
    }

}
