package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;

/**
 * This class represents tag bucketValue. 
 */

public class BucketValueTag extends BaseHandlerTag {

    /**
     * Tag's attribute. 
     * @param bucketName The bucket name.
     */
    public void setBucketName(String bucketName) {
        setValue("bucketName", bucketName);
    }

    /**
     * Tag's attribute. 
     * @param attrib The attribute.
     */
    public void setAttrib(String attrib) {
        setValue("attrib", attrib);
    }

    /**
     * Tag's attribute. 
     * @param codeId The code ID.
     */
    public void setCodeId(String codeId) {
        setValue("codeId", codeId);
    }

    /**
     * Tag's attribute. 
     * @param label The text shown when no other value is found
     */
    public void setLabel(String label) {
        setValue("label", label);
    }

    /**
     * Tag's attribute. 
     * @param labelType The label type looked up for the widget or metadata object
     */
    public void setLabelType(String labelType) {
        setValue("labelType", labelType);
    }

    /**
     * Tag's attribute. "1" sets the html flag for the template; any other
     * value clears it. 
     * @param html The html flag.
     */
    public void setHtml(String html) {
        setValue("html", html);
    }

    /**
     * Tag's attribute. 
     * @param type The CSS type "label", "option" or "widget".
     */
    public void setCssType(String type) {
        setValue("cssType", type);
    }

    /**
     * Tag's attribute. 
     * @param js JavaScript to be executed when the user clicks on the label.
     */
    public void setLabelonclick(String js) {
        setValue("labelonclick", js);
    }

    /**
     * Does post processing of tag.
     */
    protected int doEpnyEndTag() {
        return EVAL_PAGE;
    }

    /**
     * Renders the bucket attribute value or label through
     * <code>BucketValueTagWorker</code>, or stores the value in the
     * <code>PageContext</code> under the code ID if one is given.
     */
    protected int doEpnyStartTag() throws EpiTagException {

        String bucketName = (String) getValue("bucketName");
        String attrib = (String) getValue("attrib");
        String codeId = (String) getValue("codeId");
        String label = (String) getValue("label");
        String objectId = (String) getValue("objectId");
        String labelType = (String) getValue("labelType");
        String formWidgetName = (String) getValue("formWidgetName");

        RuntimeFormWidgetInterface widget = null;
        if (formWidgetName != null) {
            EpnyState state = getState();
            // Needs a current form whenever formWidgetName is given.
            widget = state.getCurrentForm().getFormWidget(formWidgetName);

            // An attribute mapped on the widget overrides the tag's
            // attribute, unless a widget label is wanted, since the
            // attribute would be for the widget's content
            if (!"label".equals(labelType) && widget != null) {
                String attribute = widget.getAttribute();
                if (attribute != null) {
                    attrib = attribute;
                }
            }
        }

        Bucket buc = null;
        if (bucketName != null) {
            buc = (getState()).getBucket(bucketName);
        }

        // Any one of these three sources is enough to produce some text.
        if (buc == null && label == null
                && !(objectId != null && labelType != null)) {
            throwTagException("EXP_BUCKET_VALUE_1",
                    "[BucketValueTag:doEpnyStartTag] bucket, label metadata and label can't be all null.",
                    null);

        }

        Object content = null;
        boolean isField = false;

        // An empty attrib is treated as absent for the value lookup, yet it still skips the label
        // lookup below, which requires attrib == null.
        if (attrib != null && !attrib.equals("")) {
            if (buc != null) {
                content = buc.getValue(attrib);
            }

            // Set even when the bucket is missing, so the worker still runs its field handling on
            // the fallback text.
            isField = true;

			if (content instanceof ArrayList) {
	            throw new EpiRuntimeException("EXP_BVGETVAL_NULL", "BucketValueTag::doEpnyStartTag() getValue(" + "null) on the bucket " + "returns an ArrayList");
			}

            if (content != null) {
                // A type-5 bucket holds a bean id; its data bean decides how the attribute is
                // formatted.
                if (buc != null && buc.getType() == BucketFactory.UIBEAN) {
                    String beanId = (String) buc.getValue();
                    DataBean bean = (DataBean) getState().getBeanManager().getBeanFromId(beanId);
                    if (bean != null && !(bean instanceof UserBean)) {
                        String bioType = null;
                        bioType = bean.getDataType();
                        String ldtat = BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName(bioType, attrib);
                        BioAttributeFormatter bioAttributeFormatter = getState().getBioAttributeFormatter();
                        // The localized data type is read from the same bucket under the attribute
                        // name derived from the bean's data type.
                        Object ldt = buc.getValue(ldtat);
                        try {
                            content = bioAttributeFormatter.format(content, bioType, attrib, widget, getState(), ldt);
                        } catch (EpiException e) {
                            throwTagException("EXP_FORMAT_BIO_ATT", "Exception while formatting the bio attribute {0} mapped to widget {1} in form {2}", e, new Object[]{attrib, widget == null ? null : widget.getName(), getState().getCurrentForm().getName()});
                        }
                    } else {
                        // User beans and ids with no bean get plain toString output.
                        content = content.toString();
                    }
                } else {
                    content = content.toString();
                }
            }
        }

        String disp = null;
        if (content != null) {
            disp = (String) content;
        }

        if (disp == null && labelType != null && attrib == null) {
            if (widget == null) {
                disp = MetaDataAccess.getInstance().getLabel(
                        objectId, labelType, getState().getLocale());
            } else {
                disp = widget.getLabel(labelType, getState().getLocale());
            }
            // Image and toolbar buttons may have no label; any other widget, or no widget, must
            // have one.
            if (disp == null
                    && (widget == null
                            || (!widget.getType().equals("image button")
                            && !widget.getType().equals("toolbar button")))) {
                throwTagException("EXP_BUCKET_VALUE_3",
                            "[no label for widget]", null);
            }
        }

        // Fallback order: bucket value, metadata label, label attribute, then the empty string.
        if (disp == null) {
            disp = label;
        }

        if (disp == null) {
            disp = "";
        }

        if (codeId == null) {
            BucketValueTagWorker worker = (BucketValueTagWorker) super.getWorker();
            worker.getTagMarkup(disp, objectId, isField);
        } else {
            // Stores content, not disp, so the page variable is the formatted value, or null when
            // nothing came from the bucket.
            pageContext.setAttribute(codeId, content);
        }
        return SKIP_BODY;
    }

}
