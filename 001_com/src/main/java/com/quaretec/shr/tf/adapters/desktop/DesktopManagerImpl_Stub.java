/*
 * Client-side RMI proxy for DesktopManager: each interface method sends its arguments to a remote
 * object through the RemoteRef inherited from RemoteStub and returns the value the remote side
 * sends back. The static initializer decides once, at class load, which of two call paths every
 * method takes. One is the reflective RemoteRef.invoke that takes a Method, boxed arguments and a
 * per-method hash. The other is the older RemoteCall protocol, which indexes the operations table
 * and marshals arguments by hand in a fixed order: newCall, write arguments, invoke, read result,
 * done. Failures on either path reach callers as a RuntimeException or a RemoteException subclass.
 */
package com.quaretec.shr.tf.adapters.desktop;

import com.quaretec.shr.tf.adapters.desktop.ie.InternetExplorer;

import java.awt.Rectangle;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final stub whose methods differ only in operation index, hash, argument marshalling and how the
 * result is read; a new DesktopManager method needs a matching operations entry, a reflected
 * Method field, an initializer lookup and a forwarding method that all agree.
 */
public final class DesktopManagerImpl_Stub
    extends RemoteStub
    implements DesktopManager, Remote
{
    /**
     * Position in this array is the operation number passed to newCall on the older path, so
     * entries 0 to 18 must stay in this order and match the indices used in the methods below.
     * Each string is the method signature in descriptor form, so the two getImage overloads are
     * told apart by their parameter lists.
     */
    private static final Operation[] operations = {
	new Operation("boolean clearIEHistory()"),
	new Operation("int closeAllIE(java.lang.String)"),
	new Operation("boolean closeIE(java.lang.String)"),
	new Operation("boolean deleteIECache(boolean, boolean)"),
	new Operation("float getCPUUsage(int)"),
	new Operation("java.lang.String getComputerName()"),
	new Operation("com.quaretec.shr.tf.adapters.desktop.ie.InternetExplorer getIE(java.lang.String)"),
	new Operation("java.lang.String getIEVersion()"),
	new Operation("byte getImage()[]"),
	new Operation("byte getImage(java.awt.Rectangle)[]"),
	new Operation("int getNumberOfProcessors()"),
	new Operation("java.lang.String getOSName()"),
	new Operation("int getSystemParametersInfo(int)"),
	new Operation("java.lang.String getUserName()"),
	new Operation("void minimizeAllWindows()"),
	new Operation("boolean openNewIE(java.lang.String)"),
	new Operation("void operateOnAllTopLevelWindows(java.lang.String)"),
	new Operation("boolean setSystemParametersInfo(int, int)"),
	new Operation("void undoMinimizeAllWindows()")
    };
    
    /**
     * Interface hash for the older protocol; newCall in every method is given this same value as a
     * literal, so the field and those literals must change together.
     */
    private static final long interfaceHash = -439531883508904746L;
    
    /**
     * Serial version for the stub, which RemoteStub makes serializable so it can be passed to
     * clients.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only in the static initializer. When true, every method uses the Method-based invoke
     * and the Method fields below are all set; when false, some of them may still be null and only
     * the operations table is used.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected DesktopManager methods handed to the Method-based invoke; the numeric suffix of
     * each name equals that method's index in operations.
     */
    private static java.lang.reflect.Method $method_clearIEHistory_0;
    private static java.lang.reflect.Method $method_closeAllIE_1;
    private static java.lang.reflect.Method $method_closeIE_2;
    private static java.lang.reflect.Method $method_deleteIECache_3;
    private static java.lang.reflect.Method $method_getCPUUsage_4;
    private static java.lang.reflect.Method $method_getComputerName_5;
    private static java.lang.reflect.Method $method_getIE_6;
    private static java.lang.reflect.Method $method_getIEVersion_7;
    private static java.lang.reflect.Method $method_getImage_8;
    private static java.lang.reflect.Method $method_getImage_9;
    private static java.lang.reflect.Method $method_getNumberOfProcessors_10;
    private static java.lang.reflect.Method $method_getOSName_11;
    private static java.lang.reflect.Method $method_getSystemParametersInfo_12;
    private static java.lang.reflect.Method $method_getUserName_13;
    private static java.lang.reflect.Method $method_minimizeAllWindows_14;
    private static java.lang.reflect.Method $method_openNewIE_15;
    private static java.lang.reflect.Method $method_operateOnAllTopLevelWindows_16;
    private static java.lang.reflect.Method $method_setSystemParametersInfo_17;
    private static java.lang.reflect.Method $method_undoMinimizeAllWindows_18;
    
    // Use the method-based invoke when RemoteRef offers it, else fall back to the operations table.
    static {
	// Looking up invoke(Remote, Method, Object[], long) on RemoteRef is the probe: if that
	// overload is absent, getMethod throws NoSuchMethodException and the catch below selects the
	// older path.
	try {
	    Class cl = (Class.forName("java.rmi.server.RemoteRef"));
	    Class clArray[] = new Class[4];
	    clArray[0] =
		(Class.forName("java.rmi.Remote"));
	    clArray[1] =
		(Class.forName("java.lang.reflect.Method"));
	    clArray[2] =
		(Class.forName("[Ljava.lang.Object;"));
	    clArray[3] = long.class;
	    cl.getMethod("invoke", clArray);
	    // The flag is set before the interface lookups, so a NoSuchMethodException from any
	    // getMethod on DesktopManager also lands in the catch and turns the flag off again.
	    DesktopManagerImpl_Stub.useNewInvoke = true;
	    // A null parameter array selects the no-argument method, since getMethod treats it as an
	    // empty list.
	    DesktopManagerImpl_Stub.$method_clearIEHistory_0
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("clearIEHistory",
					      (Class[]) null);
	    DesktopManagerImpl_Stub.$method_closeAllIE_1
		= (Class.forName(
                         "com.quaretec.shr.tf.adapters.desktop.DesktopManager"))
		      .getMethod("closeAllIE", (new Class[]
						{ Class.forName("java.lang.String")
						}));
	    DesktopManagerImpl_Stub.$method_closeIE_2
		= (Class.forName(
                        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                                              "closeIE",
                                                                                              (new Class[]
                                                                                               { Class.forName("java.lang.String")
                                                                                               }));
	    DesktopManagerImpl_Stub.$method_deleteIECache_3
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("deleteIECache",
					      (new Class[]
					       { boolean.class, boolean.class }));
	    DesktopManagerImpl_Stub.$method_getCPUUsage_4
		= (Class.forName(
                "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                                   "getCPUUsage",
                                                                                   (new Class[]
                                                                                    { int.class }));
	    DesktopManagerImpl_Stub.$method_getComputerName_5
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("getComputerName",
					      (Class[]) null);
	    DesktopManagerImpl_Stub.$method_getIE_6
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                          "getIE",
                                                                          (new Class[]
                                                                           { Class.forName("java.lang.String")
                                                                           }));
	    DesktopManagerImpl_Stub.$method_getIEVersion_7
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("getIEVersion",
					      (Class[]) null);
	    // The no-argument getImage overload; the next lookup finds the Rectangle overload by its
	    // parameter type.
	    DesktopManagerImpl_Stub.$method_getImage_8
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                          "getImage",
                                                                          (Class[])
                                                                          null);
	    DesktopManagerImpl_Stub.$method_getImage_9
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                          "getImage",
                                                                          (new Class[]
                                                                           { Class.forName("java.awt.Rectangle")
                                                                           }));
	    DesktopManagerImpl_Stub.$method_getNumberOfProcessors_10
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("getNumberOfProcessors",
					      (Class[]) null);
	    DesktopManagerImpl_Stub.$method_getOSName_11
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                          "getOSName",
                                                                          (Class[]) null);
	    DesktopManagerImpl_Stub.$method_getSystemParametersInfo_12
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("getSystemParametersInfo",
					      (new Class[]
					       { int.class }));
	    DesktopManagerImpl_Stub.$method_getUserName_13
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                           "getUserName",
                                                                           (Class[])
                                                                           null);
	    DesktopManagerImpl_Stub.$method_minimizeAllWindows_14
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("minimizeAllWindows",
					      (Class[]) null);
	    DesktopManagerImpl_Stub.$method_openNewIE_15
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                          "openNewIE",
                                                                          (new Class[]
                                                                           { Class.forName("java.lang.String")
                                                                           }));
	    DesktopManagerImpl_Stub.$method_operateOnAllTopLevelWindows_16
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("operateOnAllTopLevelWindows",
					      (new Class[]
					       {
						   Class.forName("java.lang.String")
					       }));
	    DesktopManagerImpl_Stub.$method_setSystemParametersInfo_17
		= (Class.forName(
        "com.quaretec.shr.tf.adapters.desktop.DesktopManager")).getMethod(
                                                                          "setSystemParametersInfo",
                                                                          (new Class[]
                                                                           { int.class,
                                                                             int.class
                                                                           }));
	    DesktopManagerImpl_Stub.$method_undoMinimizeAllWindows_18
		= (Class.forName("com.quaretec.shr.tf.adapters.desktop.DesktopManager"
				 )).getMethod("undoMinimizeAllWindows",
					      (Class[]) null);
	} catch (NoSuchMethodException e) {
	    // Any Method fields set before the failure stay assigned, but no method reads them,
	    // because each one checks this flag first.
	    DesktopManagerImpl_Stub.useNewInvoke = false;
	} catch (ClassNotFoundException e) {
	    // A missing class cannot be recovered from here, so class initialization fails with a
	    // linkage error carrying the original message.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * RemoteStub's no-argument constructor sets no reference; ref must be supplied before any
     * remote method runs, as it is when the stub is deserialized.
     */
    public DesktopManagerImpl_Stub() {
	super();
    }
    
    /**
     * Binds the stub to the reference through which every method below makes its remote call.
     */
    public DesktopManagerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Takes no arguments and returns a boolean read from the remote reply.
     */
    public boolean clearIEHistory() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		// The long is the per-method hash the remote side uses to pick clearIEHistory; the
		// argument array is null because there are no arguments.
		Object object = ref.invoke(this, $method_clearIEHistory_0,
					   null, 927409990839506590L);
		// The Method-based invoke returns the primitive result boxed, so it is cast to Boolean and
		// unwrapped.
		return ((Boolean) object).booleanValue();
	    }
	    // Operation 0 in the table is clearIEHistory; a wrong index would make the server run a
	    // different method.
	    RemoteCall call
		= ref.newCall(this, operations, 0,
			      -439531883508904746L);
	    ref.invoke(call);
	    boolean result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The boolean return is read with readBoolean, matching how the remote side writes the
		// primitive, not with readObject.
		result = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		// In finally so the call is finished whether or not reading the result throws.
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one String argument and returns the int the remote side replies with.
     */
    public int closeAllIE(String string) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_closeAllIE_1,
				 new Object[] { string },
				 6576277932818179941L);
		return ((Integer) object).intValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 1,
			      -439531883508904746L);
	    // Arguments must be written before ref.invoke(call), which sends the request, and an
	    // IOException while writing becomes MarshalException.
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		// Strings go through writeObject, so a null argument is sent as a null reference.
		out.writeObject(string);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    int result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// An int return is read as four bytes with readInt.
		result = in.readInt();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same flow as closeAllIE, at operation 2, but the reply is a boolean.
     */
    public boolean closeIE(String string) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_closeIE_2,
				 new Object[] { string },
				 3778957168825852490L);
		return ((Boolean) object).booleanValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 2,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject(string);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    boolean result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends two booleans and returns a boolean; the two flags keep their order on both paths.
     */
    public boolean deleteIECache(boolean firstFlag, boolean secondFlag)
	throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_deleteIECache_3,
				 new Object[]
				 { new Boolean(firstFlag),
				   new Boolean(secondFlag) },
				 2508207235314467239L);
		return ((Boolean) object).booleanValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 3,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		// firstFlag is written before secondFlag, one byte each, and the remote side reads them in
		// the same order, so swapping these lines would swap the flags.
		out.writeBoolean(firstFlag);
		out.writeBoolean(secondFlag);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    boolean result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends an int and returns a float.
     */
    public float getCPUUsage(int value) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_getCPUUsage_4,
				 new Object[] { new Integer(value) },
				 -1502948855212104L);
		return ((Float) object).floatValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 4,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		// On the older path the same value 50 goes out as four bytes through writeInt, and the
		// reply comes back through readFloat.
		out.writeInt(value);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    float result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readFloat();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes no arguments and returns a String, which is an object on the wire rather than a
     * primitive.
     */
    public String getComputerName() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object = ref.invoke(this, $method_getComputerName_5,
					   null, -4672899185312246736L);
		return (String) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 5,
			      -439531883508904746L);
	    ref.invoke(call);
	    String result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// readObject can also throw ClassNotFoundException, so both read failures are mapped to
		// UnmarshalException.
		result = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends a String and returns an InternetExplorer object from the remote side.
     */
    public InternetExplorer getIE(String string) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_getIE_6,
				 new Object[] { string },
				 1112245173702274534L);
		return (InternetExplorer) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 6,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject(string);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    InternetExplorer result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The class of the returned object must be loadable on this side, or readObject throws
		// ClassNotFoundException; a reply of another type fails the cast with a
		// ClassCastException, which the RuntimeException catch rethrows.
		result = (InternetExplorer) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same flow as getComputerName, at operation 7.
     */
    public String getIEVersion() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object = ref.invoke(this, $method_getIEVersion_7,
					   null, -6364639271753084348L);
		return (String) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 7,
			      -439531883508904746L);
	    ref.invoke(call);
	    String result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The no-argument overload; the byte array comes back as a single object and is cast.
     */
    public byte[] getImage() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object = ref.invoke(this, $method_getImage_8, null,
					   -4506160057595930252L);
		return (byte[]) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 8,
			      -439531883508904746L);
	    ref.invoke(call);
	    byte[] result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The array is read with readObject because arrays are serialized as objects.
		result = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends the Rectangle by serialization and returns the bytes the remote side produces for it.
     */
    public byte[] getImage(Rectangle rectangle) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_getImage_9,
				 new Object[] { rectangle },
				 -2029578189311037362L);
		return (byte[]) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 9,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		// The Rectangle is written with writeObject, so the remote side receives a copy built from
		// its field values.
		out.writeObject(rectangle);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    byte[] result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes no arguments and returns an int, read as four bytes on the older path.
     */
    public int getNumberOfProcessors() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_getNumberOfProcessors_10,
				 null, 3801631845026332473L);
		return ((Integer) object).intValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 10,
			      -439531883508904746L);
	    ref.invoke(call);
	    int result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readInt();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same flow as getComputerName, at operation 11.
     */
    public String getOSName() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object = ref.invoke(this, $method_getOSName_11, null,
					   -1550874789656580672L);
		return (String) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 11,
			      -439531883508904746L);
	    ref.invoke(call);
	    String result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one int, named action here, and returns the int reply; on the older path both travel
     * as four-byte values.
     */
    public int getSystemParametersInfo(int action) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_getSystemParametersInfo_12,
				 new Object[] { new Integer(action) },
				 8922808256923432098L);
		return ((Integer) object).intValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 12,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeInt(action);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    int result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readInt();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same flow as getComputerName, at operation 13.
     */
    public String getUserName() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object = ref.invoke(this, $method_getUserName_13, null,
					   483502017080265922L);
		return (String) object;
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 13,
			      -439531883508904746L);
	    ref.invoke(call);
	    String result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Nothing comes back from the remote side, so the result of invoke is not used.
     */
    public void minimizeAllWindows() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		ref.invoke(this, $method_minimizeAllWindows_14, null,
			   -5446185661538450810L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 14,
				  -439531883508904746L);
		// With no return value there is nothing to read, so done follows invoke directly instead
		// of sitting in a finally block.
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
     * Sends a String and returns a boolean, following the same steps as closeIE at operation 15.
     */
    public boolean openNewIE(String string) throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_openNewIE_15,
				 new Object[] { string },
				 -2474614510632382926L);
		return ((Boolean) object).booleanValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 15,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject(string);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    boolean result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one String and expects no return value.
     */
    public void operateOnAllTopLevelWindows(String string)
	throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		ref.invoke(this, $method_operateOnAllTopLevelWindows_16,
			   new Object[] { string }, -1686573384709140285L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 16,
				  -439531883508904746L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The argument is written before invoke sends the request; afterwards no input stream
		    // is opened and done is called at once.
		    out.writeObject(string);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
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
     * Sends two ints in a fixed order and returns a boolean.
     */
    public boolean setSystemParametersInfo(int action, int value)
	throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		Object object
		    = ref.invoke(this, $method_setSystemParametersInfo_17,
				 new Object[]
				 { new Integer(action), new Integer(value) },
				 8779559281575767946L);
		return ((Boolean) object).booleanValue();
	    }
	    RemoteCall call
		= ref.newCall(this, operations, 17,
			      -439531883508904746L);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		// action is written first and value second; for example setSystemParametersInfo(3, 7)
		// writes eight bytes, 3 then 7, and the remote side must read them in that order.
		out.writeInt(action);
		out.writeInt(value);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    boolean result;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		result = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return",
					     e);
	    } finally {
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same flow as minimizeAllWindows, at operation 18.
     */
    public void undoMinimizeAllWindows() throws RemoteException {
	try {
	    if (DesktopManagerImpl_Stub.useNewInvoke) {
		ref.invoke(this, $method_undoMinimizeAllWindows_18, null,
			   7566758446920051469L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 18,
				  -439531883508904746L);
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
}
