/*
 * Shows preflight problems in a read-only three-column table giving an image, a location and a
 * message for each PreflightItem, with OK and Cancel buttons below. The table model reads the
 * items Vector passed in on every call instead of keeping its own list. The model and renderer are
 * installed only when that Vector is non-null and non-empty. When inPrinting is true, a three-line
 * message from the resource bundle appears above the table.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class PreflightReport extends BaseDialog 
{
	Vector fItems;
	/**
	 * Localized headers for item, page and comment. Their count fixes the model's column count at
	 * three.
	 */
	String[] fColumnNames = { Messages.getString("PreflightReport.ITEM"),
							  Messages.getString("PreflightReport.PAGE"),
							  Messages.getString("PreflightReport.COMMENT")
							};

    public PreflightReport(JFrame frame, Vector items, boolean inPrinting)
	{
        super(frame);

        final JButton OkButton = JFactory.newJButton();
        final JScrollPane ScrollPane = JFactory.newJScrollPane();
        final JTable  jTable1 = JFactory.newJTable();
        final JButton CancelButton = JFactory.newJButton();
        final JTextArea TextMessage = JFactory.newStaticJTextArea();

        OkButton.setText(Messages.getString("CAL_OKAY"));
        CancelButton.setText(Messages.getString("CAL_CANCEL"));

        setTitle(Messages.getString("PreflightReport.TITLE"));

        ScrollPane.getViewport().add( jTable1 );
        ScrollPane.setOpaque(false);

        Container container = getContentPane();
    	container.setLayout(new BorderLayout(5, 5));

        JPanel bgP = JFactory.newJPanel();
        bgP.setOpaque(true);
        bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
        bgP.setLayout (new BorderLayout(5, 5));
        container.add("South", bgP);

        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout (FlowLayout.CENTER,5, 5));
        bgP.add("South", panel);
		// Platform code 1 gets Cancel before OK, and every other platform gets OK first.
		if (Porting.getPorting().getPlatform() == 1)
		{
			panel.add(CancelButton);
			panel.add(OkButton);
		}
		else
		{
			panel.add(OkButton);
			panel.add(CancelButton);
		}
        JPanel top_panel = JFactory.newJPanel();
        top_panel.setOpaque(false);
        // One column and any number of rows, so the message area sits above the scrolling table.
        top_panel.setLayout(new GridLayout2(0,1,5, 5));
        bgP.add("Center", top_panel);

		TextMessage.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
		top_panel.add(TextMessage);

        ScrollPane.setBorder(BorderFactory.createCompoundBorder(
							   BorderFactory.createEmptyBorder(10,10,10,10),
                               BorderFactory.createEtchedBorder())
                            );
		top_panel.add(ScrollPane);

        OkButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed (e);
            }
        });
        CancelButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed (e);
            }
        });

		fItems = items;


		if (items!= null && items.size() > 0)
		{
			AbstractTableModel tableModel = new AbstractTableModel()
			{
				 public String getColumnName(int col)
				 {
					return fColumnNames[col];
				 }
				 public int getRowCount()
				 {
					return fItems.size();
				 }
				 public int getColumnCount()
				 {
					return fColumnNames.length;
				 }
				 // Column 0 returns the item's image, 1 its location and 2 its message. Any other
				 // column yields the item's type as an Integer.
				 public Object getValueAt(int row, int col)
				 {
					 PreflightItem pf = (PreflightItem)fItems.elementAt(row);
					 Object result;
					 switch (col)
					 {
						case 0:
							result = pf.GetImage();
							break;
						case 1:
							result = pf.GetLocation();
							break;
						case 2:
							result = pf.GetMessage();
							break;
						default:
							result = new Integer(pf.GetType());
							break;
					 }
					 return result;
				 }
				 public boolean isCellEditable(int row, int col)
				 {
					return false;
				 }
			};

			// Column 0 uses the ImageView value itself as the rendering component. Other columns
			// wrap the value in a new text area, so location and message must be Strings or the
			// cast fails.
			TableCellRenderer myTableCellRenderer = new TableCellRenderer()
			{
				public Component getTableCellRendererComponent (JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column)
				{
					Component result;
					JTextArea ta;
					switch (column)
					{
						case 0:
							result = (ImageView) value;
							break;
						default:
							ta = JFactory.newJTextArea ((String)value);
							result = ta;
							break;
					}
					return result;
				}
			};

			 jTable1.setModel( tableModel );
			 // The 72-pixel rows match the 72-pixel image column set below, and the three
			 // preferred widths add up to 500.
			 jTable1.setRowHeight(72);
			 jTable1.setRowMargin(4);
			 for (int i = 0; i < fColumnNames.length; i++ )
			 {
				jTable1.getColumnModel().getColumn(i).setCellRenderer(myTableCellRenderer);
			 }

			 jTable1.getColumnModel().getColumn(0).setPreferredWidth(72);
			 jTable1.getColumnModel().getColumn(1).setPreferredWidth(48);
		     jTable1.getColumnModel().getColumn(2).setPreferredWidth(380);
			 jTable1.getColumnModel().setColumnMargin(4);
		}

		if (inPrinting)
		{
			String msg = " ";
			// Joins three resource strings with newlines for the static text area.
			msg = Messages.getString("PreflightReport.MESSAGE1") + "\n" + Messages.getString("PreflightReport.MESSAGE2") + "\n" + Messages.getString("PreflightReport.MESSAGE3");
			TextMessage.setText(msg);
		}

        SetDialogInfo(Messages.getString("PreflightReport.TITLE1"), true);
        pack();
		pack();
        SwingTools.centerOnScreen(this, 10);
	}

}
