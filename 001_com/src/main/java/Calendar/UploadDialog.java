/*
 * Builds the confirmation dialog shown before a print file is uploaded. It holds explanatory
 * texts, a View button that opens the file, an optional Get Acrobat button, an approval checkbox
 * and Continue and Cancel buttons. The inStore flag picks between two sets of wording and,
 * together with the platform check, decides whether the Acrobat hint and button appear. The file
 * and the checkbox are kept in fields because the button listeners read them later, at click time.
 * Continue reaches OkButtonActionPerformed only once the checkbox is ticked, while Cancel forwards
 * to CancelButtonActionPerformed every time.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class UploadDialog extends BaseDialog  {


    /**
     * File opened by the View button; assigned near the end of the constructor and read only when
     * View is clicked.
     */
    File fFileName = null;
    /**
     * Approval checkbox; the Continue listener reads its state each time Continue is clicked.
     */
    JCheckBox approved;

    /**
     * Shorthand for the non-store variant, passing inStore as false.
     */
    public UploadDialog(JFrame frame, File fileName, long fileSize) {
      this(frame, fileName, fileSize, false);
    }
    /** Creates new form UploadDialog */
    public UploadDialog(JFrame frame, File fileName, long fileSize, boolean inStore) {

        super(frame);
        JButton CancelButton = JFactory.newJButton("Cancel");
        JButton OkButton = JFactory.newJButton("Continue");
        JTextArea jTextArea2 = JFactory.newStaticJTextArea();

        jTextArea2.setColumns(35);

        // inStore selects the store wording here and for UploadText below, and also suppresses the
        // Acrobat note and button further down.
        if(inStore) {
          jTextArea2.setText(
              "Your files will now be uploaded to our printer.\n\n " +
              "To ensure the quality of your order make sure to review your order\n" +
              "by clicking the button below."
              );
          }
          else {
            jTextArea2.setText("Printer drivers, fonts and other settings on your " +
                               "system may, in some cases, cause the printed output to " +
                               "look different in print than on screen.  To ensure the " +
                               "quality of your job," +
                               "please review your job at this point.");

          }

        JTextArea UploadText = JFactory.newStaticJTextArea();
        UploadText.setColumns(35);
        if(inStore) {
          UploadText.setText(
              "You are almost there!!!\n\n" +
              "At the end of this step, you will also receive a job confirmation number.\n\n" +
              "Make sure to take it with you to the cashier to complete your order."
          );
        }
        else {

          // The estimate uses long arithmetic with integer division, then casts to int. For
          // example, 5,040,000 bytes gives 50,400,000 / 56000 = 900, then 900 / 60 = 15 minutes.
          // Any file under 336,000 bytes shows 0 minutes.
          UploadText.setText("Your order is now ready for upload to " +
                             PrivateLabelManager.getPartnerName() + "." +
                             "Upload time may vary based on the Internet connection type, network load " +
                             "and calendar size. " +
                             "The current calendar upload time is estimated to take approximately " +
                             ((int) ((fileSize * 10) / 56000 / 60)) + " minutes on a 56.6 modem."

                             );
        }
        setTitle("Upload");
        Container container = getContentPane();
        // The content pane uses BorderLayout: bPanel goes South and top_panel goes Center, each
        // with 5-pixel gaps.
        container.setLayout(new BorderLayout(5, 5));

        // panel for the approval checkbox and the Continue and Cancel buttons
        JPanel bPanel = JFactory.newJPanel();
        bPanel.setLayout(new BorderLayout(5, 5));


        container.add("South", bPanel);
        JPanel approve = JFactory.newJPanel();
        approve.setLayout(new FlowLayout(FlowLayout.LEFT));
        approved = JFactory.newJCheckBox("");
        approve.add(approved);
        JTextArea approveText = JFactory.newStaticJTextArea();
        approveText.setColumns(40);
        Font f = approveText.getFont();
        approveText.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));

        approveText.setText("I have examined the proof for correctness of text, fonts, missing images and " +
                            "image quality. I understand that this proof represents the final " +
                            "printed item. I approve the printing to be done based on this file.");
        approve.add(approveText);
        // The approval row sits in the centre of bPanel and the button row sits below it, so the
        // checkbox appears directly above Continue.
        bPanel.add(SwingTools.wrapWithInset(approve, 5), "Center");

        bPanel.setOpaque(false);
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        bPanel.add("South", panel);
        // When getPlatform() returns 1 (the same test stored in mac below), Cancel is placed
        // before Continue; otherwise Continue comes first.
        if (Porting.getPorting().getPlatform() == 1) {
            panel.add(CancelButton);
            panel.add(OkButton);
        } else {
            panel.add(OkButton);
            panel.add(CancelButton);
        }
        JPanel top_panel = JFactory.newJPanel();
        top_panel.setOpaque(false);
        // Single-column grid, so the two message blocks and the View/Acrobat block stack
        // vertically in the order they are added.
        top_panel.setLayout(new GridLayout2(0, 1, 5, 5));

        container.add("Center", top_panel);

        top_panel.add(SwingTools.wrapWithTripleBorder(UploadText, 10));
        top_panel.add(SwingTools.wrapWithTripleBorder(jTextArea2, 10));


        boolean mac = Porting.getPorting().getPlatform() == 1;
        JPanel panel1 = JFactory.newJPanel();
        panel1.setOpaque(false);
        // Two-column grid that pairs each explanatory text with its button on the same row.
        panel1.setLayout(new GridLayout2(0, 2, 5, 5));
        top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 10));

        JButton ViewButton = JFactory.newJButton("View");
        JTextArea jTextArea3 = JFactory.newStaticJTextArea();

        jTextArea3.setColumns(35);
        jTextArea3.setText("To review your job before it is sent to print, click View." +
                          (mac  || inStore? "" : "\n(You will need Adobe Acrobat Reader to view the file.)")
                          );

        panel1.add(jTextArea3);
        panel1.add(SwingTools.wrapAtNaturalSize(ViewButton));
        if(! mac && !inStore) {

          JButton GetAcrobatButton = JFactory.newJButton("Get Acrobat");
          JTextArea jTextArea1 = JFactory.newStaticJTextArea();
          jTextArea1.setColumns(35);
          jTextArea1.setText("To get Acrobat Reader, click on the Get Acrobat button");
          panel1.add(jTextArea1);
          panel1.add(SwingTools.wrapAtNaturalSize(GetAcrobatButton));
          // Hooked to mouse release rather than an action listener, so it fires on a mouse click
          // but not through keyboard activation.
          GetAcrobatButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
              GetAcrobatButtonMouseReleased(e);

            }
          });
        }

        ViewButton.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            ViewButtonMouseReleased(e);

          }
        });
        JFactory.newJPanel();

        // Captured because inside the anonymous listener this would refer to the listener, while
        // the message box needs the dialog as its parent.
        final Component dialog = this;
        OkButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Returning early keeps Continue from proceeding until the approval box is ticked; the
            // user can tick it and press Continue again.
            if(approved.isSelected() == false) {
              JOptionPane.showMessageDialog(dialog, "You must approve the order terms before sending files to print");
              return;
            }

              OkButtonActionPerformed(e);
          }
        });

        CancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CancelButtonActionPerformed(e);
          }
        });


        // The View handler reads this field when clicked rather than capturing the constructor
        // parameter.
        fFileName = fileName;
        SetDialogInfo("Job Upload", true);
        pack();
        pack();
        // Centering comes after packing so it uses the packed size.
        SwingTools.centerOnScreen(this, 10);
    }

    public void ViewButtonMouseReleased(MouseEvent e) {
        // Hands the stored file to the platform layer to open in its default application.
        Porting.getPorting().OpenInDefaultApplication(fFileName);
    }

    public void GetAcrobatButtonMouseReleased(MouseEvent e) {
        // Opens Environment.fAcrobatPath through the platform's URL opener.
        Porting.getPorting().openURL(Environment.fAcrobatPath);
    }
}
