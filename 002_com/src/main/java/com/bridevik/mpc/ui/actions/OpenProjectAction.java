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

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingworker.SwingWorker;

public class OpenProjectAction extends AbstractProjectAction implements ListSelectionListener, PropertyChangeListener
{
	private AbstractProjectItem project =  null;

	public OpenProjectAction(final ProjectProviderSPI projectProvider, ProjectItemList projectItemList)
	{
		super(projectProvider, projectItemList);

		// The list keeps a reference to this action as its open command.
		projectItemList.setOpenProjectCommand(this);
		projectItemList.addListSelectionListener(this);

		setEnabled(!projectItemList.getData().isEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The field is checked because callers can reach actionPerformed directly; it also blocks
		// a second open while a background open is still running.
		if (enabled)
		{
			project = (AbstractProjectItem)projectItemList.getSelectedValue();
			// An already open project only has its screen brought forward.
			if (ScreenTracker.getInstance().isProjectOpen(project)){
				ScreenTracker.getInstance().switchScreen(project);
			} else if (!projectProvider.allowsMultipleProjects() && ScreenTracker.getInstance().hasProjects(projectProvider)){
				ProjectItem pi  = ScreenTracker.getInstance().getProjects(projectProvider).get(0);
				ScreenTracker.getInstance().switchScreen(pi);
				
				// ask the user to confirm
				Object[] options = { Messages.getString("OK"), Messages.getString("CANCEL") };
				int n = SwingTools.showOptionDialog(ApplicationHost.getInstance().getFirstWindow(),
						MessageFormat.format(Messages.getString("PROJECT_CLOSE_OPEN"), pi.getName()),
						Messages.getString("CONFIRM_OR_CANCEL"),
						JOptionPane.YES_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options, options[1]);

				// Index 1 is the Cancel entry of options and -1 is taken as the dialog closed
				// without a choice; a project that refuses to close keeps its place too.
				if ((n == 1) || (n == JOptionPane.CLOSED_OPTION) || !ScreenTracker.getInstance().closeProject(pi))
				{
					return;
				}
				
			}
			if (!ScreenTracker.getInstance().isProjectOpen(project)){
				// Disabled before the worker starts, so repeat triggers are ignored until done()
				// re-enables the action.
				setEnabled(false);

				openProject(this);
			}
		}
	}

	/**
	 * opens the selected project
	 * 
	 * @param src
	 */
	private void openProject(final OpenProjectAction src)
	{
		// The indicator is shown on the calling thread before the background work begins.
		ScreenTracker.getInstance().showProgressIndicator(true);

		final AbstractProjectItem item = project;

		// now perform project open on separated thread
		new SwingWorker<Void, Void>()
		{
			// flag to indicate if the project has been successfully opened
			private boolean projectOpened = false;

			@Override
			protected Void doInBackground() throws Exception
			{
				try {
					// Any Throwable is logged and swallowed, so projectOpened stays false and
					// done() still re-enables the action.
					projectOpened = projectProvider.openProjectItem(item);
				} catch(Throwable t) {
					ApplicationHost.getInstance().getLogger().error("Failed to open project " + item, t);
				}
				return null;
			}

			@Override
			protected void done()
			{
				// done() runs on the event dispatch thread; the listener and tracker setup happen
				// only when the provider reported success.
				if (projectOpened)
				{
					item.setProjectProvider(projectProvider);
					// src is the action itself, so the action rather than the worker is registered
					// as the change listener.
					item.addChangeListener(src);					

					projectProvider.addProjectItemListener(item);
					
					ScreenTracker.getInstance().projectOpened(item);
				}
				else
				{
					ScreenTracker.getInstance().showProgressIndicator(false);
				}

				// Re-enabled whether the open succeeded or failed.
				setEnabled(true);
			}
		}.execute();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only "save", "saveas" and "description" are handled; other property names are ignored.
		// The project is the one whose editor reported the change: this action listens to every
		// project it opened.
		AbstractProjectItem project = (AbstractProjectItem) evt.getSource();
		if (evt.getPropertyName().equalsIgnoreCase("save")) {
			project.setName((String) evt.getNewValue());
		} else if (evt.getPropertyName().equalsIgnoreCase("saveas")) {
			AbstractProjectItem saveAsProject = (AbstractProjectItem)projectProvider.retrieveProjectItem((String) evt.getNewValue()); 
			
			saveAsProject.setupItem(project);
			
			project.setup(saveAsProject);			
			
			saveAsProject.setName((String) evt.getNewValue());

			// The previous entry stays in the list and the save-as item is added next to it.
			projectItemList.getData().addElement(saveAsProject);
			
			// Later events come from the save-as item, which setup gave this action as listener.
			ScreenTracker.getInstance().replaceProject(project, saveAsProject);
		} else if (evt.getPropertyName().equalsIgnoreCase("description")) {
			project.setDescription((String) evt.getNewValue());
			
			ScreenTracker.getInstance().projectChanged(project);
		}
	}
	
	/**
	 * Notifies Screen Tracker so that it can perform any necessary housekeeping.
	 */
	public void notifyProjectTracker(){
		ScreenTracker.getInstance().projectOpened(project);
	}

	@Override
	public Color getColor()
	{
		return Porting.getPortingUI().getUISettings().getLightestBgColor();
	}

	@Override
	public String getDisabledIcon()
	{
		return "openDisabled.png";
	}

	@Override
	public String getIcon()
	{
		return "openProject.png";
	}

	@Override
	public String getMouseOverIcon()
	{
		return "openMO.png";
	}

	@Override
	public String getText()
	{
		return Messages.getString("ACTION_OPEN_PROJECT");
	}

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		JList list = (JList)event.getSource();
		if (!list.getValueIsAdjusting())
		{
			// Disabled whenever nothing is selected or the model is empty; events with
			// getValueIsAdjusting true are ignored.
			if (list.getSelectedIndex() == -1 || ((DefaultListModel)list.getModel()).isEmpty()){
				this.setEnabled(false);
			} else{				
				this.setEnabled(true);
			}
		}
	}
}
