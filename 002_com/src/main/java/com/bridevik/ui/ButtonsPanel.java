/*
 * Builds up to five project buttons, create, import, delete, details and open, one for each
 * non-null listener, and lays them out through the base panel. Create and import are enabled at
 * once. Delete, details and open start disabled and then follow the selection state that
 * valueChanged receives. When the Create New button is built, it is also stored as the base
 * panel's someButton.
 */
package com.bridevik.ui;

import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ButtonsPanel extends BaseButtonsPanel implements ListSelectionListener {
	JButton newButton, importButton, deleteButton, detailsButton, openButton;

	/**
	 * No buttons are built, so the panel stays empty.
	 */
	public ButtonsPanel() {
	}

	public ButtonsPanel(ActionListener newListner, ActionListener importListner, ActionListener deleteListner,
			ActionListener detailsListner, ActionListener openListner) {
		buildButtons(newListner, importListner, deleteListner, detailsListner, openListner);
	}

	/**
	 * Each button takes its normal, disabled and rollover icons from the resource directory and
	 * uses the lightest gray text color. Buttons are added in a fixed order, so with only the
	 * import and open listeners given, the panel holds Import then Open.
	 */
	private void buildButtons(ActionListener newListner, ActionListener importListner, ActionListener deleteListner,
			ActionListener detailsListner, ActionListener openListner) {

		ArrayList<JComponent> items = new ArrayList<JComponent>();		
		if (newListner != null) {
			// Create New and Import reuse their normal icon as the disabled icon, because they are
			// enabled right away.
			items.add(newButton = getButton("Create New", 
					new File(BridevikUtils.getResourceDir(),"createNew.png"), 
					new File(BridevikUtils.getResourceDir(),"createNew.png"), 
					new File(BridevikUtils.getResourceDir(),"createNewMO.png"),
					Porting.getPortingUI().getUISettings().getLightestGrayColor(),  newListner));
			newButton.setEnabled(true);
			setSomeButton(newButton);
		}

		if (importListner != null) {
			items.add(importButton = getButton("Import", 
					new File(BridevikUtils.getResourceDir(),"importProject.png"), 
					new File(BridevikUtils.getResourceDir(),"importProject.png"),
					new File(BridevikUtils.getResourceDir(),"importMO.png"),
					Porting.getPortingUI().getUISettings().getLightestGrayColor(),  importListner));
			importButton.setEnabled(true);
		}

		if (deleteListner != null) {
			items.add(deleteButton = getButton("Delete", 
					new File(BridevikUtils.getResourceDir(),"deleteProject.png"),
					new File(BridevikUtils.getResourceDir(),"deleteDisabled.png"), 
					new File(BridevikUtils.getResourceDir(),"deleteMO.png"),
					Porting.getPortingUI().getUISettings().getLightestGrayColor(),   deleteListner));
		}

		if (detailsListner != null) {
			items.add(detailsButton = getButton("Show Details", 
					new File(BridevikUtils.getResourceDir(),"showDetails.png"), 
					new File(BridevikUtils.getResourceDir(),"showDetailsDisabled.png"),
					new File(BridevikUtils.getResourceDir(),"showDetailsMO.png"),
					Porting.getPortingUI().getUISettings().getLightestGrayColor(),   detailsListner));
		}

		if (openListner != null) {
			items.add(openButton = getButton("Open", 
					new File(BridevikUtils.getResourceDir(),"openProject.png"), 
					new File(BridevikUtils.getResourceDir(),"openDisabled.png"), 
					new File(BridevikUtils.getResourceDir(),"openMO.png"),
					Porting.getPortingUI().getUISettings().getLightestGrayColor(),  openListner));
		}
		
		add(items);
	}

	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The three selection-dependent buttons are enabled whenever the source list or selection
		// model still has a selection. The null checks cover buttons that were never built because their
		// listener was null.
		Object src = e.getSource();
		boolean state;
		// For any other source the event's first index decides, and an index of 0 or more enables
		// the buttons.
		if (src instanceof JList)
			state = !((JList) src).isSelectionEmpty();
		else if (src instanceof ListSelectionModel)
			state = !((ListSelectionModel) src).isSelectionEmpty();
		else
			state = e.getFirstIndex() >= 0;
		
		if (deleteButton != null)
			deleteButton.setEnabled(state);

		if (detailsButton != null)
			detailsButton.setEnabled(state);

		if (openButton != null)
			openButton.setEnabled(state);
	}
}
