package com.quaretec.shr.sso.service.implementation.LDAP;

import java.io.ByteArrayOutputStream;

import javax.naming.ldap.BasicControl;

/**
 * The LDAP virtual list view request control (RFC 2891, OID 2.16.840.1.113730.3.4.9): asks the
 * server for a window of a sorted result list, by offset. Used with a sort control.
 * <pre>
 * VirtualListViewRequest ::= SEQUENCE {
 *     beforeCount INTEGER, afterCount INTEGER,
 *     target CHOICE { byOffset [0] SEQUENCE { offset INTEGER, contentCount INTEGER }, ... } }
 * </pre>
 */
public class VirtualListViewControl extends BasicControl {

	public static final String OID = "2.16.840.1.113730.3.4.9";

	/**
	 * @param targetOffset position of the target entry in the list
	 * @param listSize the client's estimate of the list size (0: none)
	 * @param beforeCount entries wanted before the target
	 * @param afterCount entries wanted after the target
	 * @param criticality whether the server must support the control
	 */
	public VirtualListViewControl(int targetOffset, int listSize, int beforeCount, int afterCount, boolean criticality) {
		super(OID, criticality, encode(targetOffset, listSize, beforeCount, afterCount));
	}

	private static byte[] encode(int targetOffset, int listSize, int beforeCount, int afterCount) {
		ByteArrayOutputStream byOffset = new ByteArrayOutputStream();
		Ber.writeInteger(byOffset, Ber.INTEGER, targetOffset);
		Ber.writeInteger(byOffset, Ber.INTEGER, listSize);

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		Ber.writeInteger(request, Ber.INTEGER, beforeCount);
		Ber.writeInteger(request, Ber.INTEGER, afterCount);
		Ber.write(request, Ber.BY_OFFSET, byOffset.toByteArray());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Ber.write(out, Ber.SEQUENCE, request.toByteArray());
		return out.toByteArray();
	}

	/**
	 * The little BER the virtual list view controls need.
	 */
	static class Ber {
		static final int INTEGER = 0x02;
		static final int OCTET_STRING = 0x04;
		static final int ENUMERATED = 0x0A;
		static final int SEQUENCE = 0x30;
		static final int BY_OFFSET = 0xA0;

		static void write(ByteArrayOutputStream out, int tag, byte[] content) {
			out.write(tag);
			int len = content.length;
			if (len < 0x80) {
				out.write(len);
			}
			else if (len < 0x100) {
				out.write(0x81);
				out.write(len);
			}
			else {
				out.write(0x82);
				out.write(len >> 8);
				out.write(len & 0xFF);
			}
			out.write(content, 0, len);
		}

		static void writeInteger(ByteArrayOutputStream out, int tag, int value) {
			// two's complement, shortest form
			write(out, tag, java.math.BigInteger.valueOf(value).toByteArray());
		}
	}
}
