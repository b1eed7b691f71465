package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.eai.bde.exception.BDESoapException;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.action.util.ActionUtil;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * The CreateRelBetweenBiosAction is a action extension that establishes relationships between two Bios. Here, one bio gets added to another via
 * a bio relationship attribute.
 */
public class CreateRelBetweenBiosAction extends ActionExtensionBase implements RelationshipConstants {

    /**
     * The parameter passed to the unit of work save as its uncommitted flag
     */
    public static final String UNCOMMITTED_UOW = "uncommited uow";

    /**
     * This is the form slot used to locate the form holding the left side bio
     */
    public static final String SOURCE_FORM_SLOT = "form slot";

    /**
     * This is the screen slot used to locate the form holding the left side bio
     */
    public static final String SOURCE_SCREEN_SLOT = "screen slot";

    /**
     * Specifies the tab identifier used to relocate to the specified form.
     */
    public static final String TAB_IDENTIFIER = "tab identifier";

    /**
     * Create the relationship between the two bios.
     * 
     * The form holding the left side bio is located through the form slot or screen slot parameter.
     * 
     * The relationship attribute is gotten from the bucket whose id was <b>relationship attribute</b>. The value of this bucket is the
     * programmatic attribute name of the bio.
     * 
     * Depending on the attribute mapping type of the relationship, the right side bio is gotten from the focus of the Action Result or from the
     * selected items in the Action Result.
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {

        FormSlot formSlot = (FormSlot) getParameter(SOURCE_FORM_SLOT);
        ScreenSlot screenSlot = (ScreenSlot) getParameter(SOURCE_SCREEN_SLOT);

        TabIdentifier tab = (TabIdentifier) getParameter(TAB_IDENTIFIER);

        // check if it the save should preserve the uncommitted uow
        boolean uncommittedUOW = getParameterBoolean(UNCOMMITTED_UOW, false);
        // Giving neither slot is rejected. With both, the form slot is used.
        if (formSlot == null && screenSlot == null) {
            throw new EpiException("EXP_CR_REL_001", "When [CreateRelationshipAction] is used in a normal window, atleast one of form slot " +
                    "or screen slot needs to be defined. This is necessary to determine the form whose focus is used as the left side bio in" +
                    " the relationship.");
        }

        // Get the RuntimeForm (this is the form that has the UIBeanBucket) and create the relationship
        EpnyControllerState state = (EpnyControllerState) context.getState();
        Slot slot;
        // The screen slot is used only when no form slot is given.
        if (formSlot == null) {
            slot = screenSlot;
        } else {
            slot = formSlot;
        }
        // The form is resolved from the current runtime form, using the tab to pick among its
        // forms.
        RuntimeForm rf = ActionUtil.getInstance().getForm(state, state.getCurrentRuntimeForm(), slot, tab);
        createRelationship(context, result, rf, uncommittedUOW);
        return 0;
    }

    /**
     * Refer to the base method for the full description. The only difference here is that the left side of the relationship (the source bio) would
     * be calculated differently. It would be taken from the modal source form if neither the form slot nor the screenslot is defined. Otherwise the
     * form is located through the form slot, or else the screen slot.
     */
    protected int execute(ModalActionContext context, ActionResult result) throws EpiException {

        // Lookup order: form slot first, then screen slot, and the modal source form only when
        // neither is given.
        FormSlot formSlot = (FormSlot) getParameter(SOURCE_FORM_SLOT);
        ScreenSlot screenSlot = (ScreenSlot) getParameter(SOURCE_SCREEN_SLOT);
        TabIdentifier tab = (TabIdentifier) getParameter(TAB_IDENTIFIER);
        // check if it the save should preserve the uncommitted uow
        boolean uncommittedUOW = getParameterBoolean(UNCOMMITTED_UOW, false);

        EpnyControllerState state = (EpnyControllerState) context.getState();
        RuntimeSlot runtimeSlot = null;
        if (formSlot != null) {
            runtimeSlot = BaseNavigator.getRuntimeSlot(state.getCurrentForm(), formSlot.getID().toString(), state);
            // A slot that cannot be resolved throws; it does not fall back to the source form.
            if (runtimeSlot == null) {
                throw new EpiException("EXP_NO_FS_FOUND", "Cannot access form slot [{0}] from the form [{1}] in the form tree",
                        SuggestedCategory.UI, new String[] { formSlot.getName(),
                                state.getCurrentRuntimeForm().getName() });
            }
        } else if (screenSlot != null) {
            runtimeSlot = state.getRuntimeScreenSlot(state.getCurrentScreen(), screenSlot.getID().toString());
            if (runtimeSlot == null) {
                throw new EpiException("EXP_NO_SS_FOUND", "Cannot access screen slot [{0}] from the current screen [{1}]",
                        SuggestedCategory.UI, new String[] { screenSlot.getName(), state.getCurrentScreen() });
            }
        }
        RuntimeForm rf = null;
        if (runtimeSlot != null) {
            // The tab identifier selects which form number within the slot is used.
            rf = state.getForm(runtimeSlot.getRuntimeId(), runtimeSlot.getFormNumber(tab));
        } else {
            rf = (RuntimeForm) context.getSourceForm();
        }
        createRelationship(context, result, rf, uncommittedUOW);
        return 0;
    }

    private void createRelationship(ActionContext context, ActionResult result, RuntimeForm rf, boolean uncommittedUOW) throws EpiException {

        // rf must have a "left side bio node level" bucket holding a UIBeanBucket and a
        // "relationship attribute" bucket. "role name" is optional.
        UIBeanBucket leftSideBioBucket = (UIBeanBucket) rf.getBucket("left side bio node level");
        Bucket relAttributeBucket = rf.getBucket("relationship attribute");
        Bucket roleBucket = rf.getBucket("role name");
        BioBean leftSideBio = (BioBean) leftSideBioBucket.getUIBean();
        String relAttribute = (String) relAttributeBucket.getValue();
        String roleName = null;
        if (roleBucket != null) {
            roleName = (String) roleBucket.getValue();
        }

        // Look up the mapping type of the relationship attribute on the left side bio
        AttributeType at = MetaDataAccess.getInstance().getBioAttributeType(leftSideBio.getDataType(), relAttribute);
        // The mapping type of the attribute on the left bio's data type decides whether right side
        // bios are added to a collection or set as one value.
        int mappingType = at.getMappingType();

        // For these types the right side can be several bios. A role name is kept only for type
        // 12.
        if ((mappingType == 5) || (mappingType == 7)
                || (mappingType == 12)) {

            // The right side bios are added to the collection of the left side bio. They come from the selected items
            // in the result, or else from the focus (a bio or a bio collection).
            ArrayList al = null;
            // Selected items take precedence over the focus.
            if (result.hasSelectedItems()) {
                al = result.getSelectedItems();
            } else {
                DataBean focus = result.getFocus();
                // A null or temporary focus logs and returns early, so the unit of work is not
                // saved.
                if (focus == null || focus.isTempBio()) {
                    _logger.info(
                            "LOG_RS_NO_RS_BIOS",
                            "Unable to determine right side bios while trying to create the relationship [{0}]. Expected a bio bean or a "
                                    + "bio collection bean as the focus but the focus in the result was [{1}]. If this is not the expected behavior, "
                                    + "check that you have chained either the [GetCheckedItemsInList] extension or a custom extension that sets a bio or bioCollection " +
                                    "bean in the action result.", SuggestedCategory.UI, new Object[] { relAttribute, focus });
                    return;
                } else {
                    if (focus.isBio()) {
                        al = new ArrayList(1);
                        al.add(focus);
                    } else {
                        // Any focus that is not a bio is treated as a collection and copied
                        // element by element. A collection of size 0 gives an empty list.
                        BioCollectionBean bc = (BioCollectionBean) focus;
                        al = new ArrayList(bc.getSize());
                        for (int i = 0; i < bc.getSize(); i++) {
                            al.add(bc.elementAt(i));
                        }
                    }
                }
            }

            // An empty list adds nothing, but the save below still runs.
            if (al != null && !al.isEmpty()) {

                // For types 5 and 7 the role name is dropped with a warning, not rejected.
                if (roleName != null && mappingType != 12) {
                    _logger.warn("LOG_ROLE_INVALID_FOR_1N", "The role name property cannot be specified for a 1-n realtionship. The role name [{0}] "
                            + "will be ignored while creating the relationship", 0L, new String[] { roleName });
                    roleName = null;
                }

                addToBioCollection(context.getState(), leftSideBio, relAttribute, al, roleName);
            }

        } else if ((mappingType == 11) || (mappingType == 4) || (mappingType == 6)) {

            // The check runs before any change, so a missing or non-bio focus leaves the left bio
            // untouched.
            if (result.getFocus() == null || !result.getFocus().isBio()) {
                throw new EpiException("EXP_RS_NOT_BIO", "The focus in the result object was not a biobean. The extension that was chained " +
                        "to this extension should have put the appropriate bio bean in the action result");
            }

            BioBean rightSideBio = (BioBean) result.getFocus();

            // Setting the attribute replaces whatever bio it held before.
            leftSideBio.set(relAttribute, rightSideBio);
        }

        // This save also runs for mapping types outside both branches, which change nothing.
        try {
            context.getState().getDefaultUnitOfWork().saveUOW(false, uncommittedUOW);
        }
        catch (EpiException e) {
            // If the deepest nested exception is an InvocationTargetException wrapping a BDESoapException,
            // report it as an ERP-LN error.
            Throwable te = e.findDeepestNestedException();
            // Only a BDESoapException behind an InvocationTargetException becomes a UserException.
            // Every other failure is rethrown unchanged.
            if (te != null && te instanceof InvocationTargetException) {
                InvocationTargetException ite = (InvocationTargetException) te;
                Throwable eTarget = ite.getTargetException();
                if (eTarget != null && eTarget instanceof BDESoapException) {
                    _logger.error(e);
                    throw new UserException("EXP_CREATERELBETWEENBIOSACTION_ERPLN_ERROR", "An Error Occured in ERP-LN. See Application Log for " +
                            "details.");
                }
            }
            // rethrow exception
            throw e;
        }
    }

    /**
     * Items may be BioBeans or bio refs as strings; any other type fails the cast. A ref that is
     * not found stops the loop, leaving earlier items already added.
     */
    private void addToBioCollection(StateInterface state, BioBean leftSideBio, String attrPath, ArrayList al, String roleName) throws EpiException {

        for (int i = 0; i < al.size(); i++) {
            BioBean bioBean = null;
            // selected items may be bio refs given as strings; these are looked up in the default unit of work
            if (al.get(i) instanceof String) {
                String bioRef = (String) al.get(i);
                try {
                    bioBean = state.getDefaultUnitOfWork().getBioBean(BioRef.createBioRefFromString(bioRef));
                }
                catch (BioNotFoundException bnfe) {
                    throw new EpiException("EXP_RET_BIO_FROM_BIO_REF", "There was no bio found for the bioref [{0}]. Cannot add the " +
                            "selected bios to the bio", SuggestedCategory.UI, new String[] { bioRef });
                }
            } else {
                bioBean = (BioBean) al.get(i);
            }

            if (roleName != null) {
                // The role-aware overload is used only when a role name survived the check in
                // createRelationship.
                leftSideBio.addToBioCollection(attrPath, bioBean, roleName);
            } else {
                leftSideBio.addToBioCollection(attrPath, bioBean);
            }
        }
    }
}
