// Stand-in for the application server the client talks to: it serves the page XML files and the
// static files of a webapps folder and keeps each session's values; it runs no application logic.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves each first-level folder under the webapps root as an application over HTTP on the
 * loopback address. handle routes each request by its last path segment to one of these:
 * long-polled pushes, the queue that feeds them, session close, calendar days, page XML under
 * faces/, hex uploads or plain files. Sessions live in a concurrent map keyed by the id taken from
 * a ;jsessionid path part or the JSESSIONID cookie. A page request without a ;jsessionid part
 * creates a session when it finds no known one. Page XML gets its #{name} bindings replaced by
 * text from the stored values, with no expressions evaluated.
 */
public class AppServer
{
	static final String NULL_VALUE = "ccnulllluncc";
	static final String UPDATE_END = "@@@@@ccUpdateEnd@@@@@";
	static final long POLL_MILLIS = 20000;
	static final Pattern s_binding = Pattern.compile("#\\{([^}]+)\\}");
	static final Pattern s_boundAttribute = Pattern.compile("\\s+([\\w:.-]+)\\s*=\\s*\"#\\{([^}]+)\\}\"");
	static final Pattern s_tag = Pattern.compile("<[A-Za-z][^>]*>");
	static final Pattern s_attribute = Pattern.compile("([\\w:.-]+)\\s*=\\s*\"([^\"]*)\"");
	static final Pattern s_sessionParam = Pattern.compile(";jsessionid=([^;/?]*)", Pattern.CASE_INSENSITIVE);

	static class Session
	{
		final String i_id;
		final Map<String, String> i_values = new HashMap<>();
		final Map<String, Integer> i_sent = new HashMap<>();
		final BlockingQueue<String> i_updates = new LinkedBlockingQueue<>();
		volatile boolean i_closed = false;

		Session()
		{
			this(UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
		}

		Session(String id)
		{
			i_id = id;
		}
	}

	HttpServer m_server;
	ExecutorService m_executor;
	Path m_root;
	Path m_uploadDir = Paths.get(System.getProperty("standin.uploads", System.getProperty("java.io.tmpdir") + "/standin-uploads"));
	Map<String, Session> m_sessions = new ConcurrentHashMap<>();
	volatile boolean m_stopped = false;

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 50000);
		Path root = Paths.get(args.length > 1 ? args[1] : System.getProperty("standin.webapps", "stubs/server/webapps"));
		AppServer server = start(port, root);
		System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + " serving " + root.toAbsolutePath());
		String store = System.getProperty("standin.sessions");
		if (store != null)
		{
			server.loadSessions(Paths.get(store));
			Runtime.getRuntime().addShutdownHook(new Thread(() -> server.saveSessions(Paths.get(store))));
		}
	}

	/**
	 * Sessions kept from a stop (Ctrl-C, kill) to the next start: lines "<id>" and "<id> <name>=<value>".
	 */
	void loadSessions(Path file) throws IOException
	{
		Properties p = new Properties();
		if (Files.exists(file))
		{
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8))
			{
				p.load(r);
			}
		}
		for (String name : p.stringPropertyNames())
		{
			int space = name.indexOf(' ');
			Session session = m_sessions.computeIfAbsent(space < 0 ? name : name.substring(0, space), Session::new);
			if (space >= 0)
			{
				session.i_values.put(name.substring(space + 1), p.getProperty(name));
			}
		}
		System.out.println(m_sessions.size() + " session(s) from " + file.toAbsolutePath());
	}

	void saveSessions(Path file)
	{
		Properties p = new Properties();
		for (Session session : m_sessions.values())
		{
			p.setProperty(session.i_id, "");
			session.i_values.forEach((name, value) -> { if (value != null) p.setProperty(session.i_id + " " + name, value); });
		}
		try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8))
		{
			p.store(w, "stand-in sessions");
		}
		catch (IOException e)
		{
			System.out.println("sessions not saved: " + e);
		}
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 takes a free port.
	 */
	public static AppServer start(int port, Path webappsRoot) throws IOException
	{
		AppServer result = new AppServer();
		result.m_root = webappsRoot.toAbsolutePath().normalize();
		result.m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		result.m_executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
		result.m_server.setExecutor(result.m_executor);
		result.m_server.createContext("/", result::handle);
		result.m_server.start();
		return result;
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_stopped = true;
		m_server.stop(0);
		m_executor.shutdownNow();
	}

	void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String rawPath = ex.getRequestURI().getRawPath();
			Matcher sm = s_sessionParam.matcher(rawPath);
			String sessionId = sm.find() ? sm.group(1) : findCookieSession(ex);
			String path = URLDecoder.decode(rawPath.replaceAll(";[^/]*", ""), StandardCharsets.UTF_8);
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			Session session = sessionId == null ? null : m_sessions.get(sessionId);
			String[] parts = path.split("/", 3);
			Path app = parts.length == 3 ? m_root.resolve(parts[1]).normalize() : null;
			if (app == null || !app.startsWith(m_root) || !Files.isDirectory(app))
			{
				send(ex, 404, "text/plain", "no application: " + path);
				return;
			}
			String rest = parts[2];
			String name = rest.substring(rest.lastIndexOf('/') + 1);
			if (name.equals("ccdirectupdate.ccdirectupdate"))
			{
				log(session, ex, path, "");
				directUpdate(ex, session);
			}
			else if (name.equals("ccdirectupdate.queue"))
			{
				Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
				log(session, ex, path, params.toString());
				queueUpdate(ex, params);
			}
			else if (name.equals("sessionclose.ccinvalidatesession"))
			{
				log(session, ex, path, "");
				if (session == null)
				{
					send(ex, 404, "text/plain", "no session");
					return;
				}
				session.i_closed = true;
				m_sessions.remove(session.i_id);
				send(ex, 200, "text/plain", "");
			}
			else if (name.equals("info.ccextcalendar"))
			{
				log(session, ex, path, query.toString());
				extCalendar(ex, app.resolve("services/extcalendar.txt"), query);
			}
			else if (rest.startsWith("faces/"))
			{
				page(ex, app, rest.substring("faces/".length()), session, new String(body, StandardCharsets.UTF_8), path);
			}
			else if (ex.getRequestMethod().equals("POST") && new String(body, 0, Math.min(body.length, 10), StandardCharsets.UTF_8).equals("FILENAME0="))
			{
				upload(ex, session, new String(body, StandardCharsets.ISO_8859_1), path);
			}
			else
			{
				log(session, ex, path, query.isEmpty() ? "" : query.toString());
				staticFile(ex, app, rest, query.get("SEARCHSTRING"));
			}
		}
		catch (Throwable t)
		{
			System.out.println("error: " + t);
			send(ex, 500, "text/plain", String.valueOf(t));
		}
	}

	void page(HttpExchange ex, Path app, String pagePath, Session session, String body, String path) throws IOException
	{
		int dot = pagePath.lastIndexOf('.');
		String fileName = "pages/" + (dot > pagePath.lastIndexOf('/') ? pagePath.substring(0, dot) : pagePath) + ".xml";
		Path file = app.resolve(fileName).normalize();
		if (!file.startsWith(app) || !Files.isRegularFile(file))
		{
			send(ex, 404, "text/plain", "no page: " + path);
			return;
		}
		if (session == null && s_sessionParam.matcher(ex.getRequestURI().getRawPath()).find())
		{
			// a session the server no longer has (ended, or lost by a restart): the client shows its timeout page
			log(session, ex, path, "session timeout");
			ex.getResponseHeaders().add("ccsessiontimeout", "true");
			send(ex, 200, "text/plain", "session timeout");
			return;
		}
		if (session == null)
		{
			session = new Session();
			m_sessions.put(session.i_id, session);
		}
		String xml = Files.readString(file, StandardCharsets.UTF_8);
		Map<String, String> pairs = parseForm(body);
		log(session, ex, path, pairs.toString());
		Map<String, String> bindings = findBindings(xml);
		StringBuilder result = new StringBuilder();
		synchronized (session)
		{
			for (Map.Entry<String, String> pair : pairs.entrySet())
			{
				String value = NULL_VALUE.equals(pair.getValue()) ? null : pair.getValue();
				session.i_values.put(pair.getKey(), value);
				session.i_sent.merge(pair.getKey(), 1, Integer::sum);
				String binding = bindings.get(pair.getKey());
				if (binding != null)
				{
					session.i_values.put(binding, value);
					session.i_sent.merge(binding, 1, Integer::sum);
				}
			}
			// an attribute that is only a binding without value is left out, as null (a trigger not fired yet);
			// a trigger's value also counts its sendings, so that an equal second action fires it again
			Matcher a = s_boundAttribute.matcher(xml);
			StringBuilder present = new StringBuilder();
			while (a.find())
			{
				String count = a.group(1).contains("trigger") ? "#" + session.i_sent.getOrDefault(a.group(2), 0) : "";
				a.appendReplacement(present, session.i_values.get(a.group(2)) == null ? "" : Matcher.quoteReplacement(" " + a.group(1) + "=\"#{" + a.group(2) + "}" + count + "\""));
			}
			a.appendTail(present);
			Matcher m = s_binding.matcher(present);
			while (m.find())
			{
				String value = session.i_values.get(m.group(1));
				m.appendReplacement(result, Matcher.quoteReplacement(escape(value == null ? "" : value)));
			}
			m.appendTail(result);
		}
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.i_id + "; Path=/");
		send(ex, 200, "text/xml; charset=UTF-8", result.toString());
	}

	/**
	 * Maps each element id of a page to the first binding of its first bound attribute.
	 */
	static Map<String, String> findBindings(String xml)
	{
		Map<String, String> result = new HashMap<>();
		Matcher tag = s_tag.matcher(xml);
		while (tag.find())
		{
			String id = null;
			String binding = null;
			Matcher attribute = s_attribute.matcher(tag.group());
			while (attribute.find())
			{
				Matcher b = s_binding.matcher(attribute.group(2));
				if (attribute.group(1).equals("id"))
				{
					id = attribute.group(2);
				}
				else if (binding == null && b.find())
				{
					binding = b.group(1);
				}
			}
			if (id != null && binding != null)
			{
				result.put(id, binding);
			}
		}
		return result;
	}

	void directUpdate(HttpExchange ex, Session session) throws IOException, InterruptedException
	{
		if (session == null)
		{
			send(ex, 410, "text/plain", "no session");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream os = ex.getResponseBody())
		{
			long end = System.currentTimeMillis() + POLL_MILLIS;
			while (!session.i_closed && !m_stopped && System.currentTimeMillis() < end)
			{
				String message = session.i_updates.poll(500, TimeUnit.MILLISECONDS);
				if (message != null)
				{
					os.write((message + UPDATE_END).getBytes(StandardCharsets.UTF_8));
					os.flush();
				}
			}
		}
	}

	void queueUpdate(HttpExchange ex, Map<String, String> params) throws IOException
	{
		String message = params.get("message");
		if (!ex.getRequestMethod().equals("POST") || message == null || message.isEmpty())
		{
			send(ex, 400, "text/plain", "POST session=<id>&message=ccComponentUpdate,<id>,<attribute>,<value>");
			return;
		}
		List<Session> sessions = new ArrayList<>(m_sessions.values());
		if (params.get("session") != null)
		{
			Session session = m_sessions.get(params.get("session"));
			if (session == null)
			{
				send(ex, 404, "text/plain", "no session");
				return;
			}
			sessions = List.of(session);
		}
		for (Session session : sessions)
		{
			session.i_updates.add(message);
		}
		send(ex, 200, "text/plain", "queued for " + sessions.size() + " session(s)");
	}

	/**
	 * Days of the requested month from a file of lines "calendarid;yyyy-MM-dd;comment;selectable;background",
	 * where "*" as year, month or day matches any.
	 */
	void extCalendar(HttpExchange ex, Path file, Map<String, String> query) throws IOException
	{
		if (!Files.isRegularFile(file))
		{
			send(ex, 404, "text/plain", "no calendar file");
			return;
		}
		if (query.get("DATE") == null || !query.get("DATE").matches("-?\\d+"))
		{
			send(ex, 400, "text/plain", "DATE missing");
			return;
		}
		String zone = query.get("TIMEZONE");
		TimeZone timeZone = zone == null || zone.isEmpty() || zone.equals("null") ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTimeInMillis(Long.parseLong(query.get("DATE")));
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(timeZone);
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder("<days>\n");
		for (int month = cal.get(Calendar.MONTH); cal.get(Calendar.MONTH) == month; cal.add(Calendar.DATE, 1))
		{
			String[] day = format.format(cal.getTime()).split("-");
			for (String line : lines)
			{
				String[] cols = (line + ";;;;").split(";", -1);
				String[] date = cols[1].split("-");
				if (line.startsWith("#") || !cols[0].equals(query.get("CALENDARID")) || date.length != 3)
				{
					continue;
				}
				boolean match = true;
				for (int i = 0; i < 3; i++)
				{
					match &= date[i].equals("*") || date[i].equals(day[i]);
				}
				if (match)
				{
					result.append("<day date=\"" + cal.getTimeInMillis() + "\" comment=\"" + escape(cols[2]) + "\" selectable=\""
							+ (cols[3].isEmpty() ? "true" : escape(cols[3])) + "\" background=\"" + escape(cols[4]) + "\"/>\n");
				}
			}
		}
		send(ex, 200, "text/xml; charset=UTF-8", result.append("</days>").toString());
	}

	/**
	 * Body "FILENAME0=<urlencoded path>&CONTENT0=<hex>&FILENAME1=...": each file is stored under the
	 * upload folder; FILENAMEn keeps the client's name and CONTENTn the stored path as values.
	 */
	void upload(HttpExchange ex, Session session, String body, String path) throws IOException
	{
		Map<String, String> pairs = new LinkedHashMap<>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		StringBuilder logged = new StringBuilder();
		for (int i = 0; pairs.containsKey("FILENAME" + i); i++)
		{
			logged.append("FILENAME" + i + "=" + pairs.get("FILENAME" + i) + "&CONTENT" + i + "=<" + pairs.get("CONTENT" + i).length() / 2 + " bytes>&");
		}
		log(session, ex, path, logged.toString());
		if (session == null)
		{
			send(ex, 410, "text/plain", "no session");
			return;
		}
		Path dir = m_uploadDir.resolve(session.i_id);
		Files.createDirectories(dir);
		for (int i = 0; pairs.containsKey("FILENAME" + i); i++)
		{
			String clientName = URLDecoder.decode(pairs.get("FILENAME" + i), StandardCharsets.UTF_8);
			String hex = pairs.get("CONTENT" + i);
			byte[] bytes = new byte[hex.length() / 2];
			for (int b = 0; b < bytes.length; b++)
			{
				bytes[b] = (byte) Integer.parseInt(hex.substring(2 * b, 2 * b + 2), 16);
			}
			Path stored = dir.resolve(Paths.get(clientName).getFileName().toString());
			Files.write(stored, bytes);
			synchronized (session)
			{
				session.i_values.put("FILENAME" + i, clientName);
				session.i_values.put("CONTENT" + i, stored.toString());
			}
		}
		send(ex, 200, "text/plain", "OK");
	}

	/**
	 * A file of the application; with a search string, the lines of the file that contain it as
	 * autocomplete proposals.
	 */
	void staticFile(HttpExchange ex, Path app, String rest, String search) throws IOException
	{
		Path file = app.resolve(rest).normalize();
		if (!file.startsWith(app) || !Files.isRegularFile(file))
		{
			send(ex, 404, "text/plain", "no file: " + rest);
			return;
		}
		if (search != null)
		{
			StringBuilder result = new StringBuilder("<proposals>\n");
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			{
				if (!line.isEmpty() && line.toLowerCase().contains(search.toLowerCase()))
				{
					result.append("<proposal text=\"" + escape(line) + "\"/>\n");
				}
			}
			send(ex, 200, "text/xml; charset=UTF-8", result.append("</proposals>").toString());
			return;
		}
		String name = file.getFileName().toString();
		String type = Map.of("xml", "text/xml; charset=UTF-8", "css", "text/css", "html", "text/html; charset=UTF-8",
				"txt", "text/plain; charset=UTF-8", "png", "image/png", "wav", "audio/wav", "pdf", "application/pdf",
				"svg", "image/svg+xml").getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
		send(ex, 200, type, Files.readAllBytes(file));
	}

	static String findCookieSession(HttpExchange ex)
	{
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
		{
			for (String cookie : header.split(";"))
			{
				if (cookie.trim().startsWith("JSESSIONID="))
				{
					return cookie.trim().substring("JSESSIONID=".length());
				}
			}
		}
		return null;
	}

	static Map<String, String> parseForm(String s)
	{
		Map<String, String> result = new LinkedHashMap<>();
		if (s == null || s.isEmpty())
		{
			return result;
		}
		for (String pair : s.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return result;
	}

	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;").replace("\n", "&#10;").replace("\r", "&#13;");
	}

	static void log(Session session, HttpExchange ex, String path, String pairs)
	{
		System.out.println("[" + (session == null ? "-" : session.i_id) + "] " + ex.getRequestMethod() + " " + path + " " + (pairs == null ? "" : pairs.replaceAll("(\\w{80})\\w+", "$1...")));
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException
	{
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(bytes);
		}
	}
}
