/*
 * Fills the vertical project buttons panel with five actions bound to the given provider and
 * project list: new, open, import, export and delete, in that top-to-bottom order. Each action
 * supplies its own label, icons and color to the base class addButton.
 */
package com.bridevik.mpc.ui.common;

import com.bridevik.mpc.ui.actions.AbstractProjectAction;
import com.bridevik.mpc.ui.actions.DeleteProjectAction;
import com.bridevik.mpc.ui.actions.ExportProjectAction;
import com.bridevik.mpc.ui.actions.ImportProjectAction;
import com.bridevik.mpc.ui.actions.NewProjectAction;
import com.bridevik.mpc.ui.actions.OpenProjectAction;
import com.bridevik.spi.ProjectProviderSPI;

public class StandardProjectButtonsPanel extends AbstractProjectButtonsPanel {
	
	public StandardProjectButtonsPanel(ProjectProviderSPI projectProvider, ProjectItemList projectItemList) {

		// Uses the vertical layout, so the buttons stack with the base class spacing.
		super();
		addButtons(projectProvider, projectItemList);
	}
	
	private void addButtons(ProjectProviderSPI projectProvider, ProjectItemList projectItemList) {
		
		addButton(new NewProjectAction(projectProvider, projectItemList));
		addButton(new OpenProjectAction(projectProvider, projectItemList));
		addButton(new ImportProjectAction(projectProvider, projectItemList));
		addButton(new ExportProjectAction(projectProvider, projectItemList));
		addButton(new DeleteProjectAction(projectProvider, projectItemList));
	}
	
	/**
	 * Takes the text, the three icon names and the color from the action, and passes the action
	 * itself as the button's behaviour.
	 */
	private void addButton(AbstractProjectAction action) {
		addButton(action.getText(), 
				action.getIcon(), 
				action.getDisabledIcon(), 
				action.getMouseOverIcon(), 
				action.getColor(), 
				action);
	}
	
}
