/*
 * Declares the operations a controller offers to views and fields. Each bucket and
 * bucket-assignment accessor takes an EpnyState plus a string key, so buckets are scoped to that
 * state. The other members include forms, error pages, screens and list filter forms, save state
 * into a FieldArray, look up input fields, and register action fields. The constants are variable
 * names used for the controller and its bean, action and form mappings.
 */
package com.quaretec.shr.ui.controller;

import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.controller.field.DynamicMenuActionField;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.controller.mapping.UIBeanMapping;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.GUID;

public interface Controller
{
    String REQUEST_VARNAME = "epnycontroller";
    String ALL = "all";
    String BEAN_MAP_VARNAME = "BeanMapping";
    String ACTION_MAP_VARNAME = "ActionMapping";
    String FORM_MAP_VARNAME = "FormMapping";

    void setBucketAssignment(EpnyState state, String key,BucketAssignment va);
    BucketAssignment getBucketAssignment(EpnyState state, String key);
    void setBucket(EpnyState state, String nme, Bucket bucket);
    Bucket getBucket(EpnyState state, String nme);
    boolean bucketExists(EpnyState state, String key);

    void includeForm(EpnyState state, RuntimeForm form);
    void includeErrorPage(EpnyControllerState state);
    FieldArray saveState(EpnyState state);
    InputField getField(EpnyState state, String cleanURL, String fldName,
                        boolean checkNoCache);
    /**
     * Registers an action from an object id, event category and event code, returning an
     * ActionField.
     */
    ActionField registerAction(EpnyState state, GUID objectId,
                                    int eventCategory,
                                    int eventCode,
                                    String widgetName);
    /**
     * This overload takes a menu string and a form number in place of an event code, returning a
     * DynamicMenuActionField.
     */
    DynamicMenuActionField registerAction(EpnyState state, GUID objectId,
                                    int eventCategory,
                                    String mnuStr,
                                    String widgetName, int formNumber);
    UIBeanMapping getBeanMapping();
    void includeScreen(EpnyControllerState state, String slotId);
    void includeListFilterForm(EpnyState state, QBEBioBean qbe);
    boolean isHelpInstalled(String bookName, String locale);


}
