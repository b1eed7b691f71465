/*
 * Fills the job scheduler configuration form before it is displayed. It queries the temporary unit
 * of work for service instances named by SVC_NAME and makes the first one the form's focus. It
 * then scans that instance's config params for the one named maxHighLoadJobs and copies its
 * INT_VALUE into the widget. The save action later reads this focus and widget back from the same
 * form. Any failure surfaces as a single UserException.
 */
package com.quaretec.shr.jobscheduler.extension.ui.configuration;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

public class JobSchedulerConfigPreRender extends FormExtensionBase
{

    protected int preRenderForm(final UIRenderContext context, final RuntimeNormalFormInterface form) throws UserException
    {
        try
        {
            final UnitOfWorkBean        uowb     = context.getState().getTempUnitOfWork();
            final QBEBioBean            qbeBean  = uowb.getQBEBio(IJSConfigConstants.BIO_SERVICE_INSTANCE);
            BioCollectionBean   bcBean   = null;

            // Query-by-example: setting the name attribute restricts the query to instances with
            // exactly that name.
            qbeBean.set(IJSConfigConstants.ATTR_SERV_INST_NAME, IJSConfigConstants.SVC_NAME);
            bcBean        = uowb.getBioCollectionBean(qbeBean.getQuery());

            // With no matching instance, no focus is set here and the widget is not written.
            if (bcBean.size() > 0)
            {
                BioBean siBean = (BioBean)bcBean.elementAt(0);

                form.setFocus(siBean);

                BioCollection cfgParams = siBean.getBioCollection(IJSConfigConstants.ATTR_CONFIG_PARAMS);

                // The loop does not stop at a match, so if several params share the name, the last
                // one's value ends up in the widget.
                for (int i = 0; i < cfgParams.size(); i++)
                {
                    Bio cParam = cfgParams.elementAt(i);

                    String paramName = (String)cParam.get(IJSConfigConstants.ATTR_PARAM_NAME);

                    if (paramName != null && paramName.equals(IJSConfigConstants.MAXHIGHLOADJOBS_PARAM_NAME))
                    {
                        Object                    value = cParam.get(IJSConfigConstants.ATTR_INT_VALUE);
                        RuntimeFormWidgetInterface wdg   = form.getFormWidgetByName(IJSConfigConstants.WDG_MAXNUMHILOJOBS);

                        // A null INT_VALUE shows as an empty field; otherwise, for example,
                        // Integer 5 becomes "5".
                        wdg.setValue(value == null ? "" : value.toString());
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every exception, including a UserException raised inside the try, is wrapped into
            // this one so the form shows a single message.
            throw new com.quaretec.shr.util.exceptions.UserException(
                                                                     "EXP_JOBSCHEDULER_CONFIG_PRERENDER",
                                                                     "Unable to display job scheduler configuration",
                                                                     e);
        }
        return 0;
    }

}
