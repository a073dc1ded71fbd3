// Stand-in for the app's servers, which cannot be had here: one small HTTP server (JDK com.sun.net.httpserver)
// that answers the calls the app makes, from data it keeps in memory, seeded from stubs/server/seed/.
// It binds the address that "app.example" resolves to (stubs/hosts, through -Djdk.net.hosts.file).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {
	/** SOAP endpoints. */
	public static final String YIAPP_SOAP = ":8013/yiapp/soapV2.php", MOA_SOAP = ":8012/moa/soapV1.php";
	/** JSON endpoints: the body is a JSON object with "method" and "param" (an object or a JSON string). */
	public static final String MOA_JSON = ":8012/moa/jsonV1.php", WEB_JSON = ":8013/yiapp/jsonV1.php",
			HOTLINE_JSON = ":8014/YiZheng12345/JsonServlet.action", FORUM_JSON = ":8080/YiZheng12345/JsonServlet.action";
	/** The forum's address, set into StaticParam.BBS_URL by the start and the tests. */
	public static final String BBS_URL = System.getProperty("yiapp.bbs.url", "http://app.example:8080/YiZheng12345/JsonServlet.action");

	public interface Soap {
		/** Returns the string the method returns (null for an empty reply). */
		String call(Map<String, String> p) throws Exception;
	}

	public interface Json {
		/** req is the whole request, param its parsed "param"; returns the reply object. */
		JSONObject call(JSONObject req, JSONObject param) throws Exception;
	}

	public interface Page {
		/** Returns a String or byte[] body, or null for 404. query holds the URL's and a form body's fields. */
		Object get(Map<String, String> query, String body) throws Exception;
	}

	private static final Map<String, Soap> soaps = new HashMap<String, Soap>();
	private static final Map<String, Json> jsons = new HashMap<String, Json>();
	private static final Map<String, Page> pages = new TreeMap<String, Page>();
	private static boolean started;

	public static void soap(String endpoint, String method, Soap h) {
		soaps.put(endpoint + "#" + method, h);
	}

	public static void json(String endpoint, String method, Json h) {
		jsons.put(endpoint + "#" + method, h);
	}

	/** A page at ":port/path"; a path ending in "/" serves everything below it. */
	public static void page(String endpoint, Page h) {
		pages.put(endpoint, h);
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (started)
			return;
		Org.load();
		Org.register();
		LogApi.register();
		LeaveApi.register();
		NoticeApi.register();
		OaApi.register();
		ForumApi.register();
		WebApi.register();
		HotlineApi.register();
		SetupApi.register();
		InetAddress host = InetAddress.getByName("app.example");
		for (int port : new int[] { 8012, 8013, 8014, 8080, 18081, 80 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 50);
			final int p = port;
			server.createContext("/", ex -> handle(p, ex));
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		started = true;
	}

	private static void handle(int port, HttpExchange ex) throws IOException {
		String endpoint = ":" + port + ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		try {
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			Object reply = dispatch(endpoint, ex.getRequestURI().getRawQuery(), body);
			if (reply == null) {
				status = 404;
				out = new byte[0];
			} else
				out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", endpoint.endsWith(".html") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static Object dispatch(String endpoint, String rawQuery, String body) throws Exception {
		if (endpoint.equals(YIAPP_SOAP) || endpoint.equals(MOA_SOAP))
			return soapCall(endpoint, body);
		if (endpoint.equals(MOA_JSON) || endpoint.equals(WEB_JSON) || endpoint.equals(HOTLINE_JSON) || endpoint.equals(FORUM_JSON)) {
			JSONObject req = new JSONObject(body);
			Json h = jsons.get(endpoint + "#" + req.optString("method"));
			if (h == null)
				throw new IllegalArgumentException("no method " + req.optString("method") + " on " + endpoint);
			Object param = req.opt("param");
			JSONObject p = param instanceof JSONObject ? (JSONObject) param
					: param instanceof String && ((String) param).length() > 0 ? new JSONObject((String) param) : new JSONObject();
			return h.call(req, p).toString();
		}
		Map<String, String> query = form(rawQuery);
		if (body.contains("=") && !body.trim().startsWith("{") && !body.trim().startsWith("<"))
			query.putAll(form(body));
		Page h = pages.get(endpoint);
		if (h == null)
			for (Map.Entry<String, Page> e : pages.entrySet())
				if (e.getKey().endsWith("/") && endpoint.startsWith(e.getKey()))
					h = e.getValue();
		return h == null ? null : h.get(query, body);
	}

	private static String soapCall(String endpoint, String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body.getBytes("UTF-8"))).getDocumentElement();
		Element call = first(first(env));
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
		String method = call.getLocalName();
		Soap h = soaps.get(endpoint + "#" + method);
		if (h == null)
			throw new IllegalArgumentException("no method " + method + " on " + endpoint);
		String result = h.call(p);
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>");
		out.append("<ns1:").append(method).append("Response xmlns:ns1=\"http://tempuri.org/\">");
		if (result == null)
			out.append("<return xsi:nil=\"true\"/>");
		else
			out.append("<return>").append(xml(result)).append("</return>");
		out.append("</ns1:").append(method).append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return out.toString();
	}

	private static Element first(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IllegalArgumentException("empty element " + parent.getNodeName());
	}

	/** Escapes text for XML. */
	public static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> form(String raw) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (kv.length() > 0) {
					int i = kv.indexOf('=');
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
		return m;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/** {"errorCode":0,"result":result} */
	public static JSONObject ok(Object result) throws Exception {
		return new JSONObject().put("errorCode", 0).put("result", result);
	}
}
