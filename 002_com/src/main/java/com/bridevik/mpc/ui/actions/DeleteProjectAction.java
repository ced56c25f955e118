package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Action executed to delete a project
 *
 */
public class DeleteProjectAction extends AbstractProjectAction implements ListSelectionListener
{
	private ProjectItem project =  null;
	private int idx = -1;

	/**
	 * Default constructor
	 * 
	 * @param projectProvider owning provider
	 * @param projectItemList owning list
	 */
	public DeleteProjectAction(ProjectProviderSPI projectProvider, ProjectItemList projectItemList)
	{
		super(projectProvider, projectItemList);

		projectItemList.addListSelectionListener(this);

		// Starts disabled when the list model is empty; from then on valueChanged keeps the
		// enabled state in step with the selection.
		setEnabled(!projectItemList.getData().isEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		project = (ProjectItem)projectItemList.getSelectedValue();

		StringBuffer sb = new StringBuffer();

		// warn if project is open
		if (ScreenTracker.getInstance().isProjectOpen(project)) {
			sb.append(Messages.getString("DELETE_OPEN_PROJECT"));
			sb.append("\n");
		}
		sb.append(Messages.getString("DELETE_CONFIRM"));

		Object[] options = { Messages.getString("DELETE"), Messages.getString("CANCEL") };
		int n = SwingTools.showOptionDialog(ApplicationHost.getInstance().getFirstWindow(),
				sb.toString(),
				Messages.getString("CONFIRM_OR_CANCEL"),
				JOptionPane.YES_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options, options[1]);

		// Index 1 is the Cancel entry of options and -1 is taken as the dialog closed without a
		// choice; only index 0 goes on to delete.
		if ((n == 1) || (n == JOptionPane.CLOSED_OPTION))
		{
			// cancelled
		}
		else 
		{
			SwingTools.safeInvokeAndWait(new Runnable() {				
				@Override
				public void run()
				{
					// The position is taken before deletion so the same slot can be reselected
					// afterwards.
					idx = projectItemList.getSelectedIndex();

					boolean status = projectProvider.deleteProjectItem(project);

					// The list and tracker change only when the provider reports success; on false
					// the entry stays listed.
					if (status){
						notifyProjectTracker();
					}	
				}
			});
		}
	}
	
	/**
	 * Notifies Screen Tracker so that it can perform any necessary housekeeping.
	 */
	public void notifyProjectTracker()
	{
		// if project is open, close it
		if (ScreenTracker.getInstance().isProjectOpen(project)){
			// An open screen for the deleted project is closed before its list entry is removed.
			ScreenTracker.getInstance().projectClosed(project);
		}
		
		projectItemList.getData().removeElement(project);
		
		// ensure that we have a selected item in the list
		if (!projectItemList.getData().isEmpty()) {
			// idx is the position before removal, now held by the item that followed the deleted
			// one, or past the end when the last item was deleted, so it is kept within range.
			projectItemList.setSelectedIndex(Math.min(idx, projectItemList.getData().size() - 1));
		}
	}	

	@Override
	public Color getColor()
	{
		return Porting.getPortingUI().getUISettings().getLightestBgColor();
	}

	@Override
	public String getDisabledIcon()
	{
		return "deleteDisabled.png";
	}

	@Override
	public String getIcon()
	{
		return "deleteProject.png";
	}

	@Override
	public String getMouseOverIcon()
	{
		return "deleteMO.png";
	}

	@Override
	public String getText()
	{
		return Messages.getString("ACTION_DELETE");
	}

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		JList list = (JList)event.getSource();
		if (!list.getValueIsAdjusting())
		{
			// Events with getValueIsAdjusting true are skipped, so the state is set once per
			// finished selection change. The cast requires the list model to be a
			// DefaultListModel.
			if (list.getSelectedIndex() == -1 || ((DefaultListModel)list.getModel()).isEmpty()){
				this.setEnabled(false);
			} else{				
				this.setEnabled(true);
			}
		}
	}
}
