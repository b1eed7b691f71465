package com.quaretec.shr.currencyconversion.test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Dynamic-proxy handler that forwards each interface call to any object with a public method of
 * the same name and parameter types (or argument classes). The implementation need not implement
 * the interface.
 */
public class SimpleMockObject implements InvocationHandler {

      // Class which is being mocked
      private Class _interf;

      // Implementation object we're forwarding to
      private Object _mockImpl;

      public static Object getMockObject( Class interf, Object mockImpl )
      {
          InvocationHandler ih = new SimpleMockObject( interf, mockImpl );
          // The proxy is defined in the interface's class loader and implements only that
          // interface.
          return Proxy.newProxyInstance( interf.getClassLoader(),
                                        new Class[] { interf }, ih );
      }

      public Object invoke( Object proxy, Method m, Object[] args )
          throws Throwable {
          try {
              // Find the method in the implementation with the same
              // name and parameters: those of the interface method, else
              // the arguments' classes
              Method methodImpl;
              try {
                  methodImpl = _mockImpl.getClass().getMethod(
                                m.getName(), m.getParameterTypes() );
              }
              catch( NoSuchMethodException e ) {
                  Class[] params = null;
                  if( args != null )
                  {
                      params = new Class[args.length];
                      // The arguments' runtime classes are matched exactly. A null argument
                      // throws NullPointerException and boxed primitives miss int parameters.
                      for( int i = 0; i < args.length; i++ )
                          params[i] = args[i].getClass();
                  }
                  methodImpl = _mockImpl.getClass().getMethod(
                                m.getName(), params );
              }
              // Exceptions thrown by the implementation arrive wrapped in
              // InvocationTargetException.
              return methodImpl.invoke( _mockImpl, args );
          }
          catch( Throwable t )
          {
              // Everything is printed and rethrown. A checked exception the interface method does
              // not declare reaches the caller as UndeclaredThrowableException.
              if( t instanceof InvocationTargetException )
                  t = ((InvocationTargetException) t).getTargetException();
              t.printStackTrace();
              throw t;
          }
      }

      protected SimpleMockObject( Class interf, Object mockImpl ) {
          _interf = interf;
          _mockImpl = mockImpl;
      }

  }
