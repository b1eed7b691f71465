package com.quaretec.shr.qa.itest;

/**
The marker interface for all tests.  Every class
that implements this interface should have
a constructor that takes no arguments.
 */

public interface ISerServerTest
{
}
