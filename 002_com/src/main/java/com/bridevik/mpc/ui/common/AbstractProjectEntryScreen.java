package com.bridevik.mpc.ui.common;

import com.bridevik.mpc.utils.misc.Projects;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The screen a product button of the suite opens: the product's banner across the top, its
 * project buttons (new, open, import, export, delete) on the left and its projects in the
 * middle. Subclasses name the banner pictures and build the buttons and the main panel.
 */
public abstract class AbstractProjectEntryScreen extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The provider is the plug-in whose projects the screen shows; subclasses keep it for their
	 * panels.
	 */
	public AbstractProjectEntryScreen(ProjectProviderSPI provider) {
		super(new BorderLayout(0, 0));
	}

	/** Written in place of the product's text picture, or null to show the picture. */
	protected abstract String getNonEnglishProductText();

	/** Base name of the banner background picture. */
	protected abstract String getBannerFile();

	/** Base name of the private label's text picture. */
	protected abstract String getBannerTextPLFile();

	/** Base name of the product's text picture. */
	protected abstract String getBannerTextProductFile();

	protected abstract JComponent getButtonsPanel();

	protected abstract JComponent getMainPanel();

	/**
	 * Builds the screen; call once, after construction.
	 */
	public void init() {
		removeAll();
		if (getBannerFile() != null || getBannerTextPLFile() != null || getBannerTextProductFile() != null) {
			add(Projects.buildSubjectPanel(getBannerFile(), getBannerTextPLFile(),
					getBannerTextProductFile(), getNonEnglishProductText()), BorderLayout.NORTH);
		}
		JComponent buttons = getButtonsPanel();
		if (buttons != null) {
			add(buttons, BorderLayout.WEST);
		}
		JComponent main = getMainPanel();
		if (main != null) {
			add(main, BorderLayout.CENTER);
		}
		revalidate();
	}

}
