package com.bridevik.mpc.ui.actions;

import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Color;

import javax.swing.AbstractAction;

/**
 * Base class for all project actions that are performed against project providers
 *
 */
public abstract class AbstractProjectAction extends AbstractAction
{
	/**
	 * Set once by the constructor and shared with subclasses, which read the list's current
	 * selection and call the provider each time the action runs.
	 */
	protected ProjectProviderSPI 	projectProvider =  null;
	protected ProjectItemList 		projectItemList = null;

	/**
	 * Default constructor
	 * 
	 * @param projectProvider owning provider
	 * @param projectItemList owning list
	 */
	public AbstractProjectAction(ProjectProviderSPI projectProvider, ProjectItemList projectItemList)
	{
		this.projectProvider	= projectProvider;		
		this.projectItemList	= projectItemList;
	}

	/**
	 * visual text for the action
	 * @return
	 */
	public abstract String getText();

	/**
	 * default icon
	 * @return
	 */
	public abstract String getIcon();

	/**
	 * icon when action is disabled
	 * @return
	 */
	public abstract String getDisabledIcon();

	/**
	 * icon when mouse is over the item executing action
	 * @return
	 */
	public abstract String getMouseOverIcon();

	/**
	 * the color to be used behind the text hint
	 * @return
	 */
	public abstract Color getColor();
}
