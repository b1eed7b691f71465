/*
 * Public-field record of a class offering, with its textbook and a Vector of schedules.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.util.Vector;

public class Class {

    public String _class_name;

    public String _location;

    public String _description;

    public String _section;

    public String _requirement;

    public Textbook _textbook;

    public Vector _classSchedules;
}
