package com.quaretec.shr.ui.action;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base class for all modal dialog extensions.  You can use this as a super
 * class for you popup extensions.
 * 
 * It provides methods to access widgets from the top, bottom or body of the
 * popup window.
 * 
 * 
 * @see com.quaretec.shr.ui.action.ActionExtensionBase
 */
public abstract class ModalBaseAction extends ActionExtensionBase
{
	/** name for the modal screen */
	public final static String MODAL_SCREEN = "Popup Screen";

	/**
	 * Executes the extension only for events of the modal category fired from
	 * a modal window. Events of other categories are logged and passed on to
	 * the super class.
	 */
	public int fireEvent(int role, int command, Object[] args) throws EpiException
	{
		// Role 2 is the category this extension is reported under (Categories.NAMES[2] in the
		// warning below); other roles only log a warning and defer to the base class.
		if (role == 2)
		{
			ActionContext actionContext = (ActionContext) args[0];
			EpnyControllerState result = (EpnyControllerState) actionContext
					.getState();
			// Per the warning text, a window type other than 2 means a non-modal window; the
			// extension is skipped and 0 is returned.
			if (result.getRequestWindowType() != 2)
			{
				// If the extension is used in other context, it should not
				// execute!!
				_logger.warn(
					"LOG_MODAL_EXT_FROM_NON_MODAL_WINDOW",
					"A modal extension {0} was called from a non-modal window",
					0L, new String[]
					{ getClass().getName() });
				return 0;
			}
			else
			{
				// args[0] must also implement ModalActionContext, or this cast throws
				// ClassCastException.
				return super.execute((ModalActionContext) args[0],
						(ActionResult) args[1]);
			}
		}
		else
		{
			_logger
					.warn(
							"LOG_EXT_LINKED_WRONG_CATEGORY",
							"The extension [{0}] attached to the event [{1}] did not execute since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.",
							0L, new String[]
							{ toDebugString(), getEventName(role, command),
									Categories.NAMES[2],
									Categories.NAMES[role] });
			return super.fireEvent(role, command, args);
		}
	}

	private EpnyControllerState getState(ActionContext ctx)
	{
		return (EpnyControllerState) ctx.getState();
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#getTargetWidgetNames()
	 */
	protected final String[] getTargetWidgetNames(ActionContext ctx)
	{
		StringArrayBucket targetWidgetNamesBucket = (StringArrayBucket) getState(
				ctx).getBucket(ModalNavigator.TARGET_WIDGET_NAMES);
		// Returns null when no target widget names bucket was stored for the screen.
		if (targetWidgetNamesBucket != null)
		{
			String[] targetWidgetNames = (String[]) targetWidgetNamesBucket
					.getArrayValue();
			return targetWidgetNames;
		}
		return null;
	}

	private int getSourceFormNumber(ActionContext ctx)
	{
		ctx.getState().getFocus();
		// The bucket is stored by ModalNavigator.populateScreen; if it is absent, getIntValue
		// throws NullPointerException. The other slot and form number accessors below follow the
		// same rule.
		IntBucket sourceFormNumberBucket = (IntBucket) getState(ctx)
				.getBucket(ModalNavigator.SOURCE_FORM_NUMBER);
		return sourceFormNumberBucket.getIntValue();
	}

	private String getSourceSlotId(ActionContext ctx)
	{
		ctx.getState().getFocus();
		StringBucket sourceSlotIdBucket = (StringBucket) getState(ctx)
				.getBucket(ModalNavigator.SOURCE_SLOT_ID);
		return sourceSlotIdBucket.getStringValue();
	}

	private int getTargetFormNumber(ActionContext ctx)
	{
		ctx.getState().getFocus();
		IntBucket targetFormNumberBucket = (IntBucket) getState(ctx)
				.getBucket(ModalNavigator.TARGET_FORM_NUMBER);
		return targetFormNumberBucket.getIntValue();
	}

	private String getTargetSlotId(ActionContext ctx)
	{
		ctx.getState().getFocus();
		StringBucket targetSlotIdBucket = (StringBucket) getState(ctx)
				.getBucket(ModalNavigator.TARGET_SLOT_ID);
		return targetSlotIdBucket.getStringValue();
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#getTargetFocus()
	 */
	protected final DataBean getTargetFocus(ActionContext ctx)
	{
		return getTargetForm(ctx).getFocus();
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#getSourceFocus()
	 */
	protected final DataBean getSourceFocus(ActionContext ctx)
	{
		return getSourceForm(ctx).getFocus();
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#getTargetForm()
	 */
	protected final RuntimeFormInterface getTargetForm(ActionContext ctx)
	{
		// Slot id and form number come from the screen buckets written when the popup opened, so
		// the form is the one that launched or receives the navigation.
		int formNumber = getTargetFormNumber(ctx);
		String slotId = getTargetSlotId(ctx);
		return getState(ctx).getForm(slotId, formNumber);
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#getSourceForm()
	 */
	protected final RuntimeFormInterface getSourceForm(ActionContext ctx)
	{
		int formNumber = getSourceFormNumber(ctx);
		String slotId = getSourceSlotId(ctx);
		return getState(ctx).getForm(slotId, formNumber);
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#changeTargetSlotFocus(DataBean)
	 */
	protected final void changeTargetSlotFocus(ActionContext ctx,
			DataBean focus)
	{
		int formNumber = getTargetFormNumber(ctx);
		String slotId = getTargetSlotId(ctx);
		EpnyControllerState state = getState(ctx);
		RuntimeForm form = state.getForm(slotId, formNumber);
		String dataType = null;
		// The target form must already have a focus; a null focus throws EpiRuntimeException
		// naming the slot and tab number.
		if (form.getFocus() == null)
		{
			throw new EpiRuntimeException(
					"EXP_MODAL_BASE_001",
					"The focus of the target slot {0} and tab no {1} cannot be null",
					SuggestedCategory.UI, new String[]
					{ slotId, String.valueOf(formNumber) });
		}
		dataType = form.getFocus().getDataType();
		String newFocusDataType = focus.getDataType();
		form.setFocus(focus);
		// Marks the target form for redisplay so the new focus is shown.
		form.setRedisplay(true);
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#getSelectedTargetFocus()
	 */
	protected final DataBean getSelectedTargetFocus(ActionContext ctx)
	{
		EpnyControllerState state = getState(ctx);
		UIBeanBucket beanBucket = (UIBeanBucket) state
				.getBucket(ModalNavigator.SELECTED_FOCUS);
		// Returns null until selectTargetFocus is called, because ModalNavigator creates this
		// bucket without a bean.
		DataBean focus = (DataBean) beanBucket.getUIBean();
		return focus;
	}

	/**
	 * @see com.quaretec.shr.ui.action.ModalContext#selectTargetFocus(DataBean)
	 */
	protected final void selectTargetFocus(ActionContext ctx, DataBean focus)
	{
		EpnyControllerState state = getState(ctx);
		UIBeanBucket beanBucket = (UIBeanBucket) state
				.getBucket(ModalNavigator.SELECTED_FOCUS);
		// Only the bean id is stored, not the bean; the bucket must exist or this throws
		// NullPointerException.
		beanBucket.setValue(null, focus.getId());
	}

	/**
	 * Retrieves the top form of the popup window.
	 * 
	 * @param ctx
	 *            The ActionContext of the method.
	 * @return RuntimeForm The top form of the popup window.
	 */
	protected final RuntimeForm getModalTopForm(ActionContext ctx)
	{
		return DialogWindowHelper.getWindowTopForm(getState(ctx));
	}

	/**
	 * Retrieves a form from the body of the popup window.
	 * 
	 * @param ctx
	 *            The ActionContext of the method.
	 * @param formNumber
	 *            The position of the form in the body.
	 * @return RuntimeForm
	 */
	protected final RuntimeForm getModalBodyForm(ActionContext ctx,
			int formNumber)
	{
		return DialogWindowHelper.getWindowBodyForm(getState(ctx), formNumber);
	}

	/**
	 * Retrieves the bottom form of the popup window.
	 * 
	 * @param ctx
	 *            The ActionContext of the method.
	 * @return RuntimeForm
	 */
	protected final RuntimeForm getModalFooterForm(ActionContext ctx)
	{
		return DialogWindowHelper.getWindowFooterForm(getState(ctx));
	}
}
