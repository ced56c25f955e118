/*
 * Renders the book into JPEG pages in a temporary share folder and publishes them online as a
 * flipping book. getFileName builds each page's file name, records the file in pages and adds its
 * length to uploadSize. post_process then runs uploadFiles, which gets a book id and hash over
 * HTTP, uploads by FTP every recorded page, a blank white filler page and a generated config.xml,
 * and finally opens the share URL. createXML and createEmptyImage both read the size of the first
 * recorded page, so at least one page must be recorded before the upload starts.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.JPEGPrintController;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ShareExportBook extends JPEGPrintController {
	private static final Dimension        kOnlineShareSize = new Dimension(740,450);
	/**
	 * The flipping-book viewer limit is 10 pixels under the 740x450 share size on each axis, so
	 * 730x440. createXML shrinks the two-page book size until it fits inside this.
	 */
	private       final Dimension        kMaxScreen       = new Dimension(kOnlineShareSize.width - 10, kOnlineShareSize.height - 10);
	
	private static final int kPort = 21; // default ftp port
	/**
	 * Each page is fitted inside this 480x480 box, and the constructor turns that fit into scale.
	 */
	private static final Rectangle     maxScreenBookSize = new Rectangle(480, 480);

	File                folder;
	double              scale  = 1.0;
	/**
	 * Holds the page files in the order getFileName was called, and the upload loop sends them in
	 * that same order.
	 */
	Vector              pages;
	int                 uploadSize = 0;
	

	public ShareExportBook(Component parent, JFrame pFrame, DLPrintable view) {	
		super(parent, pFrame, view, true);
		// The directory is created only when it is missing, and the same temp folder is reused
		// across exports.
		folder = new File(ApplicationSupport.getTempFolder(), "share");
		if (folder != null)
			if (!folder.exists()) 
				folder.mkdir();
		
		PageFormat pageFormat = view.getPageFormat(false, false);
		Rectangle newSize = GeometricTransforms.fitInsideRect(new Dimension((int)pageFormat.getWidth(), (int)pageFormat.getHeight()), maxScreenBookSize, true);
		// The fitted width divided by the page width gives the render factor. For example, a
		// fitted width of 480 for a 960-point page gives a scale of 0.5.
		scale = (double)newSize.width / pageFormat.getWidth();
		pages = new Vector(50,20);
	}

	public File getOutputFolder() {
        return folder;
    }

	public double getScale() {
		return scale;
	}

	/**
	 * Index 0 is the front cover, and any index above the actual page count is the back cover. Any
	 * other index is zero-padded to three digits, so index 7 gives Page_007.jpg.
	 */
	public String getFileName(int index) {
		String result;
		if (index == 0) 
			result = "front_cover";

		else
			if (index > view.getActualPageCount()) 
				result = "back_cover";
			else {
				DecimalFormat format = new DecimalFormat("000");
                result = "Page_" + format.format(index);
			}
		
		result = result + ".jpg";

		File file = new File(folder, result);
		// Every call appends, so calling this twice for one index lists and uploads that file
		// twice. uploadSize adds the file's length at call time, which File.length reports as 0 if
		// the file does not exist yet.
		pages.add(file);
		uploadSize += file.length();
		
		return result;
	}
	
	private File getEmptyPageName() {
		return new File(folder, "empty.jpg");
	}
	
	/**
	 * Returns null if reading the first page's size fails. If the JPEG write fails, it still
	 * returns the empty.jpg File, because that was assigned before the write.
	 */
	private File createEmptyImage() { 
		File empty = null;
		try {
			Dimension imageSize = Imaging.getImageSize((File)pages.get(0));
			BufferedImage bi    = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_ARGB);

	        Graphics2D g2d = bi.createGraphics();
	        g2d.setColor(Color.white);
	        g2d.fill(new Rectangle(0, 0, imageSize.width, imageSize.height));
	        g2d.dispose();
	        
	        empty = getEmptyPageName();
	        Imaging.writeImageToJPEG(bi, empty);
	       
		} catch (Exception e) {
			Debug.debug(e);
		}
		return empty;
	}
	
	protected BufferedImage getBackCoverPage() {
		return view.getScreenDump(pages.size(), false, getScale());
	}
	
	/**
	 * The prefix, when not null, is put in front of every page file name so the viewer can resolve
	 * the path on the server.
	 */
	private String createXML(String contentPrefic) throws Exception { 
		String newline = System.getProperty("line.separator");
		
		Dimension imageSize = Imaging.getImageSize((File)pages.get(0));
		// Two pages side by side: a 480x480 page gives a 960x480 book, which is wider than 730 and
		// so gets refitted.
		Dimension bookSize  = new Dimension(imageSize.width * 2, imageSize.height);
		
		if (bookSize.width > kMaxScreen.width || bookSize.height > kMaxScreen.height) {
			Rectangle r = GeometricTransforms.fitInsideRect(bookSize, new Rectangle(0,0,kMaxScreen.width, kMaxScreen.height), true);
			bookSize = r.getSize();
		}
		
		
		StringBuffer buf = new StringBuffer();
		buf.append("<FlippingBook>").append(newline);
		buf.append("<width>" + bookSize.width + "</width>").append(newline);
		buf.append("<height>" + bookSize.height + "</height>").append(newline);
		buf.append("<scaleContent>true</scaleContent>").append(newline);
		buf.append("<firstPage>0</firstPage>").append(newline);
		buf.append("<alwaysOpened> false </alwaysOpened>").append(newline);
		buf.append("<autoFlip> 200 </autoFlip>").append(newline);
		buf.append("<flipOnClick> true </flipOnClick>").append(newline);
		buf.append("<staticShadowsDepth> 1 </staticShadowsDepth>").append(newline);
		buf.append("<dynamicShadowsDepth> 2 </dynamicShadowsDepth>").append(newline);
		buf.append("<moveSpeed> 2 </moveSpeed>").append(newline);
		buf.append("<closeSpeed> 3 </closeSpeed>").append(newline);
		buf.append("<flipSound>01.mp3</flipSound>").append(newline);
		buf.append("<pageBack> 0x1C90CB </pageBack>").append(newline);
		buf.append("<loadOnDemand> true </loadOnDemand>").append(newline);
		buf.append("<cachePages> true </cachePages>").append(newline);
		buf.append("<cacheSize> 50 </cacheSize>").append(newline);
		buf.append("<preloaderType> Progress Bar </preloaderType>").append(newline);
		buf.append("<pages>").append(newline);
		
		Iterator it = pages.iterator();
		int index = 0;

		while(it.hasNext()) {
			// Inserts empty.jpg without advancing the iterator, at position 1 and at position
			// pages.size(). With four files this gives front, empty, p1, p2, empty, back. With one
			// file no filler is added.
			File f = (index != pages.size() && index != 1)? (File)it.next():getEmptyPageName();
			buf.append("<page>");
			if (contentPrefic != null) 
				buf.append(contentPrefic);
			buf.append(f.getName());
			buf.append("</page>").append(newline);
			index++;
		}
		buf.append("</pages>").append(newline);
		buf.append("</FlippingBook>").append(newline);
		
		return buf.toString(); 
	}

	/**
	 * The local variable folder (id mod 100) shadows the field here, so inside this method folder
	 * names the remote subdirectory, not the temp directory.
	 */
	private void uploadFiles() {
		SafeProgressMonitor progressMonitor = null;
		Debug.debug("uploadFiles");
		
		// get book ID via HTTP
		HTTPUtils http = new HTTPUtils();
		String host = PrivateLabelManager.getSharingHost();
		String id   = http.CreateBookIdOnly(host, new StringPointer());
		// For example, id 12345 gives subdirectory "45". A non-numeric or null id throws before
		// the try block, so the exception reaches post_process.
		String folder = "" + new Integer(id).intValue()% 100;
		String hash = http.getBookHashFromID(host, id, new StringPointer());
		
		Debug.debug("id: "   + id);
		Debug.debug("hash: " + hash);
		
		FTPAdapter adapter = null;
		try {
			adapter = FTPAdapter.factoryMethod();
			adapter.setChdirDebug(false);
			adapter.connect(host, kPort);
			adapter.login(PrivateLabelManager.getSharingUser(), PrivateLabelManager.getSharingPassowrd());
			adapter.setTransferType(0);
			
			// The job directory is entered only when it is set and is not the root. The files end
			// up in <jobdir>/<id mod 100>/<id>.
			String shareDirectory = PrivateLabelManager.getBookShareJobDir();
			if (shareDirectory != null && shareDirectory.length() > 0 && !shareDirectory.equalsIgnoreCase(("/")))
				adapter.changeDirectory(PrivateLabelManager.getBookShareJobDir());
				
			adapter.changeDirectory(folder);
			adapter.changeDirectory(id);

			
			long progress = 0;
			
			boolean canceled = false;
			
			// The monitor's maximum is the byte total gathered by getFileName. progress carries
			// the bytes already sent into each upload.
			progressMonitor = new SafeProgressMonitor(parent, Messages.getString("BOOK_SHARE_PROGRESS"), "", 0, uploadSize);
			progressMonitor.setMillisToDecideToPopup(0);
			
			Iterator it = pages.iterator();
			
			while(it.hasNext() && !canceled) {
				File   file        = (File)(it.next());
				String remote_name = file.getName();
				// A false return from uploadFile is treated as a user cancel and stops the loop.
				canceled = !(adapter.uploadFile(file, remote_name, progressMonitor, progress));
				progress += file.length();
			}
			if (!canceled) {
				// The filler page and config.xml are sent only when every page upload succeeded.
				// Their bytes are not counted in uploadSize.
				File empty = createEmptyImage();
				canceled = !(adapter.uploadFile(empty, empty.getName(), progressMonitor, progress));
				
				if (!canceled) {
					// Builds the page paths relative to the viewer, using the same folder/id pair
					// the files were just uploaded into.
					String xml =  createXML("../../data/web_book_share/user/" + folder + "/" + id + "/");
					canceled = !(adapter.uploadSimple(xml.getBytes(), "config.xml"));
				}
			}

        	if (progressMonitor != null)
            	progressMonitor.close();
        	if (canceled) 
            	SwingTools.showMessageDialog(parent,  Messages.getString("BOOK_SHARE_CANCELED"));
        	else {
        		String shareUrl = PrivateLabelManager.getShareURL(host, hash);
        		Porting.getPorting().openShoppingCartURL(shareUrl);
        	}
        
		} 
		catch (Exception e) {
			// Any failure during connect, login, directory change or upload ends here: the monitor
			// is closed and the message is shown in a dialog.
			Debug.debug(e);
			if (progressMonitor != null)
				progressMonitor.close();
			JOptionPane.showMessageDialog(parent, Messages.getString("BOOK_SHARE_ERROR") + "\n\n(" + e.getMessage() + ")");
		}
		// clean up
        finally {
        	// Disconnects whatever the outcome and ignores errors during disconnect.
        	if (adapter != null) {
        		try {
        			adapter.disconnect();
        		} 
        		catch (Exception e) { }
        	}
            adapter = null;
        }
	}
	
	private void notifyUser() {
		Debug.debug("notifyUser");
	}
	
	/**
	 * Replaces the inherited version and does not call it. Any exception from the upload is
	 * ignored.
	 */
	protected void post_process() {
		try {
			uploadFiles();
			notifyUser();
		} catch (Exception e) { }
	}

}
