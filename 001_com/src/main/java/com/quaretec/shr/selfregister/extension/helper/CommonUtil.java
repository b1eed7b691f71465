package com.quaretec.shr.selfregister.extension.helper;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.util.exceptions.EpiException;

public class CommonUtil
{
	  
	  private static final com.quaretec.shr.util.logging.ILoggerCategory _log  = com.quaretec.shr.util.logging.LoggerFactory.getInstance( CommonUtil.class);
	  
	  /**
	   * Both getLogger overloads only forward to ApplicationUtil.
	   */
	  public static final com.quaretec.shr.util.logging.ILoggerCategory getLogger(java.lang.Class thisclass)
	  {
	    return com.quaretec.shr.selfregister.extension.helper.ApplicationUtil.getLogger(thisclass);
	  }

	  public static final com.quaretec.shr.util.logging.ILoggerCategory getLogger(java.lang.String className)
	  {
	    return com.quaretec.shr.selfregister.extension.helper.ApplicationUtil.getLogger(className);
	  }
	  
	 
	  /**
	   * The debug overloads forward unchanged to ApplicationUtil.
	   */
	  public static final void debug(java.lang.String ClassName,java.lang.String messagekey,java.lang.String message)
	  {
	    com.quaretec.shr.selfregister.extension.helper.ApplicationUtil.debug(ClassName,messagekey,message);
	  }

	  public static final void debug(com.quaretec.shr.util.logging.ILoggerCategory _log,java.lang.String messagekey,java.lang.String message)
	  {
	    com.quaretec.shr.selfregister.extension.helper.ApplicationUtil.debug(_log,messagekey,message);
	  }

	  public static final void debug(com.quaretec.shr.util.logging.ILoggerCategory _log,java.lang.String messagekey,java.lang.String message,java.lang.Object[] args)
	  {
	    com.quaretec.shr.selfregister.extension.helper.ApplicationUtil.debug(_log,messagekey,message,args);
	  }

/**
	 * Queries the metaobject to return the GUID (as a string) that corresponds
	 * to the passed lookup field value
	 * 
	 * @param bioType
	 *            The context of the lookup
	 * @param attribute
	 *            The attribute lookup field
	 * @param value
	 *            The value to lookup
	 * @return The GUID for the passed value
	 * @throws EpiException
	 */
	public static String getLookupIDFromValue(String bioType, String attribute,
			String value) throws EpiException {
		com.quaretec.shr.metadata.objects.LookupAttributeDomain lad = null;
		java.lang.String strGuid = null;

		try {
			com.quaretec.shr.metadata.objects.bio.BioType biotype = com.quaretec.shr.metadata.Metadata
					.getInstance().getBioType(bioType);

			com.quaretec.shr.metadata.objects.bio.AttributeType attrType = null;
			// Walks up the superclass chain until a type declares the attribute, so attributes
			// inherited from a parent BIO type are found. The loop stops at the first match or
			// when the chain ends.
			for (com.quaretec.shr.metadata.objects.bio.BioType currType = biotype; (currType != null)
					&& (attrType == null); currType = currType.getSuperclass()) {
				attrType = currType.getAttributeType(attribute);
			}

			if (attrType == null) {
				throw new EpiException("EXP_ATTR_NOT_FOUND",
						"Attribute {0} not found for BIO {1}", new Object[] {
								attribute, bioType });

			}

			// A domain that is not a LookupAttributeDomain fails this cast, and the catch below
			// reports the failure.
			lad = (com.quaretec.shr.metadata.objects.LookupAttributeDomain) attrType
					.getAttributeDomain();

			if (lad == null) {
				throw new EpiException(
						"EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
						"No attribute lookup domain for bio={0} attribute={1} value={2}",
						new Object[] { bioType, attribute, value });
			} else {
				strGuid = lad.getLookupID(value);
			}

		} catch (Exception e) {
			// Every exception raised in the try, including the two EpiExceptions thrown above, is
			// replaced here. Callers therefore only ever see EXP_UNABLE_TO_FIND_LOOKUP_VALUE.
			java.lang.Object args[] = { bioType, attribute, value };
			throw new EpiException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE",
					"Cannot locate lookup value for bio={0} attribute={1} value={2}",
					args);
		}
		return strGuid;
	}

	/**
	 * Queries the metaobject to return the code string that corresponds
	 * to the passed lookup GUID
	 * 
	 * @param bioType
	 *            The context of the lookup
	 * @param attribute
	 *            The attribute lookup field
	 * @param value
	 *            The value
	 * @return The actual lookup value for the guid being passed
	 * @throws EpiException
	 */
	public static String getCodeStringFromLookupID(String bioType,
			String attribute, String value) throws EpiException {
		com.quaretec.shr.metadata.objects.LookupAttributeDomain lad = null;
		java.lang.String strGuid = null;
		// A null value returns null without touching metadata. Unlike getLookupIDFromValue, only
		// the named type is searched, not its superclasses.
		if (value != null)
			try {
				com.quaretec.shr.metadata.objects.bio.BioType biotype = com.quaretec.shr.metadata.Metadata
						.getInstance().getBioType(bioType);
				// A missing attribute gives a null attrType. The next call then fails and surfaces
				// as the wrapped exception from the catch.
				com.quaretec.shr.metadata.objects.bio.AttributeType attrType = biotype
						.getAttributeType(attribute);
				lad = (com.quaretec.shr.metadata.objects.LookupAttributeDomain) attrType
						.getAttributeDomain();
				if (lad == null) {
					throw new EpiException(
							"EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
							"No attribute lookup domain for bio={0} attribute={1} value={2}",
							new Object[] { bioType, attribute, value });
				}
				strGuid = lad.getCodeString(value);
			} catch (Exception e) {
				java.lang.Object args[] = { bioType, attribute, value };
				throw new EpiException(
						"EXP_UNABLE_TO_FIND_LOOKUP_VALUE",
						"Cannot locate lookup value for bio={0} attribute={1} value={2}",
						args);
			}
		return strGuid;
	}

	/**
	 * Uses a UOW to query the user data and return the GUID
	 * (as a string) that corresponds to the passed login ID
	 * 
	 * @param unitOfWork
	 *            Spawned unitOfWork
	 * @param loginID
	 *            Login ID entered during login
	 * @return The GUID or null if exactly one is not found
	 */
    public static String getUserIDFromLogin(com.quaretec.shr.data.bio.UnitOfWork unitOfWork,
											java.lang.String loginID) {
		
    	// Null or empty input is returned as is (null or ""), and no query runs.
    	if ((loginID == null) || (loginID.length() == 0))
			return loginID;
		// The login is escaped because it is placed inside a double-quoted query literal.
		String userID = QueryHelper.escape(loginID);
		String userQry = "user_data.user_name=\"" + userID + '"';
		Query userQuery = new Query("user_data", userQry, null);
		
		try {
			BioCollection users = unitOfWork.findByQuery(userQuery);
			// Zero or several matching users both give null, as does a failed query.
			if (users.size() != 1)
				return null;
			else
				return users.elementAt(0).get("user_data_id")
						.toString();

		} catch (com.quaretec.shr.util.exceptions.EpiException e) {
			return null;
		}
		
    }

	/**
	 * Helper method to derive a safe user name based on the following criteria
	 * 
	 * a) The user name from the service context, replaced by the agent name
	 * found for that login if there is one b) "NONE" if there is no context
	 * c) "SERVICE" if the name is blank. Only the last 32 characters are kept.
	 * 
	 * @param context
	 *            ServiceContext required to get the user name
	 * @param bio
	 *            The current bio whose unit of work is used for the lookups
	 * @return The agent name
	 */
	public static String getSafeUserName(
			com.quaretec.shr.sf.EpnyServiceContext context,
			com.quaretec.shr.data.bio.Bio bio) {
		java.lang.String userName = "NONE";
		if (null != context) {
			userName = context.getUserName();

			// bio must be non-null whenever context is non-null.
			com.quaretec.shr.data.bio.UnitOfWork unitOfWork = bio
					.getUnitOfWork();
			String userIDFromLogin = com.quaretec.shr.selfregister.extension.helper.ApplicationUtil.getUserIDFromLogin(
					unitOfWork, userName);
			String agentName = ApplicationUtil.getAgentNameFromUserID(
					unitOfWork, userIDFromLogin);

			// The agent name is used only when the lookup yields a non-empty name; otherwise the
			// login name from the context stays.
			if ((agentName != null) && (agentName.length() != 0))
				userName = agentName;
		}
		// Keeps the last 32 characters. For example, a 40-character name keeps characters 8 to 39.
		if (userName.length() > 32) {
			userName = userName.substring(userName.length() - 32, userName
					.length());
		}
		// The blank check runs after truncation, so a name whose last 32 characters are spaces
		// also becomes "SERVICE".
		if (userName.trim().length() == 0)
			userName = "SERVICE";
		return userName;
	}


}
