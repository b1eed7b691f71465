/*
 * Saves the edited maximum-high-load-jobs value from the configuration form. It reads the service
 * instance that the pre-render made the focus of the toolbar's parent form and finds its
 * maxHighLoadJobs config param. It then compares that param's INT_VALUE with the widget value as
 * strings. Only when they differ does it load the matching property_value record by id in the
 * default unit of work, set the new value and save that unit of work. Failures are logged and
 * rethrown as a UserException.
 */
package com.quaretec.shr.jobscheduler.extension.ui.configuration;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SaveJobSchedulerConfig extends ActionExtensionBase {
	private static ILoggerCategory _log = LoggerFactory
			.getInstance(SaveJobSchedulerConfig.class);

	protected int execute(ActionContext context, ActionResult result)
			throws EpiException {

		try {
			StateInterface state = context.getState();
			RuntimeFormInterface toolbarForm = state.getCurrentRuntimeForm();
			// The action runs from a toolbar form, so the configuration form holding the focus and
			// the widget is its parent.
			RuntimeFormInterface cForm = toolbarForm.getParentForm(state);
			BioBean fFocus = (BioBean) cForm.getFocus();
			// With no focus, for example when no service instance was found at render time,
			// nothing is saved.
			if (fFocus != null) {
				UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
				boolean saveRequired = false;
				BioCollection cfgParams = fFocus
						.getBioCollection(IJSConfigConstants.ATTR_CONFIG_PARAMS);
				Bio cParam = findBioInCollection(
						cfgParams,
						IJSConfigConstants.ATTR_PARAM_NAME,
						IJSConfigConstants.MAXHIGHLOADJOBS_PARAM_NAME);
				Object oldValue = cParam
						.get(IJSConfigConstants.ATTR_INT_VALUE);
				RuntimeFormWidgetInterface wdg = cForm
						.getFormWidgetByName(IJSConfigConstants.WDG_MAXNUMHILOJOBS);
				Object newValue = wdg.getValue();

				if (isValueChanged(oldValue, newValue)) {
					Object propValID = cParam
							.get(IJSConfigConstants.ATTR_SCV_PROP_VAL_ID);
					// The param read through the focus is not written; the property_value record
					// is fetched again by its id in the default unit of work, so the change
					// belongs to the unit of work that saveUOW commits.
					Bio cUpdParam = getUpdatablePropValBio(uowb, propValID);

					cUpdParam.set(IJSConfigConstants.ATTR_INT_VALUE, newValue);
					saveRequired = true;
				}
				;

				if (saveRequired)
					uowb.saveUOW();
			}

		} catch (Exception e) {
			EpiException toLog = null;
			UserException toThrow = null;

			// A UserException is rethrown unchanged. Any other exception is logged, wrapped first
			// if it is not an EpiException, and replaced by a generic save-failed UserException
			// that keeps the cause.
			if (e instanceof UserException) {
				toThrow = (UserException) e;
				toLog = (EpiException) e;
			} else {
				if (e instanceof EpiException) {
					toLog = (EpiException) e;
				} else {
					toLog = new EpiException(
							"EXP_JSCHEDLCONFIG_UNEXPECTED_EXCEPTION",
							"Unexpected exception in SaveJobSchedulerConfig", e);
				}
				toThrow = new UserException(
						"EXP_JOBSCHEDULER_JOBSCHEDULE_CANNOT_SAVE_JOBSCHEDULERCONFIG",
						"Unable to save job scheduler configuration", e);
			}
			_log.error(toLog);
			throw toThrow;
		}
		return 0;
	}

	/**
	 * Compares by toString, so old Integer 5 and new String "5" count as unchanged. Null versus
	 * any non-null value, even "", counts as changed, and two nulls do not.
	 */
	private boolean isValueChanged(Object oldValue, Object newValue) {
		boolean retV = false;

		if (oldValue != null) {
			if (newValue != null) {
				retV = !oldValue.toString().equals(newValue.toString());
			} else {
				retV = true;
			}
		} else {
			retV = newValue != null;
		}
		;

		return retV;
	}

	/**
	 * Returns the first property_value whose PROPERTY_VALUE_ID equals the given id, or null when
	 * none matches.
	 */
	private Bio getUpdatablePropValBio(UnitOfWorkBean uowb, Object propValId)
			throws EpiException {
		Bio retV = null;
		final QBEBioBean qbeBean = uowb
				.getQBEBio(IJSConfigConstants.BIO_PROP_VAL);

		qbeBean.set(IJSConfigConstants.ATTR_PV_PROP_VAL_ID,
				propValId);

		final BioCollectionBean bcBean = uowb
				.getBioCollectionBean(qbeBean.getQuery());

		if (bcBean.size() > 0) {
			retV = bcBean.elementAt(0);
		}
		;

		return retV;
	}

	/**
	 * Linear search returning the first element whose attribute equals attrValue by equals, or
	 * null; elements lacking the attribute are skipped.
	 */
	private Bio findBioInCollection(BioCollection bc, String attrName,
			Object attrValue) throws EpiException {
		Bio retV = null;

		for (int i = 0; i < bc.size(); i++) {
			Bio cBio = bc.elementAt(i);
			Object attr = cBio.get(attrName);

			if (attr != null && attr.equals(attrValue)) {
				retV = cBio;
				break;
			}
		}
		;

		return retV;
	}
}
