package com.quaretec.shr.util.startup;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.commons.dbcp2.managed.BasicManagedDataSource;
import org.apache.geronimo.transaction.manager.TransactionManagerImpl;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jnp.interfaces.Naming;
import org.jnp.interfaces.NamingParser;

/**
 * The parts of the JBoss host (epny.appsvr=jboss) beside its messaging that the start class
 * provides in the server's JVM, in its naming service:
 * <ul>
 * <li>the naming environment of the JVM: a default InitialContext reaches the host's naming
 * service, as JBoss's own jndi.properties made it;</li>
 * <li>JMX: the MBean server is the platform one (org.jboss.mx.util.MBeanServerLocator); the
 * remote adaptor jmx/rmi/RMIAdaptor reaches it, and the destination manager
 * jboss.mq:service=DestinationManager on it creates a topic or queue on the broker and binds it in
 * the naming service under the JNDI name it is given, as JBossMQ's did;</li>
 * <li>JTA: a transaction manager (Geronimo's) bound as java:comp/UserTransaction, and the data
 * sources of etc/datasources.properties bound under jdbc/NAME: pooled connections that take part
 * in the transaction of their thread (commons-dbcp2's managed data source).</li>
 * </ul>
 */
public class HostServices {

    public static final String USER_TRANSACTION = "java:comp/UserTransaction";
    public static final String RMI_ADAPTOR = "jmx/rmi/RMIAdaptor";
    public static final String DESTINATION_MANAGER = "jboss.mq:service=DestinationManager";

    /** The host's transaction manager. */
    static TransactionManagerImpl transactionManager;

    static void start(Naming naming, BrokerService broker, Properties dataSources)
        throws Exception {
        if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null) {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
            System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        }

        final MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
        ObjectName manager = new ObjectName(DESTINATION_MANAGER);
        if (jmx.isRegistered(manager)) {
            jmx.unregisterMBean(manager);
        }
        jmx.registerMBean(new StandardMBean(new DestinationManager(naming, broker), DestinationManagerMBean.class),
            manager);
        bind(naming, RMI_ADAPTOR, Proxy.newProxyInstance(RMIAdaptor.class.getClassLoader(),
            new Class[] { RMIAdaptor.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        return method.invoke(jmx, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }));

        transactionManager = new TransactionManagerImpl();
        // the naming client resolves a java: name in the host's naming service without its scheme
        bind(naming, USER_TRANSACTION.substring("java:".length()), transactionManager);
        for (Iterator keys = dataSources.keySet().iterator(); keys.hasNext();) {
            String key = (String) keys.next();
            if (key.startsWith("datasource.") && key.endsWith(".url")) {
                String name = key.substring("datasource.".length(), key.length() - ".url".length());
                String prefix = "datasource." + name + ".";
                BasicManagedDataSource ds = new BasicManagedDataSource();
                ds.setTransactionManager(transactionManager);
                ds.setDriverClassName(dataSources.getProperty(prefix + "driverClassName"));
                ds.setUrl(dataSources.getProperty(key));
                ds.setUsername(dataSources.getProperty(prefix + "user"));
                ds.setPassword(dataSources.getProperty(prefix + "password"));
                // no bound on the connections, as the program opened them before
                ds.setMaxTotal(-1);
                // a connection goes back to the pool as it came: auto-commit, the default isolation
                bind(naming, "jdbc/" + name, ds);
            }
        }
    }

    /** Binds obj under name ("a/b/c"), making the contexts above it ("a", "a/b") as needed. */
    static void bind(Naming naming, String name, Object obj) throws Exception {
        Name n = new NamingParser().parse(name);
        for (int i = 1; i < n.size(); i++) {
            try {
                naming.createSubcontext(n.getPrefix(i));
            } catch (NameAlreadyBoundException made) {
            }
        }
        naming.rebind(n, obj, obj.getClass().getName());
    }

    /** The operations of JBossMQ's destination manager that the program invokes. */
    public interface DestinationManagerMBean {
        void createTopic(String name, String jndiName) throws Exception;

        void createQueue(String name, String jndiName) throws Exception;
    }

    /** Creates the destinations on the broker and binds them in the naming service. */
    public static class DestinationManager implements DestinationManagerMBean {
        private final Naming naming;
        private final BrokerService broker;

        DestinationManager(Naming naming, BrokerService broker) {
            this.naming = naming;
            this.broker = broker;
        }

        public void createTopic(String name, String jndiName) throws Exception {
            ActiveMQTopic topic = new ActiveMQTopic(name);
            broker.getDestination(topic);
            bind(naming, jndiName, topic);
        }

        public void createQueue(String name, String jndiName) throws Exception {
            ActiveMQQueue queue = new ActiveMQQueue(name);
            broker.getDestination(queue);
            bind(naming, jndiName, queue);
        }
    }
}
