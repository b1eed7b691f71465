package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;

/**
 * A customer title as passed in arrays to the test ECS service (see Rank).
 */
public class Title implements Serializable {

    public Title() {
        _title = null;
    }

    public Title (String title) {
        _title = title;
    }

    public void setTitle (String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    //MI needs the equals
    public boolean equals (Object obj) {
        if (!(obj instanceof Title))
            return false;
        Title title = (Title) obj;
        return (_title == null ? title._title == null : _title.equals(title._title));
    }

    public int hashCode() {
        return _title == null ? 0 : _title.hashCode();
    }

    private String _title;

}
