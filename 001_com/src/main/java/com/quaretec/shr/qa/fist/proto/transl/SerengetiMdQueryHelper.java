/*
 * Looks up UI metadata through parameterized SQL run by FistUtil.queryAppMetadata, which binds the
 * entries of a criterion list to the '?' placeholders in list order. Every lookup reads the whole
 * result set but keeps only the value from the last row, so when several rows match, the last row
 * returned wins. Form lookups join a bio class or special form type through ui_handler and
 * perspective rows, then resolve the found form name to a Form through FistUtil.getAppMetadata().
 * Apart from getFormWidgetTypeName, which passes exceptions to its caller, the methods print a
 * caught exception and return null, false, or the list built so far.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.qa.fist.proto.util.FistUtil;

import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * @todo need to enhance this to return collections if there is more than
 * one element that satisfies the query results
 */
public class SerengetiMdQueryHelper {

    /**
     * Returns the widget_type_id column, not a type name, of the widget's type by joining
     * form_widget to widget_type on the widget's id; null when no row matches, and query failures
     * propagate to the caller.
     */
    public static String getFormWidgetTypeName(FormWidget fw) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append( "SELECT WT.widget_type_id" );
        sql.append( " FROM widget_type WT, form_widget FW" );
        sql.append( " WHERE (FW.form_widget_id = ?) AND" );
        sql.append( " FW.widget_type_id = WT.widget_type_id;" );
        List criterion = new LinkedList();
        // The id is bound as its string form, so the column comparison relies on the database
        // converting or matching that text.
        criterion.add( fw.getID().toString() );
        ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
        String widgetTypeId = null;
        // Each pass overwrites the previous value, so with duplicate rows only the last one is
        // returned.
        while ( rs.next() ) {
            widgetTypeId = rs.getString("widget_type_id");
        }
        return widgetTypeId;
    }

    /**
     * Finds the form registered in ui_handler for an exact bio class name and an exact perspective
     * name; returns null when nothing matches or when the query or metadata lookup fails.
     */
    public static Form getForm(String bioClassName, String perspective) {
        Form form = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append( "SELECT F.form_name" );
            sql.append( " FROM form F, ui_handler UIH," );
            sql.append( " bio_class BC, perspective P" );
            sql.append( " WHERE ((BC.bio_class_name = ?) AND" );
            sql.append( " (UIH.bio_class_id = BC.bio_class_id)) AND" );
            sql.append( " ((P.perspective_name = ?) AND" );
            sql.append( " P.perspective_ID = UIH.perspective_id) AND" );
            sql.append( " F.form_id = UIH.form_id;" );
            List criterion = new LinkedList();
            criterion.add( bioClassName );
            criterion.add( perspective );
            ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
            String formName = null;
            while ( rs.next() ) {
                formName = rs.getString("form_name");
            }
            // The metadata lookup runs only when a row matched, so an empty result gives null
            // without touching the metadata.
            if ( formName != null ) {
                form = FistUtil.getAppMetadata().getForm(formName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form;
    }

    /**
     * Like the two-argument form, but it keeps only ui_handler rows that have a form_slot_def for
     * the given slot id, and it matches the perspective with LIKE on the string built by
     * FistUtil.toSqlLikeString instead of by equality.
     */
    public static Form  getForm(String bioClassName, String perspective, String formSlotId) {
        Form form = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append( "SELECT F.form_name, FSD.form_slot_def_name" );
            sql.append( " FROM form F, form_slot FS, form_slot_def FSD," );
            sql.append( " ui_handler UIH, bio_class BC, perspective P" );
            sql.append( " WHERE ((BC.bio_class_name = ?) AND" );
            sql.append( " (UIH.bio_class_id = BC.bio_class_id)) AND" );
            sql.append( " ((FS.form_slot_id = ?) AND" );
            sql.append( " (FSD.form_slot_id = FS.form_slot_id) AND" );
            sql.append( " UIH.ui_handler_id = FSD.ui_handler_id) AND" );
            sql.append( " ((P.perspective_name LIKE ?) AND" );
            sql.append( " UIH.perspective_id = P.perspective_id) AND" );
            sql.append( " F.form_id = UIH.form_id;" );
            // Criteria are added in placeholder order (bio class, slot id, perspective), not in
            // parameter order; changing the query order means reordering these adds.
            List criterion = new LinkedList();
            criterion.add( bioClassName );
            criterion.add( formSlotId );
            criterion.add(FistUtil.toSqlLikeString(perspective) );
            ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
            String formName = null;
            while ( rs.next() ) {
                formName = rs.getString("form_name");
            }
            if ( formName != null ) {
                form = FistUtil.getAppMetadata().getForm(formName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form;
    }

    /**
     * Same join as getForm, but ui_handler is reached through special_form_type_id for the named
     * special form type rather than through a bio class; the perspective must match exactly.
     */
    public static Form getSpecialForm(String specialFormTypeName, String perspective) {
        Form form = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append( "SELECT F.form_name" );
            sql.append( " FROM special_form_type SFT, form F," );
            sql.append( " ui_handler UIH, perspective P" );
            sql.append( " WHERE ((SFT.special_form_type_name = ?) AND" );
            sql.append( " (UIH.special_form_type_id = SFT.special_form_type_id)) AND" );
            sql.append( " ((P.perspective_name = ?) AND" );
            sql.append( " UIH.perspective_id = P.perspective_id) AND" );
            sql.append( " F.form_id = UIH.form_id;" );
            List criterion = new LinkedList();
            criterion.add( specialFormTypeName );
            criterion.add( perspective );
            ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
            String formName = null;
            while ( rs.next() ) {
                formName = rs.getString("form_name");
            }
            if ( formName != null ) {
                form = FistUtil.getAppMetadata().getForm(formName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form;
    }

    /**
     * Slot-restricted variant of getSpecialForm: the slot id must have a form_slot_def on the same
     * ui_handler, and the perspective is matched with LIKE.
     */
    public static Form getSpecialForm(String specialFormTypeName, String perspective, String formSlotId) {
        Form form = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append( "SELECT F.form_name" );
            sql.append( " FROM special_form_type SFT, form_slot_def FSD," );
            sql.append( " form_slot FS, form F, ui_handler UIH, perspective P" );
            sql.append( " WHERE ((SFT.special_form_type_name = ?) AND" );
            sql.append( " (UIH.special_form_type_id = SFT.special_form_type_id)) AND" );
            sql.append( " ((FS.form_slot_id = ?) AND" );
            sql.append( " (FSD.form_slot_id = FS.form_slot_id) AND" );
            sql.append( " UIH.ui_handler_id = FSD.ui_handler_id) AND" );
            sql.append( " ((P.perspective_name LIKE ?) AND" );
            sql.append( " UIH.perspective_id = P.perspective_id) AND" );
            sql.append( " F.form_id = UIH.form_id;" );
            List criterion = new LinkedList();
            criterion.add( specialFormTypeName );
            // The slot id comes before the perspective because its placeholder appears first in
            // the WHERE clause.
            criterion.add( formSlotId );
            criterion.add(FistUtil.toSqlLikeString(perspective));
            ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
            String formName = null;
            while ( rs.next() ) {
                formName = rs.getString("form_name");
            }
            if ( formName != null ) {
                form = FistUtil.getAppMetadata().getForm(formName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form;
    }

    /**
     * Reports whether any form_slot row has the given id by counting rows; an exception prints its
     * trace and the result reflects only rows counted before the failure, so a failed query gives
     * false.
     */
    public static boolean formSlotExists(String formSlotId) {
        int rsSize = 0;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append( "SELECT " + "FS.form_slot_name" );
            sql.append( " FROM form_slot FS" );
            sql.append( " WHERE FS.form_slot_id = ?;" );
            LinkedList criterion = new LinkedList();
            criterion.add(formSlotId);
            ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
            while ( rs.next() ) {
                rsSize++;
                rs.getString("form_slot_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsSize > 0;
    }
    /**
     * Returns <code>List</code> of <code>FormWidget</code> instances whose bio display attribute
     * is associated with the specified bio attribute.
     * @param formName identifies the <code>Form</code> in which the <code>FormWidget</code>s are to be contained
     * @param bioAttrName the name of the bio attribute
     *
     * @return <code>List</code> of <code>FormWidget</code> instances that are rendering the
     * display attribute for the specified bio attribute
     */
    public static List getFormWidgetsByBioAttr(String formName, String bioAttrName) {
        // Collects widgets from the named form whose display attribute belongs to the named bio
        // attribute, walking form to ui_handler to bio_class to bio_attribute to
        // bio_display_attribute to form_widget. Widgets are limited to the same form by the final
        // FW.form_id join. One entry is added per result row, so duplicate rows give duplicate
        // entries.
        LinkedList widgets = new LinkedList();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append( "SELECT FW.form_widget_name" );
            sql.append( " FROM" );
            sql.append( " form F, form_widget FW, ui_handler UIH," );
            sql.append( "  bio_class BC, bio_attribute BA, bio_display_attribute BDA" );
            sql.append( " WHERE" );
            sql.append( " ((F.form_name = ?) AND" );
            sql.append( "  UIH.form_id = F.form_id) AND" );
            sql.append( " ((BC.bio_class_id = UIH.bio_class_id) AND" );
            sql.append( " BA.bio_class_id = BC.bio_class_id) AND" );
            sql.append( " ((BA.bio_attribute_name = ?) AND" );
            sql.append( " (BDA.bio_attribute_id = BA.bio_attribute_id)) AND" );
            sql.append( " FW.bio_display_attribute_id = BDA.bio_display_attribute_id AND" );
            sql.append( " FW.form_id = F.form_id");
            System.out.println(sql.toString());
            LinkedList criterion = new LinkedList();
            criterion.add( formName );
            criterion.add( bioAttrName );
            ResultSet rs = FistUtil.queryAppMetadata( sql.toString(), criterion );
            // Widget names are resolved against the Form from Metadata.getInstance(), unlike the
            // other lookups, which use FistUtil.getAppMetadata().
            Metadata appMd = Metadata.getInstance();
            Form f = appMd.getForm(formName);
            while ( rs.next() ) {
                widgets.add(f.getFormWidget(rs.getString("form_widget_name")));
            }
        } catch (Exception e) {
            // After a failure the list keeps whatever widgets were added before the exception.
            e.printStackTrace();
        }
        // Printed on every call, including when the list is empty after an error.
        System.out.println( "**** FOUND " + widgets.size() + " WIDGETS!!");
        return widgets;
    }
}
