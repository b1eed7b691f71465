package com.quaretec.shr.sso.service.implementation.LDAP;

import java.io.IOException;

import javax.naming.ldap.BasicControl;

/**
 * The LDAP virtual list view response control (RFC 2891, OID 2.16.840.1.113730.3.4.10): where
 * the server put the target, the list size, and whether the view succeeded (result code 0).
 * <pre>
 * VirtualListViewResponse ::= SEQUENCE {
 *     targetPosition INTEGER, contentCount INTEGER,
 *     virtualListViewResult ENUMERATED, contextID OCTET STRING OPTIONAL }
 * </pre>
 * Made from the server's control by VirtualListViewControlFactory.
 */
public class VirtualListViewResponseControl extends BasicControl {

	public static final String OID = "2.16.840.1.113730.3.4.10";

	private int targetOffset;
	private int listSize;
	private int resultCode;
	private byte[] contextID;

	public VirtualListViewResponseControl(String id, boolean criticality, byte[] value) throws IOException {
		super(id, criticality, value);
		if (value == null || value.length == 0) {
			throw new IOException("Empty virtual list view response control");
		}
		int[] pos = new int[] { 0 };
		expect(value, pos, VirtualListViewControl.Ber.SEQUENCE);
		int end = readLength(value, pos) + pos[0];
		targetOffset = readInteger(value, pos, VirtualListViewControl.Ber.INTEGER);
		listSize = readInteger(value, pos, VirtualListViewControl.Ber.INTEGER);
		resultCode = readInteger(value, pos, VirtualListViewControl.Ber.ENUMERATED);
		if (pos[0] < end && (value[pos[0]] & 0xFF) == VirtualListViewControl.Ber.OCTET_STRING) {
			pos[0]++;
			int len = readLength(value, pos);
			contextID = new byte[len];
			System.arraycopy(value, pos[0], contextID, 0, len);
			pos[0] += len;
		}
	}

	public int getTargetOffset() {
		return targetOffset;
	}

	public int getListSize() {
		return listSize;
	}

	/**
	 * 0 when the view succeeded, else the LDAP result code.
	 */
	public int getResultCode() {
		return resultCode;
	}

	public byte[] getContextID() {
		return contextID;
	}

	private static void expect(byte[] value, int[] pos, int tag) throws IOException {
		if (pos[0] >= value.length || (value[pos[0]] & 0xFF) != tag) {
			throw new IOException("Malformed virtual list view response control");
		}
		pos[0]++;
	}

	private static int readLength(byte[] value, int[] pos) throws IOException {
		if (pos[0] >= value.length) {
			throw new IOException("Malformed virtual list view response control");
		}
		int first = value[pos[0]++] & 0xFF;
		if (first < 0x80) {
			return first;
		}
		int count = first & 0x7F;
		int len = 0;
		for (int i = 0; i < count; i++) {
			if (pos[0] >= value.length) {
				throw new IOException("Malformed virtual list view response control");
			}
			len = (len << 8) | (value[pos[0]++] & 0xFF);
		}
		return len;
	}

	private static int readInteger(byte[] value, int[] pos, int tag) throws IOException {
		expect(value, pos, tag);
		int len = readLength(value, pos);
		if (len < 1 || len > 4 || pos[0] + len > value.length) {
			throw new IOException("Malformed virtual list view response control");
		}
		int result = value[pos[0]]; // sign of the first byte
		for (int i = 1; i < len; i++) {
			result = (result << 8) | (value[pos[0] + i] & 0xFF);
		}
		pos[0] += len;
		return result;
	}
}
