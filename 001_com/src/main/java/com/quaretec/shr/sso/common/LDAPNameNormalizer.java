package com.quaretec.shr.sso.common;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class is to normalize LDAP name for LDAP search/compare.
 */
public class LDAPNameNormalizer
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPNameNormalizer.class);
	
	/**
	 * Removes spaces following unescaped commas in LDAP name. e.g. ",   " to ","
	 * @param s a LDAP name to be search/compare
	 * @return a LDAP name without those spaces
	 */
	public static String removeSpaces( String s )
	{
	    if(s == null) return s;
		if(_log.isDebugEnabled())
			_log.debug("LOG_LDAP_BEFORE_REMOVING_SPACES", "DN before removing spaces is {0}", SuggestedCategory.SSO, s);
	    
		int Start = 0;
		int BackSlash = 1;
		int BackSlashComma = 2;
		int Comma = 3;

		int CurrentState = Start;

		StringBuffer sb = new StringBuffer();
		int len = s.length();

		for( int i = 0; i < len; i++ )
		{
			char c = s.charAt(i);

			if( CurrentState == Start )
			{
				if( c == '\\' )
				{
					sb.append( c );
					CurrentState = BackSlash;
				}
				else if( c == ',' )
				{
					sb.append( c );
					CurrentState = Comma;
				}
				else
				{
					sb.append( c );
				}
			}
			else if( CurrentState == BackSlash )
			{
				if( c == ',' )
				{
					sb.append( c );
					CurrentState = BackSlashComma;
				}
				else
				{
					sb.append( c );
					CurrentState = Start;
				}
			}
			else if( CurrentState == BackSlashComma )
			{
				sb.append( c );
				CurrentState = Start;
			}
			else if( CurrentState == Comma )
			{
				if( c != ' ' )
				{
					sb.append( c );
					CurrentState = Start;
				}
			}
		}
		String ret = sb.toString();
		if(_log.isDebugEnabled())
			_log.debug("LOG_LDAP_AFTER_REMOVING_SPACES", "DN after removing spaces is {0}", SuggestedCategory.SSO, ret);
		return ret;
	}
}
