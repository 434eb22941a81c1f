/*
 * Stand-in for the booking back end's real-time socket, which can't be had here (see BackendStub).
 * A plain TCP server on 127.0.0.1: each client sends one line, Base64 of its DES-encrypted
 * RealTimeRequest; it gets one acknowledgement line, then one line per event, Base64 (no wrap) of
 * the DES-encrypted event JSON, sent while the event's type matches the Type the client asked for.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class RealTimeSocket {

    private final ServerSocket server;
    private final SecretKeySpec key;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private static final class Client {
        final Socket socket;
        final PrintWriter out;
        final String type;

        Client(Socket socket, PrintWriter out, String type) {
            this.socket = socket;
            this.out = out;
            this.type = type;
        }
    }

    /** The key is the text the app stores as its encryptionKey: its first 8 bytes, zero-padded. */
    RealTimeSocket(int port, String keyText) throws IOException {
        key = new SecretKeySpec(Arrays.copyOf(keyText.getBytes(StandardCharsets.UTF_8), 8), "DES");
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "backend-stub-socket");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    int clientCount() {
        return clients.size();
    }

    /**
     * Reads the request line; a line that doesn't decrypt to a request closes the connection.
     * The client stays registered until it closes its side.
     */
    private void serve(Socket socket) {
        Client client = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            JsonObject request = new JsonParser().parse(cipher(Cipher.DECRYPT_MODE, line)).getAsJsonObject();
            String type = request.has("Type") ? request.get("Type").getAsString() : "All";
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            out.println("OK");
            client = new Client(socket, out, type);
            clients.add(client);
            while (in.readLine() != null) {
                // the app sends nothing more; reading only tells when it closes
            }
        } catch (Exception e) {
            // undecodable request or closed connection
        } finally {
            clients.remove(client);
            close(socket);
        }
    }

    /** Sends the event to each client that asked for All or for the event's type. Returns how many got it. */
    int send(JsonObject event) {
        String type = event.get("Type").getAsString();
        String line;
        try {
            line = cipher(Cipher.ENCRYPT_MODE, event.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int sent = 0;
        for (Client client : clients) {
            if (client.type.equalsIgnoreCase("All") || type.startsWith(client.type)) {
                client.out.println(line);
                if (client.out.checkError()) {
                    clients.remove(client);
                } else {
                    sent++;
                }
            }
        }
        return sent;
    }

    private String cipher(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    void stop() {
        close(server);
        for (Client client : clients) {
            close(client.socket);
        }
        clients.clear();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
