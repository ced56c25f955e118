/*
 * Selects which controls component the edit toolbar shows, keyed by an integer type, with a
 * default fallback. Components are registered with addControls and the toolbar is switched with
 * setActiveControls. Each component shown is restyled opaque with a fully transparent lightest
 * background.
 */
package com.bridevik.calendar.main;

import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.ui.EditObjectToolbar;

import java.util.Hashtable;

import javax.swing.JComponent;

public class JControlsPanel {
  /**
   * Raw Hashtable from boxed Integer type to component. Adding the same type again replaces the
   * earlier component.
   */
  Hashtable  fMap;

  JComponent fCurrent = null;

  JComponent fDefault = null;
  EditObjectToolbar toolBarPanel;

  public JControlsPanel(EditObjectToolbar toolBarPanel) {
    this.toolBarPanel = toolBarPanel;
    fMap = new Hashtable(10);
  }

  /**
   * The default also becomes current and is installed on the toolbar at once.
   */
  public void setDefault(JComponent controls) {
    fDefault = controls;
    fCurrent = fDefault;
    PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
    fDefault.setOpaque(true);
    fDefault.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));
    fCurrent.setOpaque(true);
    fCurrent.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));
    toolBarPanel.setToolbar(fCurrent);
  }

  public void addControls(int type, JComponent controls) {

    fMap.put(new Integer(type), controls);
    controls.validate();
  }

  /**
   * The toolbar is cleared first. An unregistered type falls back to the default. With no default
   * and no earlier selection, fCurrent is still null at the styling step, so setDefault or a
   * matching addControls must come first.
   */
  public void setActiveControls(int type) {
    toolBarPanel.removeToolbar();
    Object c = fMap.get(new Integer(type));
    if (c != null) {
      fCurrent =  (JComponent) c;
      toolBarPanel.setToolbar(fCurrent);
      
    }
    else if (fDefault != null) {
      fCurrent = fDefault;
      toolBarPanel.setToolbar(fCurrent);
      
    }
    PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
    fCurrent.setOpaque(true);
    fCurrent.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));

    toolBarPanel.revalidate();
    toolBarPanel.repaint();
    

  }
}
