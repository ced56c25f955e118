/*
 * Web-gallery plugin on the BaseProductPlugIn framework that creates, opens and deletes gallery
 * projects stored in the user's "web" app folder. The table of contents there is webtoc.xml, each
 * gallery has a NAME.xml file and a NAME_tn folder, and thumbnails go as PNGs into the "galleries"
 * subfolder. newProjectItem may first show an introduction dialog, then runs NewGaleryWizard,
 * saves the new Gallery, adds it to the TOC and opens its panel in a new window. cleanUpProject
 * deletes the same per-gallery paths that the static helpers build.
 */
package com.bridevik.plugins.webgalleries;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.browser.PlainWebPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.uTocItem;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.ui.GalleryPanel;
import com.bridevik.plugins.webgalleries.upload.WebUploadInfo;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.TextHelper;
import com.bridevik.utils.imaging.ImageUtils;

import java.io.File;

import javax.swing.JOptionPane;

public class GalleriesPlugIn extends BaseProductPlugIn {

	/**
	 * Product type id handed to the base plugin in the constructor.
	 */
	public static final int	webType	= 1;

	public GalleriesPlugIn() {
		// The base plugin gets the type, the TOC file, a default cover image from the resource
		// folder and the thumbnail folder.
		super(webType, new File(GalleriesPlugIn.getGaleriesBase(), "webtoc.xml"), new RotatedFile(BridevikUtils
				.getResourceDir(), "defaultGallery.png"), GalleriesPlugIn.getGalleryTNBase());
	}

	public boolean hasSupportedProjects() {
		return PrivateLabelManager.supportsWebGalleirs();
	}

	public BaseProductApplicationUI getApplicationUI(ProjectItem anItem) {
		BaseProductApplicationUI result = null;
		// The project item's name is the key used to load the Gallery.
		Gallery aGallery = Gallery.getGalery(((BaseProductProjectItem) anItem).getName());
		result = createGalleryPanel(aGallery);
		return result;
	}

	public ApplicationDescriptor getDescriptor() {
		return new GalleryApplicationDescriptor();
	}

	public ProjectItem retrieveProjectItem(ProjectItem anItem) {
		// Returns null; no stored item is looked up here.
		return null;
	}

	@SuppressWarnings("deprecation")
	public ProjectItem newProjectItem() {
		// The introduction appears only while the TOC is empty and no upload account id is set.
		if (this.getToc().getTOCCount() == 0 && !WebUploadInfo.hasAccountID()) {
			// show the info screen
			String message = TextHelper.wrapLine(Messages.getString("GALLERY_LEARN_MORE_TEXT_1"), 50);
			String[] options = { Messages.getString("GALLERY_LEARN_MORE_IGNORE"),
					Messages.getString("GALLERY_LEARN_MORE_INFO"), Messages.getString("GALLERY_LEARN_MORE_START"), };

			int result = JOptionPane.showOptionDialog(ApplicationHost.getInstance().getFirstWindow(), message, // the dialog message
					"", // the title of the dialog window
					JOptionPane.DEFAULT_OPTION, // option type
					JOptionPane.INFORMATION_MESSAGE, // message type
					null, // optional icon, use null to use the default icon
					options, // options string array, will be made into buttons
					options[2] // option that should be made into a default
								// button
					);
			// The dialog returns the index of the pressed option. 0 (ignore) goes on to the
			// wizard; 1 opens an information page and 2 opens the new-account page. Both of those,
			// like closing the dialog (-1), return null without creating a gallery.
			if (result == 0) { // continue
			} else {
				if (result == 2) {
					// new account page
					PlainWebPanel.openWebPage("https://secure.orders.example/misc/newaccount.asp");
				} else if (result == 1) {
					// info
					PlainWebPanel.openWebPage("http://www.vendor-site.example/web-galleries/what-is-it.shtml");
				}
				return null;
			}
		}

		BaseProductProjectItem result = null;
		NewGaleryWizard aWizard = new NewGaleryWizard(ApplicationHost.getInstance().getFirstWindow());
		aWizard.show();
		int aStatus = aWizard.getStatus();
		// Status 1 matches the closing status the wizard's panels return; any other status yields
		// null.
		if (aStatus == 1) {

			// OK new Galery

			String name = aWizard.getGaleryName();
			File folder = aWizard.getGaleryFolder();
			// A blank name is treated as a cancel even when the wizard finished.
			if (name == null || name.trim().length() <= 0) {
				return null; // Cancel
			}

			Gallery galery = new Gallery(name, folder);
			// Saved first; the TOC entry then takes the gallery's name, date and cover image file.
			galery.save(false);

			uTocItem item = getToc().addTocItem(galery.getName(), galery.getDate(), galery.getCoverImageFile(), "");
			BaseProductApplicationUI panel = createGalleryPanel(galery);
			result = new BaseProductProjectItem(item, panel, this.getTnBase(), getToc());
			// Recorded as the last project item, then shown in a window allocated under this
			// plugin's descriptor ID.
			setLastProjectItem(result);
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(), panel, panel.getMenuBar(),
					panel.getMenuBarActions());
			((GalleryPanel) panel).markForSave(true);
		}
		return result;
	}

	private GalleryPanel createGalleryPanel(Gallery galery) {
		// The panel is built through SwingTools.newInstance, with the GalleryPanel(Gallery)
		// constructor given as parameter types plus arguments.
		Class[] paramTypes = new Class[] { Gallery.class };
		Object[] args = new Object[] { galery };

		return SwingTools.newInstance(GalleryPanel.class, paramTypes, args);
	}

	public boolean closeProjectItem(ProjectItem item) {
		return super.closeProjectItem(item);
	}

	protected void cleanUpProject(ProjectItem item) {
		// Deletes the same paths getGalleryFile and getGalleryInfoFolder build: NAME.xml and the
		// NAME_tn folder.
		File galleryFile = new File(getGaleriesBase(), item.getName() + ".xml");
		new MyFileSystem().delete(galleryFile);

		galleryFile = new File(getGaleriesBase(), item.getName() + "_tn");
		new MyFileSystem().delete(galleryFile);
	}

	protected void cleanTempProjects() {
		// not in use for galleries
	}

	public static File getGaleryTNFile(File aFile) {
		return getGaleryTNFile(ImageUtils.getFileName(aFile));
	}

	/**
	 * For example, "Trip" gives galleries/Trip.png inside the user's web folder.
	 */
	public static File getGaleryTNFile(String aBookName) {
		return new File(getGalleryTNBase(), aBookName + ".png");
	}

	public static File getGalleryTNBase() {
		return new File(getGaleriesBase(), "galleries");
	}

	public void removeProjectItemListener(ProjectItem item) {
	}

	public static File getGalleryInfoFolder(String aName) {
		return new File(getGaleriesBase(), aName + "_tn");
	}

	public static File getGalleryFile(String aName) {
		return new File(getGaleriesBase(), aName + ".xml");
	}

	public static File getGaleriesBase() {
		// Root of all gallery storage; every path helper in this class builds on it.
		return BridevikUtils.getUserAppFolder("web");
	}

	protected BaseExportProject getExporter(ProjectItem anItem) {
		// Export and import both work against the host application's UI.
		return new ExportGallery(anItem, ApplicationHost.getInstance().getApplication().getUI());
	}

	protected BaseImportProject getImporter() {
		return new ImportGallery(ApplicationHost.getInstance().getApplication().getUI());
	}
}
