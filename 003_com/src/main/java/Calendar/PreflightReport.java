/*
 * Lays out a dialog with a message area above a read-only table of preflight items, and an
 * OK/Cancel button row below. The constructor builds everything. The items vector is stored in
 * fItems, and the anonymous table model reads rows from that field on every call, so the table
 * follows that vector and not a snapshot of it. A single renderer serves every column: it returns
 * the item's image component for the first column and a new text area for the others. The buttons
 * forward to the OK and Cancel handlers the class inherits.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.swing.ImageView;
import com.bridevik.porting.Porting;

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
     * Rows of the table. The model reads this field live, so later changes to this vector change
     * what getRowCount and getValueAt report.
     */
    Vector fItems;
    /**
     * Column headers. Their count also sets the model's column count and how many columns the
     * renderer loop covers.
     */
    String[] fColumnNames = { Messages.getString("PreflightReport.ITEM"), Messages.getString("PreflightReport.PAGE"),  //$NON-NLS-1$
                              Messages.getString("PreflightReport.COMMENT") }; //$NON-NLS-1$
    public PreflightReport( final JFrame frame, Vector items, boolean inPrinting )
    {
        super(frame);
        JButton OkButton = JFactory.newJButton();
        JScrollPane ScrollPane = JFactory.newJScrollPane();
        JTable jTable1 = JFactory.newJTable();
        JButton CancelButton = JFactory.newJButton();
        JTextArea TextMessage = JFactory.newStaticJTextArea();

        OkButton.setText(Messages.getString("CAL_OKAY")); //$NON-NLS-1$
        CancelButton.setText(Messages.getString("CAL_CANCEL")); //$NON-NLS-1$
        this.setTitle(Messages.getString("PreflightReport.TITLE")); //$NON-NLS-1$

        ScrollPane.getViewport().add(jTable1);
        ScrollPane.setOpaque(false);

        //Setup buttons panel
        Container container = getContentPane();
        container.setLayout(new BorderLayout(5,5));
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
        container.add("South", panel); //$NON-NLS-1$
        // On the Mac platform Cancel is placed before OK; on other platforms OK comes first.
        if(Porting.getPorting().getPlatform() == Porting.kPlatformMac)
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
        // Zero rows and one column stack the message area above the table.
        top_panel.setLayout(new GridLayout2(0, 1,5,5));
        container.add("Center", top_panel);

        //Setup insets
        TextMessage.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        top_panel.add(TextMessage);
        ScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10),
                             BorderFactory.createEtchedBorder()));
        top_panel.add(ScrollPane);

        OkButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        OkButtonActionPerformed(e);
                    }
                });

        CancelButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        CancelButtonActionPerformed(e);
                    }
                });

        // Must be set before the model is queried, because the model reads the field, not the
        // constructor parameter.
        fItems = items;

        // With a null or empty vector no model, renderer or column sizing is installed, and the
        // table keeps the model it was created with.
        if( items != null && items.size() > 0 )
        {
            AbstractTableModel tableModel = new AbstractTableModel()
            {
                @Override
                public String getColumnName(int col) {
                    return fColumnNames[col];
                }

                public int getRowCount() { return fItems.size();}
                public int getColumnCount() { return fColumnNames.length; }
                // Maps a column to a PreflightItem getter in row order. Column 0 is the image, 1
                // is the location and 2 is the message.
                public Object getValueAt(int row, int col)
                {
                    PreflightItem pf = (PreflightItem)fItems.elementAt(row);

                    Object result;

                    switch(col)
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
                            result = pf.GetType();
                            break;
                    }
                    return result;
                }

                public boolean isCellEditable(int row, int col)
                {
                    return false;
                }
            };

            //Create the table cell renderer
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

                    switch(column)
                    {
                        case 0: //Image
                            // The cell value is the item's own image view, so that component is
                            // what the table paints. GetImage must return an ImageView or this
                            // cast throws.
                            result = (ImageView)value;
                            break;

                        default:
                            // Location and message values are cast to String, so those getters
                            // must yield strings or null. A new text area is created on every
                            // render call.
                            result = JFactory.newJTextArea((String)value);
                            break;
                    }
                    return result;
                }
            };

            jTable1.setModel(tableModel);
            // Rows are 72 pixels tall, the same as the image column's preferred width below.
            jTable1.setRowHeight(72);
            jTable1.setRowMargin(4);

            //Setup column as the same cell renderer
            for( int i=0; i < fColumnNames.length; ++i )
            {
                jTable1.getColumnModel().getColumn(i).setCellRenderer(myTableCellRenderer);
            }

            //Default column sizes
            jTable1.getColumnModel().getColumn(0).setPreferredWidth(72);
            jTable1.getColumnModel().getColumn(1).setPreferredWidth(48);
            jTable1.getColumnModel().getColumn(2).setPreferredWidth(380);
            jTable1.getColumnModel().setColumnMargin(4);

        }

        // Only in printing mode does the message area get text: three message lines joined by
        // newlines. Otherwise it stays empty but still takes its grid cell.
        if( inPrinting )
        {
            String msg = " "; //$NON-NLS-1$
            msg = Messages.getString("PreflightReport.MESSAGE1") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
                  + Messages.getString("PreflightReport.MESSAGE2") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
                  + Messages.getString("PreflightReport.MESSAGE3"); //$NON-NLS-1$
            TextMessage.setText(msg);
        }

        SetDialogInfo(Messages.getString("PreflightReport.TITLE1"), true);  //$NON-NLS-1$
        pack();
        pack();

        // Centering comes after packing so that the final size is used.
        SwingTools.centerOnScreen(this, 10);
    }



}
