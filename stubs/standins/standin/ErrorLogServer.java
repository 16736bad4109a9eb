package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the error-log service that ExceptionReporter posts to: an HTTP server on 127.0.0.1
 * that accepts the JSON posts, keeps them in order and answers "{}".
 */
public class ErrorLogServer {
    private final HttpServer server;
    private final List<String> posts = new ArrayList<String>();

    /** Port 0 takes a free one. */
    public ErrorLogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                synchronized (posts) {
                    posts.add(body);
                    posts.notifyAll();
                }
                byte[] reply = "{}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/errorlog";
    }

    /** Waits up to the timeout for the count of posts to reach n; returns the posts so far. */
    public List<String> awaitPosts(int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (posts) {
            while (posts.size() < n && System.currentTimeMillis() < end) {
                posts.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<String>(posts);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
