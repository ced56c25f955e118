/*
 * Drives gallery publishing end to end against two local servers: a loopback FTP server rooted in
 * a temporary folder, and a gallery service that shares that root. For each test the program's
 * transaction URL is pointed at the gallery service. start registers the settings translators,
 * starts both servers and loads a private label carrying the FTP login. stop puts back the
 * application's labels and the earlier transaction URL, stops both servers and deletes the gallery
 * files made under name. publishGallery saves a gallery of two pictures, reserves and activates an
 * event, runs the uploader's steps in order and checks the event's folder; the second test checks
 * that a refused completion marker fails an upload.
 */
package com.bridevik.plugins.webgalleries.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridevik.calendar.Application;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.TestPrivateLabel;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.printControlers.delivery.upload.UploadFileList;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ftpserver.LoopbackFtpServer;
import stubs.galleryserver.GalleryServer;

/**
 * Publishing a web gallery: event reserved and activated at the gallery services, thumbnails and
 * project.zip made, uploaded to an FTP server on loopback port 21, unzipped and its information
 * updated.
 */
public class GalleryUploadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LoopbackFtpServer ftp;
	private GalleryServer galleries;
	private File ftpRoot;
	private String name;
	private Object oldTransactionURL;

	@Before
	public void start() throws Exception {
		// The translators are registered before any gallery or upload info is saved or loaded, so
		// those objects can be written to and read back from settings files.
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(WebUploadInfo.TRANSLATOR);
		MySettings.addTranslator(UploadedFile.TRANSLATOR);
		MySettings.addTranslator(UploadedFileList.TRANSLATOR);
		MySettings.addTranslator(UploadedFileSet.TRANSLATOR);

		ftpRoot = tmp.newFolder("ftproot");
		ftp = new LoopbackFtpServer(21, "galleries", "secret", ftpRoot);

		// The gallery server is given the FTP root, so the files the uploader sends by FTP are in
		// the folder it works on for each event.
		galleries = new GalleryServer(0, ftpRoot, "127.0.0.1");
		galleries.start();
		// The earlier value is kept, null when unset, so stop can restore or remove it; meanwhile
		// the program's HTTP calls go to the local gallery server.
		oldTransactionURL = BridevikUtils.GetSettings().get(HTTPUtils.kTransactionURLKey);
		BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, galleries.getTransactionURL());

		MySettings pl = MySettings.factoryMethod();
		pl.put("FTPUser", "galleries");
		pl.put("FTPPassword", "secret");
		// The private label carries the same user and password the FTP server was started with, so
		// the uploader can log in to it.
		TestPrivateLabel.load(pl, tmp.getRoot());
	}

	@After
	public void stop() {
		PrivateLabelManager.load(Application.getPlPases());
		if (oldTransactionURL == null)
			BridevikUtils.GetSettings().remove(HTTPUtils.kTransactionURLKey);
		else
			BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, oldTransactionURL);
		galleries.stop();
		ftp.stop();
		// name is set only once publishGallery has begun, so a test that made no gallery deletes
		// nothing here.
		if (name != null) {
			new MyFileSystem().delete(GalleriesPlugIn.getGalleryFile(name));
			new MyFileSystem().delete(GalleriesPlugIn.getGalleryInfoFolder(name));
			new MyFileSystem().delete(GalleriesPlugIn.getGaleryTNFile(name));
		}
	}

	@Test
	public void publishGallery() throws Exception {
		File folder = tmp.newFolder("Wedding");
		for (String n : new String[] { "one.jpg", "two.jpg" }) {
			BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			image.getGraphics().fillRect(100, 100, 300, 200);
			ImageIO.write(image, "jpg", new File(folder, n));
		}
		// nanoTime keeps the gallery name unique between runs, because its files sit at paths the
		// plug-in derives from the name, which stop deletes.
		name = "Upload" + System.nanoTime();
		Gallery gallery = new Gallery(name, folder);
		gallery.save(false);

		// The upload wizard reserves the event, activates it and sees it active.
		String event = "wedding" + (System.nanoTime() % 100000);
		GalleriesHTTPUtils http = new GalleriesHTTPUtils();
		assertTrue(http.CheckConnection());
		// reserverEventID is expected to hand back the requested event ID unchanged.
		assertEquals(event, http.reserverEventID(null, event, "lab@example.com", 30, null, name));
		assertTrue(http.activateGallery(event, "lab@example.com", 30, false, "Our day", null, name, null));
		StringPointer state = new StringPointer();
		// galleryDBEntryExists writes the service's answer into state, which must read as active
		// once the event has been activated.
		assertNotNull(http.galleryDBEntryExists(event, state));
		assertEquals("RESULT=ACTIVE", state.value);

		// The upload info ties the gallery to the reserved event and the account, and it is saved
		// before the uploader is built over it.
		WebUploadInfo info = WebUploadInfo.facotryMethod(gallery);
		info.setEventID(event);
		info.setAccountID("lab@example.com");
		info.setCompatibaleMode(false);
		info.saveInfo();

		// The uploader's steps, as upload() runs them in its worker.
		GalleryUploaderLegacy uploader = new GalleryUploaderLegacy(info, null);
		uploader.createUploadList();
		uploader.processFiles();
		uploader.prepareForUpload();
		assertFalse(uploader.canceled);
		// prepareForUpload must have left zip/project.zip beside the thumbnail base's folder
		// before uploadGalery runs; 0 from uploadGalery is success.
		assertTrue(new File(uploader.thumbBase.getParentFile(), "zip/project.zip").isFile());
		assertEquals(0, uploader.uploadGalery());
		assertTrue(uploader.postUpload());
		uploader.markUplodedFiles();
		uploader.uploadList.save();

		File site = galleries.getGalleryFolder(event);
		assertTrue(new File(site, "project.zip").isFile());
		File[] images = new File(site, "images").listFiles();
		assertNotNull(images);
		// Two source pictures must give at least four files in the event's images folder, so more
		// than one file per picture reaches the site.
		assertTrue(images.length >= 4);
	}

	@Test
	public void refusedCompletionMarkerFailsTheUpload() throws Exception {
		File picture = tmp.newFile("one.jpg");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// a folder in the way of the marker makes the server refuse it each time
		new File(ftpRoot, "ProofBookWebSite/ProofBook/refused/upload_complete.txt").mkdirs();
		// The upload goes to the loopback host on port 21 with the same login the FTP server was
		// started with, into ProofBookWebSite/ProofBook/refused.
		UploadFileList list = new UploadFileList(null, "127.0.0.1", "galleries", "secret", 21, "ProofBookWebSite/ProofBook",
				"refused", new ArrayList<File>(Arrays.asList(picture)));
		try {
			list.upload();
			fail();
		} catch (Exception refused) {
		}
		// The picture is sent before the marker is refused, so it is on the server even though
		// upload threw.
		assertTrue(new File(ftpRoot, "ProofBookWebSite/ProofBook/refused/one.jpg").isFile());
	}
}
