/*
 * STAND-IN for the program's update server, which can't be had. A small HTTP server on this
 * machine (com.sun.net.httpserver) that serves the files of a folder at the paths the program
 * asks for; a request for a folder, such as /snv/versioning/dataupdate, gets a plain listing of
 * its file names, one per line. The program reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so no outside host is called.
 *
 *   java -cp target/ShieldNickelViewer.jar UpdateServer FOLDER PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	/** Serves folder on the given port of localhost (0 takes a free one) and returns the server. */
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				File f = new File(folder, x.getRequestURI().getPath());
				byte[] body = null;
				if (f.isDirectory()) {
					StringBuilder b = new StringBuilder();
					for (String name : f.list()) b.append(name).append('\n');
					body = b.toString().getBytes("UTF-8");
				} else if (f.isFile()) {
					body = Files.readAllBytes(f.toPath());
				}
				x.getResponseHeaders().set("Content-Type", "text/plain");
				if (body == null) {
					x.sendResponseHeaders(404, -1);
				} else {
					x.sendResponseHeaders(200, body.length);
					x.getResponseBody().write(body);
				}
				x.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Update server stand-in: " + args[0] + " on localhost:" + server.getAddress().getPort());
	}
}
