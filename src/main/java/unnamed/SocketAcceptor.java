/*
 * Runnable that binds the server's socket, then accepts connections until the socket is closed,
 * handing each client to the server's async runner.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;

public class SocketAcceptor implements Runnable {

    public final int soTimeout;

    /**
     * Set when binding fails; together with bound it lets callers see how binding ended.
     */
    public IOException bindError;

    public boolean bound = false;

    public HttpServer server;

    public SocketAcceptor(HttpServer server, int soTimeout) {
        this.server = server;
        this.soTimeout = soTimeout;
    }

    public IOException getBindError() {
        return bindError;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void run() {
        try {
            // A null hostname binds the port on the wildcard address; otherwise host and port are
            // bound together.
            server.getMyServerSocket().bind(
                    server.hostname != null ? new InetSocketAddress(server.hostname, server.myPort) : new InetSocketAddress(
                            server.myPort));
            bound = true;
        } catch (IOException e) {
            bindError = e;
            // After a bind failure run ends without accepting anything.
            return;
        }

        do {
            try {
                final Socket finalAccept = server.getMyServerSocket().accept();
                // Only a positive timeout is applied; zero or negative keeps the socket's default.
                if (this.soTimeout > 0) {
                    finalAccept.setSoTimeout(this.soTimeout);
                }
                final InputStream inputStream = finalAccept.getInputStream();
                // Each client runs on the async runner, so this loop goes straight back to accept.
                server.asyncRunner.exec(server.createClientHandler(finalAccept, inputStream));
            } catch (IOException e) {
                // A failure on one connection is logged at FINE and the loop continues; closedness
                // is checked only after each attempt.
                HttpServer.LOG.log(Level.FINE, "Communication with the client broken", e);
            }
        } while (!server.getMyServerSocket().isClosed());
    }
}
