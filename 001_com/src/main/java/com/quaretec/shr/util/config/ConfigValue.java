package com.quaretec.shr.util.config;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * 
 * Configurable value with the information from the getConfigValue operation
 */
public class ConfigValue implements Externalizable {

    /** Creates a new instance of ConfigValue */
    public ConfigValue() {
    }

    /**
     * Create a ConfigValue with name, value, comment, default value and type
     * 
     * @param n property:key to look up Configuration Properties
     * @param v The string value of the configured property.
     * @param c The comment string of the configured property.
     * @param d The default value of the configured property
     * @param t The type of value
     */
    public ConfigValue(String n, String v, String c, String d, int t) {
        this.name = n;
        this.value = v;
        this.comment = c;
        this.defaultValue = d;
        this.type = t;
        // Only the constructors that take a machine type set it to anything but 0.
        this.machineType = 0; // default machine type
    }

    /**
     * Create a ConfigValue with name, value, comment, default value, type and machine type
     * 
     * @param n property:key to look up Configuration Properties
     * @param v The string value of the configured property.
     * @param c The comment string of the configured property.
     * @param d The default value of the configured property
     * @param t The type of value
     * @param machineType The type of the machine where the application is running
     */
    public ConfigValue(String n, String v, String c, String d, int t, int machineType) {
        this.name = n;
        this.value = v;
        this.comment = c;
        this.defaultValue = d;
        this.type = t;
        this.machineType = machineType;
    }

    /**
     * Create a ConfigValue with value and comment
     * 
     * @param v The string value of the configured property.
     * @param c The comment string of the configured property.
     */
    public ConfigValue(String v, String c) {
        // Name and default value stay null here, and type and machine type stay 0.
        this.value = v;
        this.comment = c;
    }

    /**
     * Create a ConfigValue with value, comment, default value, type and machine type
     * 
     * @param v The string value of the configured property.
     * @param c The comment string of the configured property.
     * @param d The default value of the configured property
     * @param t The type of value
     * @param machineType The type of the machine where the application is running
     */
    public ConfigValue(String v, String c, String d, int t, int machineType) {
        // Name stays null here, so getName returns null unless the object is later deserialized
        // with one.
        this.value = v;
        this.comment = c;
        this.defaultValue = d;
        this.type = t;
        this.machineType = machineType;
    }

    /**
     * @return name of the property of this object
     */
    public String getName() {
        return (this.name);
    }

    /**
     * @return the value of this configured property
     */
    public String getValue() {
        return (this.value);
    }

    /**
     * set the value of this configured property
     * 
     * @param newValue the new value to set configured property
     */
    public void setValue(String newValue) {
        this.value = newValue;
    }

    /**
     * set both the value and the comment of this configured property
     * 
     * @param newValue the new value to set
     * @param newComment the new comment to set
     */
    public void setValue(String newValue, String newComment) {
        this.value = newValue;
        this.comment = newComment;
    }

    /**
     * set both the value, comment, default value, type and machine type of this configured property
     * 
     * @param newValue the new value to set
     * @param newComment the new comment to set
     * @param defValue the default value to set
     * @param type the new type to set
     * @param machineType the type of the machine where the application is running
     */
    public void setValue(String newValue, String newComment, String defValue, int type, int machineType) {
        this.value = newValue;
        this.comment = newComment;
        this.defaultValue = defValue;
        this.type = type;
        this.machineType = machineType;
    }

    public String getComment() {
        return (this.comment);
    }

    public String getDefaultValue() {
        return (this.defaultValue);
    }

    public int getType() {
        return (this.type);
    }

    public int getMachineType() {
        return (this.machineType);
    }

    /**
     * Writes name, value, comment, the listener count, defaultValue, type and machineType. The
     * write order must match readExternal.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.name);
        out.writeObject(this.value);
        out.writeObject(this.comment);
        // write(int) keeps only the low 8 bits, so a count of 300 reads back as 44.
        out.write(this.totalListeners);
        out.writeObject(this.defaultValue);
        out.writeInt(this.type);
        out.writeInt(this.machineType);
    }

    /**
     * Runs on an instance built by the public no-arg constructor, which Externalizable requires,
     * so field initializers have already run.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.name = (String) in.readObject();
        this.value = (String) in.readObject();
        this.comment = (String) in.readObject();
        // read() returns -1 if the stream has no byte left.
        this.totalListeners = in.read();
        this.defaultValue = (String) in.readObject();
        this.type = in.readInt();
        this.machineType = in.readInt();
        // After deserialization the list is null rather than empty, so any code using it must
        // check for null.
        this.listeners = null;
    }

    private String name;

    private String value;

    private String comment;

    private String defaultValue;

    private int type;

    private int machineType;

    int totalListeners = 0;

    private ArrayList listeners = new ArrayList();
}
