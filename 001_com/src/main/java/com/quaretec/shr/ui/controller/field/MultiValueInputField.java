package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is the multi-value variant of a {@link SingleValueInputField}.
 */
public class MultiValueInputField extends InputField {

	private static final int BUFFER_SIZE = 64;
	public static final char VALUE_SEPARATOR = '|';
	public static final String VALUE_SEPARATOR_STR = "|";

	/** SlotId to which this field reference **/
	protected String slotId = null;

	/** Form id to which this field refers **/
	protected int formNumber;

	/** Bcuket name to which this field refers **/
	protected String bucketName = null;

	/** Parameter name (if defined) to which this field refers */
	protected String parameterName = null;

	/** values as ArrayList of Strings**/
	private ArrayList values = null;

	public MultiValueInputField() {
	}

	/**
	 * Instantiates a new input field.
	 *
	 * @param slotId The name of the slot of the input field
	 * @param formId The name of the form id of the input field
	 * @param formNumber the dynamically assigned form id
	 * @param bucketName The name of the bucket to which this input field refers
	 * @param parameterName The name of the parameter to which this input field refers, or <code>null</code>
	 */
	public MultiValueInputField(String slotId, String formId, int formNumber, String bucketName, String parameterName) {
		this.slotId = slotId;
		this.formNumber = formNumber;
		this.bucketName = bucketName;
		this.parameterName = parameterName;
	}

	/**
	 * Initializes the mulit input filed
	 *
	 * @param name the name
	 * @param values the values (should be an arraylist)
	 */
	protected void initialize(String name, Object values) {
		// split on | to get the rest of the properties
		StringTokenizer st = new StringTokenizer(name, VALUE_SEPARATOR_STR);

		// skip the first one, we know it is the type of input field
		st.nextToken();

		// slot name
		slotId = st.nextToken();

		// form number
		this.formNumber = Integer.parseInt(st.nextToken());

		// bucketName
		this.bucketName = st.nextToken();

		// If there isn't another next, it is a whole bucket
		if (st.hasMoreTokens()) {
			// StringTokenizer drops empty tokens, so "J|s|1|b|" gives a null parameter name,
			// matching what getName writes. An empty token in an earlier position shifts the later
			// fields.
			this.parameterName = st.nextToken();
		} else {
			this.parameterName = null;
		}

		// values must be an ArrayList or null, or this throws ClassCastException. The list is kept
		// by reference.
		this.values = (ArrayList) values;
	}

	/**
	 * Get's the fully qualifed name for this field. Example:
	 * <PRE><CODE>J|slotId|formNumber|bucketName|parameterName</CODE></PRE>
	 *
	 * @return the name of the field
	 */
	public String getName() {
		// The layout is "J|slotId|formNumber|bucketName|parameterName". A null parameter name
		// leaves the name ending in '|'.
		StringBuffer sb = new StringBuffer(BUFFER_SIZE);

		sb.append(MULTI_VALUE_INPUT_FIELD_ID);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.slotId);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.formNumber);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.bucketName);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.parameterName == null ? EMPTY_ATTRIBUTE : this.parameterName);

		return sb.toString();
	}

	/**
	 * Gets the short name of the field. The short name will make the field name smaller, while still allowing
	 * the field to be differentiated from and element. This keeps
	 * browser cookies small.
	 *
	 * @return the short name of the field
	 */
	public String getShortName() {
		StringBuffer sb = new StringBuffer(BUFFER_SIZE);

		sb.append(this.slotId);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.formNumber);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.bucketName);
		sb.append(VALUE_SEPARATOR);
		sb.append(this.parameterName == null ? EMPTY_ATTRIBUTE : this.parameterName);

		// The hash covers the name without its "J" prefix. For example, a string hashing to 97
		// gives "J2p" (97 = 2*36 + 25). Different names can share a short name.
		int val = sb.toString().hashCode();

		// May be need a check for 0?
		val = val < 0 ? -val : val;
		// Negating Integer.MIN_VALUE leaves it negative, so that one hash renders with a minus
		// sign.
		return MULTI_VALUE_INPUT_FIELD_ID + Integer.toString(val, 36);
	}

	/**
	 * Sets the values in the appropriate bucket.  Note that the values
	 * are stored as an array hence the bucket property must be an array
	 * in order for this method to succeed.
	 *
	 * @param state the EpnyState
	 */
	public void setValues(EpnyState state){
		// The form's bucket is tried first. The state bucket is used only when there is no form or
		// the form lacks the bucket.
		RuntimeForm f = state.getForm(slotId, formNumber);
		Bucket b = f == null ? null : f.getBucket(bucketName);
		if(b == null) {
				// If we did not find a bucket with the slot/form number combo
				// we try the state bucket...
				b = state.getBucket(bucketName);
		}
		if(b != null) {
			b.setStringValues(parameterName,values);
			// A change is recorded only when a parameter name and a form both exist. This holds
			// even if the bucket came from state, while whole-bucket sets record nothing.
			if (parameterName != null && f != null) {
				f.addFieldChanged(bucketName + "|" + parameterName);
			}
		} else {
			// A missing bucket is logged, not thrown, and the values are dropped.
			_logger.error("EXP_BUCKET_NULL_MV", "Bucket with name [{0}] and parameter [{1}] cannot be found in form [(slotId {2}, formNumber {3}) => {4}] or state when setting the value [{5}] in the bucket", SuggestedCategory.UI, new Object[]{bucketName, parameterName, slotId, new Integer(formNumber), f, values});
		}
	}


	/**
	 * Gets the value as an encoded value for this field.
	 *
	 * @return the value as an encoded String
	 */
	public String getValue() {

		// Null values give null, while an empty list gives "".
		if (this.values == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer(BUFFER_SIZE);

		for (int i = 0; i < this.values.size(); i++) {

			if (i != 0) {
				sb.append(VALUE_SEPARATOR);
			}

			// Each value is URI-encoded so a '|' inside it cannot be read as a separator. A
			// non-String element throws ClassCastException.
			sb.append(URIEncoder.encodeURIComponent((String) this.values.get(i)));
		}
		return sb.toString();
	}

	/**
	 * Gets the values as a ArrayList object. The
	 * starticle behavior should be more effecient then the
	 * parsing of the String returned from the getValue method.
	 *
	 * @return An ArrayList of the values
	 */
	public ArrayList getValues() {
		// This returns the same list passed to initialize, not a copy.
		return values;
	}

	/**
	 * Sets the error message on an input field.
	 * NOTE: only tested on TABs and BPs. Might not work elsewhere.
	 *
	 * @param state the EpnyState
	 * @param errorMessage the error message
	 */
	public void setErrorMessage(EpnyState state, String errorMessage) {
		RuntimeForm f = state.getForm(slotId, formNumber);
		// The form must exist; otherwise NullPointerException is thrown before the message is
		// stored.
		f.setRedisplay(true);
		this.errorMessage = errorMessage;
	}

}
