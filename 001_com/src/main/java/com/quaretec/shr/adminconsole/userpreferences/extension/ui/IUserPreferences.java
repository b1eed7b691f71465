/*
 * Contract for one page of user preferences: preRender copies stored values into the form, save
 * writes form values back, and reset deletes stored values. isAdmin lets an implementation limit
 * what a non-admin may change.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public interface IUserPreferences
{
	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException;

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException;

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException;

}
