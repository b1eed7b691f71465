package com.quaretec.shr.util.startup;

/**
 * Singleton implementation of Epiphany server states.
 */
public class ServerState {
	/**
	 * Created when the class loads. The private constructor keeps it the only instance.
	 */
	static ServerState _instance = new ServerState();
	/**
	 * Stays NOT_INITIALIZED until setCurrentServerState is called. The setter is protected, so
	 * only this package and subclasses can change it.
	 */
	ServerStateType _currentState = ServerStateType.NOT_INITIALIZED;

	/**
	 * Server states.
	 */
	public static class ServerStateType {
		// All possible states of the server
		public static final ServerStateType NOT_INITIALIZED = new ServerStateType(0, "NOT_INITIALIZED");
		public static final ServerStateType STARTING = new ServerStateType(1, "STARTING");
		public static final ServerStateType RUNNING_WITH_ERRORS = new ServerStateType(2, "RUNNING_WITH_ERRORS");
		public static final ServerStateType RUNNING_WITH_NO_ERRORS = new ServerStateType(3, "RUNNING_WITH__NO_ERRORS");
		public static final ServerStateType FAILED = new ServerStateType(4, "FAILED");
		public static final ServerStateType STOPPING = new ServerStateType(5, "STOPPING");
		public static final ServerStateType STOPPED = new ServerStateType(6, "STOPPED");

		int _id;
		String _name = null; 
		
		/**
		 * Package-private, so no states beyond the seven below can be made elsewhere. With no
		 * equals defined, states compare by identity.
		 */
		ServerStateType(int id, String name) {
			_id = id;
			_name = name;
		}
		/**
		 * @return id of the state.
		 */
		public int getID() {
			return _id;
		}
		/**
		 * @return name of the state.
		 */
		public String getName() {
			return _name;
		}
		/**
		 * @return name of the state.
		 */
		public String toString() {
			return getName();
		}
		
	}
		
	
	/**
	 * Private constructor.
	 */
	private ServerState() {
		
	}
	/**
	 * @return singleton instance.
	 */
	public static ServerState getInstance() {
		return _instance;
	}
	/**
	 * @return current state of the server.
	 */
	public ServerStateType getCurrentServerState() {
		return _currentState;
	}
	/**
	 * sets current state of the server.
	 */
	protected void setCurrentServerState(ServerStateType state) {
		_currentState = state;
	}
}
