/*
 * Holds one named configuration entry: its value, comment, default value, type code and machine
 * type code. The value and comment can be changed after construction through the setValue
 * overloads, while name, type and default are fixed except by the five-argument setValue. The
 * entry is serialized by hand with Externalizable, so writeExternal and readExternal must keep the
 * same field order.
 */
package com.calravio.cs.util.config;

import java.io.IOException;

/**
 * Holds the configuration data for it's name.
 */

public class ConfigValue implements java.io.Externalizable
{
	private String name;
	private String value;
	private String comment;
	private String defaultValue;
	private int type;
	private int machineType;
	/**
	 * Serialized as a single byte, so only 0 to 255 round-trip; 300 is written as its low byte and
	 * read back as 44.
	 */
	int totalListeners = 0;

	private java.util.ArrayList listeners = new java.util.ArrayList();

	/**
	 * Externalizable needs a public no-argument constructor; readExternal then fills every field.
	 */
	public ConfigValue()
	{
	}

	public ConfigValue(String n, String v, String c, String d, int t, int m)
	{
		name = n;
		value = v;
		comment = c;
		defaultValue = d;
		type = t;
		this.machineType = m;
	}

	/**
	 * Leaves name null.
	 */
	public ConfigValue(String v, String c, String d, int t, int m)
	{
		value = v;
		comment = c;
		defaultValue = d;
		type = t;
		this.machineType = m;
	}

	public ConfigValue(String n, String v, String c, String d, int t)
	{
		name = n;
		value = v;
		comment = c;
		defaultValue = d;
		type = t;
		this.machineType = 0;
	}

	/**
	 * type and machineType stay 0 and defaultValue stays null.
	 */
	public ConfigValue(String v, String c)
	{
		value = v;
		comment = c;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String newValue)
	{
		value = newValue;
	}

	public void setValue(String newValue, String newComment)
	{
		value = newValue;
		comment = newComment;
	}

	public void setValue(String newValue, String newComment, String defValue, int type, int m)
	{
		value = newValue;
		comment = newComment;
		defaultValue = defValue;
		this.type = type;
		this.machineType = m;
	}

	public String getComment()
	{
		return comment;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public int getType()
	{
		return type;
	}

	public int getMachineType()
	{
		return this.machineType;
	}

	/**
	 * The listener list is not written, and totalListeners goes out through write(int), which
	 * keeps only the low eight bits.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws IOException
	{

		out.writeObject(name);
		out.writeObject(value);
		out.writeObject(comment);
		out.write(totalListeners);
		out.writeObject(defaultValue);
		out.writeInt(type);
		out.writeInt(machineType);
	}

	public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException
	{

		name = (String)in.readObject();
		value = (String)in.readObject();
		comment = (String)in.readObject();
		totalListeners = in.read();
		defaultValue = (String)in.readObject();
		type = in.readInt();
		machineType = in.readInt();
		// Listeners are not serialized, so a deserialized entry has a null list, not an empty one.
		listeners = null;
	}

}
