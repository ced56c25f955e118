/*
 * Compares the book product currently in use with a chosen replacement and reports which
 * properties differ and which differences would cost content or pages. The constructor builds the
 * view, display shows it, and finish notifies the callback. Both products must be set before any
 * comparison runs, and the callback before finish. Checking the family can write a looked-up
 * family name into whichever product lacks one.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.utils.WizardCallback;

public class ChangeBookWizard {
	
	private BookProduct bookProduct;
	private BookProduct newBookProduct;
	private WizardCallback callback;
	
	/**
	 * Only stored and returned here; none of the checks below read it.
	 */
	private int pagesToRemove = 0;

	private ChangeBookWizardView view;
	
	private MainWindow window = null;
	
	public ChangeBookWizard(MainWindow window){
		this.window = window;
		view = new ChangeBookWizardView(window, this, false);
	}
	
	public void display(){
		view.show();
	}
	
	public void finish(){
		callback.wizardFinished();
	}	
	
	public boolean isSizeChanged(){
		return bookProduct.getDisplayedWidth() !=  newBookProduct.getDisplayedWidth() || bookProduct.getDisplayedHeight() !=  newBookProduct.getDisplayedHeight();
	}
	
	public boolean isCoverChanged(){
		return !bookProduct.getCoverType().equals(newBookProduct.getCoverType());
	}
	
	public boolean isSpineChanged(){
		return !bookProduct.getSpine().equals(newBookProduct.getSpine());
	}
	
	/**
	 * Compares names ignoring case when both are set. If exactly one is null, that product is
	 * filled from the DAO and the result is true, whatever name is found. Both null gives false.
	 */
	public boolean isFamilyChanged(){
		
		boolean result = false;
		
		if(bookProduct.getProductFamily() != null && newBookProduct.getProductFamily() != null){
			result = !bookProduct.getProductFamily().equalsIgnoreCase(newBookProduct.getProductFamily()); 
		}
		else if(bookProduct.getProductFamily() == null && newBookProduct.getProductFamily() != null){
			fillProductFamily(bookProduct);
			result = true;
		}
		else if(bookProduct.getProductFamily() != null && newBookProduct.getProductFamily() == null){
			fillProductFamily(newBookProduct);
			result = true;
		}
		
		return result;		
	}	
	
	/**
	 * Leaves the product untouched when no family is defined.
	 */
	private void fillProductFamily(BookProduct product){
		
		ProductFamilyDAO pfd = new ProductFamilyDAO();
		
		if(pfd.isFamilyDefined()){						
			ProductFamily family = pfd.getFamilyForProduct(product);						
			product.setProductFamily(family.getName());
		}
	}	
	
	public boolean isNumberOfPagesValid(){
		return window.getUIContext().getBookEditor().getRegularPages().size() <= getNewBookProduct().getMaxPages();	
	}	
	
	/**
	 * True when the old cover type is 0 and the new one is not, or whenever the old cover material
	 * is 7, whatever the new product is.
	 */
	public boolean isCoverLosingContent(){
		return (bookProduct.getCoverType().getType() == 0 && newBookProduct.getCoverType().getType() != 0) ||
				(bookProduct.getCoverType().getMaterial() == 7);
	}
	
	public boolean isSpineLosingContent(){
		
		boolean result = false;
		
		if(bookProduct.getSpine().isEditable() && !newBookProduct.getSpine().isEditable()){
			result = true;
		}
		return result;
	}	
	
	/**
	 * Negative or zero when the book already has enough pages; for example, a minimum of 20 with
	 * 14 regular pages gives 6.
	 */
	public int getAdditionalPages(){
		return getNewBookProduct().getMinPages() - window.getUIContext().getBookEditor().getRegularPages().size();
	}
	
	/**
	 * True as soon as any one of the four checks flags a problem.
	 */
	boolean hasWarnings(){
		
		return !isNumberOfPagesValid() || getAdditionalPages() > 0 || 
				 isCoverLosingContent() || isSpineLosingContent();
	}	
	
	public void setCallback(WizardCallback callback) {
		this.callback = callback;
	}

	public BookProduct getBookProduct() {
		return bookProduct;
	}

	public void setBookProduct(BookProduct bookProduct) {
		this.bookProduct = bookProduct;
	}

	public BookProduct getNewBookProduct() {
		return newBookProduct;
	}

	public void setNewBookProduct(BookProduct newBookProduct) {
		this.newBookProduct = newBookProduct;
	}

	public int getPagesToRemove() {
		return pagesToRemove;
	}

	public void setPagesToRemove(int pagesToRemove) {
		this.pagesToRemove = pagesToRemove;
	}	
}
