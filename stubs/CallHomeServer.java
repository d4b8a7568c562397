/*
 * Stand-in for the vendor's Smart Call Home service (the DDCEService URLs in the code), which cannot
 * be had here. It is not that service: it takes the call-home messages the agent POSTs, prints each
 * on one line and keeps it in 'received', and, as it stands in for a licence service, always refuses:
 * it answers <Envelope><Body><response>...</response><result>failed</result></Body></Envelope>,
 * naming the event SubType and MessageId it refused. A body that does not parse as XML gets 400.
 *
 *   java stubs/CallHomeServer.java PORT [KEYSTORE PASSWORD]
 *
 * serves plain HTTP on 127.0.0.1:PORT, or HTTPS with that PKCS12 key store, until stopped.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CallHomeServer {

	/** Every message received, in order */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	private final HttpServer server;

	public CallHomeServer(int port, String keyStore, String password) throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		if (keyStore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keyStore);
			try {
				ks.load(in, password.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(context));
			server = httpsServer;
		}
		server.createContext("/", exchange -> answer(exchange));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		String message = bytes.toString("UTF-8");
		System.out.println(message.replaceAll("[\r\n]+", " "));
		received.add(message);

		int status = 200;
		String response;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(message)));
			response = "Refused " + text(doc, "SubType") + " message " + text(doc, "MessageId")
					+ ": this stand-in grants no licence";
		} catch (Exception e) {
			status = 400;
			response = "The message could not be parsed as XML: " + e.getMessage();
		}
		response = response.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		byte[] body = ("<Envelope><Body><response>" + response + "</response><result>failed</result></Body></Envelope>")
				.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String text(Document doc, String localName) {
		NodeList nodes = doc.getElementsByTagNameNS("*", localName);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	public static void main(String[] args) throws Exception {
		CallHomeServer server = new CallHomeServer(Integer.parseInt(args[0]),
				args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("Call-home stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
