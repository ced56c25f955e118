package stubs.galleryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stands in for the web-gallery services of the photo lab's servers, which cannot be had: the
 * transaction scripts GetNewGalleryHost, CreateGallery, FastWebsiteActivation, DeactivateEventID,
 * GalleryDBEntryExists, ResolveEventToHost, UpdateGalleryInfo, GalleryUnzip and GalleryUnzipped
 * (".asp" names under "/transaction/"), answered in the plain-text replies the program's
 * GalleriesHTTPUtils reads; and, as the book-sharing host, CreateBookIdOnly and GetBookHashFromID,
 * as HTTPUtils calls them.
 * <p>
 * A small HTTP server on the loopback address. It keeps the galleries it is told of in memory:
 * CreateGallery reserves an event ID for an account, FastWebsiteActivation activates it,
 * DeactivateEventID deactivates it, UpdateGalleryInfo records what the upload says of it. The
 * gallery's files come by FTP into the folder ProofBookWebSite/ProofBook/&lt;event ID&gt; of the
 * FTP server's root folder, which this server is given; GalleryUnzip unpacks the uploaded zip
 * there, and ResolveEventToHost names the FTP host the upload goes to. CreateBookIdOnly gives each
 * shared book a new number ID and makes its folder share/&lt;ID % 100&gt;/&lt;ID&gt; in the FTP root,
 * where the book's pages are then uploaded; GetBookHashFromID gives the hash of an ID, under
 * which "/share/&lt;hash&gt;" shows a page that says the book is shared.
 * <p>
 * The program finds the gallery services through its "TransactionURL" setting (by default
 * http://localhost:8080/transaction/), the book-sharing ones at port 80 of the private label's
 * "SharingHost". Run: GalleryServer [port [FTP root folder [FTP host]]].
 */
public class GalleryServer {
	/** The folder below the FTP root that receives the galleries, one folder per event ID. */
	public static final String kDropDir = "ProofBookWebSite/ProofBook";
	public static final String kContext = "/transaction/";
	/** The folder below the FTP root that receives the shared books, the default "BookShareJobDir". */
	public static final String kShareDir = "share";
	/** Where the shared books' pages are seen, the default "ShareURL" of the sharing host. */
	public static final String kShareContext = "/share/";

	/** What the server knows of one gallery. */
	static class Gallery {
		final String eventID;
		final String accountID;
		boolean active;
		final Map<String, String> info = new HashMap<String, String>();

		Gallery(String eventID, String accountID) {
			this.eventID = eventID;
			this.accountID = accountID;
		}
	}

	/** One unzip the server was asked for: null while running, then true or false. */
	private final Map<String, Boolean> unzipRequests = new HashMap<String, Boolean>();
	private final Map<String, Gallery> galleries = new HashMap<String, Gallery>();
	private final File ftpRoot;
	private final String ftpHost;
	private final HttpServer server;
	private int nextRequestID = 1;
	private int nextBookID = 1;

	/**
	 * A server on the loopback address at the port (0 for any free one), unzipping in the FTP
	 * root folder and naming ftpHost as the upload host.
	 */
	public GalleryServer(int port, File ftpRoot, String ftpHost) throws IOException {
		this.ftpRoot = ftpRoot;
		this.ftpHost = ftpHost;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(kContext, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String reply;
				try {
					String path = exchange.getRequestURI().getPath();
					String script = path.substring(path.lastIndexOf('/') + 1);
					// The bare address is what the program's connection test asks for.
					reply = script.length() == 0 ? "OK" : answer(script, parseQuery(exchange.getRequestURI().getRawQuery()));
				} catch (Exception e) {
					reply = null;
				}
				send(exchange, reply, "text/plain");
			}
		});
		// the page of a shared book, at the hash GetBookHashFromID gave
		server.createContext(kShareContext, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File book = findBook(path.substring(path.lastIndexOf('/') + 1));
				String[] pictures = book == null ? null : book.list((dir, name) -> name.endsWith(".jpg"));
				send(exchange, pictures == null ? null : "<html><body><h1>Shared photo book " + book.getName()
						+ "</h1><p>This photo book is shared: " + pictures.length + " pictures.</p></body></html>", "text/html");
			}
		});
	}

	/** Sends the reply, or 404 for none. */
	private static void send(HttpExchange exchange, String reply, String type) throws IOException {
		byte[] body = (reply == null ? "UNKNOWN REQUEST" : reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for the program's "TransactionURL" setting. */
	public String getTransactionURL() {
		return "http://localhost:" + getPort() + kContext;
	}

	/** The folder of the event's gallery files below the FTP root. */
	public File getGalleryFolder(String eventID) {
		return new File(new File(ftpRoot, kDropDir), eventID);
	}

	/** The folder of a shared book's files below the FTP root. */
	public File getBookFolder(int bookID) {
		return new File(new File(new File(ftpRoot, kShareDir), String.valueOf(bookID % 100)), String.valueOf(bookID));
	}

	/** The hash under which a shared book is seen. */
	private static String bookHash(String bookID) {
		return Integer.toHexString(bookID.hashCode());
	}

	/** The folder of the shared book with the hash, or null; any book on the FTP root, also one an earlier run made. */
	private File findBook(String hash) {
		File[] groups = new File(ftpRoot, kShareDir).listFiles();
		for (int i = 0; groups != null && i < groups.length; i++) {
			File[] books = groups[i].listFiles();
			for (int j = 0; books != null && j < books.length; j++)
				if (books[j].isDirectory() && bookHash(books[j].getName()).equals(hash))
					return books[j];
		}
		return null;
	}

	private static Map<String, String> parseQuery(String query) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null)
			return params;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (pairs[i].length() == 0 || eq == 0)
				continue;
			String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
			// Parameter names are compared without case, as the scripts did.
			params.put(key.toLowerCase(), value);
		}
		return params;
	}

	/** An event ID as the program allows them: letters, digits, '-' and '_'. */
	private static boolean isValidEventID(String id) {
		return id != null && id.length() > 0 && id.matches("[A-Za-z0-9_-]+");
	}

	/** The reply to the script, or null for a script this server does not serve. */
	synchronized String answer(String script, Map<String, String> p) {
		if (script.equalsIgnoreCase("GetNewGalleryHost.asp")) {
			return "localhost:" + getPort();
		}
		if (script.equalsIgnoreCase("CreateGallery.asp")) {
			String eventID = p.get("event_id");
			String accountID = p.get("account_id");
			if (!isValidEventID(eventID) || accountID == null || accountID.length() == 0)
				return "INVALID REQUEST";
			Gallery g = galleries.get(eventID.toLowerCase());
			if (g != null && !g.accountID.equals(accountID))
				return "EVENT ID IN USE";
			if (g == null) {
				g = new Gallery(eventID, accountID);
				galleries.put(eventID.toLowerCase(), g);
			}
			record(g, p);
			return "OKAY";
		}
		if (script.equalsIgnoreCase("FastWebsiteActivation.asp")) {
			Gallery g = gallery(p.get("folder"));
			if (g == null || !g.accountID.equals(p.get("email")))
				return "NO";
			g.active = true;
			record(g, p);
			return "YES";
		}
		if (script.equalsIgnoreCase("DeactivateEventID.asp")) {
			Gallery g = gallery(p.get("folder"));
			if (g == null)
				return "RESULT=DOES NOT EXIST";
			g.active = false;
			return "RESULT=OK";
		}
		if (script.equalsIgnoreCase("GalleryDBEntryExists.asp")) {
			Gallery g = gallery(p.get("folder"));
			if (g == null)
				return "RESULT=DOES NOT EXIST";
			return g.active ? "RESULT=ACTIVE" : "RESULT=NOT ACTIVE";
		}
		if (script.equalsIgnoreCase("ResolveEventToHost.asp")) {
			Gallery g = gallery(p.get("folder"));
			return g == null ? "NOT FOUND" : "RESULT=" + ftpHost;
		}
		if (script.equalsIgnoreCase("UpdateGalleryInfo.asp")) {
			Gallery g = gallery(p.get("gallerycode"));
			if (g == null)
				return "NO";
			record(g, p);
			return "YES";
		}
		if (script.equalsIgnoreCase("GalleryUnzip.asp")) {
			Gallery g = gallery(p.get("eventid"));
			String zipName = p.get("zipfile");
			if (g == null || zipName == null || !zipName.matches("[A-Za-z0-9_.-]+"))
				return "NO";
			File folder = getGalleryFolder(g.eventID);
			File zip = new File(folder, zipName);
			if (!zip.isFile())
				return "NO";
			final String requestID = g.eventID + "-" + (nextRequestID++);
			unzipRequests.put(requestID, null);
			startUnzip(requestID, zip, folder);
			return "YES " + requestID;
		}
		if (script.equalsIgnoreCase("GalleryUnzipped.asp")) {
			Gallery g = gallery(p.get("eventid"));
			String requestID = p.get("requestid");
			if (g == null || requestID == null || !requestID.startsWith(g.eventID + "-")
					|| !unzipRequests.containsKey(requestID))
				return "NO SUCH REQUEST";
			Boolean done = unzipRequests.get(requestID);
			if (done == null)
				return "NO";
			return done.booleanValue() ? "YES" : "FAILED";
		}
		if (script.equalsIgnoreCase("CreateBookIdOnly.asp")) {
			// a number no book folder has yet, also after a restart on the same root
			while (getBookFolder(nextBookID).exists())
				nextBookID++;
			if (!getBookFolder(nextBookID).mkdirs())
				return "ERROR";
			return "RESULT=" + nextBookID++;
		}
		if (script.equalsIgnoreCase("GetBookHashFromID.asp")) {
			String id = p.get("id");
			if (id == null || !id.matches("[0-9]+"))
				return "INVALID REQUEST";
			return "RESULT=" + bookHash(id);
		}
		return null;
	}

	private Gallery gallery(String eventID) {
		return eventID == null ? null : galleries.get(eventID.toLowerCase());
	}

	private static void record(Gallery g, Map<String, String> p) {
		g.info.putAll(p);
	}

	private void startUnzip(final String requestID, final File zip, final File folder) {
		Thread t = new Thread("gallery unzip " + requestID) {
			public void run() {
				boolean ok;
				try {
					unzip(zip, folder);
					ok = true;
				} catch (Exception e) {
					System.err.println("GalleryServer: unzip of " + zip + " failed: " + e);
					ok = false;
				}
				synchronized (GalleryServer.this) {
					unzipRequests.put(requestID, Boolean.valueOf(ok));
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Unpacks the archive into the folder; entries that would land outside it are refused. */
	private static void unzip(File zipFile, File folder) throws IOException {
		String root = folder.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
				ZipEntry entry = en.nextElement();
				File target = new File(folder, entry.getName());
				if (!target.getCanonicalPath().startsWith(root))
					throw new IOException("entry outside the gallery folder: " + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File ftpRoot = new File(args.length > 1 ? args[1] : "ftp").getAbsoluteFile();
		String ftpHost = args.length > 2 ? args[2] : "localhost";
		GalleryServer server = new GalleryServer(port, ftpRoot, ftpHost);
		server.start();
		System.out.println("Gallery services at " + server.getTransactionURL() + ", FTP root " + ftpRoot);
	}
}
