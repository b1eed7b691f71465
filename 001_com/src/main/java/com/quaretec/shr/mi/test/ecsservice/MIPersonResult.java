/*
 * Holder for an array of MIPerson results, returned as stored.
 */
package com.quaretec.shr.mi.test.ecsservice;

public class MIPersonResult {

    public void setPersons(MIPerson[] p) {
        _persons = p;
    }

    public MIPerson[] getPersons() {
        return _persons;
    }

    private MIPerson[] _persons;
}
