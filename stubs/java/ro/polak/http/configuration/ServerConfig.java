/*
 * Stand-in for the ro.polak http server library's ServerConfig (no registry serves that library).
 * The settings the embedded server starts with; the app keeps it in the servlet context under this
 * class's name.
 */
package ro.polak.http.configuration;

public class ServerConfig {

    private final String listenAddress;
    private final int listenPort;

    /**
     * @param listenAddress the address to bind, or null for every interface
     */
    public ServerConfig(String listenAddress, int listenPort) {
        this.listenAddress = listenAddress;
        this.listenPort = listenPort;
    }

    public String getListenAddress() {
        return listenAddress;
    }

    public int getListenPort() {
        return listenPort;
    }
}
