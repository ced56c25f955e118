/*
 * Exports the project selected in the list through its provider, and keeps the action enabled only
 * while the list has a selection. The constructor subscribes the action to selection changes and
 * sets its first state from whether the list is empty; actionPerformed then reads the selection
 * and hands it to the provider.
 */
package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Action executed to export a project.
 *
 */
public class ExportProjectAction extends AbstractProjectAction implements ListSelectionListener
{
	private ProjectItem project =  null;
	private int idx = -1;

	/**
	 * Default constructor
	 * 
	 * @param projectProvider owning provider
	 * @param projectItemList owning list
	 */
	public ExportProjectAction(ProjectProviderSPI projectProvider, ProjectItemList projectItemList)
	{
		super(projectProvider, projectItemList);

		projectItemList.addListSelectionListener(this);

		// A non-empty list enables the action even before anything is selected; valueChanged
		// tracks the state from the next selection event.
		setEnabled(!projectItemList.getData().isEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		SwingTools.safeInvokeAndWait(new Runnable() {				
			@Override
			public void run()
			{
				// The selection is read when the runnable runs, so an empty selection passes null
				// to exportProjectItem.
				project = (ProjectItem)projectItemList.getSelectedValue();
				idx = projectItemList.getSelectedIndex();

				projectProvider.exportProjectItem(project);
			}
		});
	}

	@Override
	public Color getColor()
	{
		return Porting.getPortingUI().getUISettings().getLightestBgColor();
	}

	@Override
	public String getDisabledIcon()
	{
		return "exportDisabled.png";
	}

	@Override
	public String getIcon()
	{
		return "exportProject.png";
	}

	@Override
	public String getMouseOverIcon()
	{
		return "exportMO.png";
	}

	@Override
	public String getText()
	{
		return Messages.getString("ACTION_EXPORT_PROJECT");
	}	

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		JList list = (JList)event.getSource();
		// Adjusting events are skipped, so a drag across items sets the state once, when it
		// settles.
		if (!list.getValueIsAdjusting())
		{
			// The model is cast to DefaultListModel, so a list with any other model type throws
			// here.
			if (list.getSelectedIndex() == -1 || ((DefaultListModel)list.getModel()).isEmpty()){
				this.setEnabled(false);
			} else{				
				this.setEnabled(true);
			}
		}
	}
}
