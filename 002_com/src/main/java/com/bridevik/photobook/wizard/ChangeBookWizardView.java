/*
 * Lets the user pick a new book product from a combo box and, once any warnings about the change
 * are confirmed, tells the wizard to finish. The wizard supplies the current product, takes the
 * chosen product, and is asked for its warning checks only after the choice is set on it.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.ui.MainWindow;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * The dialog of the change book wizard: the user picks the new book product; the warnings of
 * the change (pages to add or remove, content lost on cover or spine) are shown before the
 * wizard finishes.
 */
public class ChangeBookWizardView
{
	private MainWindow window;
	private ChangeBookWizard wizard;
	private boolean modal;

	public ChangeBookWizardView(MainWindow window, ChangeBookWizard wizard, boolean modal)
	{
		this.window = window;
		this.wizard = wizard;
		this.modal = modal;
	}

	public void show()
	{
		Vector<BookProduct> products = new ProductFamilyDAO().getProducts();
		// With no products, returns without showing a dialog or touching the wizard.
		if (products.isEmpty())
			return;
		JComboBox box = new JComboBox(products);
		// Products are matched by product ID rather than identity; the loop does not stop early,
		// so if several share the ID the last is selected.
		if (wizard.getBookProduct() != null)
			for (BookProduct p : products)
				if (p.getProductID() == wizard.getBookProduct().getProductID())
					box.setSelectedItem(p);
		int answer = JOptionPane.showConfirmDialog(window, box, "Change Book", JOptionPane.OK_CANCEL_OPTION);
		if (answer != JOptionPane.OK_OPTION)
			return;
		wizard.setNewBookProduct((BookProduct)box.getSelectedItem());
		// With no current product, the chosen one also becomes the current one.
		if (wizard.getBookProduct() == null)
			wizard.setBookProduct(wizard.getNewBookProduct());
		StringBuffer warnings = new StringBuffer();
		if (!wizard.isNumberOfPagesValid())
			warnings.append("The book has more pages than the new book can take.\n");
		if (wizard.getAdditionalPages() > 0)
			warnings.append(wizard.getAdditionalPages() + " pages will be added.\n");
		if (wizard.isCoverLosingContent())
			warnings.append("The content of the cover will be lost.\n");
		if (wizard.isSpineLosingContent())
			warnings.append("The content of the spine will be lost.\n");
		// The second dialog appears only when there are warnings; cancelling it returns before
		// finish, but the new product stays set on the wizard.
		if (warnings.length() > 0 && JOptionPane.showConfirmDialog(window, warnings.toString(), "Change Book",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		wizard.finish();
	}

	public boolean isModal()
	{
		return modal;
	}
}
