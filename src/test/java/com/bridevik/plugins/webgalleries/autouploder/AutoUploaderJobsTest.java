/*
 * Runs the auto-uploader's jobs against servers started by each test: an FTP and gallery server
 * pair, a GreenMail SMTPS server, and a local server for storage and queue requests. All tests
 * share one static settings object from AutoGaleryCreation. The class setup points it at a
 * temporary work area, and each test points it at its own servers before building a worker; values
 * set by one test remain for the next. Database work goes through db(), which connects on first
 * use and clears rows 9100 to 9199, the range every test row uses. removeRows clears them again
 * after each test.
 */
package com.bridevik.plugins.webgalleries.autouploder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.amazonS3.services.amazonS3.AmazonS3Uploader;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.plugins.webgalleries.autouploder.create.AutoUploader;
import com.bridevik.plugins.webgalleries.autouploder.create.CreateWorker;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnailWorker;
import com.dordefen.shared.storage.MySettings;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import jakarta.mail.internet.MimeMessage;
import localaws.LocalAwsServer;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.ftpserver.LoopbackFtpServer;
import stubs.galleryserver.GalleryServer;

/**
 * The auto-uploader's jobs as its operator runs them: galleries marked ready in the database are
 * uploaded to the gallery servers on loopback, the notice mail goes to a loopback SMTPS server,
 * thumbnail requests on the queue fill the bucket, and the window pauses and resumes the work.
 * The database is the local MariaDB (the README's settings); without MariaDB installed the tests
 * that need it are skipped.
 */
public class AutoUploaderJobsTest {

	/**
	 * Temporary root for the work, drop, ftp and aws folders. It is static so the class setup can
	 * create it.
	 */
	private static File work;
	private static MySettings prefs;

	@BeforeClass
	public static void settings() throws Exception {
		work = Files.createTempDirectory("autouploader").toFile();
		// The uploader classes are built with this object, so these puts apply to the whole class.
		// Interval 1 and aws off hold for every test.
		prefs = AutoGaleryCreation.getprefrences();
		prefs.put("tempfolder", new File(work, "work").getPath());
		prefs.put("dropfolder", new File(work, "drop").getPath());
		prefs.put("interval", Integer.valueOf(1));
		prefs.put("aws", Boolean.FALSE);
	}

	@After
	public void removeRows() throws Exception {
		// Nothing to clear when no test connected. Each string holds a table and its key column,
		// for example giving DELETE FROM users WHERE ID BETWEEN 9100 AND 9199. Images are matched
		// by users_id because their own ids (id*10+i, so 91010 for 9101) fall outside the range.
		if (db != null) {
			Statement st = db.createStatement();
			for (String table : new String[] { "users WHERE ID", "create_online_category WHERE users_id", "create_online_image WHERE users_id" })
				st.executeUpdate("DELETE FROM " + table + " BETWEEN 9100 AND 9199");
		}
	}

	private Connection db;

	/** The database, or the test is skipped when no MariaDB is installed on this machine. */
	private Connection db() throws Exception {
		// Connects once per test instance. The first call also clears rows left over from a
		// previous run.
		if (db == null) {
			try {
				db = AutoGaleryCreation.getConnection();
			} catch (SQLException e) {
				// If neither server binary exists, the assumption fails and JUnit skips the test.
				// Otherwise the connection error is real and is rethrown.
				Assume.assumeTrue("MariaDB is not installed", new File("/usr/sbin/mariadbd").exists() || new File("/usr/sbin/mysqld").exists());
				throw e;
			}
			removeRows();
		}
		return db;
	}

	/** A gallery row marked ready, with one category whose pictures are named files of the drop folder. */
	private void readyGallery(int id, String eventID, String... files) throws Exception {
		Statement st = db().createStatement();
		// Status 2 is the starting value. The tests below expect it to become 1 or kErrorLoading,
		// and to stay 2 while paused.
		st.executeUpdate("INSERT INTO users (ID, UserID, Description, create_status) VALUES (" + id + ", '" + eventID + "', 'Beach wedding', 2)");
		st.executeUpdate("INSERT INTO create_online_category (id, users_id, title) VALUES (" + id + ", " + id + ", 'Ceremony')");
		// One image row per file. Its id is id*10+i, the file at index 1 is the cover, and
		// sort_index follows the argument order. For 9101 with a.jpg and b.jpg this gives rows
		// 91010 (a, sort 0) and 91011 (b, cover, sort 1).
		for (int i = 0; i < files.length; i++)
			st.executeUpdate("INSERT INTO create_online_image (id, users_id, category_id, server_file_name, is_cover, sort_index) VALUES ("
					+ (id * 10 + i) + ", " + id + ", " + id + ", '" + files[i] + "', " + (i == 1 ? 1 : 0) + ", " + i + ")");
	}

	private int status(int id) throws Exception {
		// Uses the db field directly, so a test must call readyGallery, and with it db(), first.
		// rs.next() is not checked, so the row must exist.
		ResultSet rs = db.createStatement().executeQuery("SELECT create_status FROM users WHERE ID = " + id);
		rs.next();
		return rs.getInt(1);
	}

	private static File photo(File folder, String name, int w, int h) throws Exception {
		folder.mkdirs();
		File f = new File(folder, name);
		// A plain black picture of the given size; only its dimensions matter to the resize
		// checks.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port. The port is read and released for a
		// server started next.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A form body makes the request a POST through setDoOutput; with null it is a GET. The
		// response is read whole as UTF-8.
		if (form != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/**
	 * The same columns as the users row readyGallery inserts, in the map form the AutoUploader
	 * constructor takes.
	 */
	private static Map<String, String> row(int id, String eventID) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("ID", "" + id);
		row.put("UserID", eventID);
		row.put("Description", "Beach wedding");
		return row;
	}

	@Test
	public void readyGalleryIsUploadedAndMarkedDoneOrFailed() throws Exception {
		readyGallery(9101, "evjobs01", "a.jpg", "b.jpg");
		// Pictures sit in dropfolder/<gallery id>, named as in that gallery's image rows.
		photo(new File(prefs.getFile("dropfolder"), "9101"), "a.jpg", 600, 400);
		photo(new File(prefs.getFile("dropfolder"), "9101"), "b.jpg", 400, 600);
		readyGallery(9102, "evjobs02"); // not known to the gallery server

		File ftpRoot = new File(work, "ftp");
		// Port 0 lets the FTP server pick its own port, which is read back for the ftpport
		// setting. The gallery server shares the same root folder, so what the uploader sends by
		// FTP appears under that server's gallery folders.
		LoopbackFtpServer ftp = new LoopbackFtpServer(0, PrivateLabelManager.getFTPUser(), PrivateLabelManager.getFTPPassowrd(), ftpRoot);
		GalleryServer galleries = new GalleryServer(0, ftpRoot, "127.0.0.1");
		galleries.start();
		try {
			prefs.put("ftpport", Integer.valueOf(ftp.getPort()));
			prefs.put("transactionurl", galleries.getTransactionURL());
			// Leaves no notify address in the shared settings for this run.
			prefs.remove("notifyemail");
			// Registers evjobs01 with the gallery server first. evjobs02 is never registered, and
			// that is what makes its upload fail.
			assertEquals("OKAY", post(galleries.getTransactionURL() + "CreateGallery.asp?event_id=evjobs01&account_id=studio", null).trim());

			// run() executes each job on this thread, so both statuses are final before the
			// servers stop.
			new AutoUploader(prefs, db, row(9101, "evjobs01")).run();
			new AutoUploader(prefs, db, row(9102, "evjobs02")).run();
		} finally {
			galleries.stop();
			ftp.stop();
		}
		// 1 after the successful upload, kErrorLoading for the unregistered gallery.
		assertEquals(1, status(9101));
		assertEquals(CreateWorker.kErrorLoading, status(9102));
		File sent = new File(galleries.getGalleryFolder("evjobs01"), "gallery_images");
		for (String folder : new String[] { "large", "zoom", "tn", "sq" })
			for (String name : new String[] { "a.jpg", "b.jpg" })
				assertTrue(folder + "/" + name, new File(sent, folder + "/" + name).isFile());
		// The sq output is 100 pixels wide, made from the 600x400 source. b.jpg, the image row
		// marked as cover, is also expected at the top of gallery_images.
		assertEquals(100, ImageIO.read(new File(sent, "sq/a.jpg")).getWidth());
		assertTrue(new File(sent, "b.jpg").isFile());
	}

	@Test
	public void noticeMailArrives() throws Exception {
		GreenMail mail = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());
		mail.setUser("autouploader@localhost", "uploader", "secret");
		mail.start();
		// The default SSL context is JVM-wide, so the current one is kept and restored in finally.
		// The replacement accepts any server certificate, so the handshake with the local SMTPS
		// server succeeds.
		SSLContext saved = SSLContext.getDefault();
		SSLContext trusting = SSLContext.getInstance("TLS");
		trusting.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String type) {}
			public void checkServerTrusted(X509Certificate[] chain, String type) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		SSLContext.setDefault(trusting);
		try {
			prefs.put("mailhost", "127.0.0.1");
			prefs.put("mailport", "" + mail.getSmtps().getPort());
			prefs.put("mailuser", "uploader");
			prefs.put("mailpwd", "secret");
			// No database is passed; sending the mail uses only the settings.
			boolean sent = new AutoUploader(prefs, null, row(9105, "evjobs05")).sendMail("autouploader@localhost",
					"studio@localhost", null, null, "Gallery evjobs05 uploaded", "Gallery evjobs05 has been uploaded with 2 of 2 pictures.");
			assertTrue(sent);
			// Waits up to ten seconds for one message to reach GreenMail.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("Gallery evjobs05 uploaded", m.getSubject());
			assertEquals("studio@localhost", m.getAllRecipients()[0].toString());
			assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(m).contains("2 of 2 pictures"));
		} finally {
			SSLContext.setDefault(saved);
			mail.stop();
		}
	}

	@Test
	public void thumbnailRequestFillsTheBucket() throws Exception {
		// The row links user 9103 to event evjobs03. The object key carries 9103, and the bucket
		// path below is built from evjobs03.
		readyGallery(9103, "evjobs03");
		int port = freePort();
		File store = new File(work, "aws");
		LocalAwsServer aws = new LocalAwsServer(port, store);
		aws.start();
		try {
			// Both endpoints point at one local server on the free port. Bucket contents land as
			// files under store/s3 and queue messages under store/sqs.
			prefs.put("s3endpoint", "http://127.0.0.1:" + port + "/s3/");
			prefs.put("sqsendpoint", "http://127.0.0.1:" + port + "/sqs/");
			prefs.put("galleriesbucket", "galleries");
			new AmazonS3Uploader().uploadFile(null, "uploads", "incoming/9103/photo.jpg", photo(work, "photo.jpg", 1600, 1200));
			// The message body is newline-separated type, bucket and key, form-encoded as the
			// SendMessage parameter.
			post(prefs.getString("sqsendpoint") + "000000000000/High_res_image_uploded", "Action=SendMessage&MessageBody="
					+ URLEncoder.encode("type=TNL\nbucket=uploads\nkey=incoming/9103/photo.jpg\n", "UTF-8"));

			// A single processing pass on this thread, which reports true after handling the
			// request.
			assertTrue(new GenerateImageThumbnailWorker().process());
		} finally {
			aws.stop();
		}
		// The output path is the galleries bucket, then the event ID's first two and next two
		// characters (ev/jo), then the full ID.
		File gallery = new File(store, "s3/galleries/ev/jo/evjobs03");
		// From the 1600x1200 source: large is 1024 wide, zoom 640, tn 200, and sq is 100 high.
		// tnmeta records the source key, and the empty queue folder shows the message was removed.
		assertEquals(1024, ImageIO.read(new File(gallery, "gallery_images/large/photo.jpg")).getWidth());
		assertEquals(640, ImageIO.read(new File(gallery, "gallery_images/zoom/photo.jpg")).getWidth());
		assertEquals(200, ImageIO.read(new File(gallery, "gallery_images/tn/photo.jpg")).getWidth());
		assertEquals(100, ImageIO.read(new File(gallery, "gallery_images/sq/photo.jpg")).getHeight());
		assertTrue(new String(Files.readAllBytes(new File(gallery, "tnmeta/photo.jpg").toPath()), "UTF-8").contains("incoming/9103/photo.jpg"));
		assertEquals(0, new File(store, "sqs/000000000000/High_res_image_uploded").list().length);
	}

	@Test
	public void killedThumbnailWorkerStopsAndLeavesRequestsQueued() throws Exception {
		int port = freePort();
		File store = new File(work, "aws2");
		LocalAwsServer aws = new LocalAwsServer(port, store);
		aws.start();
		try {
			prefs.put("sqsendpoint", "http://127.0.0.1:" + port + "/sqs/");
			post(prefs.getString("sqsendpoint") + "000000000000/High_res_image_uploded", "Action=SendMessage&MessageBody="
					+ URLEncoder.encode("type=TNL\nbucket=uploads\nkey=incoming/9106/photo.jpg\n", "UTF-8"));
			GenerateImageThumbnailWorker worker = new GenerateImageThumbnailWorker();
			// Killed before it starts, so the started run ends early. get waits up to ten seconds
			// for that end.
			worker.killAllThreadsNow();
			worker.execute();
			worker.get(10, TimeUnit.SECONDS);
			// A later direct pass also returns false, and the message stays queued as one file.
			assertFalse(worker.process());
		} finally {
			aws.stop();
		}
		assertEquals(1, new File(store, "sqs/000000000000/High_res_image_uploded").list().length);
	}

	@Test
	public void windowPausesAndResumesTheUploads() throws Exception {
		readyGallery(9104, "evjobs04"); // not known to any gallery server: fails at once
		final AutoUploderFrame[] frame = new AutoUploderFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new AutoUploderFrame();
			frame[0].setVisible(true);
			// Pause is pressed before the worker starts, so the ready row must not be taken up.
			frame[0].pauseButton.doClick();
		});
		assertTrue(AutoUploderFrame.isPaused());
		CreateWorker worker = new CreateWorker();
		worker.execute();
		try {
			// Three seconds of pause, during which the status must stay 2.
			Thread.sleep(3000);
			assertEquals("paused, the ready gallery waits", 2, status(9104));
			SwingUtilities.invokeAndWait(() -> frame[0].pauseButton.doClick());
			assertFalse(AutoUploderFrame.isPaused());
			// After resuming, checks every half second for up to 40 seconds until the row leaves
			// status 2. The log must then show the resume.
			long end = System.currentTimeMillis() + 40000;
			while (status(9104) == 2 && System.currentTimeMillis() < end)
				Thread.sleep(500);
			assertEquals(CreateWorker.kErrorLoading, status(9104));
			assertTrue(frame[0].log.getText().contains("Resumed"));
		} finally {
			// Stops the worker and closes the window even when an assert has failed.
			worker.killAllThreadsNow();
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}
}
