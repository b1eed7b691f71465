/*
 * Bean holding an array of InterestRate. The getter and setter pass the array itself, so a change
 * made through either side shows in the other.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * A list of interest rates (a rate family).
 */
public class ArrayOfInterestRate implements java.io.Serializable {
    private InterestRate[] interestRate;

    public ArrayOfInterestRate() {
    }

    public InterestRate[] getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(InterestRate[] interestRate) {
        this.interestRate = interestRate;
    }
}
