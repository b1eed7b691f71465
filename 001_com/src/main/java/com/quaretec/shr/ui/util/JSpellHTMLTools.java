package com.quaretec.shr.ui.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This class is used to handle all functions the servlet will use to manage the JSpellValidator class.
 * 
 */
public class JSpellHTMLTools
{
	private static JSpellHTMLTools tools = new JSpellHTMLTools();
	private static boolean indexReady;
	private static String dictionaryPath = "";
	private static byte[] indexDataArray = null;
	private static final String ENGLISH_DICTIONARY = "English Dictionary";

	private static final String DICTIONARY_BIO = "e_spell_chk_dictionary";
	private static final String DICTIONARY_LOCALE = "locale_name";
	private static final String DICTIONARY_NAME = "spell_chk_dictionary_name";
	private static final String DICTIONARY_WORDS = "text_words";
	private static final String DICTIONARY_USER_ID = "user_id";
	private static final String DICTIONARY_USER_DATA_ID = "user_data_id";
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(JSpellHTMLTools.class);
	
	private JSpellHTMLTools()
	{
	}

	/**
	 * @param config the ServletConfig object
	 *
	 * This is used to find and setup the spell checker item variable
	 */
	 public synchronized static boolean indexSetup(ServletConfig config)
	 {
	 	if(indexReady){
	 		return indexReady;
	 	}
	 	String fileSeparator = System.getProperty("file.separator");
	 	
//		@TODO - These three parameters should be made configurable on an application level...
		String logDir = System.getProperty("shared.root") + fileSeparator +
			"etc" + fileSeparator +
			"jspell" + fileSeparator +
			"SNDSPELL.JDX";
				
		//Possible security problem - need to make sure that the server can see the file...
        if(new File(logDir).exists()){
        	_log.info("LOG_USING","JSpell Is Using: {0}", SuggestedCategory.UI, logDir );
			dictionaryPath = System.getProperty("log.dir") + fileSeparator;
			JSpellValidator.setDictionaryLocation(logDir);
			indexReady = true;
			return indexReady;
        }
        	
        _log.error("LOG_ERR","Cannot find JSpell dictionary in: {0}", SuggestedCategory.UI, logDir);
		indexReady = false;
		return indexReady; 
	 }

	/**
	 * @param request the ServletRequest object
	 * @param confirmAfterLearn a boolean to confirm the learning of new words
	 * @param confirmAfterReplace a boolean to confirm the replacing of words
	 * @return a String with the results of the spell checker
	 *
	 * This function executes the spell check
	 */
	public static String getErrors(ServletRequest request, String user, String locale, String directEdit, boolean confirmAfterLearn, boolean confirmAfterReplace) throws EpiException
	{
		String learned;

		String[] check = new String[1];
		check[0] = request.getParameter("fieldvalue");

		//user learned words
		learned = request.getParameter("learned");
	
		if(learned == null)
			learned = "";
		
		boolean forceUpperCase = Boolean.valueOf(request.getParameter("forceUpperCase")).booleanValue();
		boolean ignoreIrregularCaps = Boolean.valueOf(request.getParameter("ignoreIrregularCaps")).booleanValue();
		boolean ignoreFirstCaps = Boolean.valueOf(request.getParameter("ignoreFirstCaps")).booleanValue();
		boolean ignoreNumbers = Boolean.valueOf(request.getParameter("ignoreNumbers")).booleanValue();
		boolean ignoreUpper = Boolean.valueOf(request.getParameter("ignoreUpper")).booleanValue();
		boolean ignoreDouble = Boolean.valueOf(request.getParameter("ignoreDouble")).booleanValue();

		String supplemental = getDictionary(user, locale);
		
		String result = "";
		
		//check for errors
		//
		//this class is wrapping the spell check program and displaying it on the HTML page
		// The validator is shared, so its flags are set and used under one lock.
		synchronized (JSpellValidator.class) {
			result = JSpellValidator.getJSpellValidator(
				forceUpperCase,
				ignoreIrregularCaps,
				ignoreFirstCaps,
				ignoreNumbers,
				ignoreUpper,
				ignoreDouble
			).getResults(check, directEdit, learned, confirmAfterLearn, confirmAfterReplace, supplemental);
		}
		
		return result;
	}

	public static String getDictionary(String user, String locale) throws EpiException{

		StringBuffer dic = new StringBuffer();
		
		BioService bs = BioServiceUtil.getBioService();
		try{
			
			UnitOfWork uow = bs.getUnitOfWork();
			HelperBio hBio = uow.createHelperBioWithDefaults(DICTIONARY_BIO);
			hBio.useForQBE();
			Query query = hBio.getQuery();
			String qExp = query.getQueryExpression();
			if (qExp == null)
				qExp = "";
			else if (qExp.length()>1){
				qExp = qExp + " AND ";
			}		
			qExp = qExp + "((" + DICTIONARY_BIO+"."+DICTIONARY_USER_DATA_ID + " IS NULL AND " + DICTIONARY_BIO+"."+DICTIONARY_LOCALE+ "~= \""+(locale == null ? locale : QueryHelper.escape(locale))+"%\")";
			qExp = qExp + " OR ";
			qExp = qExp + "(" + DICTIONARY_BIO+"."+DICTIONARY_USER_ID+" =\""+QueryHelper.escape(user)+"\"))";
			
			Query finalQuery = new Query(DICTIONARY_BIO, qExp, query.getSortOrders());		
			// query the matching dictionaries and read only their word lists
			BioCollection bc = uow.findByQuery(finalQuery);
			if (bc!=null){
				Object[] results = bc.getAttributes(new String[]{DICTIONARY_WORDS,} );
				for(int i=0;i<results.length;++i) {
					String words = (String)((Object[])results[i])[0];
					if (words != null){
						dic.append(",");
						dic.append(words);
					}				
				}
			}
			
		}finally{
			bs.cleanup();		
		}
		
		return dic.toString();		
	}
	
	/**
	 * @param request the ServletRequest object
	 * @return a string of the default url for the spell checker
	 *
	 * This function returns the default url for the current spell checker function
	 */
	public static String getProxy(HttpServletRequest request)
	{
	  	// get the proxyURL file name
	  	String proxy = request.getParameter("proxyURL");
	  
	  	//fall back to the request URI when no proxy URL is given
	  	if(proxy == null || proxy.equals(""))
	    	proxy = request.getRequestURI();
    
	  	return proxy;
	}

	/**
	 * @param request the ServletRequest object
	 * @return a string of the default blank url for the spell checker
	 *
	 * This method returns the default blank url for the spell checker
	 */
	public static String getBlankURL(ServletRequest request)
	{
		String blankURL = request.getParameter("blankURL");
		if(blankURL == null)
			blankURL = "about:blank";
			
		return blankURL;
	}	

	/**
	 * @param request the ServletRequest object
	 * @return the value of the directEdit parameter
	 *
	 * This method returns the directEdit parameter, or "NO" if it is not set
	 */
	public static String getDirectEdit(ServletRequest request)
	{
		String directEdit = request.getParameter("directEdit");
		if(directEdit == null)
			directEdit = "NO";
			
		return directEdit;
	}

	/**
	 * @param response the ServletResponse object
	 *
	 * This sets the response headers so that nothing is cached
	 */
	public static void setCache(HttpServletResponse response)
	{
        	response.setHeader("Cache-Control", "no-cache"); /*HTTP 1.1*/
	        response.setHeader("Pragma", "no-cache"); /*HTTP 1.0*/
	        response.setHeader("Expires", "0");
	}
}
