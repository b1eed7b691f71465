/*
 * Saves pending data when a DBL expression evaluates it, and returns a Boolean that says whether a
 * save path was taken. For event category 1 with any of the listed event codes, it returns TRUE
 * without saving. For a unit of work bean of type 7, it returns FALSE. Otherwise it uses the first
 * target that applies: a non-empty temp bio in focus is added to the bean and the bean is saved;
 * else the bean itself is saved; else the plain unit of work is saved. If none of these is
 * present, it returns FALSE.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.List;

/** 
 * @DBLFunction.description This EpiExtension saves the current unit of work or a temp bio attached to the unit of work.
 */
public class SaveUOW extends DBLFunction implements DBLFunction.DBLInvisibleFunction
{
	public SaveUOW(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		// Events that are already saving to the database
		if (context.getEventCat() == 1)
		{
			int code = context.getEventCode();
			if (code == 12 || code == 10
					|| code == 11 || code == 2
					|| code == 0 || code == 1)

			{
				if (_log.isDebugEnabled())
					_log.debug("LOG_EPI_EXT_SAVEUOW_ALREADY_SAVING", "Already saving to database, so this action has no effect.", SuggestedCategory.DBL);
				return Boolean.TRUE;
			}
		}
		
		try
		{
			final boolean all = true;
			UnitOfWork uow = context.getUnitOfWork();
			UnitOfWorkBean uowb = context.getUnitOfWorkBean();
			if (uowb != null && uowb.getUOWType() == 7)
			{
				if (_log.isDebugEnabled())
					_log.debug("LOG_EPI_EXT_SAVEUOW_TEMP_UOW", "The unit of work is temporary, so doing nothing.", SuggestedCategory.DBL);
				return Boolean.FALSE;
			}
			DataBean currentFocus = context.getDataBean();
			// An empty temp bio enters this branch even with no bean and returns FALSE below. A
			// non-empty one enters only when a bean exists, which is why uowb cannot be null at
			// the getNewBio call.
			if (currentFocus != null && currentFocus.isTempBio()
					&& (uowb != null || ((QBEBioBean)currentFocus).isEmpty()))
			{
				if (((QBEBioBean)currentFocus).isEmpty())
				{
					if (_log.isDebugEnabled())
						_log.debug("LOG_EPI_EXT_SAVEUOW_TEMP_EMPTY", "Found only an empty temp bio in the unit of work, so doing nothing.", SuggestedCategory.DBL);
					return Boolean.FALSE;
				}
				// The temp bio is handed to the bean before saveUOW so that the save includes it;
				// all is always true here.
				uowb.getNewBio((QBEBioBean)currentFocus);
				uowb.saveUOW(all);
				if (_log.isDebugEnabled())
					_log.debug("LOG_EPI_EXT_SAVEUOW_TEMP", "Saving the Temp Unit of work", SuggestedCategory.DBL);
			}
			else if (uowb != null)
			{
				if (_log.isDebugEnabled())
					_log.debug("LOG_EPI_EXT_SAVEUOW_BEAN", "Saving the Unit of work bean", SuggestedCategory.DBL);
				uowb.saveUOW(all);
			}
			else if (uow != null)
			{
				if (_log.isDebugEnabled())
					_log.debug("LOG_EPI_EXT_SAVEUOW", "Saving the Unit of work", SuggestedCategory.DBL);
				uow.save();
			}
			else
			{
				if (_log.isDebugEnabled())
					_log.debug("LOG_EPI_EXT_SAVEUOW_NOUOW", "Found no unit of work in context", SuggestedCategory.DBL);
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		}
		catch (EpiException ee)
		{
			// The rethrown exception keeps the original error name and message and chains the
			// caught one as its cause.
			throw new EpiException(ee.getErrorName(), ee.getErrorMessage(), ee);
		}
		catch (Throwable t)
		{
			// Any other failure is logged with the statement name and then replaced by a
			// FormException that names the statement and points to the server log.
			_log.error("LOG_EPI_EXT_SAVEUOW_EXCEPTION", "Exception occurred while saving the Unit of Work in EpiExtension {1}", 
					t, new Object[]{context.getStatementName()});
			throw new FormException("EXP_EPI_EXT_SAVEUOW_EXCEPTION", 
					"EpiExtension {1} can not save to database.   See the server log for more detail", 
					new Object[]{context.getStatementName()});
		}
	}
}
