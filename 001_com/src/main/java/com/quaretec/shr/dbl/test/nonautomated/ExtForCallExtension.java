/*
 * Form extension whose execute method only prints a confirmation line to standard output and
 * returns 0, so a manual run can confirm that a call_extension action reached it.
 */
package com.quaretec.shr.dbl.test.nonautomated;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

	public class ExtForCallExtension extends FormExtensionBase
		{
		protected int execute ( StateInterface state, RuntimeFormInterface form )
						throws EpiException
			{
				System.out.println("*** The extension run as a result of a DBL Action of type call_extension executed successfully.");
			return 0;
			}


		}
