/*
 * Registers the gallery wrap product with the shared base plug-in machinery by passing product
 * type 2, the table-of-contents XML file, a default cover image and the thumbnail folder to the
 * base constructor. A project is stored as <name>.xml in the user "wraps" folder, with a
 * <name>.png thumbnail in that folder's "wraps" subfolder. cleanUpProject deletes both of these,
 * so the paths must stay in step with ImportWrap. A new project starts from a multi-file chooser
 * whose selection fills the UI's image list. Export and import go to ExportWrap and ImportWrap,
 * each bound to the application's UI.
 */
package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.ExportImportPackage;

import java.io.File;

public class GalleryWrapPlugIn extends BaseProductPlugIn {
	/**
	 * Product type code handed to the base plug-in constructor.
	 */
	final static public int galeryWarpType = 2;

	public GalleryWrapPlugIn() {
		super(galeryWarpType, new File(BridevikUtils.getUserAppFolder("wraps"), "wraptoc.xml"), new RotatedFile(BridevikUtils.getResourceDir(), "gallerywrap_def_cover.png"), getWrapTumbNailsBase());
	}
	public void init() {
		// The translator is registered ahead of super.init(), so it is already in place when the
		// base initialization runs.
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
		super.init();
	}
	public boolean hasSupportedProjects() {
		return WrapUtils.wrapsSupported();
	}

	public BaseProductApplicationUI getApplicationUI(ProjectItem item) {
		return new WrapApplicationUI();
	}
	public ApplicationDescriptor getDescriptor() {
		return new GalleryWrapApplicationDescriptor();
	}
	/**
	 * Returns null when the chooser gives null or no files. Otherwise the base creates the item,
	 * and its UI, which must be a WrapApplicationUI for the cast to hold, gets every selected file
	 * in its image list. With exactly one file, that file is also put straight onto the wrap
	 * canvas; with several, they only go to the list.
	 */
	public ProjectItem newProjectItem() {
		BaseProductProjectItem result = null;
		File[] files = JMultiFileChooser.selectFiles(
			ApplicationHost.getInstance().getFirstWindow(), 
			Messages.getString("LABPRINTS_SELECT"), MyJFileChooser.getDefautDirectory());	
		if(files!=null && files.length >0) {
			result = (BaseProductProjectItem)super.newProjectItem();
			WrapApplicationUI ui = (WrapApplicationUI)result.getUI();
			ui.setImagePanel(files);
			if(files.length==1) {
				ui.setImage(files[0]);
			}
		}

		return result;
	}

	public static File getWrapFile(String name) {
		return new File(getWrapBase(), name + ".xml");
	}
	public static File getWrapBase() {
		return BridevikUtils.getUserAppFolder("wraps");
	}
	public static File getWrapTumbNailsBase() {
		return new File(getWrapBase(), "wraps");
	}
	/**
	 * Looks up both files by the item's name alone, so the name must match the one the files were
	 * saved under.
	 */
	protected void cleanUpProject(ProjectItem item) {
		File file = getWrapFile(item.getName());
		new MyFileSystem().delete(file);
		file = new File(getWrapTumbNailsBase(), item.getName() + ".png");
		new MyFileSystem().delete(file);
	}
	protected BaseExportProject getExporter(ProjectItem item) {
		return new ExportWrap(item, ApplicationHost.getInstance().getApplication().getUI());
	}
	protected BaseImportProject getImporter() {
		return new ImportWrap(ApplicationHost.getInstance().getApplication().getUI());
	}
	/**
	 * Overridden with an empty body, so nothing is removed for wrap items.
	 */
	public void removeProjectItemListener(ProjectItem item) {
	}
}
