package com.quaretec.shr.sync.filters;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.ISyncFilter;
import com.quaretec.shr.sync.objects.ITransactionHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.List;

public class DocumentFilter implements ISyncFilter
{	
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTransaction.class);
	private static String _reason = "Document Filter";

	private Object[] _args = new Object[4];
		
	/**
	 * This is called if a String value is found.   We will
	 * parse up the String value and call the long value filter
	 * if we are able to parse it, otherwise we return success = false.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, String value)
	{
		try
		{
			long longval = Long.parseLong(value);
			return filter(p_it,targetReplicaId,transaction,action,operator,longval);
		}
		catch (Exception e)
		{

				_args[0] = value;
				String msgKey = "TXT_FILT_INVALID_PARAM";

				_reason = MetaDataAccess.getInstance().getLocalizedTextMessage(msgKey, _args, null);
				return false;
		}
	}

	/**
	 * This filter checks single BLOB values and calculates
	 * their length based on the containing DataType of
	 * a byte[] or String value.   If the calculated
	 * size is greater this value then the test fails.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, long value)
	{
		boolean success = true;

		String serverMode = System.getProperty("server.mode");
	        if (serverMode != null && serverMode.toUpperCase().indexOf("MOBILE") != -1)
		{
			return true;
		}

		try
		{
			if (action == null)   return success;

			List values = action.getActionValues();
			if (values != null)
			{

				for (int i=0;i<values.size();i++)
				{
					SyncActionValue av = (SyncActionValue)values.get(i);

					if (!av.isLargeValue())
					{  
						continue;
					}

					// only operator 1 is valid for the size check
					switch (operator)
					{
						case 0:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							{

								String msgKey = "TXT_FILT_INVALID_OPERATOR";

						
								_reason = MetaDataAccess.getInstance().getLocalizedTextMessage(msgKey, _args, null);
								return false;
							}
						case 1:
							break;
						default:
							continue;
					}

					// Now, calculate the size for the long values.

					long sz = 0;
					Object data = null;
					try
					{
						data = av.getValue();
					}
					catch (SyncException se)
					{
						// value not available; size stays 0
					}
		
					if (data != null)
					{
						// Now we have the value, lets determine the byte size.

						if (data instanceof String)
						{
							sz = ((String)data).length();
						}
						else
						if (data instanceof byte[])
						{
							sz = ((byte[])data).length;
						}
					}

					// Now, check to see if the size is exceeded.

					if (sz > value)
					{

						_args[0] = new Long(value);
						_args[1] = new Long(sz);
						_args[2] = av.getColumnName();
						
						String msgKey = "TXT_FILT_FAILED";

					
						_reason = MetaDataAccess.getInstance().getLocalizedTextMessage(msgKey, _args, null);
						
						return false;
					}
			
				}
			}

			
		}
		finally
		{
		}

		return success;
	}

	/**
	 * This filter always returns true.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, java.util.Date value)
	{
		return true;
	}
	
	/**
	 * Return the filter failure reason.
	 */
	public String getFilterFailureReason()
	{
		return _reason;
	}

}
