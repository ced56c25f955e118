package com.dordefen.shared.ftp;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** A running FTP server on 127.0.0.1 with one user who may write in a home folder. */
public class LoopbackFtpServer {

	private final FtpServer server;
	private final int port;

	/**
	 * Starts the server on the given port (0: any free port) for the user, whose files go to home.
	 */
	public LoopbackFtpServer(int port, String user, String password, File home) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		factory.addListener("default", lf.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(account);
		server = factory.createServer();
		server.start();
		this.port = factory.getListener("default").getPort();
	}

	/** The port the server listens on. */
	public int getPort() {
		return port;
	}

	public void stop() {
		server.stop();
	}
}
