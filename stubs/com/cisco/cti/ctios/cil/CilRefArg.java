// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// an argument that refers to an object of the library (an Agent, a Call).
package com.cisco.cti.ctios.cil;

public class CilRefArg extends Arg
{
    public CilRefArg(Object reference)
    {
        super(reference);
    }

    public Object GetValue()
    {
        return value;
    }
}
