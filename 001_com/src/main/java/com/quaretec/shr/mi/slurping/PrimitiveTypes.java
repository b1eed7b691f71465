package com.quaretec.shr.mi.slurping;

import java.util.HashSet;
import java.util.Set;

/**
 * The Java types that Axis maps XML schema simple types to. A parameter of one of them is
 * written as a simple value; any other class is a complex type whose fields are described.
 */
public class PrimitiveTypes
{
	private static final Set PRIMITIVES = new HashSet();

	static
	{
		String[] names = {
			"boolean", "byte", "char", "short", "int", "long", "float", "double",
			"java.lang.Boolean", "java.lang.Byte", "java.lang.Character", "java.lang.Short",
			"java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double",
			"java.lang.String", "java.lang.Object",
			"java.math.BigDecimal", "java.math.BigInteger",
			"java.util.Calendar", "java.util.Date", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp",
			"javax.xml.namespace.QName", "java.net.URI", "java.net.URL"
		};
		for (int i = 0; i < names.length; i++)
			PRIMITIVES.add(names[i]);
	}

	/**
	 * True for a simple type (primitive, wrapper, string, number, date, QName, the Axis simple
	 * types in org.apache.axis.types); false for a class with fields.
	 */
	public static boolean isPrimitive(String javaClassName)
	{
		if (javaClassName == null)
			return false;
		return PRIMITIVES.contains(javaClassName) || javaClassName.startsWith("org.apache.axis.types.");
	}
}
