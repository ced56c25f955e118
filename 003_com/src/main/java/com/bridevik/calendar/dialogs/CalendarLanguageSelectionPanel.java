/*
 * Calendar language picker with localized instructions; on saving, a changed language triggers a
 * warning dialog and stores the new code in the user prefs, while handleLanguageChange does
 * nothing.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.Messages;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.swing.LanguageSelectionPanel;

public class CalendarLanguageSelectionPanel extends LanguageSelectionPanel
{
  public CalendarLanguageSelectionPanel()
  {
    setInstructions(Messages.getString("LANG_SELECT_INSTR")); //$NON-NLS-1$
  }

  public void handleLanguageChange()
  {
    //nothing.
  }

  public void updatePrefs(UserPrefs prefs)
  {
    if( hasLanguageChanged() )
    {
      SwingTools.showMessageDialog(this, LanguageSelectionPanel.kLanguaheSwitchWarning);
      prefs.setUserLang(code);
    }
  }
}
