/*
 * Plug-in that creates, opens, exports, imports and removes lab print or proof projects, chosen by
 * a project type of 11 (prints) or 12 (proofs). The type decides the table-of-contents file, which
 * descriptor is returned and which products are supported. Creating a project runs a file chooser
 * and hands the chosen files to a PrintOrderEditor. It then creates the project item and binds the
 * editor to that item's UI. The browserUI flag is set when an order is opened or created, and
 * getApplicationUI reads it to pick between the browser UI and the default UI.
 */
package com.bridevik.plugins.labprints.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.labprints.ExportLabPrints;
import com.bridevik.plugins.labprints.ImportLabPrints;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.printorder.OrderItem;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.plugins.labprints.ui.BrowserLabPrintsUI;
import com.bridevik.plugins.labprints.ui.DefaultLabPrintsUI;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.BridevikUtils;

import java.io.File;

import org.jdesktop.swingx.JXPanel;

public class LabPrintsPlugin extends BaseProductPlugIn {

	// project type 11 = prints, 12 = proofs
	private int projectType = 11;
	/**
	 * True selects BrowserLabPrintsUI for the next UI that getApplicationUI builds;
	 * openProjectItem and newProjectItem update it.
	 */
	private boolean browserUI = false;

	public LabPrintsPlugin() {
		this( 11 );
	}

	/**
	 * Project data lives in the per-user "labprints" folder: printstoc.xml for type 11 and
	 * proofstoc.xml for any other type, with thumbnails in its "prints" subfolder.
	 */
	public LabPrintsPlugin(int pType) {
		super( pType, 
				new File(BridevikUtils.getUserAppFolder("labprints"), 
						pType == 11 ? "printstoc.xml" : "proofstoc.xml"), 
						new RotatedFile(BridevikUtils.getResourceDir(), "prints_def_cover.png"),
						getLabPrintsTumbNailsBase());
		projectType = pType;
	}

	@Override
	public boolean hasSupportedProjects() {
		return projectType == 11 ? PrintsUtils.printsSupported() : PrintsUtils.proofsSupported();
	}

	@Override
	public BaseProductApplicationUI getApplicationUI(ProjectItem pi) {
		BaseProductApplicationUI ui = null;
		ui = browserUI ? new BrowserLabPrintsUI( projectType ): new DefaultLabPrintsUI( projectType ); 
		return ui;
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		// Any type other than 11 gets the proofs descriptor.
		return projectType == 11 ? new LabPrintsApplicationDescriptor():new LabProofsApplicationDescriptor();
	}

	@Override
	public boolean openProjectItem(ProjectItem pi) {
		// The order file is parsed only to read its UI type; the opened project is handled by the
		// superclass either way.
		File theFile = LabPrintsPlugin.getLabPrintsFile(((BaseProductProjectItem) pi).getName());
		try {
			PrintsOrder order = PrintsOrder.factoryMethod(theFile);
			// Any UI type other than DEFAULT_UI turns on the browser UI for the item being opened.
			browserUI = order.getUIType() !=DefaultLabPrintsUI.DEFAULT_UI;
		} catch( Exception xcp) {
			// When the order cannot be read, browserUI keeps its previous value and the project is
			// still opened.
			return super.openProjectItem(pi);
		} catch(Throwable t) {
			return super.openProjectItem(pi);
		}
		return super.openProjectItem(pi);
	}

	@Override
	public ProjectItem newProjectItem() {
		ProjectItem result = null;
		PrintOrderEditor editor = new PrintOrderEditor( projectType);
		editor.setProjectType(projectType);
		// Prints use a title key and proofs use a text key as the chooser heading.
		String title = projectType == 11 ? "LABPRINTS_SELECT_IMAGES_TITLE" : "LABPRINTS_SELECT_IMAGES_TEXT";
		File files[] = null;
		int add = -1;

		// Proofs use the plain chooser; prints use a chooser with two extra button labels whose
		// returned status decides whether the files join the order.
		if(projectType == 12) {
			files = JMultiFileChooser.selectFiles(ApplicationHost.getInstance().getFirstWindow(), 
					Messages.getString(title), 
					MyJFileChooser.getDefautDirectory(), 
					1,
					-1,
					-1,
					null);
		} else {
			JMultiFileChooser.FilesAndStatus fas = JMultiFileChooser.selectFiles(ApplicationHost.getInstance().getFirstWindow(), 
					Messages.getString(title), 
					MyJFileChooser.getDefautDirectory(), 
					Messages.getString("LABPRINTS_POPULATE_YES"),
					Messages.getString("LABPRINTS_POPULATE_NO"),
					1,
					-1,
					null);
			files = fas.files;
			add = fas.status;

		}

		if(files != null && files.length > 0) {

			// The files are added straight to the order for proofs, for prints in an in-store
			// system, or for prints when the chooser status is 1. Otherwise the browser UI is
			// used.
			boolean addToOrder = (projectType == 11 && InStoreManager.inStoreSystem()) 
			|| (projectType == 11 && add ==1) || projectType == 12;
						
			// Set before super.newProjectItem, because getApplicationUI reads this flag when
			// choosing the item's UI.
			browserUI = !addToOrder;
			editor.setFiles(files, addToOrder);
			result = super.newProjectItem();
			// The editor must be bound to the new item's UI before init, since init passes the
			// default product to that view.
			editor.setView((DefaultLabPrintsUI) ((BaseProductProjectItem) result).getUI());
			editor.getView().markForSave(true);
			editor.init();
		}
		// Null when the chooser returned no files, so no project is created.
		return result;
	}

	@Override
	protected void cleanUpProject(ProjectItem pi) {
		// Deletes both the order XML and the thumbnail PNG stored under the project's name.
		File file = new File(getLabPrintsBase(), pi.getName() + ".xml");
		new MyFileSystem().delete(file);
		file = new File(getLabPrintsTumbNailsBase(), pi.getName() + ".png");
		new MyFileSystem().delete(file);
	}

	public static File getLabPrintsFile(String name) {
		return new File(getLabPrintsBase(), name + ".xml");
	}

	public static File getLabPrintsBase() {
		return BridevikUtils.getUserAppFolder("labprints");
	}

	public static File getLabPrintsTumbNailsBase() {
		return new File(getLabPrintsBase(), "prints");
	}

	@Override
	public void init() {
		// The item translators are registered with MySettings before the superclass initialises.
		MySettings.addTranslator(PrintOrderItem.kTranslator);
		MySettings.addTranslator(OrderItem.kTranslator);	
		super.init();
	}

	@Override
	protected BaseExportProject getExporter(ProjectItem pi) {
		return new ExportLabPrints(pi, ApplicationHost.getInstance().getApplication().getUI());
	}

	@Override
	protected BaseImportProject getImporter() {
		return new ImportLabPrints(ApplicationHost.getInstance().getApplication().getUI());
	}

	@Override
	public void addProjectItemListener(ProjectItem pi) {
		((DefaultLabPrintsUI) ((BaseProductProjectItem) pi).getUI()).addPropertyChangeListener(pi);
	}

	public void removeProjectItemListener(ProjectItem pi) {
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	@Override
	public void setMacMenuBar(JXPanel p) {
		// Uses the UI of the most recently handled project item.
		lastProjectItem.getUI().setMacMenuBar(p);
	}
}
