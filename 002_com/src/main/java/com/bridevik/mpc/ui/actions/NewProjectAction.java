package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Action executed to create a new project
 *
 */
public class NewProjectAction extends AbstractProjectAction implements PropertyChangeListener
{
	private AbstractProjectItem newProject = null;

	public NewProjectAction(ProjectProviderSPI projectProvider, ProjectItemList projectItemList)
	{
		super(projectProvider, projectItemList);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A provider that allows only one project and already has one: its screen is shown and no
		// new project is created.
		if (!projectProvider.allowsMultipleProjects() && ScreenTracker.getInstance().hasProjects(projectProvider)){
			ProjectItem pi  = ScreenTracker.getInstance().getProjects(projectProvider).get(0);
			ScreenTracker.getInstance().switchScreen(pi);
			
			SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(),
					MessageFormat.format(Messages.getString("PROJECT_CLOSE_NEW"), pi.getName()), 
					Messages.getString("CLOSE"), JOptionPane.INFORMATION_MESSAGE);
		} else {
			SwingTools.safeInvokeAndWait(new Runnable() {				
				@Override
				public void run()
				{
					// The indicator is switched on before creation; in this method only the null
					// branch switches it off again.
					ScreenTracker.getInstance().showProgressIndicator(true);

					newProject = (AbstractProjectItem)projectProvider.newProjectItem();						
				}
			});

			if (newProject != null)
			{
				newProject.setProjectProvider(projectProvider);
				newProject.addChangeListener(this);

				projectProvider.addProjectItemListener(newProject);
				
				// The new project is not added to the list here; it enters the list on its first
				// "save" event.
				notifyProjectTracker();
			} else {
				ScreenTracker.getInstance().showProgressIndicator(false);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Property names match case-insensitively, and an event with a null name throws. The
		// contains check means only the first save adds the item to the list and notifies
		// projectChanged; later saves just rename it. The project is the one whose editor reported
		// the change: this action listens to every project it made.
		AbstractProjectItem project = (AbstractProjectItem) evt.getSource();
		if (evt.getPropertyName().equalsIgnoreCase("save")) {
			project.setName((String) evt.getNewValue());
			
			if (!projectItemList.getData().contains(project)){				
				projectItemList.getData().addElement(project);
				
				ScreenTracker.getInstance().projectChanged(project);
			}
		} else if (evt.getPropertyName().equalsIgnoreCase("saveas")) {
			// Save-as builds an item for the new name, copies state from the event source into it,
			// then swaps it for the source in the list and in the tracker.
			AbstractProjectItem saveAsProject = (AbstractProjectItem)projectProvider.retrieveProjectItem((String) evt.getNewValue()); 
			
			saveAsProject.setupItem(project);
			
			project.setup(saveAsProject);
			
			// Not yet saved: only the save-as item is added. Already listed: the old entry is
			// replaced by the new one.
			if (!projectItemList.getData().contains(project)){				
				projectItemList.getData().addElement(saveAsProject);
			} else {
				saveAsProject.setName((String) evt.getNewValue());
				
				projectItemList.getData().removeElement(project);
				projectItemList.getData().addElement(saveAsProject);
			}
			
			// Later events come from the save-as item, which setup gave this action as listener.
			ScreenTracker.getInstance().replaceProject(project, saveAsProject);
		} else if (evt.getPropertyName().equalsIgnoreCase("description")) {
			project.setDescription((String) evt.getNewValue());
			
			ScreenTracker.getInstance().projectChanged(project);
		} else if (evt.getPropertyName().equalsIgnoreCase("name")) {
			// Unlike description, name and thumbnail updates do not notify the tracker.
			project.setName((String) evt.getNewValue());
		} else if (evt.getPropertyName().equalsIgnoreCase("thumbnail")) {
			project.setThumbnail((File) evt.getNewValue());
		}
	}				
	
	/**
	 * Notifies Screen Tracker so that it can perform any necessary housekeeping.
	 */
	public void notifyProjectTracker(){
		ScreenTracker.getInstance().projectOpened(newProject);
	}
	
	@Override
	public Color getColor()
	{
		return Porting.getPortingUI().getUISettings().getLightestBgColor();
	}

	@Override
	public String getDisabledIcon()
	{
		return "createNew.png";
	}

	@Override
	public String getIcon()
	{
		return "createNew.png";
	}

	@Override
	public String getMouseOverIcon()
	{
		return "createNewMO.png";
	}

	@Override
	public String getText()
	{
		return Messages.getString("ACTION_NEW_PROJECT");
	}
}
