/*
 * Holds one scrutiny validation check and writes it to the database: its name, list order,
 * validation SQL, description, warning and disabled flags, object type ids and a set of category
 * strings. Callers build an instance through a constructor and the setters, then call generateSQL
 * with an open Statement. That method inserts the query row, then its translated SQL row, then one
 * row per category, and the later rows carry the same _validationGUID as the first. The copy
 * constructor shares its source's category map rather than duplicating it, so both instances see
 * later additions.
 */
package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ScrutinyQuery {

	// bit masks for 'masked_attributes'
	public static int WARNING_MASK = 1;
	public static int DISABLED_MASK = 2;
	/**
	 * Default value of _type, which generateSQL writes as scrutiny_sql_type.
	 */
	public static final String MAIN_SCRUT_SQL_TYPE = "MAIN";

	/**
	 * Read directly by ScrutinyResult, which writes it as the scrutiny_validation_query_id of a
	 * result row.
	 */
	public String _key;

	private String _validationName;
	private String _validationSQL;
	private String _correctionSQL;
	private String _problemDescription;
	private boolean _warning = false;
	private boolean _disable = false;
	private String _solutionQuestion;

	private String _detailColumn;

	/**
	 * Maps each category string to itself, so a category is stored once however often it is added;
	 * an instance made by the copy constructor holds this same map object.
	 */
	HashMap _categoryList = new HashMap();

	// type of sql
	private String _type = MAIN_SCRUT_SQL_TYPE;

	private String _objectTypeId = null;

	private String _missingObjectTypeId = null;

	/**
	 * Stays 0 unless a constructor that takes a list order sets it; the nine-argument constructor
	 * does not, and there is no setter.
	 */
	private int _listorder;

	/**
	 * Each instance creates its own pair: _validationGUID becomes the id of the
	 * scrutiny_validation_query row and the link id in the SQL and category rows, while _queryGUID
	 * becomes the id of the scrutiny_validation_sql row.
	 */
	private GUID _queryGUID = new GUID();
	private GUID _validationGUID = new GUID();

	/**
	 * A null text argument leaves its field null, as it already was; only a flag of exactly 1 sets
	 * _warning or _disable, so 0, 2 or -1 all leave them false.
	 */
	public ScrutinyQuery(String key, String validation_query_name,
			String detail_text, String validationSQL,
			String problemDescription, String correctionSQL, String question,
			int warning_flag, int disable_flag) {
		_key = key;
		if (validation_query_name != null) {
			_validationName = validation_query_name;
		}
		if (detail_text != null) {
			_detailColumn = detail_text;
		}
		if (validationSQL != null) {
			_validationSQL = validationSQL;
		}
		if (correctionSQL != null) {
			_correctionSQL = correctionSQL;
		}
		if (problemDescription != null) {
			_problemDescription = problemDescription;
		}
		if (question != null) {
			_solutionQuestion = question;
		}
		if (warning_flag == 1) {
			_warning = true;
		}
		if (disable_flag == 1) {
			_disable = true;
		}
	}

	public ScrutinyQuery() {
	}

	public ScrutinyQuery(String key, int listorder, String validationName) {
		_key = key;
		_listorder = listorder;
		_validationName = validationName;
	}

	/**
	 * Generates a random key string and passes it, with the list order and name, to the
	 * three-argument constructor.
	 */
	public ScrutinyQuery(String validationName, int listorder) {
		this(GUID.getRandomGuidAsStringForInsert(), listorder, validationName);
	}

	/**
	 * copy constructor
	 */
	ScrutinyQuery(ScrutinyQuery copyFrom, String key, String validationSQL,
			int listorder) {
		// The key doubles as the validation name; type, object type ids and list order come from
		// defaults or arguments, not from copyFrom, and this instance gets fresh GUIDs.
		this(key, listorder, key);

		this.setValidationSQL(validationSQL);

		// this way we do not have to do a deep copy...
		this._categoryList = copyFrom._categoryList;
		this.setDetailColumn(copyFrom._detailColumn);
		this.setDisable(copyFrom._disable);
		this.setProblemDescription(copyFrom._problemDescription);
		this.setSolutionQuestion(copyFrom._solutionQuestion);
		this.setWarning(copyFrom._warning);
		// The source must have no correction SQL, because correction SQL is not copied.
		Assert.assertCondition(copyFrom._correctionSQL == null,
		"correction sql not yet supported");
	}

	public void setValidationName(String validationName) {
		_validationName = validationName;
	}

	public void setValidationSQL(String validationSQL) {
		_validationSQL = validationSQL;
	}

	public void setCorrectionSQL(String correctionSQL) {
		_correctionSQL = correctionSQL;
	}

	public void setProblemDescription(String problemDescription) {
		_problemDescription = problemDescription;
	}

	public void setWarning(boolean warning) {
		_warning = warning;
	}

	public void setDisable(boolean disable) {
		_disable = disable;
	}

	public void setSolutionQuestion(String solutionQuestion) {
		_solutionQuestion = solutionQuestion;
	}

	/**
	 * Stores the detail column with surrounding whitespace removed, so that
	 * e.g. 'upgrade ' and 'upgrade' compare equal.
	 */
	public void setDetailColumn(String detailColumn) {
		this._detailColumn = detailColumn == null ? null : detailColumn.trim();
	}

	public void setType(String type) {
		_type = type;
	}

	public void setObjectTypeId(String objectTypeId) {
		_objectTypeId = objectTypeId;
	}

	public void setMissingObjectTypeId(String missingObjectTypeId) {
		_missingObjectTypeId = missingObjectTypeId;
	}

	public String getValidationName() {
		return _validationName;
	}

	public String getValidationSQL() {
		return _validationSQL;
	}

	public String getCorrectionSQL() {
		return _correctionSQL;
	}

	public String getProblemDescription() {
		return _problemDescription;
	}

	public boolean isWarning() {
		return _warning;
	}

	public boolean isDisabled() {
		return _disable;
	}

	public String getSolutionQuestion() {
		return _solutionQuestion;
	}

	public String getDetailColumn() {
		return _detailColumn;
	}

	public String getType() {
		return _type;
	}

	public String getObjectTypeId() {
		return _objectTypeId;
	}

	public String getMissingObjectTypeId() {
		return _missingObjectTypeId;
	}

	public void addCategory(String category) {
		// Adding a category already present does nothing, so duplicates yield one
		// scrutiny_query_type row.
		if (_categoryList.get(category) == null) {
			_categoryList.put(category, category);
		}
	}

	public boolean isCategory(String category) {
		if (_categoryList.get(category) == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Executes each insert separately through stmt, so an exception from a later insert does not
	 * undo rows this method has already inserted.
	 */
	public void generateSQL(Statement stmt, SQLTranslator trans,
			String dbProductName) throws SQLException, ParseException,
			EpiException {
		StringBuffer sql = new StringBuffer(1000);

		sql.append("insert into scrutiny_validation_query ("
				+ "scrutiny_validation_query_id,"
				+ "validation_query_name,validation_query_listorder, masked_attributes, app_module_id, detail_column, problem_description"
				+ ",object_type_id"
				+ ", missing_object_type_id"
				+ ")");
		sql.append(" values " + "('"
				+ _validationGUID.getStringForInsert() + "',");
		sql.append("'" + SQLCreator.EscapeQuote(_validationName, false) + "',");
		// The list order is written unquoted, as a number.
		sql.append(_listorder + ",");

		// The flags combine as bits: warning alone gives 1, disabled alone gives 2, both give 1 +
		// 2 = 3, neither gives 0.
		int masked_attrs = 0;

		if (_warning) {
			masked_attrs = WARNING_MASK;
		}

		if (_disable) {
			masked_attrs += DISABLED_MASK;
		}

		sql.append(masked_attrs + ",");
		// app_module_id is SYSTEM in every row this method writes.
		sql.append("'SYSTEM',");
		sql.append("'" + SQLCreator.EscapeQuote(_detailColumn, false) + "',");
		sql.append("'" + SQLCreator.EscapeQuote(_problemDescription, false)
				+ "',");
		// A null id is written as SQL NULL rather than as a quoted string; the missing object type
		// id below follows the same rule.
		if (_objectTypeId == null) {
			sql.append("NULL,");
		} else {
			sql.append("'" + SQLCreator.EscapeQuote(_objectTypeId, false)
					+ "',");
		}

		if (_missingObjectTypeId == null) {
			sql.append("NULL");
		} else {
			sql.append("'"
					+ SQLCreator.EscapeQuote(_missingObjectTypeId, false)
					+ "'");
		}

		sql.append(")");
		stmt.execute(sql.toString());

		// The validation SQL is translated for the database named by dbProductName; a
		// ParseException from it arrives after the query row is already inserted.
		String validSQL = trans.translateSQL(_validationSQL, dbProductName);

		sql = new StringBuffer(1000);

		sql.append("insert into scrutiny_validation_sql ("
				+ "scrutiny_validation_sql_id, " // 1
				+ "scrutiny_validation_query_id, " // 2
				+ "scrutiny_sql_type, " // 3
				+ "the_sql, app_module_id) values (");
		sql.append("'" + _queryGUID.getStringForInsert() + "'" + ",");
		sql.append("'" + _validationGUID.getStringForInsert() + "'" + ",");
		sql.append("'" + SQLCreator.EscapeQuote(_type, false) + "',");
		sql.append("'" + SQLCreator.EscapeQuote(validSQL, false) + "',");
		sql.append("'" + "SYSTEM" + "')");

		stmt.execute(sql.toString());

		// store categories into the database. Generate GUID's
		Set cats = _categoryList.keySet();
		Iterator i = cats.iterator();
		while (i.hasNext()) {
			sql = new StringBuffer(1000);

			sql.append("insert into scrutiny_query_type ("
					+ "scrutiny_query_type_id, " // 1
					+ "scrutiny_type, " // 2
					+ "scrutiny_validation_query_id, " // 3
					+ "app_module_id) values (");
			sql.append("'" + (new GUID()).getStringForInsert() + "'" + ",");
			sql.append("'" + SQLCreator.EscapeQuote((String) i.next(), false) + "'" + ",");
			sql
					.append("'" + _validationGUID.getStringForInsert() + "'"
							+ ",");
			sql.append("'" + "SYSTEM" + "')");

			stmt.execute(sql.toString());
		}
	}

}
