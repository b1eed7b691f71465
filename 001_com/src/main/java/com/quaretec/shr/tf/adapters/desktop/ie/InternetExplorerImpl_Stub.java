/*
 * Serves as the client-side proxy for a remote browser-control object. Each method of
 * InternetExplorerRemote sends its arguments over Java RMI through the inherited RemoteRef field
 * ref and returns what the server sends back. The static initializer picks one of two call paths
 * once, when the class loads. One is the reflective RemoteRef.invoke, which takes a Method and a
 * per-method hash. The other is the older stream protocol: it opens a RemoteCall by index into the
 * operations table, writes the arguments, invokes, reads the result and releases the call with
 * done. Both paths let runtime and remote exceptions through and wrap any other checked exception
 * in UnexpectedException.
 */
package com.quaretec.shr.tf.adapters.desktop.ie;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

/**
 * A final stub that implements the remote interface, so callers hold it in place of the server
 * object. It keeps no state of its own beyond the static call tables, so all instances share them.
 */
public final class InternetExplorerImpl_Stub
    extends RemoteStub
    implements InternetExplorerRemote, Remote {
    /**
     * Ties the serialized form of the stub to this class, so a stub written with a different value
     * will not deserialize into it.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Identifies the whole remote interface on the older path, where it is passed to newCall in
     * every method; the reflective path never reads it and uses per-method hashes instead.
     */
    private static final long interfaceHash = -763992424835635617L;
    
    /**
     * Each entry's position is the operation number that the older path passes to newCall, so
     * getChild passes 11 and entry 11 is "getChild(int)". The entries are sorted by method name,
     * and the indices run from 0 for bringToFront to 33 for verifyTextInPopupDialog. Inserting an
     * entry shifts every later position, and every newCall index after it would then point at the
     * wrong operation.
     */
    private static final Operation[] operations = {
	new Operation("void bringToFront()"),
	new Operation("boolean checkWidget(java.lang.String[], java.lang.String[], boolean)"),
	new Operation("boolean clearHistory()"),
	new Operation("boolean clickButtonInPopupDialog(java.lang.String)"),
	new Operation("boolean clickWidget(java.lang.String, java.lang.String[], java.lang.String[])"),
	new Operation("boolean close()"),
	new Operation("int closeAll(java.lang.String)"),
	new Operation("void closePopupDialog()"),
	new Operation("boolean deleteCache(boolean, boolean)"),
	new Operation("java.lang.String executeJavascript(java.lang.String, java.lang.String[])"),
	new Operation("java.lang.String getBrowserID()"),
	new Operation("com.quaretec.shr.tf.adapters.desktop.ie.InternetExplorer getChild(int)"),
	new Operation("int getChildCount()"),
	new Operation("java.util.Hashtable getElementAttributes(java.lang.String, java.lang.String[], java.lang.String[])"),
	new Operation("java.lang.String getElementPropertyValue(java.lang.String, java.lang.String[], java.lang.String[], java.lang.String)"),
	new Operation("long getMemoryUsage()"),
	new Operation("java.awt.Rectangle getPopupDialogRectangle()"),
	new Operation("int getReadyState()"),
	new Operation("java.lang.String getStatusText()"),
	new Operation("java.lang.String getVersion()"),
	new Operation("java.awt.Rectangle getWindowRectangle()"),
	new Operation("boolean isBusy()"),
	new Operation("boolean isMaximized()"),
	new Operation("boolean isWidgetChecked(java.lang.String[], java.lang.String[])"),
	new Operation("void maximize(boolean)"),
	new Operation("void navigate(java.lang.String)"),
	new Operation("boolean open()"),
	new Operation("boolean popupDialogExists()"),
	new Operation("boolean refresh()"),
	new Operation("boolean selectOption(java.lang.String[], java.lang.String[], java.lang.String, int)"),
	new Operation("boolean setWidgetValue(java.lang.String, java.lang.String[], java.lang.String[], java.lang.String)"),
	new Operation("boolean stop()"),
	new Operation("int updateChildWindows()"),
	new Operation("boolean verifyTextInPopupDialog(java.lang.String)")
    };
    
    /**
     * Written only by the static initializer and read at the start of every method to choose
     * between the reflective call and the RemoteCall stream protocol.
     */
    private static boolean useNewInvoke;
    /**
     * These Method objects are used only when useNewInvoke is true. They are looked up on
     * InternetExplorer, and each one's numeric suffix matches the position of the same method in
     * operations.
     */
    private static Method $method_bringToFront_0;
    private static Method $method_checkWidget_1;
    private static Method $method_clearHistory_2;
    private static Method $method_clickButtonInPopupDialog_3;
    private static Method $method_clickWidget_4;
    private static Method $method_close_5;
    private static Method $method_closeAll_6;
    private static Method $method_closePopupDialog_7;
    private static Method $method_deleteCache_8;
    private static Method $method_executeJavascript_9;
    private static Method $method_getBrowserID_10;
    private static Method $method_getChild_11;
    private static Method $method_getChildCount_12;
    private static Method $method_getElementAttributes_13;
    private static Method $method_getElementPropertyValue_14;
    private static Method $method_getMemoryUsage_15;
    private static Method $method_getPopupDialogRectangle_16;
    private static Method $method_getReadyState_17;
    private static Method $method_getStatusText_18;
    private static Method $method_getVersion_19;
    private static Method $method_getWindowRectangle_20;
    private static Method $method_isBusy_21;
    private static Method $method_isMaximized_22;
    private static Method $method_isWidgetChecked_23;
    private static Method $method_maximize_24;
    private static Method $method_navigate_25;
    private static Method $method_open_26;
    private static Method $method_popupDialogExists_27;
    private static Method $method_refresh_28;
    private static Method $method_selectOption_29;
    private static Method $method_setWidgetValue_30;
    private static Method $method_stop_31;
    private static Method $method_updateChildWindows_32;
    private static Method $method_verifyTextInPopupDialog_33;
   
    static {
        // A single try covers the capability probe and all the method lookups, so one
        // NoSuchMethodException anywhere falls back to the older path for every method.
        try {
            // The newer invoke(Remote, Method, Object[], long) is used when RemoteRef provides it
            // Only whether this method exists matters, and the returned Method is discarded. If it
            // is missing, NoSuchMethodException goes straight to the catch before any $method_
            // field is assigned, so all of them stay null.
            RemoteRef.class.getMethod("invoke", new Class[]{Remote.class, Method.class, Object[].class, Long.TYPE});
            // The flag is set before the lookups below. If any of them throws, the catch sets it
            // back to false, so it ends up true only when every field was filled.
            useNewInvoke = true;
            // Each lookup's parameter classes must match the interface signature exactly, using
            // Boolean.TYPE and Integer.TYPE for primitives; for example, checkWidget is String[],
            // String[], boolean, as its operations string also says.
            $method_bringToFront_0 = InternetExplorer.class.getMethod("bringToFront", new Class[0]);
            $method_checkWidget_1 = InternetExplorer.class.getMethod("checkWidget", new Class[]{String[].class, String[].class, Boolean.TYPE});
            $method_clearHistory_2 = InternetExplorer.class.getMethod("clearHistory", new Class[0]);
            $method_clickButtonInPopupDialog_3 = InternetExplorer.class.getMethod("clickButtonInPopupDialog", new Class[]{String.class});
            $method_clickWidget_4 = InternetExplorer.class.getMethod("clickWidget", new Class[]{String.class, String[].class, String[].class});
            $method_close_5 = InternetExplorer.class.getMethod("close", new Class[0]);
            $method_closeAll_6 = InternetExplorer.class.getMethod("closeAll", new Class[]{String.class});
            $method_closePopupDialog_7 = InternetExplorer.class.getMethod("closePopupDialog", new Class[0]);
            $method_deleteCache_8 = InternetExplorer.class.getMethod("deleteCache", new Class[]{Boolean.TYPE, Boolean.TYPE});
            $method_executeJavascript_9 = InternetExplorer.class.getMethod("executeJavascript", new Class[]{String.class, String[].class});
            $method_getBrowserID_10 = InternetExplorer.class.getMethod("getBrowserID", new Class[0]);
            $method_getChild_11 = InternetExplorer.class.getMethod("getChild", new Class[]{Integer.TYPE});
            $method_getChildCount_12 = InternetExplorer.class.getMethod("getChildCount", new Class[0]);
            $method_getElementAttributes_13 = InternetExplorer.class.getMethod("getElementAttributes", new Class[]{String.class, String[].class, String[].class});
            $method_getElementPropertyValue_14 = InternetExplorer.class.getMethod("getElementPropertyValue", new Class[]{String.class, String[].class, String[].class, String.class});
            $method_getMemoryUsage_15 = InternetExplorer.class.getMethod("getMemoryUsage", new Class[0]);
            $method_getPopupDialogRectangle_16 = InternetExplorer.class.getMethod("getPopupDialogRectangle", new Class[0]);
            $method_getReadyState_17 = InternetExplorer.class.getMethod("getReadyState", new Class[0]);
            $method_getStatusText_18 = InternetExplorer.class.getMethod("getStatusText", new Class[0]);
            $method_getVersion_19 = InternetExplorer.class.getMethod("getVersion", new Class[0]);
            $method_getWindowRectangle_20 = InternetExplorer.class.getMethod("getWindowRectangle", new Class[0]);
            $method_isBusy_21 = InternetExplorer.class.getMethod("isBusy", new Class[0]);
            $method_isMaximized_22 = InternetExplorer.class.getMethod("isMaximized", new Class[0]);
            $method_isWidgetChecked_23 = InternetExplorer.class.getMethod("isWidgetChecked", new Class[]{String[].class, String[].class});
            $method_maximize_24 = InternetExplorer.class.getMethod("maximize", new Class[]{Boolean.TYPE});
            $method_navigate_25 = InternetExplorer.class.getMethod("navigate", new Class[]{String.class});
            $method_open_26 = InternetExplorer.class.getMethod("open", new Class[0]);
            $method_popupDialogExists_27 = InternetExplorer.class.getMethod("popupDialogExists", new Class[0]);
            $method_refresh_28 = InternetExplorer.class.getMethod("refresh", new Class[0]);
            $method_selectOption_29 = InternetExplorer.class.getMethod("selectOption", new Class[]{String[].class, String[].class, String.class, Integer.TYPE});
            $method_setWidgetValue_30 = InternetExplorer.class.getMethod("setWidgetValue", new Class[]{String.class, String[].class, String[].class, String.class});
            $method_stop_31 = InternetExplorer.class.getMethod("stop", new Class[0]);
            $method_updateChildWindows_32 = InternetExplorer.class.getMethod("updateChildWindows", new Class[0]);
            $method_verifyTextInPopupDialog_33 = InternetExplorer.class.getMethod("verifyTextInPopupDialog", new Class[]{String.class});
        }
        catch (NoSuchMethodException e) {
            // After this fallback, fields assigned before the failure may still hold Methods, but
            // no method reads them while the flag is false.
            useNewInvoke = false;
        }
    }
    
    /**
     * Every method dereferences ref, so a stub built this way can make calls only once
     * RemoteStub's ref has been set, for example when the stub is restored by deserialization
     * through RemoteObject.
     */
    public InternetExplorerImpl_Stub() {
    }
    
    /**
     * Hands the reference to RemoteStub, whose protected ref field carries every call made by this
     * stub.
     */
    public InternetExplorerImpl_Stub(RemoteRef ref) {
        super(ref);
    }
        
    /**
     * Takes no arguments and returns nothing, so neither path writes arguments or reads a result.
     */
    public void bringToFront()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A null argument array stands for a call with no parameters, and the Object result of
		// invoke is ignored because the method is void.
		ref.invoke(this, $method_bringToFront_0, null, -4147198350817055301L);
	    } else {
		// Operation 0 is "void bringToFront()"; with no result to read, done follows invoke
		// directly and not in a finally block.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // This catch comes first so that unchecked exceptions, such as a ClassCastException from a
	    // result cast, reach the caller unwrapped and are not caught by the Exception catch below.
	    throw e;
	} catch (RemoteException e) {
	    // MarshalException and UnmarshalException are RemoteException subclasses, so those thrown
	    // inside the method also leave here unchanged.
	    throw e;
	} catch (Exception e) {
	    // Only checked exceptions that are not RemoteExceptions reach this catch;
	    // RemoteRef.invoke(Remote, Method, Object[], long) declares Exception, so this wrapping
	    // keeps the method's throws clause to RemoteException alone.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends two string arrays and a flag and returns the server's boolean answer.
     */
    public boolean checkWidget(String[] ie_buttonPath, String[] ie_buttonAttributes, boolean checkButton)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The primitive flag is boxed into a Boolean so it fits in the Object array. The Boolean
		// result is cast back and unboxed, so a null result would throw NullPointerException,
		// which the RuntimeException catch rethrows.
		Object $result = ref.invoke(this, $method_checkWidget_1, new Object[] {ie_buttonPath, ie_buttonAttributes, new Boolean(checkButton)}, 3297359128809005746L);
		return ((Boolean) $result).booleanValue();
	    } else {
		// Operation 1 matches "checkWidget(String[], String[], boolean)" in the operations table.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    // The arguments are written in parameter order, so the server reads them back in the
		    // same order. The two arrays go through writeObject, and the boolean is written as a
		    // primitive with writeBoolean, not as an object.
		    $stream.writeObject(ie_buttonPath);
		    $stream.writeObject(ie_buttonAttributes);
		    $stream.writeBoolean(checkButton);
		} catch (IOException e) {
		    // Any write failure is reported as MarshalException before the call is sent, so the
		    // server never runs the method in that case.
		    throw new MarshalException("error marshalling arguments", e);
		}
		// After invoke returns, the call's input stream holds the server's reply, which is read
		// next.
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    // readBoolean matches the primitive boolean return type; reading it with readObject
		    // would not match how the reply was written.
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done runs in finally, so the call is released whether the read succeeds or throws.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes no arguments and returns a boolean. The older path never asks for an output stream and
     * goes straight from newCall to invoke.
     */
    public boolean clearHistory()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_clearHistory_2, null, 2326843930891414335L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A single String argument and a boolean result; a null buttonName is written with writeObject
     * the same way as any other object.
     */
    public boolean clickButtonInPopupDialog(String buttonName)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_clickButtonInPopupDialog_3, new Object[] {buttonName}, 5891587526897799910L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(buttonName);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one string value and two string arrays in parameter order, using operation 4, and
     * returns the server's boolean.
     */
    public boolean clickWidget(String ie_buttonValue, String[] ie_buttonPath, String[] ie_buttonAttributes)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_clickWidget_4, new Object[] {ie_buttonValue, ie_buttonPath, ie_buttonAttributes}, 96678397172467972L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(ie_buttonValue);
		    $stream.writeObject(ie_buttonPath);
		    $stream.writeObject(ie_buttonAttributes);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 5 has no arguments, so the flow is newCall, invoke, readBoolean, then done in
     * finally.
     */
    public boolean close()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_close_5, null, 1582987320671783579L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns an int. The reflective path receives a boxed Integer and unboxes it, and the older
     * path reads the primitive directly with readInt.
     */
    public int closeAll(String titleRegEx)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The single String argument goes into the Object array unchanged; only primitive
		// arguments need boxing.
		Object $result = ref.invoke(this, $method_closeAll_6, new Object[] {titleRegEx}, -5632749521569470582L);
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(titleRegEx);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                int $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readInt();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A void method with no arguments like bringToFront, using operation 7 on the older path.
     */
    public void closePopupDialog()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_closePopupDialog_7, null, -2320797292961518390L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends two primitive booleans with operation 8. Because both have the same type, swapping the
     * two writes would not fail but would swap what deleteFiles and deleteCookies mean on the
     * server.
     */
    public boolean deleteCache(boolean deleteFiles, boolean deleteCookies)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Each boolean is wrapped separately, giving an Object array of two Booleans in parameter
		// order.
		Object $result = ref.invoke(this, $method_deleteCache_8, new Object[] {new Boolean(deleteFiles), new Boolean(deleteCookies)}, -5165979383089688187L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    // deleteFiles is written first and deleteCookies second, following the parameter order
		    // of the declared signature.
		    $stream.writeBoolean(deleteFiles);
		    $stream.writeBoolean(deleteCookies);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends a name string and a string array and returns a String. Object results are read with
     * readObject, which adds ClassNotFoundException to the failures handled.
     */
    public String executeJavascript(String functionName, String[] params)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_executeJavascript_9, new Object[] {functionName, params}, 3174343384907022237L);
		// A String result needs only a cast, with no unboxing, so a null from the server comes
		// back as null.
		return (String) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(functionName);
		    $stream.writeObject(params);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                String $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    // A reply of some other type would make this cast throw ClassCastException, which
		    // leaves through the RuntimeException catch and not as UnmarshalException.
		    $result = (String) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    // A class in the reply that cannot be resolved on this side is reported with the same
		    // UnmarshalException as a stream failure.
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments and a String result, which the older path reads with readObject, using
     * operation 10.
     */
    public String getBrowserID()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getBrowserID_10, null, -900092395055524926L);
		return (String) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		ref.invoke(call);
                String $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = (String) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends an int position and returns an InternetExplorer object as whatever the server sends
     * back.
     */
    public InternetExplorer getChild(int index)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The int is boxed as an Integer for the Object array, while the older path writes the
		// primitive with writeInt.
		Object $result = ref.invoke(this, $method_getChild_11, new Object[] {new Integer(index)}, -2942264720153345420L);
		return (InternetExplorer) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeInt(index);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                InternetExplorer $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    // The deserialized reply is cast to InternetExplorer, so any other type throws
		    // ClassCastException from here.
		    $result = (InternetExplorer) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns an int with no arguments, unboxing an Integer on the reflective path and using
     * readInt on the older one.
     */
    public int getChildCount()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getChildCount_12, null, -4047708983218406137L);
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		ref.invoke(call);
                int $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readInt();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends a tag string and two string arrays, and returns a raw Hashtable without any check on
     * its keys or values.
     */
    public Hashtable getElementAttributes(String elementTag, String[] namePath, String[] valuePath)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getElementAttributes_13, new Object[] {elementTag, namePath, valuePath}, 3924956753907039028L);
		return (Hashtable) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(elementTag);
		    $stream.writeObject(namePath);
		    $stream.writeObject(valuePath);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                Hashtable $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    // Only the Hashtable type is checked by this cast; the types of its entries are left
		    // for the caller to handle.
		    $result = (Hashtable) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Four arguments (a string, two string arrays and a string) are written in parameter order
     * with operation 14, and a String comes back.
     */
    public String getElementPropertyValue(String type, String[] namePath, String[] attributes, String property)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getElementPropertyValue_14, new Object[] {type, namePath, attributes, property}, 8118165072849339934L);
		return (String) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(type);
		    $stream.writeObject(namePath);
		    $stream.writeObject(attributes);
		    $stream.writeObject(property);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                String $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = (String) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The only method with a long result, so the reflective path unboxes a Long and the older path
     * uses readLong.
     */
    public long getMemoryUsage()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getMemoryUsage_15, null, -2716039071109463296L);
		return ((Long) $result).longValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		ref.invoke(call);
                long $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readLong();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns a java.awt.Rectangle read as an object, so the rectangle reaches the caller through
     * serialization.
     */
    public Rectangle getPopupDialogRectangle()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getPopupDialogRectangle_16, null, 8662779034693349374L);
		return (Rectangle) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		ref.invoke(call);
                Rectangle $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = (Rectangle) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 17 takes no arguments and returns an int read with readInt.
     */
    public int getReadyState()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getReadyState_17, null, -7076289552870559311L);
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		ref.invoke(call);
                int $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readInt();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A String result with no arguments, read with readObject using operation 18.
     */
    public String getStatusText()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getStatusText_18, null, -466156299924546674L);
		return (String) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		ref.invoke(call);
                String $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = (String) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same shape as getStatusText, using operation 19 on the older path.
     */
    public String getVersion()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getVersion_19, null, -8081107751519807347L);
		return (String) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		ref.invoke(call);
                String $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = (String) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns a Rectangle, like getPopupDialogRectangle, but using operation 20 and its own method
     * hash.
     */
    public Rectangle getWindowRectangle()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getWindowRectangle_20, null, -6166821744691087048L);
		return (Rectangle) $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		ref.invoke(call);
                Rectangle $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = (Rectangle) $stream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A boolean with no arguments, using operation 21.
     */
    public boolean isBusy()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isBusy_21, null, 5062323111608159578L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A boolean with no arguments, using operation 22.
     */
    public boolean isMaximized()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isMaximized_22, null, -6726483427553456612L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends two string arrays, with no flag as checkWidget has, and returns a boolean using
     * operation 23.
     */
    public boolean isWidgetChecked(String[] ie_buttonPath, String[] ie_buttonAttributes)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isWidgetChecked_23, new Object[] {ie_buttonPath, ie_buttonAttributes}, 8477907938834273749L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(ie_buttonPath);
		    $stream.writeObject(ie_buttonAttributes);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A void method with one primitive argument. The older path writes the boolean, invokes and
     * then calls done, with no result to read.
     */
    public void maximize(boolean maximize)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_maximize_24, new Object[] {new Boolean(maximize)}, 8487266689034561719L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeBoolean(maximize);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one String and returns nothing. The URL is written with writeObject, and done follows
     * invoke directly.
     */
    public void navigate(String url)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_navigate_25, new Object[] {url}, -2651335029985833207L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(url);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 26 has no arguments and returns a boolean.
     */
    public boolean open()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_open_26, null, 1026413878906619845L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A boolean with no arguments, using operation 27.
     */
    public boolean popupDialogExists()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_popupDialogExists_27, null, 7258174140747815830L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A boolean with no arguments, using operation 28.
     */
    public boolean refresh()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_refresh_28, null, 6099747806094767484L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends two string arrays, a string and an int in that order, and returns a boolean using
     * operation 29.
     */
    public boolean selectOption(String[] ie_buttonPath, String[] ie_buttonAttributes, String option, int index)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Only the last argument needs boxing, so the array holds the two arrays, the String and
		// an Integer.
		Object $result = ref.invoke(this, $method_selectOption_29, new Object[] {ie_buttonPath, ie_buttonAttributes, option, new Integer(index)}, 5497578043148958628L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(ie_buttonPath);
		    $stream.writeObject(ie_buttonAttributes);
		    $stream.writeObject(option);
		    // The int goes last as a primitive with writeInt, after the three objects, following
		    // the parameter order.
		    $stream.writeInt(index);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Four object arguments written in parameter order with operation 30: a string, two string
     * arrays and the text string.
     */
    public boolean setWidgetValue(String ie_buttonValue, String[] ie_buttonPath, String[] ie_buttonAttributes, String text)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setWidgetValue_30, new Object[] {ie_buttonValue, ie_buttonPath, ie_buttonAttributes, text}, -925196630453067570L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(ie_buttonValue);
		    $stream.writeObject(ie_buttonPath);
		    $stream.writeObject(ie_buttonAttributes);
		    $stream.writeObject(text);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 31 has no arguments and returns a boolean.
     */
    public boolean stop()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_stop_31, null, -3658490181275058564L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns an int with no arguments, using operation 32, which is the last int-returning entry
     * in operations.
     */
    public int updateChildWindows()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_updateChildWindows_32, null, 3770492571359894814L);
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
		ref.invoke(call);
                int $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readInt();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Uses operation 33, the last of the 34 entries in operations. It sends one String and reads
     * back a boolean.
     */
    public boolean verifyTextInPopupDialog(String text)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_verifyTextInPopupDialog_33, new Object[] {text}, 2458490217110773996L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
		try {
		    ObjectOutput $stream = call.getOutputStream();
		    $stream.writeObject(text);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
                boolean $result;
		try {
		    ObjectInput $stream = call.getInputStream();
		    $result = $stream.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
