/*
 * Decides whether a mail message looks like a bounce by lowercasing its first sender and subject
 * and checking each for substrings from two keyword arrays held statically on EmailServiceBean;
 * scanMessage extracts the fields and scanPositive applies the lists.
 */
package com.quaretec.shr.email.emailprocessor;

import com.quaretec.shr.email.emailservice.EmailServiceBean;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;

public class BounceEmailPatternDetector {
	/**
	 * Stops at the first non-null keyword found in text; null arrays, null text and null entries
	 * never match.
	 */
	public boolean scan(String[] keyword, String text) {

		if (keyword != null && text != null) {
			for (int i = 0; i < keyword.length; ++i) {
				if (keyword[i] != null && -1 != text.indexOf(keyword[i]))
					return true;
			}
		}
		return false;
	}

	public boolean scanMessage(Message emailMsg) throws MessagingException {

		String fromAddr = null;
		String subject = null;

		Address addresses[] = emailMsg.getFrom();

		// Without a usable first address, fromAddr stays null, so only the subject can match.
		if (addresses != null && addresses.length > 0 && addresses[0] != null)
		{	
			fromAddr = addresses[0].toString().toLowerCase();
		}

		subject = emailMsg.getSubject();

		if (subject != null)
			subject = subject.toLowerCase();

		return scanPositive(fromAddr, subject);
	}

	/**
	 * Because both fields arrive lowercased, keywords containing uppercase letters cannot match.
	 */
	public boolean scanPositive(String fromAddr, String subject) {

		// First check from address.
		if(scan(EmailServiceBean._fromBouncedBackKeywords,fromAddr))
			return true;

		// Then check subject.
		if(scan(EmailServiceBean._subjectBouncedBackKeywords,subject))
			return true;

		return false;

	}

}
