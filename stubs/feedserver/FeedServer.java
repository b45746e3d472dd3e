// Stand-in for the club's feed server: a small HTTP server on this machine that serves the feed
// XML files of a folder. A request for /<club>/<name>.xml?<query> answers with the file
// <folder>/<club>/<name>.xml, or 404 when there is none. Run alone with
// java feedserver.FeedServer <port> <folder>.
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {
    private final HttpServer server;

    public FeedServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
    }

    public FeedServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new FeedServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Serving " + args[1] + " on port " + args[0]);
    }
}
