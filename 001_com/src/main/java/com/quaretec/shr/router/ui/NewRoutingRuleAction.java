package com.quaretec.shr.router.ui;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Prepares a new routing rule. It copies the bio type from the ancestor focus, chooses a listorder
 * and saves a placeholder record.
 */
public class NewRoutingRuleAction extends ActionExtensionBase
{

    private static ILoggerCategory _log = LoggerFactory.getInstance(NewRoutingRuleAction.class);

    
    protected int execute(ActionContext context, ActionResult result)
           throws EpiException
    {
        
        DataBean      ancBio       = null;

        // The bio type comes from the ancestor two levels up. If that ancestor is not a QBE bean,
        // the focus is returned unchanged.
        ancBio = context.getAncestorFocus(2);
        
        DataBean dataBean = result.getFocus();
        
        if ( (ancBio != null) && (ancBio instanceof QBEBioBean))
        {
            // get bio type this routing rule is related to
            QBEBioBean qbeBio = (QBEBioBean) ancBio;
            String type = (String)qbeBio.get("bio_type_name");

            if ( (dataBean != null) && (dataBean instanceof QBEBioBean) )
            {
                // make the new routing rule have a bio_type_name of the bio type
            	QBEBioBean newBio = (QBEBioBean)dataBean;
            	newBio.set("bio_type_name", type);
				
            	StateInterface state = context.getState();
            	UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
             	
				SQLDPConnection sqldpconn = null;
				Connection conn = null;
				Statement stmt = null;
				try
				{
					// ok, delete all newly created routing rules that did not save
					sqldpconn = (SQLDPConnection)Metadata.getInstance().getRecordSetType("routing_rule").getDataSource().getConnectionFactory().getConnection();
					conn = sqldpconn.getConnection();
					stmt = conn.createStatement();
					// Clears leftover placeholders. These are rows that carry the obsolete flag or
					// the placeholder name, which this action itself writes below. Each run
					// removes earlier unsaved placeholders before it adds a new one.
					stmt.executeUpdate("delete from routing_rule where obsolete_flag=1 or routing_rule_name='temptemptemptemp'");
					sqldpconn.close();
				}
				catch (SQLException se)
				{
					// A failed cleanup is only logged at debug level, and the action continues.
					_log.debug("EXP_NEW_ROUTING_RULE_ACTION", "Cannot delete routing rule", se);
				}
				finally
				{
                    SQLFactory.safeClose(null, stmt, conn);
					if (sqldpconn != null)
					{
						sqldpconn.close();
					}
				}
			
				// Now, get the highest listorder for the routing rules related to the types bio type
				int    maxListorder = 0;
				// Sorting in descending order puts the rule with the highest listorder at element
				// 0.
				Query  query        = new Query(
						"routing_rule",
						"routing_rule.bio_type_name='" + escapeLiteral(type) + "'",
						"routing_rule.listorder desc");
				BioCollectionBean allRules = uowb.getBioCollectionBean(query);
				int newListorder = 0;
				if ( (allRules != null) && allRules.getSize() != 0)
				{
					BioBean thisBioBean = (BioBean) allRules.elementAt(0);
					// listorder is stored as a string. A value that is not numeric throws
					// NumberFormatException here.
					maxListorder = new Integer((String) thisBioBean.get("listorder"));
					// check if it is default rule
					int isdefrule = 0;
					Object o = thisBioBean.get("is_default_rule");
					if(o!=null){
						isdefrule =((Integer)o).intValue();			
					}
			
					// This keeps the default rule last. If the default rule has listorder 5, it
					// moves to 6 and the new rule takes 5. Otherwise the new rule gets the highest
					// value plus one. With no rules at all, the new rule gets 0.
					if (isdefrule==1){
						String lstr = "" + (maxListorder+1);
						thisBioBean.set("listorder", lstr);
						newListorder = maxListorder;
					}else{
						// set listorder of new rule to be max listorder +1
						newListorder = maxListorder + 1;
					}
				}
				String newListorderStr = "" + newListorder;
				newBio.set("listorder", newListorderStr);


            	// save a temporary routing rule record with this unit of work
				// set any other values of the required fields to be null, so don't have to find them
            	newBio.set("routing_rule_name", "temptemptemptemp");
            	newBio.set("description", null);
            	newBio.set("group_queue_id", null);
            	newBio.set("agent_id", null);
            	newBio.set("agent_attribute_path", null);
            	newBio.set("group_attribute_path", null);
            	// The obsolete flag and placeholder name let the delete above remove this row if
            	// it is never saved properly.
            	newBio.set("dbl_expression_id", "temp");
            	newBio.set("target_type", null);
            	newBio.set("revision_number", new Integer(1));		// so never occurs
            	newBio.set("obsolete_flag", new Integer(1));			// so never occurs

            	// ok, now get the new Bio
            	dataBean = uowb.getNewBio(((QBEBioBean) dataBean));

            	// Saving persists the placeholder so that it holds its listorder position.
            	uowb.saveUOW();
            }
        }
        
        result.setFocus(dataBean);
        
        return 0;
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal, for example O'Brien
     * becomes O''Brien. A null is returned as null, and concatenation turns it into the text null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
