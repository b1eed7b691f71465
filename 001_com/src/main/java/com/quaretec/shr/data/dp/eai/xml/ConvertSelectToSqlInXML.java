package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.SelectProducerInfo;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import org.jdom.Document;
import org.jdom.Element;

/**
 * ConvertSelectToSqlInXML
 *
 * This class inherits from the ConvertToSqlInXML class and performs
 * the sql conversion items specific to the <select> operation of the
 * eai_dp.xsd.
 *
 */
public class ConvertSelectToSqlInXML
    extends ConvertToSqlInXML
{

    private static String SELECT_OPERATION = "SELECT";

    private SelectProducerInfo _selectProducerInfo;

    /**
     * This flag is read once at construction and chooses between a query-based and a fetch-based
     * select.
     */
    private boolean _isQuery;

    
    /**
     * Adds the maximum size of the result set
     * the fetch could return.
     * 
     * @param rootSqlStmtElem
     * @throws EAIError
     */
    protected void createResultMaxSizeElement(Element rootSqlStmtElem ) throws EAIError  
    {
       	// The maximum comes from the producer info and is written as decimal text, for both query
       	// and fetch selects.
       	JDOMUtils.appendNewJdomElement( rootSqlStmtElem, "query_max_size", Integer.toString(_selectProducerInfo.getQueryMaxSize()));
    }

    /**
     * createSqlStatement
     *
     * Creates a SELECT SQL statement initialized with the specified
     * record.
     */
    protected String createSqlStatement()
    throws EAIError
    {
        SelectStatement     selectStmt = null;

        // Create the sql object
        try
        {
            SQLCreator sqlCreator = new SQLCreator( _selectProducerInfo.getTargetDbType() );
            if(_isQuery )
            {
            	// A query select uses the record set and the query. A fetch select uses the record
            	// and its fetch specification. The inputs of the other kind are ignored.
            	selectStmt = sqlCreator.createQuery( _selectProducerInfo.getRecordSet(),_selectProducerInfo.getQuery());
            }
            else
            {
            	selectStmt = sqlCreator.createFetch( _selectProducerInfo.getRecord(),_selectProducerInfo.getFetchSpecification());
            }
        }
        catch( DPException e1 )
        {
            // SELECT fills the {0} placeholder of the message.
            throw new EAIError( "EAI_CONVERSION_TO_SQL",
                                "Cannot convert to a {0} sql statement.",
                                SuggestedCategory.EAI_DP,
                                e1,
                                new String[] { SELECT_OPERATION } );
        }

        // Log the SQL
        EAIDPLogger.trace( "Generated SQL statement - " + selectStmt.toSQLString() );

        // Determine the flatsims to use
        SQLFactory  sqlFactory = getSQLFactory( _selectProducerInfo.getTargetDbType() );

        // Change the sql specific strings to their valid forms
        return selectStmt.preprocessSQL( selectStmt.toSQLString(), sqlFactory );

    }


    /**
     * Returns the name of the sql opertion is handling, which is
     * obviously SELECT for this class.
     *
     * @return SELECT
     */
    protected String getSqlOperationName()
    {
        return( SELECT_OPERATION );
    }


    /**
     * Constructor
     *
     * @param producerInfo
     * @param jDomRootDoc
     */
    public ConvertSelectToSqlInXML( SelectProducerInfo producerInfo,
                                    Document           jDomRootDoc )
    {
        super( jDomRootDoc );
        _selectProducerInfo = producerInfo;
        _isQuery = producerInfo.isQuery()	;
    }

}
