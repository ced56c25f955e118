/*
 * Runs FTPAdapter and FTPUploader against a loopback FTP server that is started on a free port
 * before each test, with a temporary folder as its home, and stopped after. Each test connects,
 * logs in, uploads and disconnects, then reads the server's home to check what arrived. The checks
 * cover files in their folders, the completion marker, no leftover part file, a single manifest,
 * and the folder kept across a reconnect.
 */
package com.dordefen.shared.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ftpserver.LoopbackFtpServer;

/** Uploads through FTPAdapter and FTPUploader to an FTP server on loopback. */
public class FTPUploaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LoopbackFtpServer server;
	private File home;
	private int port;

	@Before
	public void startServer() throws Exception {
		home = tmp.newFolder("ftphome");
		server = new LoopbackFtpServer(0, "lab", "secret", home);
		port = server.getPort();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uploaderLandsFilesInTheirFoldersAndMarksCompletion() throws Exception {
		// A patterned 70000-byte photo lets the byte-for-byte comparison catch truncated or
		// shifted data.
		byte[] photo = new byte[70000];
		for (int i = 0; i < photo.length; i++)
			photo[i] = (byte) (i * 31);
		File local = tmp.newFile("photo.jpg");
		Files.write(local.toPath(), photo);
		Vector items = new Vector();
		items.add(new UploadItemFile("photo", "p1.jpg", "job7/images", local));
		items.add(new UploadItemByteArray("order", "order.xml", "job7", "<order/>".getBytes("UTF-8")));

		FTPAdapter adapter = FTPAdapter.factoryMethod();
		// a connect refused by a port where no server listens leaves the adapter free to connect again
		int closed;
		// Binding port 0 and closing the socket again gives a port with no listener, so the first
		// connect is refused.
		try (ServerSocket none = new ServerSocket(0)) {
			closed = none.getLocalPort();
		}
		try {
			adapter.connect("127.0.0.1", closed);
			fail();
		} catch (Exception refused) {
		}
		adapter.connect("127.0.0.1", port);
		adapter.login("lab", "secret");
		adapter.setTransferType(0);
		try {
			// 0 from upload is success; disconnect runs in finally even when the upload throws.
			assertEquals(0, new FTPUploader(adapter, items, null, false).upload());
		} finally {
			adapter.disconnect();
		}
		assertArrayEquals(photo, Files.readAllBytes(new File(home, "job7/images/p1.jpg").toPath()));
		assertEquals("<order/>", new String(Files.readAllBytes(new File(home, "job7/order.xml").toPath()), "UTF-8"));
		// The marker sits at the home root, not in job7, and no p1.jpg.part is left beside the
		// finished file.
		assertTrue(new File(home, "upload_complete.txt").isFile());
		assertFalse(new File(home, "job7/images/p1.jpg.part").exists());
		String[] manifests = home.list((dir, name) -> name.startsWith("manifest."));
		assertEquals(1, manifests.length);
	}

	@Test
	public void absoluteItemPathsFollowTheManifest() throws Exception {
		Vector items = new Vector();
		// The leading slash makes the item folder absolute; with the last constructor argument
		// true, the file still lands at job8/orders under the home.
		items.add(new UploadItemByteArray("order", "order.xml", "/job8/orders", "<order/>".getBytes("UTF-8")));
		FTPAdapter adapter = FTPAdapter.factoryMethod();
		adapter.connect("127.0.0.1", port);
		adapter.login("lab", "secret");
		assertEquals(0, new FTPUploader(adapter, items, null, true).upload());
		adapter.disconnect();
		assertEquals("<order/>", new String(Files.readAllBytes(new File(home, "job8/orders/order.xml").toPath()), "UTF-8"));
		assertTrue(new File(home, "upload_complete.txt").isFile());
	}

	@Test
	public void reconnectAfterARefusedFolderChangeKeepsTheFolder() throws Exception {
		// jobs/job9 exists but jobs/missing does not, so the second folder change is refused.
		new File(home, "jobs/job9").mkdirs();
		FTPAdapterEnterprise2 adapter = (FTPAdapterEnterprise2) FTPAdapter.factoryMethod();
		adapter.connect("127.0.0.1", port);
		adapter.login("lab", "secret");
		try {
			adapter.changeDirectory("jobs");
			try {
				adapter.changeDirectory("missing");
				fail();
			} catch (Exception refused) {
			}
			adapter.changeDirectory("job9");
			// After reconnecting, the adapter must be back in jobs/job9, the folder it last
			// changed into, so x.txt lands there.
			adapter.reconnect();
			adapter.uploadSimple("x".getBytes("UTF-8"), "x.txt");
		} finally {
			adapter.disconnect();
		}
		assertTrue(new File(home, "jobs/job9/x.txt").isFile());
	}
}
