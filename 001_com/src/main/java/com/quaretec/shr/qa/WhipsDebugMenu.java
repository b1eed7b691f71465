package com.quaretec.shr.qa;

import com.quaretec.shr.qa.itest.ClassPickerTest;
import com.quaretec.shr.qa.itest.ISerServerTest;

/**
 * The debug menu gives a list of debug tools to run, taken from the
 * whips/debug_menu resource.
 */
public class WhipsDebugMenu extends ClassPickerTest implements ISerServerTest {
    /**
     * Resource the picker reads its entries from; renaming it changes which menu appears.
     */
    public String getResourceName() {
        return "whips/debug_menu";
    }
}
