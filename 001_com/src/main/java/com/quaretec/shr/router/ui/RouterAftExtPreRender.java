/*
 * Fills a form widget with the script stored as the after-rule extension for the bio type on
 * screen. The type is read from the focused bean, escaped, and used to look up the extension row
 * named AfterRunRule- plus that type through a metadata loader over one statement. The code found
 * replaces the widget's value.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class RouterAftExtPreRender extends FormWidgetExtensionBase
{

    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget)
           throws EpiException
    {
		String type = null;
        DataBean      ancBio       = null;
        
       	ancBio = state.getFocus();

	       // A QBE focus carries the type directly. Any other focus is cast to a collection, which
	       // must hold at least one row because element 0 is read.
	       if ( (ancBio != null) && (ancBio instanceof QBEBioBean))
       {
	           // read the bio type from the QBE bean
	           QBEBioBean qbeBio = (QBEBioBean) ancBio;
			   type = (String)qbeBio.get("bio_type_name");
       }
       else
       {
			// we are dealing with a bio collection bean
				BioCollectionBean qbeBio = (BioCollectionBean)ancBio;
				BioBean aQ = (BioBean)qbeBio.elementAt(0);
				type = (String)aQ.get("bio_type_name");


       }
      
        String widval = (String) widget.getValue();

		/** do the database call **/
		Statement stmt = null;
		
		ResultSet rs = null;

		Connection conn = null;
		try
		{
			try
			{
				// A failure to open the connection is wrapped as an EpiException, which the outer
				// catch rewraps as a FormException.
				conn = DBFactory.getInstance().getConnectionForApplication(Metadata.getInstance().getApplicationName());
			}
			catch (SQLException ex)
			{
				throw new EpiException("EXP_ROUTEREXTENSIONOPENCONN", "An error occurred opening a metadata connection", ex);
			}
			stmt = conn.createStatement();
			MetadataLoader ml = new MetadataLoader(stmt);
			ArrayList ar = ml.loadMetadata(new String[]{"extension_code"}, new int[]{7}, "extension", "extension_name='AfterRunRule-" + escapeLiteral(type) + "'");
			String jsCode = null;
			Iterator it = ar.iterator();
			// Each result row is a list whose first entry is the code column. If several rows
			// match, the last one wins; if none match, the widget is set to null.
			while(it.hasNext())
			{
				ArrayList al = (ArrayList)it.next();
				jsCode = (String)al.get(0);
			}
			 widget.setValue(jsCode);
        }
	    catch (Exception e)
		{
            throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[]{e});
		}
					finally
					{
						// safe close everything
						SQLFactory.safeClose(stmt);
						SQLFactory.safeClose (conn);
					}		
        
        return 0;
    }

    /**
     * Doubles single quotes so the type stays inside the SQL literal, e.g. O'Neil becomes O''Neil.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
