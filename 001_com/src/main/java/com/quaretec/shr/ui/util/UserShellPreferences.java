package com.quaretec.shr.ui.util;

import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
  * UserShellPreferences is a class for saving, retrieving and
  * manipulating different states of an application's shell.
  */
public class UserShellPreferences
{
	/**
	 * UI Utility Component name for persisting user shell preferences
	 */
	public static final String EPNY_SHELL_PREFERENCE="epnyShellPreferences";
	
	private static final ILoggerCategory s_log = LoggerFactory.getInstance(UserShellPreferences.class);
	
	EpnyState _state;
	
	/**
	 * user shell preference height ratios for un-expanded shell sections
	 */
	public String []  _heightRatios;
	
	/**
	 * user shell preference expanded shell section
	 */
	public boolean [] _expanded;
	
	/**
	 * Constructor.
	 * Just takes state.
	 */
	public UserShellPreferences(EpnyState state) 
	{
		_state = state;
	}
	
	/**
	 * Saves user shell preference from bucket to bean.
	 */
	public void savePreferenceFromBucket()
	{
		try
		{
			Object[] keyValue = getPreferenceFromBucket();

			if(keyValue!=null)
			{
				// The key is the main shell form's name and UI handler joined by "|", so each
				// shell keeps its own stored layout list.
				_state.getUserBean().setPreference(EPNY_SHELL_PREFERENCE, (String)keyValue[0], keyValue[1]);
				// Clearing the bucket after saving means a second call finds null and writes
				// nothing again.
				_state.getUserBean().set(EPNY_SHELL_PREFERENCE,null);
			}
		}
		catch(DataBeanException dbe){s_log.error(dbe);}
	}
	
	/**
	 * Gets user shell preference object and it's name from bucket
	 * @return Object[] containing name & user shell preference arraylist
	 */
	private Object[] getPreferenceFromBucket()
	{
		Object[] prefKeyValue = null;
		
		// A null list means nothing is waiting to be saved, and the caller then skips the write.
		ArrayList list = (ArrayList) _state.getUserBean().get(EPNY_SHELL_PREFERENCE);
		/**
		 * If list is not null then we have preference to save
		 */
		if(list!=null)
		{
			/**
			 * Pick out the user shell preference by identifying the main shell form
			 */
			RuntimeForm form = (RuntimeForm) _state.getRuntimeForm(RuntimeSlot.getRuntimeSlot("MAINSLOT:0"),"0");
			// The main shell form must exist at MAINSLOT:0 under key "0"; if it is null, this line
			// throws NullPointerException.
			String shellFormName = form.getName();
			String shellUIHandler = form.getUIHandlerKey();
			
			String prefKey = getPreferenceObjectName(shellFormName,shellUIHandler);
			prefKeyValue = new Object[]{prefKey,list};
		}
		return prefKeyValue;
	}
	
	/**
	 * Gets the preference based on main shell and
	 * the current user.
	 */
	public Object getPreference()
	{
		RuntimeForm form = (RuntimeForm) _state.getRuntimeForm(RuntimeSlot.getRuntimeSlot("MAINSLOT:0"),"0");
		String shellFormName = form.getName();
		String shellUIHandler = form.getUIHandlerKey();
		Object pref = getPreference(shellFormName,shellUIHandler);
		return pref;
	}
	
	/**
	 * Gets the user's shell preference by the shell's formname and
	 * shell's UI handler
	 * @param shellFormName
	 * @param shellUIHandler
	 * @return the stored preference, or null if none could be read
	 */
	private Object getPreference(String shellFormName,String shellUIHandler)
	{
		Object prefValue = null;
		
		try
		{
			UserInterface user = _state.getUser();
			prefValue = user.getPreference(EPNY_SHELL_PREFERENCE,
										getPreferenceObjectName(shellFormName,shellUIHandler));
		}
		catch(DataBeanException dbe){s_log.error(dbe);}
		// This is null when no preference is stored or the read failed; read errors are logged,
		// not thrown.
		return prefValue;
	}
	
	/**
	 * Gets user shell preference's object name 
	 * 
	 * @param shellFormName name of shell form.
	 * @param shellUIHandler user shell UI Handler.
	 * @return String preference object name.
	 */
	private String getPreferenceObjectName(String shellFormName,String shellUIHandler)
	{
		// Reads and writes both build their key here, so they always match. For example, form
		// "Shell" and handler "H1" give "Shell|H1".
		return new StringBuffer()
					.append(shellFormName)
					.append("|")
					.append(shellUIHandler)
					.toString();
	}
}
