package stubs.ftpserver;

import com.bridevik.framework.utils.PrivateLabelManager;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import stubs.galleryserver.GalleryServer;

/**
 * Stands in for the photo lab's FTP servers (print orders, shared photo books, web galleries): the
 * served Apache FtpServer on 127.0.0.1, whose accounts may write in one root folder. At start it
 * makes the folders the uploads change into without making them: the order folder "jobs", the
 * book-sharing folder "share" and the galleries' ProofBookWebSite/ProofBook.
 * <p>
 * Run in the program's folder: LoopbackFtpServer [port (21) [root folder (ftp)]]; the accounts are
 * "anonymous" and the FTPUser/FTPPassword and SharingUser/SharingPassword of the private label.
 */
public class LoopbackFtpServer {

	/** The folders below the root that the uploads expect, the defaults of their settings. */
	public static final String[] kFolders = { "jobs", "share", GalleryServer.kDropDir };

	private final FtpServerFactory factory = new FtpServerFactory();
	private final FtpServer server;
	private final File home;
	private final int port;

	/**
	 * Starts the server on the given port (0: any free port) for the user, whose files go to home.
	 */
	public LoopbackFtpServer(int port, String user, String password, File home) throws FtpException {
		this.home = home;
		for (int i = 0; i < kFolders.length; i++)
			new File(home, kFolders[i]).mkdirs();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		factory.addListener("default", lf.createListener());
		addUser(user, password);
		server = factory.createServer();
		server.start();
		this.port = factory.getListener("default").getPort();
	}

	/** Lets one more user write in the home folder. */
	private void addUser(String user, String password) throws FtpException {
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(account);
	}

	/** The port the server listens on. */
	public int getPort() {
		return port;
	}

	public void stop() {
		server.stop();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 21;
		File root = new File(args.length > 1 ? args[1] : "ftp").getAbsoluteFile();
		LoopbackFtpServer server = new LoopbackFtpServer(port, "anonymous", "", root);
		server.addUser(PrivateLabelManager.getFTPUser(), PrivateLabelManager.getFTPPassowrd());
		server.addUser(PrivateLabelManager.getSharingUser(), PrivateLabelManager.getSharingPassowrd());
		System.out.println("FTP server at 127.0.0.1:" + server.getPort() + ", root " + root);
	}
}
