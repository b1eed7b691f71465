package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.I18NMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LabelLoader implements IMetadataConstants {
	private final MetadataLoader _loader;
	private final Metadata _metadata;
	private final ConfigService _configService;

	public LabelLoader(MetadataLoader loader, Metadata metadata) {
		_loader = loader;
		_metadata = metadata;
		_configService = ConfigService.getInstance();
	}

	/**
	 * COLS and TYPES are parallel arrays, and setLabelFromRow reads the row by these positions.
	 * Changing the order or count means updating every row.get index.
	 */
	private static final String[] COLS =
		new String[] { "object_id", "label_type_lookup_name", "locale_id", "short_text", "long_text", "object_type_name" };
	private static final int[] TYPES =
		new int[] {
			6,
			1,
			6,
			129,
			135,
			1 };

	/**
	 * Loads only this owner's labels and excludes parameter rows. The owner ID is placed in the
	 * where clause as a quoted literal.
	 */
	public void loadLabels(Labeled owner) throws EpiException {
		List rows =
			_loader.loadMetadata(COLS,TYPES,"label_view","object_id = '" + owner.getID() + "' AND object_type_name != 'parameter'");
		// A null result is treated as no rows.
		int len = rows == null ? 0 : rows.size();
		for (int i = 0; i < len; i++) {
			setLabelFromRow(owner, (List) rows.get(i), false);
		}
	}
	/**
	 * Loads all the labels in the system
	 */
	public void loadLabels() throws EpiException {
		// Labels are skipped at startup only when both conditions hold: the label_cache flag is
		// set and the log level is at least 30000.
		if( (_configService.isComponentFlagSet("label_cache")) && Metadata._log.getLogLevel() >= 30000 ) {	
			// Load no labels at start up; the where clause matches no rows
			loadLabelsWithWhereClause(" 1 = 2 ");
		}
		else {
			// Load all labels at start up
			loadLabelsWithWhereClause(null);
		}
	}	
	/**
	 * @param whereClause additional condition appended with "and", or null for none
	 */
	public void loadLabelsWithWhereClause(String whereClause) throws EpiException {
		
		// The caller's condition is joined to the fixed filters with " and ".
		if(whereClause != null){
			whereClause = " and " + whereClause;
		}else{
			whereClause = "";
		}
		List rows =
			_loader.loadMetadata(COLS,TYPES,"label_view",
			
			/*						 Skip every record whose object_type_name is:		
								     - merge_operation_lookup
                     - extension or
                     - parameter*/	
 									   				
 			
			"(object_type_name != 'merge_operation_lookup'"+
   		" AND  object_type_name != 'extension' AND object_type_name != 'parameter')" +

   		/*         AND  Skip every record whose object_type_name is 'form_widget'
                     unless the record's object_id is in the view 
                     named visible_form_widget_view. * */
   		" AND (object_type_name != 'form_widget' OR (object_id in (select form_widget_id from visible_form_widget_view))) " +

							whereClause);
		int len = rows == null ? 0 : rows.size();
		for (int i = 0; i < len; i++) {
			List row = (List) rows.get(i);
			GUID guid = (GUID) row.get(0);
			// Rows whose object_id does not resolve are skipped. A resolved object must implement
			// Labeled, or the cast throws.
			Labeled obj = (Labeled) _metadata.lookup(guid);
			if (obj != null)
				setLabelFromRow(obj, row, false);
		}
	}

	/**
	 * Loads all the User Defined Text in the system
	 */
	public void loadUserDefinedText() throws EpiException {
		List rows =
			_loader.loadMetadata(COLS, TYPES, "user_defined_text_view", "object_type_name != 'parameter'");
		int len = rows == null ? 0 : rows.size();
		for (int i = 0; i < len; i++) {
			List row = (List) rows.get(i);
			GUID guid = (GUID) row.get(0);
			// Looks up by object type name (column 5) and ID string. Any other result, including
			// null, is ignored.
			Object o = _metadata.lookup((String) row.get(5), guid.toString());
			if (o instanceof UserDefinedText) {
				UserDefinedText obj = (UserDefinedText) o;
				setLabelFromRow(obj, row, true);
			}
		}
	}

	private static final String[] TEXT_COLS =
		new String[] {
			"text_name",
			"locale_id",
			"short_text",
			"long_text",
			"masked_attributes" };
	/**
	 * Parallel to TEXT_COLS; the two arrays must keep the same order and length.
	 */
	private static final int[] TEXT_TYPES =
		new int[] {
			1,
			6,
			129,
			135,
			130 };
	
	/**
	* Flag to indicate that this text is a global message to be used by any subsystem.
	*/
	public static final int BIT_TEXT_MESSAGE_GLOBAL = 0;
	
	/**
	* Flag to indicate that this text is a global message to be used by the Java Server subsystem.
	*/
	public static final int BIT_TEXT_MESSAGE_JS = 1;
	
	/**
	* Flag to indicate that this text is a global message to be used by the Text Based Server subsystem.
	*/
	public static final int BIT_TEXT_MESSAGE_TXT = 2;
	
	/**
	* Flag to indicate that this text is a global message to be used by the Log Parser subsystem.
	*/
	public static final int BIT_TEXT_MESSAGE_LOG = 3;
	
	/**
	* Flag to indicate that this text is a global message to be used by the EPN Parser subsystem.
	*/
	public static final int BIT_TEXT_MESSAGE_EXP = 4;
	
	/**
	* Flag to indicate that this text is a user error message to be used by the Inconsistency Browser subsystem.
	*/
	public static final int BIT_TEXT_MESSAGE_IBR_USER_ERROR = 5;
	
	/**
	* Query-By-Example operators and their descriptions.
	*/
	public static final int BIT_TEXT_MESSAGE_QBE_OPERATOR = 6;

	public void writeLabels(Map labelMap) throws EpiException {
		writeLabels(labelMap, false);
	}

	public void writeUserDefinedText(Map labelMap) throws EpiException {
		writeLabels(labelMap, true);
	}

	/**
	 * The map is text key to locale name to message. Only unsaved messages are written, and each
	 * is marked saved after its insert. If an insert throws, that message stays unsaved and the
	 * loop stops.
	 */
	public void writeText(Map labelMap) throws EpiException {
		for (Iterator i = labelMap.keySet().iterator(); i.hasNext();) {
			String textKey = (String) i.next();
			Map m = (Map) labelMap.get(textKey);
			for (Iterator j = m.keySet().iterator(); j.hasNext();) {
				String locName = (String) j.next();
				I18NMessage message = (I18NMessage) m.get(locName);
				if (!message.isSaved()) {
					String msg = message.getMessage();
					writeText(textKey, locName, msg);
				}
				message.setSaved();
			}
		}
	}

	private void setLabelFromRow(Object owner, List row, boolean isUserDefined) {
		String labelType = (String) row.get(1);

		GUID locId = (GUID) row.get(2);
		String label = (String) row.get(3);
		// Short text wins. Long text is used only when short text is null. If both are null, the
		// label stays null.
		if (label == null) {
			label = (String) row.get(4);
		}
		// Filter out TUM comments prior to label loading
		label = stripTUMCommentsOffLabel(label);
		EpnyLocale locale = _metadata.getLocale(locId);
		if (locale == null) {
			// A row with an unknown locale is skipped with a warning.
			MetadataLoader._log.warn("EXP_UNKNOWN_LOCALE","Unknown locale id {0}", 0L, locId.toString());
			return;
		}
		if (isUserDefined) {
			((UserDefinedText) owner).addUserDefinedText(labelType, locale, label);
		} else {
			((Labeled) owner).addLabel(labelType, locale, label);
		}
	}

	/** 
	 * Removes all "[TUM ... ]" comments (case-insensitive) from the label.
	 * @param label the label, may be null
	 * @return the label without TUM comments
	 */
	public static String stripTUMCommentsOffLabel(String label) {
		// Example: "Save [TUM check] now" becomes "Save  now". Matching runs on an upper-case
		// copy, so "[tum" is found too. A comment with no "]" removes everything to the end.
		if(label == null){
			return label;
		}
		int startIndex = 0;
		int labelLen = label.length();
		StringBuffer res = null;
		String copyLabel = toUpperCaseSameLength(label);
		int endOfTumIndex;

		while(startIndex < labelLen){
			int tumIndex = copyLabel.indexOf("[TUM", startIndex);
			if(tumIndex == -1){
				// nothing else to strip
				break;
			}
			// check to see if the "]" follows of this

			endOfTumIndex = label.indexOf("]", tumIndex);			
			if(endOfTumIndex == -1){
				// No closing bracket, so strip all remaining and finish
				endOfTumIndex = labelLen - 1;
			}
			
			if(startIndex < tumIndex){
				if(res == null){
					// A match means at least one character before "[TUM" plus its four characters,
					// so this capacity is never negative.
					res = new StringBuffer(labelLen - 5);						
				}
				// append the next safe chunk
				res.append(label.substring(startIndex, tumIndex));
			}
			startIndex = endOfTumIndex + 1;
		}	
		String resStr = null;
		// startIndex moves past zero only after a comment was found; the text after the last
		// comment is appended.
		if(startIndex > 0 && startIndex < labelLen){
			String substr = label.substring(startIndex);
			if(res == null){
				resStr = substr;
			}else{
				res.append(substr);
			}
		}
		if(res != null && resStr == null){
			resStr = res.toString();
		}
		// No comment found, so the original string is returned.
		if(resStr == null){
			resStr = label;
		}
		return (resStr);
	}

	private static String toUpperCaseSameLength(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = Character.toUpperCase(chars[i]);
		}
		return new String(chars);
	}

	private void writeLabels(Map labelMap, boolean isUserDefinedText) throws EpiException {
		// The map is object GUID to label type to locale name to message. The saved-flag handling
		// is the same as in writeText(Map).
		for (Iterator k = labelMap.keySet().iterator(); k.hasNext();) {
			GUID id = (GUID) k.next();
			Map map = (Map) labelMap.get(id);
			for (Iterator i = map.keySet().iterator(); i.hasNext();) {
				String labelType = (String) i.next();
				Map m = (Map) map.get(labelType);
				for (Iterator j = m.keySet().iterator(); j.hasNext();) {
					String locName = (String) j.next();
					I18NMessage message = (I18NMessage) m.get(locName);
					if (!message.isSaved()) {
						String msg = message.getMessage();
						writeLabel(id, labelType, locName, msg, isUserDefinedText);
					}
					message.setSaved();
				}
			}
		}
	}

	/**
	 * msg must not be null. The GUID must resolve to a Table. Texts over 2000 characters go to
	 * long_text, others to short_text; only one of the two is filled.
	 */
	private void writeLabel(
		GUID guid,
		String labelType,
		String locName,
		String msg,
		boolean isUDT)
		throws EpiException {
		StringBuffer sql = new StringBuffer();
		// User defined text is keyed by a text_name literal. Labels instead get their
		// label_type_lookup_id from a join on the type name.
		String tblName = isUDT ? "user_defined_text" : "label";
		String keyCol = isUDT ? "text_name" : "label_type_lookup_id";
		sql.append("insert into ").append(tblName).append(" (");
		sql.append(tblName).append("_id, object_id, object_type_id, ");
		sql.append(keyCol).append(", locale_id, ").append(
			msg.length() > 2000 ? "long_text" : "short_text");
		sql.append(") select ");
		sql.append("'").append(_metadata.getGUID()).append("',");
		sql.append("'").append(guid).append("', object_type_name,");
		if (isUDT) {
			sql.append(Table.getStringForInsert(labelType, _metadata)).append(",");
		} else {
			sql.append("label_type_lookup_id,");
		}
		sql.append("locale_id,");
		sql.append(Table.getStringForInsert(msg, _metadata));
		// INSERT ... SELECT writes nothing when no object type, locale or label type matches. That
		// case raises no error here.
		sql.append(" from object_type o, locale l");
		if (isUDT) {
			sql.append(" WHERE ");
		} else {
			sql.append(", label_type_lookup lt WHERE UPPER(lt.label_type_lookup_name) = UPPER(").append(Table.getStringForInsert(labelType, _metadata)).append(") AND ");
		}
		String objType = ((Table) _metadata.lookup(guid)).getObjectTypeName();
		sql.append("UPPER(object_type_name) = UPPER(").append(Table.getStringForInsert(objType, _metadata)).append(")");
		sql.append(" AND l.locale_name = ").append(Table.getStringForInsert(locName, _metadata));
		_metadata.executeStatement(sql.toString());
	}

	private void writeText(String textKey, String locName, String msg) throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into text_message (text_message_id, text_name, ");
		sql.append(" locale_id, short_text, long_text) select ");
		sql.append("'").append(_metadata.getGUID()).append("',");
		sql.append(Table.getStringForInsert(textKey, _metadata)).append(",");
		sql.append("locale_id,");
		// Same 2000-character split as labels, with the unused column set to null.
		if (msg.length() > 2000) {
			sql.append("null, ").append(Table.getStringForInsert(msg, _metadata));
		} else {
			sql.append(Table.getStringForInsert(msg, _metadata));
			sql.append(",null");
		}
		sql.append(" from locale where locale_name = ").append(Table.getStringForInsert(locName, _metadata));
		_metadata.executeStatement(sql.toString());
	}
}
