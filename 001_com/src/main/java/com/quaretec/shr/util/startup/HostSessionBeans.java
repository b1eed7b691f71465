package com.quaretec.shr.util.startup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

/**
 * The host's part of the stateless session beans it deploys by JNDI name (the EJB container's, in
 * the JBoss host): the home bound under the bean's JNDI name creates, on each create(), a bean
 * instance (setSessionContext, ejbCreate) behind its remote interface (the type create()
 * returns); a call of the remote interface runs the bean's method of the same name and parameter
 * types. The homes and the beans are exported over RMI (JRMP, as JBoss's invoker did): another JVM
 * that looks a home up in the naming server gets its stub, and the stub of a bean its create()
 * returns; the calls' arguments and results are serialized. It is also the narrowing of PortableRemoteObject in this JVM: an object narrows to a type
 * it implements.
 */
public class HostSessionBeans implements PortableRemoteObjectDelegate {

    /** The home of the bean class, a proxy of its home interface. */
    public static Object home(final Class homeInterface, final Class beanClass) throws RemoteException {
        return export(Proxy.newProxyInstance(homeInterface.getClassLoader(), new Class[] { homeInterface }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (!method.getName().equals("create")) {
                    return objectMethod(proxy, method, args);
                }
                Object bean = beanClass.newInstance();
                call(bean, "setSessionContext", new Class[] { javax.ejb.SessionContext.class }, new Object[] { null });
                call(bean, "ejbCreate", new Class[0], new Object[0]);
                return remote(method.getReturnType(), bean);
            }
        }));
    }

    static Object remote(Class remoteInterface, final Object bean) throws RemoteException {
        return export(Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class[] { remoteInterface }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("remove") && method.getParameterTypes().length == 0) {
                    UnicastRemoteObject.unexportObject((Remote) proxy, true);
                    return call(bean, "ejbRemove", new Class[0], new Object[0]);
                }
                Method impl;
                try {
                    impl = bean.getClass().getMethod(method.getName(), method.getParameterTypes());
                } catch (NoSuchMethodException notTheBeans) {
                    return objectMethod(proxy, method, args);
                }
                try {
                    return impl.invoke(bean, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        }));
    }

    static Object export(Object remote) throws RemoteException {
        UnicastRemoteObject.exportObject((Remote) remote, 0);
        return remote;
    }

    static Object call(Object bean, String name, Class[] types, Object[] args) throws Throwable {
        try {
            return bean.getClass().getMethod(name, types).invoke(bean, args);
        } catch (NoSuchMethodException none) {
            return null;
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    static Object objectMethod(Object proxy, Method method, Object[] args) throws RemoteException {
        if (method.getName().equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        } else if (method.getName().equals("hashCode")) {
            return new Integer(System.identityHashCode(proxy));
        } else if (method.getName().equals("toString")) {
            return proxy.getClass().getInterfaces()[0].getName();
        }
        throw new RemoteException(method.getName() + " is not served by the host");
    }

    public Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
        if (narrowFrom == null || narrowTo.isInstance(narrowFrom)) {
            return narrowFrom;
        }
        throw new ClassCastException(narrowFrom.getClass().getName() + " is not a " + narrowTo.getName());
    }

    public void exportObject(Remote obj) throws RemoteException {
    }

    public Remote toStub(Remote obj) throws NoSuchObjectException {
        return obj;
    }

    public void unexportObject(Remote obj) throws NoSuchObjectException {
    }

    public void connect(Remote target, Remote source) throws RemoteException {
    }
}
