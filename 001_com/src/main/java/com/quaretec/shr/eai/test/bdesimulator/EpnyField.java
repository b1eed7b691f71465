/*
 * Describes a named, typed field of a record set and provides static text helpers. These map type
 * names to the TYPE_ codes and back, Base64-encode and decode strings, split a quoted multi-value
 * string into a Vector of typed values, and reduce a CN=/O= style address to its CN and O parts.
 * The main method chains the last two for a command-line check: it splits args[0] and prints each
 * address beside its reduced form.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import com.quaretec.shr.eai.test.bdesimulator.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EpnyField {

	public static final int TYPE_STRING = 0;
	
	public static final int TYPE_INT = 1;

	public static final int TYPE_DATE = 2;

	public static final int TYPE_FLOAT = 3;

	public static final int TYPE_ENCRYPTED = 4;

	public static final int TYPE_RECORD = 9;

	public static final int TYPE_RECORD_LIST = 10;

	private String _fieldName;
	
	private int _type;
	
	public EpnyField(String fieldName, int type) {
		_fieldName = fieldName;
		_type = type;
	}
	
	public String getFieldName() {
		return _fieldName;
	}
	
	public int getType() {
		return _type;
	}
	
	/**
	 * Matching ignores case, and any text other than INT, DATE or FLOAT (STRING included) gives
	 * TYPE_STRING, so this method never yields the encrypted or record codes.
	 */
	public static int parseType(String strType) {
		strType = strType.toUpperCase();
		if (strType.equals("INT"))
			return TYPE_INT;
		else if (strType.equals("DATE"))
			return TYPE_DATE;
		else if (strType.equals("FLOAT"))
			return TYPE_FLOAT;
		else
			return TYPE_STRING;
	}
	
	public String getTypeAsString() {
		String retVal = null;
		// TYPE_ENCRYPTED, TYPE_RECORD, TYPE_RECORD_LIST and any unknown code have no case here, so
		// they return null.
		switch(_type) {
			case TYPE_STRING:
				retVal = "STRING";
				break;

			case TYPE_INT:
				retVal = "INT";
				break;

			case TYPE_DATE:
				retVal = "DATE";
				break;

			case TYPE_FLOAT:
				retVal = "FLOAT";
				break;
		}
		return retVal;
	}
	
	/**
	 * This is plain Base64 encoding, and decrypt reverses it.
	 */
	public static String encrypt(String str) {
		String retVal = Base64.encode(str);
		return retVal;
	}
	
	public static String decrypt(String encrypted) throws UnsupportedEncodingException {
            // getBytes and new String both use the platform default charset, so characters outside
            // that charset may not survive the round trip.
            byte[] bytes = encrypted.getBytes();
            byte[] decoded = Base64.decode(bytes);
            String s = new String(decoded);
            return s;
        }
	
        public static Vector stringToMultiValue(String multiValue) {
            String prefix = "MULTI";
	    char delim = '\'';
	    if (!multiValue.startsWith(prefix))
			return null;
			
	    int endIdx = prefix.length();
			
            char objectType = multiValue.charAt(prefix.length());
	
            Vector vec = new Vector();
            while (true) {
		// Each pass starts at endIdx, which points at or before the next opening quote.
		int idx = multiValue.indexOf(delim, endIdx);
                if (idx == -1) {
                    break;
		}
		
                idx++;
                endIdx = multiValue.indexOf(delim, idx);
		if (endIdx == -1)
                    break;
		
                // an escaped quote (\') is part of the value
                StringBuffer sb = new StringBuffer();
		// A backslash just before a closing quote makes that quote part of the value: the text up
		// to the backslash plus a quote is kept, and the search moves on to the next quote.
		while (multiValue.charAt(endIdx - 1) == '\\') {
                    sb.append(multiValue.substring(idx, endIdx - 1));
                    sb.append(delim);
                    idx = endIdx + 1;
                    endIdx = multiValue.indexOf(delim, idx);
		}
                sb.append(multiValue.substring(idx, endIdx));

                String str = sb.toString();
		Object obj = null;
		
                switch(objectType) {
                    case 'I':
			obj = new Integer(str);
			break;
			
                    case 'F':
			obj = new Double(str);
			break;
		
                    default:
			obj = str;
		}
			
                vec.addElement(obj);
		
                // After each value, the code looks for the separator char (code 44) and then the
                // next opening quote; if either is missing, the list ends.
                endIdx = multiValue.indexOf(44, endIdx + 1);
		if (endIdx == -1)
			break;
			
                endIdx = multiValue.indexOf(delim, endIdx + 1);
		if (endIdx == -1)
			break;
            }
		
            return vec;
	}

        /**
         * Keeps the text after CN= up to the first slash and the text after the first O= up to the
         * @, each running to the end of the string if its stop char is absent; returns null if
         * either marker is missing. Example: CN=abc/OU=x/O=org@dom gives CN=abc/O=org, because OU=
         * does not contain O=.
         */
        public static String parseDominoEmailAddress(String dominoEmailAddress) {
            Vector vec = new Vector();
	
            int idx = dominoEmailAddress.indexOf("CN=");
            if (idx == -1)
		return null;
                idx += 3;
	
                int endIdx = dominoEmailAddress.indexOf("/", idx);
		if (endIdx == -1)
			endIdx = dominoEmailAddress.length();
			
                String cn = dominoEmailAddress.substring(idx, endIdx);
	
                idx = dominoEmailAddress.indexOf("O=");
		if (idx == -1)
			return null;
			
			idx += 2;
			
		endIdx = dominoEmailAddress.indexOf("@", idx);
		if (endIdx == -1)
			endIdx = dominoEmailAddress.length();
			
			String o = dominoEmailAddress.substring(idx, endIdx);
			
			String emailAddress = "CN=" + cn + "/O=" + o;
			
			return emailAddress;
	}
        
        public static void main(String args[]) {
            Vector vec = EpnyField.stringToMultiValue(args[0]);
            
            for (int i = 0; i < vec.size(); i++) {
                String s = (String)vec.elementAt(i);
                String t = parseDominoEmailAddress(s);
                System.out.println(s + " = " + t);
            }
        }
}
