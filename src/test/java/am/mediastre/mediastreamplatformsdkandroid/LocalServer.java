/*
 * Test HTTP server bound to an ephemeral port, so url carries whichever port the system chose.
 * Requests land in a blocking queue, which lets tests take or poll to wait for calls made on other
 * threads.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A local HTTP server on 127.0.0.1 that answers each request with one body and keeps each request
 * as "METHOD uri header:X-Token body".
 */
class LocalServer {
    final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    final HttpServer server;
    final String url;
    /**
     * Mutable and read inside the handler on each request, so a test can change the answer between
     * requests.
     */
    String response;

    LocalServer(String response) throws IOException {
        this.response = response;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            // A missing X-Token header prints as null, which tests match as "header:null".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " header:"
                    + exchange.getRequestHeaders().getFirst("X-Token") + " " + body);
            byte[] out = this.response.getBytes();
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
