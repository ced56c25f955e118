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
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class ImportProjectAction extends AbstractProjectAction implements PropertyChangeListener
{
	private AbstractProjectItem newProject = null;

	public ImportProjectAction(ProjectProviderSPI projectProvider, ProjectItemList projectItemList)
	{
		super(projectProvider, projectItemList);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A provider that allows only one project and already has one: its screen is shown and the
		// user is told to close it, and nothing is imported. get(0) relies on hasProjects having
		// returned true.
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
					// The field is set inside the Runnable and read below, which relies on
					// safeInvokeAndWait returning only after run has finished.
					newProject = (AbstractProjectItem)projectProvider.importProjectItem();						
				}
			});

			// A null result leaves the list and the tracker unchanged.
			if (newProject != null)
			{
				newProject.setProjectProvider(projectProvider);
				newProject.addChangeListener(this);

				// The item is listed whether or not it is open, in the place of the listed project
				// that it overwrote; its editor's changes reach it and the tracker is told only
				// when it is already open (a project not opened has no editor).
				int listed = listedIndex(newProject);
				if (listed < 0)
					projectItemList.getData().addElement(newProject);
				else
					projectItemList.getData().set(listed, newProject);
				
				if (newProject.isOpen()){
					projectProvider.addProjectItemListener(newProject);
					notifyProjectTracker();
				}
			}
		}
	}

	/** The place in the list of the project that the imported one overwrote; -1 when none. */
	private int listedIndex(AbstractProjectItem imported)
	{
		for (int i = 0; i < projectItemList.getData().size(); i++)
			if (imported.isSameProject((ProjectItem) projectItemList.getData().get(i)))
				return i;
		return -1;
	}

	/**
	 * Change events from imported projects are received but have no effect here.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{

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
		return "importProject.png";
	}

	@Override
	public String getIcon()
	{
		return "importProject.png";
	}

	@Override
	public String getMouseOverIcon()
	{
		return "importMO.png";
	}

	@Override
	public String getText()
	{
		return Messages.getString("ACTION_IMPORT_PROJECT");
	}
}
