package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.StringTokenizer;

public class ListSortAction extends ActionExtensionBase {

    /**
     * Sorts the focused collection in memory. It stores the column and next order in buckets so
     * that sorting the same column again flips between ASC and DESC.
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException {

        StateInterface state = context.getState();
        DataBean focus = result.getFocus();

        RuntimeListForm form = (RuntimeListForm) state.getCurrentRuntimeForm();

        if (focus instanceof BioCollectionBean) {
            BioCollectionBean bioCol = (BioCollectionBean) focus;

            // Get the value from the UI
            String colName = state.getBucketValueString("sortColName");

            // A missing column name counts as empty. No in-memory sort runs then, but the
            // preference is still saved with empty sort text.
            if (colName == null)
                colName = "";

            String sortOrder = null;

            // To maintain the multisort list name contains ';'
            boolean isMultiSort = colName.indexOf(';') != -1 || colName.indexOf('@') != -1;

            // Evaluate sort order
            if (!isMultiSort) {
                // In multisort mode sortOrder stays null, because each field carries its own
                // order.
                String oldColName = state.getBucketValueString("sortOldColName");
                // For the same column, the order saved by the previous sort is reused when one was
                // saved. That order was already flipped.
                if (colName.equalsIgnoreCase(oldColName)
                        && state.getBucketValueString("sortOrder") != null) {
                    // Same attr, so evaluate the next sort order
                    sortOrder = state.getBucketValueString("sortOrder");
                } else {
                    // It's a new column, so the configured sort order needs to be taken,
                    // this could 'No Sort', 'Ascending First', 'Descending First'.
                    // These have to be converted to NOSORT, ASC, DESC respectively.
                    sortOrder = (String) state.getCurrentRuntimeForm().getProperty("sorting");

                    // Values other than these three labels pass through unchanged as the sort
                    // order.
                    if (sortOrder.equalsIgnoreCase("No Sort")) sortOrder = "NOSORT";
                    else if (sortOrder.equalsIgnoreCase("Ascending First")) sortOrder = "ASC";
                    else if (sortOrder.equalsIgnoreCase("Descending First")) sortOrder = "DESC";
                }

            }

            try {
                // get the list Type
                String bioType = bioCol.getDataType();

                StringBuffer sb = new StringBuffer();

                if (isMultiSort) // isMultisort
                {

                    if (!colName.equals("")) {
                        // Example: "name;date@DESC" becomes "<bioType>.name ASC,<bioType>.date
                        // DESC". A field without '@' defaults to ASC.
                        String fields[] = strSplit(colName, ";");
                        for (int i = 0; i < fields.length; i++) {
                            if (fields[i].indexOf("@") == -1)
                                fields[i] += "@ASC";
                            String parts[] = strSplit(fields[i], "@");
                            if (i > 0)
                                sb.append(",");
                            sb.append(bioType).append(".").append(parts[0]);
                            sb.append(" ");
                            sb.append(parts[1]);
                        }
                        String multiSortOrder = sb.toString();

                        // Sort collection in memory
                        bioCol.multiSortList(multiSortOrder);

                    }

                } else
                    // Not MultiSort
                {

                    if (!colName.equals("")) {
                        // Sort collection in memory
                        bioCol.sortList(colName, sortOrder);
                        sb.append(bioType).append(".").append(colName);
                        sb.append(" ");
                        sb.append(sortOrder);

                    }
                }

                // The sort text is stored with the filter row in the user preference, prefixed by
                // the bio type.
                Query query = new Query(bioType, null, sb.toString());
                form.saveFilterInUserPreference(form.getFilterRowBean(), query);

                // Set boolean to avoid refresh
                form.setBooleanProperty("listSortDone",true);
                form.setBooleanProperty("showSortImage", true);

                QBEBioBean qbe = form.getFilterRowBean();
                if ( qbe != null ) {
                    qbe.setUseUserPrefFilter(false);
                }

                // ASC and DESC swap for the next sort. NOSORT or any other value leaves the
                // sortOrder bucket unchanged.
                if (!isMultiSort) {
                    // Set sort order for subsequent sort
                    if (sortOrder.equalsIgnoreCase("ASC"))
                        state.setBucketValue("sortOrder", "DESC");
                    else if (sortOrder.equalsIgnoreCase("DESC"))
                        state.setBucketValue("sortOrder", "ASC");
                }
                // Set column to be used on next sort
                state.setBucketValue("sortOldColName", colName);

            } catch (EpiDataException ex) {
                _logger.error(ex);
                throw new FormException("ERROR_SORTING_LIST", null);
            }

        } else if (focus instanceof JMXCollectionBean) {

            // Unlike the bio branch, this has no empty default for the column, no multisort and no
            // preference save.
            JMXCollectionBean jmxCol = (JMXCollectionBean) focus;

            // Get the value from the UI
            String colName = state.getBucketValueString("sortColName");
            // Get collumn sort last time by
            String oldColName = state.getBucketValueString("sortOldColName");

            String sortOrder = null;

            // Evaluate sort order
            if (colName.equalsIgnoreCase(oldColName)
                    && state.getBucketValueString("sortOrder") != null) {
                // Same attr, so evaluate the next sort order
                sortOrder = state.getBucketValueString("sortOrder");
            } else {
                // It's a new column, so the configured sort order needs to be taken,
                // this could 'No Sort', 'Ascending First', 'Descending First'.
                // These have to be converted to NOSORT, ASC, DESC respectively.
                sortOrder = (String) state.getCurrentRuntimeForm().getProperty("sorting");

                if (sortOrder.equalsIgnoreCase("No Sort")) sortOrder = "NOSORT";
                else if (sortOrder.equalsIgnoreCase("Ascending First")) sortOrder = "ASC";
                else if (sortOrder.equalsIgnoreCase("Descending First")) sortOrder = "DESC";
            }

            try {
                // Sort collection in memory
                jmxCol.sortList(colName, sortOrder);

                // Set boolean to avoid refresh
                form.setBooleanProperty("listSortDone", true);

                if (sortOrder.equalsIgnoreCase("ASC"))
                    state.setBucketValue("sortOrder", "DESC");
                else if (sortOrder.equalsIgnoreCase("DESC"))
                    state.setBucketValue("sortOrder", "ASC");

                // Set column to be used on next sort
                state.setBucketValue("sortOldColName", colName);

            } catch (EpiDataException ex) {
                _logger.error(ex);
                 throw new FormException("ERROR_SORTING_LIST", null);
            }

        }

        return 0;
    }

    /**
     * Every character of _x is a delimiter and empty tokens are dropped. So "a;;b" gives ["a","b"]
     * and "" gives an empty array.
     */
    static String[] strSplit(String _str, String _x) {

        StringTokenizer tokens = new StringTokenizer(_str, _x);
        String str[] = new String[tokens.countTokens()];

        int i = 0;

        while (tokens.hasMoreTokens()) {
            str[i] = tokens.nextToken();
            i++;
        }

        return str;

    }

}
