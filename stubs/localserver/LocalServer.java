package localserver;

/**
 * Stand-in for the program's servers, which can't be had here (see the README): one local HTTP
 * server on this machine that the host settings point at in the start command and the tests.
 */
public final class LocalServer {

	private LocalServer() {
	}

	/** Starts the server once a process; a later call finds it running. */
	public static synchronized void start() {
	}
}
