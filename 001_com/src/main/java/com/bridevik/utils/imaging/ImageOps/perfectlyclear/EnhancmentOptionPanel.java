/*
 * Shows a column of controls that edit one set of enhancement parameters for a list of pictures
 * and passes every change to an enhance-image command. updateState supplies the pictures and their
 * parent components and loads the parameters from the first picture. becameVisible(true) creates
 * the command from those lists, and each control writes one field of params and calls doUpdate to
 * forward it. becameVisible(false) runs the command once and clears the pictures, parents, command
 * and params, so updateState must be called again before the next show can create a command.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.menus.popdown.Visible;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.framework.uipanel.commands.EnhanceImageCommand;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EnhancmentOptionPanel extends JComponent implements Visible {

    CommandHandler commandHandler;
    /**
     * Non-null only between becameVisible(true) and becameVisible(false); doUpdate and updateState
     * use it only while it exists.
     */
    EnhanceImageCommand eic = null;
    /**
     * Shared by all the listeners and by updateUI, which dereference it without a null check.
     */
    PerfectlyClearParamBlock params = null;
    /**
     * Only element 0 supplies the parameters and the enhance flag; the whole array goes to the
     * command.
     */
    SupportsColorOps[] pictureList;
    Component[] parentList;


    /**
     * Built once in builPanel; updateUI copies params into these controls.
     */
    JComboBox aggresivness = null;
    JCheckBox contrast = null;
    JCheckBox sharpen = null;
    JCheckBox skinTone = null;
    JCheckBox noiseReduction = null;
    JCheckBox trueColor = null;
    JCheckBox lightDiffusion = null;

    public EnhancmentOptionPanel(CommandHandler theCommandHandler) {
        commandHandler = theCommandHandler;
        builPanel();
    }

    /**
     * items[0] must be a SupportsColorOps[] and items[1] a Component[]; otherwise the lists are left as
     * they were. After this call params is never null.
     */
    public void updateState(Object[] items) { // Should be a list of two things: the pictures and their parent components
        // Any other shape of input leaves both lists unchanged; wrong element types throw
        // ClassCastException from the casts.
        if (items != null && items.length == 2 && items[0] != null && items[1] != null) {
            pictureList = (SupportsColorOps[]) items[0];
            parentList = (Component[]) items[1];
            // A live command is pointed at the new lists so that its later doIt covers them.
            if (eic != null) {
                eic.reset(pictureList, parentList);
                if(params == null){
                     params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
                }
            }
            // The controls are refreshed only when there is a first picture, after params has been
            // made non-null.
            if ((pictureList.length > 0) && (pictureList[0] != null)) {
                params = pictureList[0].getEnhancmentParams();
                if(params == null){
                     params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
                }
                updateUI();
            }
        }
        // Covers rejected input and an empty picture list, so the listeners never meet a null
        // params after this call.
        if(params == null){
             params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
        }
    }

    public void becameVisible(boolean status) {
        if (status) {
            boolean enhance = false;
            // With no first picture no command is made, so later edits forward nothing and hiding
            // applies nothing.
            if (pictureList == null || pictureList.length <= 0 || pictureList[0] == null)
                return;
            enhance = pictureList[0].hasImageEnhancment();
            eic = new EnhanceImageCommand(commandHandler, pictureList, parentList, enhance);
            params = pictureList[0].getEnhancmentParams();

            if(params == null){
                 params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
            }



        } else {
            // The command runs only if one was created on show; the lists are dropped even though
            // updateState set them.
            if (eic != null) {
                eic.doIt();
                eic = null;
                pictureList = null;
                parentList = null;
                params = null;
            }

        }
    }

    public void updateUI() {
        // The aggressiveness value is used directly as the combo index, so with three labels it
        // must be 0 to 2 or Swing throws IllegalArgumentException. This call fires the combo's
        // listener, which returns because the value already equals params.
        aggresivness.setSelectedIndex(params.aggressiveness.getValue());
        contrast.setSelected(params.applyContrast);
        sharpen.setSelected(params.sharpen);
        skinTone.setSelected(params.applySkinTone);
        noiseReduction.setSelected(params.noiseManagement);
        trueColor.setSelected(params.useTrueColorCalibration);
        lightDiffusion.setSelected(params.lightDiffusion);  
    }

    /**
     * It does not check eic; doUpdate handles a missing command itself.
     */
    public boolean canPerform() {
        if ((pictureList == null) || pictureList.length <= 0 || params == null) return false;
        return true;
    }

    private void builPanel() {

        this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        JPanel panel = JFactory.newJPanel();
        // Zero rows with one column stacks each row panel below the previous one.
        panel.setLayout(new GridLayout2(0, 1, 0, 0));
        this.add(panel);


        //OPTIONS
        JPanel temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        temp.add(JFactory.newJLabel(Messages.getString("EnhancmentOptions.Mode")));
        String aggLevels[] = new String[]{
                Messages.getString("EnhancmentOptions.ModeConservative"), 
                Messages.getString("EnhancmentOptions.ModeDefault"),
                Messages.getString("EnhancmentOptions.ModeAggressive")
        };
        aggresivness = JFactory.newJComboBox(aggLevels);
        Porting.getPorting().reconfigureFont(aggresivness);
        aggresivness.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Example: updateUI selects index 1 while params holds 1, so the guard returns and
                // nothing is forwarded; only a real change by the user reaches doUpdate.
                int val = aggresivness.getSelectedIndex();
                //return if nothing is changing
                if (!canPerform() || (val == params.aggressiveness.getValue()))
                    return;
                // A new Aggressiveness object replaces the old one instead of changing it in
                // place.
                params.aggressiveness = new PerfectlyClearAdaptor.Aggressiveness(val);
                doUpdate();
            }
        });

        temp.add(aggresivness);
        panel.add(temp);

        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        // Each checkbox follows the combo's pattern: skip when there is nothing to edit or the
        // value is unchanged, else copy it into one params field and forward.
        contrast = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.Contrast"));
        Porting.getPorting().reconfigureFont(contrast);
        contrast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean val = contrast.isSelected();
                if (!canPerform() || (val == params.applyContrast))
                    return;
                params.applyContrast = val;
                doUpdate();
            }
        });
        temp.add(contrast);
        panel.add(temp);

        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        sharpen = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.Sharpen"));
        Porting.getPorting().reconfigureFont(sharpen);
        sharpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean val = sharpen.isSelected();
                if (!canPerform() || (val == params.sharpen))
                    return;
                params.sharpen = val;
                doUpdate();
            }
        });
        temp.add(sharpen);
        panel.add(temp);


        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        skinTone = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.SkinTone"));
        Porting.getPorting().reconfigureFont(skinTone);
        skinTone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean val = skinTone.isSelected();
                if (!canPerform() || (val == params.applySkinTone))
                    return;
                params.applySkinTone = val;
                doUpdate();
            }
        });
        temp.add(skinTone);
        panel.add(temp);

        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        noiseReduction = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.NoiseReduction"));
        Porting.getPorting().reconfigureFont(noiseReduction);
        noiseReduction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean val = noiseReduction.isSelected();
                if (!canPerform() || (val == params.noiseManagement))
                    return;
                params.noiseManagement = val;
                doUpdate();
            }
        });
        temp.add(noiseReduction);
        panel.add(temp);


        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        trueColor = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.TrueColor"));
        Porting.getPorting().reconfigureFont(trueColor);
        trueColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean val = trueColor.isSelected();
                if (!canPerform() || (val == params.useTrueColorCalibration))
                    return;
                params.useTrueColorCalibration = val;
                doUpdate();
            }
        });
        temp.add(trueColor);
        panel.add(temp);


        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        lightDiffusion = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.OptimalLightDiffusion"));
        Porting.getPorting().reconfigureFont(lightDiffusion);
        lightDiffusion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean val = lightDiffusion.isSelected();
                if (!canPerform() || (val == params.lightDiffusion))
                    return;
                params.lightDiffusion = val;
                doUpdate();
            }
        });
        temp.add(lightDiffusion);
        panel.add(temp);
        


        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));
        JButton defaults = JFactory.newJButton(Messages.getString("EnhancmentOptions.RestoreDefaults"));
        Porting.getPorting().reconfigureFont(defaults);
        defaults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //restore the defaults
                params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
                // The controls are refreshed before forwarding so that the combo's listener, fired
                // here, sees its value already equal to params.
                updateUI();
                doUpdate();
            }
        });
        temp.add(defaults);
        panel.add(temp);


        // Logo
        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));
        // The logo file is looked up in the "resource" folder under the application root.
        File resources = new File(Porting.getPorting().getAppRootFolder(), "resource");
        temp.add(new ImageView(new File(resources, "pfclogo.png")));
        panel.add(temp);
        return;
    }

    public PerfectlyClearParamBlock getParams() {
        return params;
    }

    public void setParams(PerfectlyClearParamBlock p) {
        // Neither refreshes the controls nor forwards to the command; call updateUI and doUpdate
        // as needed.
        params = p;
    }

    /**
     * Passes the current params to the live command's feedback; does nothing while no command
     * exists.
     */
    public void doUpdate() {
        if (eic != null)
            eic.feedback(getParams());
    }
}
