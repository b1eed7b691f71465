/*
 * Fills a widget, before it is shown, with the extension code of the "NoRulesMatched-" extension
 * for the bio type in focus. The type comes from the focus, either a query-by-example bean or the
 * first element of a collection. A MetadataLoader over a statement on the application's connection
 * then loads the matching extension_code rows. The statement and connection are closed on every
 * path.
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

public class RouterNRMExtPreRender extends FormWidgetExtensionBase {
    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
        String type = null;
        DataBean ancBio = null;
        ancBio = state.getFocus();
        if (ancBio != null && ancBio instanceof QBEBioBean) {
            QBEBioBean qbeBio = (QBEBioBean)ancBio;
            type = (String)qbeBio.get("bio_type_name");
        } else {
            BioCollectionBean qbeBio = (BioCollectionBean)ancBio;
            BioBean firstBio = (BioBean)qbeBio.elementAt(0);
            type = (String)firstBio.get("bio_type_name");
        }
        String widval = (String)widget.getValue();
        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            try {
                // A failure to open the connection becomes an EpiException, which the outer catch
                // then wraps, like every other failure, into the Router UI FormException.
                conn = DBFactory.getInstance().getConnectionForApplication(Metadata.getInstance().getApplicationName());
            } catch (SQLException ex) {
                throw new EpiException("EXP_ROUTEREXTENSIONOPENCONN", "An error occurred opening a metadata connection", ex);
            }
            stmt = conn.createStatement();
            MetadataLoader ml = new MetadataLoader(stmt);
            // quotes are doubled so the type stays inside the SQL string literal
            String safeType = (type == null) ? null : type.replace("'", "''");
            ArrayList ar = ml.loadMetadata(new String[] { "extension_code" }, new int[] { 7 }, "extension", (new StringBuffer()).append("extension_name='NoRulesMatched-").append(safeType).append("'").toString());
            String jsCode = null;
            Iterator it = ar.iterator();
            // Each row holds one column, the extension code; when several rows match, the last one
            // wins, and with no rows the widget value is set to null.
            while (it.hasNext()) {
                ArrayList al = (ArrayList)it.next();
                jsCode = (String)al.get(0);
            }
            widget.setValue(jsCode);
        } catch (Exception e) {
            throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[] { e });
        } finally {
            // Runs on success and failure alike, so neither resource stays open after an
            // exception.
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
        }
        return 0;
    }
}
