/*
 * Builds the print order for a new prints or proofs project. The constructor creates an empty
 * order and loads the product catalogue through PrintProductsDAO, keeping its default product.
 * setFiles flattens files and folders, then either adds them to the order or returns unattached
 * items. setView must come before init, because init hands the default product to the view.
 */
package com.bridevik.plugins.labprints.main;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.plugins.labprints.ui.DefaultLabPrintsUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrintOrderEditor {
	// project type 11 = prints, 12 = proofs
	private int projectType = 11;
	private PrintsOrder order = null;
	private List<File> files = null;
	private DefaultLabPrintsUI view = null;
	private PrintProductsDAO dao = null;
	private PrintProduct defaultProduct = null;


	public PrintOrderEditor( int pType) {
		projectType = pType;
		order = new PrintsOrder( projectType);
		dao = new PrintProductsDAO();
		dao.loadProducts(pType);
		defaultProduct = dao.getDefaultProduct(pType);
	}

	public void init() {
		view.init(defaultProduct);
	}

	public List<PrintOrderItem> setFiles(File files[]) {
		return setFiles(files, true);
	}

	/**
	 * Folders are expanded recursively: a folder holding a.jpg and sub/b.jpg plus a loose c.jpg
	 * gives three files. With addToOrder the order creates the items. Without it, only supported
	 * image types become items, and they are returned without entering the order; addToOrder can
	 * add them later.
	 */
	public List<PrintOrderItem> setFiles(File pics[], boolean addToOrder) {
		PrintOrderItem item = null;
		List<PrintOrderItem> result = new ArrayList<PrintOrderItem>();
		files = new ArrayList<File>(files==null ? 5:pics.length);
		if(files != null  && pics.length>0) {

			for(int i=0; i<pics.length; i++) {
				addFile(pics[i], files);
			}

		}

		if(addToOrder) {
			result = order.addFiles(files, defaultProduct.toMap(), null);
		} else {
			for(File file:files) {
				if(Imaging.isSupportedImageType( file)) {
					RotatedFile rf = file instanceof RotatedFile ? (RotatedFile) file : new RotatedFile(file);
					item = new PrintOrderItem(rf, defaultProduct.toMap());
					// The user's auto-correct preference marks each new item for image
					// enhancement.
					if( ApplicationEnvironment.getUserPreferences().getAutoCorrect())
						item.setHasImageEnhancment(true);
					result.add(item);
				}
			}
		}
		return result;
	}

	private void addFile(File f, List<File> list) {


		if(f.isDirectory()) {
			// A null from listFiles, such as for an unreadable folder, adds nothing.
			File[] files = f.listFiles();
			for(int i=0; files != null && i<files.length; i++)
				addFile(files[i], list);
		} else
			list.add(f);
	}

	public void addToOrder(List<PrintOrderItem> newItems) {
		if(newItems !=null) {
			for(PrintOrderItem item:newItems) {
				order.addOrderItem(item);
			}
		}
	}

	public void setView(DefaultLabPrintsUI view) {
		this.view = view;
		// Links both ways so that the view can reach this editor.
		view.setEditor(this);
	}

	public DefaultLabPrintsUI getView() {
		return view;
	}

	public PrintsOrder getOrder() {
		return order;
	}

	public void setOrder(PrintsOrder order) {
		this.order = order;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	/**
	 *
	 * @return the list of image files
	 */
	public List<File> getFiles() {
		return files;
	}

	public boolean contains(File file) {
		return order.holds(file);
	}


	public PrintProduct getDefaultProduct() {
		return defaultProduct;
	}

	public void setDefaultProduct(PrintProduct defaultProduct) {
		this.defaultProduct = defaultProduct;
	}

	public PrintProductsDAO getDAO() {
		return dao;
	}

}
