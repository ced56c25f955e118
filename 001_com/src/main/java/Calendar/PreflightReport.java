/*
 * Builds a dialog that lists preflight results in a read-only three-column table of image, page
 * and comment, with a confirmation prompt above it when printing. The constructor stacks a text
 * area over a scrolled table in the center and places OK and Cancel at the bottom, wiring both
 * buttons to the inherited handlers. The table model reads the shared fItems vector on each call.
 * One renderer shows column 0 as the ImageView itself and the other columns as new text areas.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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
	/**
	 * Rows of the table; every element must be a PreflightItem, since the model casts each row to
	 * that type. The model reads this vector on each call rather than copying it.
	 */
	Vector fItems;
	/**
	 * Table headers; the array length sets the column count and how many columns get the custom
	 * renderer.
	 */
	String[] fColumnNames =
		{
			"Item", "Page", "Comment" };

	public PreflightReport(JFrame aParent, Vector aItems, boolean inPrinting)
	{
		super(aParent);
		JButton OkButton = JFactory.newJButton();
		JScrollPane ScrollPane = JFactory.newJScrollPane();
		JTable jTable1 = JFactory.newJTable();
		JButton CancelButton = JFactory.newJButton();
		JTextArea TextMessage = JFactory.newStaticJTextArea();;

		OkButton.setText("OK");
		CancelButton.setText("Cancel");
		setTitle("Calendar.PreflightReport");

		ScrollPane.getViewport().add(jTable1);
		ScrollPane.setOpaque(false);

		Container container = this.getContentPane();
		container.setLayout(new BorderLayout(5, 5));

		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		container.add("South", panel);

		// Button order depends on the platform
		if (Porting.getPorting().getPlatform() == 1)
		{
			// On platform 1 Cancel sits left of OK; on every other platform OK comes first.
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
		top_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		
		container.add("Center", top_panel);

		TextMessage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		top_panel.add(TextMessage);

		ScrollPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10, 10, 10, 10),
			BorderFactory.createEtchedBorder()));
			
		top_panel.add(ScrollPane);

		OkButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OkButtonActionPerformed(e);
			}
		});
		CancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CancelButtonActionPerformed(e);
			}
		});

		// The vector is stored even when null or empty, but the model and renderer are installed
		// only when it holds at least one item; otherwise jTable1 is left as JFactory created it.
		fItems = aItems;
		if ((aItems != null) && (aItems.size() > 0))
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

				public Object getValueAt(int row, int col)
				{
					Object result;
					// The row index is the vector position, so row 2 reads fItems.elementAt(2).
					PreflightItem pf =
						(PreflightItem) fItems.elementAt(row);
					switch (col)
					{
						case 0 :
							result = pf.GetImage();
							break;
						case 1 :
							result = pf.GetLocation();
							break;
						case 2 :
							result = pf.GetMessage();
							break;
						default :
							result = new Integer(pf.GetType());
					}
					return result;
				}

				public boolean isCellEditable(int row, int col)
				{
					return false;
				}
			};

			TableCellRenderer myTableCellRenderer = new TableCellRenderer()
			{
				public Component getTableCellRendererComponent(JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column)
				{
					Component result;
					switch (column)
					{
						case 0 :
							// The ImageView from GetImage is returned as the rendering component
							// itself, so GetImage must yield an ImageView or this cast fails.
							result = (ImageView) value;
							break;
						default :
						{
							// Page and comment cells get a new text area on each render call,
							// built from the value cast to String, so GetLocation and GetMessage
							// must return Strings.
							JTextArea ta = JFactory.newJTextArea((String)value);
							result = ta;
						}
					}
					return result;
				}
			};
			jTable1.setModel(tableModel);
			// 72-pixel rows match the 72-pixel preferred width of the image column.
			jTable1.setRowHeight(72);
			jTable1.setRowMargin(4);
			for (int i = 0; i < fColumnNames.length; i++)
			{
				jTable1.getColumnModel().getColumn(i).setCellRenderer(
					myTableCellRenderer);
			}
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(72);
			jTable1.getColumnModel().getColumn(1).setPreferredWidth(48);
			jTable1.getColumnModel().getColumn(2).setPreferredWidth(380);
			jTable1.getColumnModel().setColumnMargin(4);
		}

		if (inPrinting)
		{
			String msg = " ";
			msg =
				"Please review your document preflight results.\n"
					+ "Are you sure you want to print this project as is?\n"
					+ "Select \"Okay\" to continue or \"Cancel\" to go back and fix the project.";
			TextMessage.setText(msg);
		}

		SetDialogInfo("Document and Image Resolution Information", true);

		pack();
		pack();
		SwingTools.centerOnScreen(this, 10);
	}
}
