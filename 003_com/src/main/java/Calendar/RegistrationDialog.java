/*
 * Runs the upgrade and activation prompts as a chain of option dialogs. HandleRegistration names
 * the current edition from the key flavour and offers a purchase. Accepting leads to
 * PurchaseSoftware, which either activates at once or opens the registration page first and then
 * activates. ActivateSoftware keeps asking for a key until ValidateKey accepts one or the input
 * dialog returns null. Each method's boolean result reports whether registration succeeded.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.Registration;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RegistrationDialog
{
    private int fCurrentRegStatus;
    private int fCurrentKeyFlavour;
    private Frame fFrame;

    public RegistrationDialog(JFrame frame, int currentRegStatus, int currentKeyFlavour)
    {
        fCurrentRegStatus = currentRegStatus;
        fCurrentKeyFlavour = currentKeyFlavour;
        fFrame = frame;

    }

    public boolean HandleRegistration()
    {
        String versionName;
        // Flavours 4 to 1 name the pro, home, cards home and calendars home editions. Any other
        // value, including 0 or a negative number, names the free edition.
        if( fCurrentKeyFlavour == 4)
        {
            versionName = Messages.getString("RegistrationDialog.PRO_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
            if( fCurrentKeyFlavour == 3)
            {
                versionName = Messages.getString("RegistrationDialog.HOME_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
                if( fCurrentKeyFlavour == 2 )
                {
                    versionName = Messages.getString("RegistrationDialog.CARDS_HOME_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else
                    if( fCurrentKeyFlavour == 1 )
                    {
                        versionName = Messages.getString("RegistrationDialog.CALENDARS_HOME_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    else
                    {
                        versionName = Messages.getString("RegistrationDialog.FREE_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
                    }


        // The edition name is the single argument to the current-version message.
        String[] ver = { versionName };
        String regMsg   = Messages.getString("RegistrationDialog.VERSION_MESSAGE") + "\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("RegistrationDialog.UPGRADE_MESSAGE") + "\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("RegistrationDialog.CURENT_VERSION",ver); //$NON-NLS-1$

        String[] options = { Messages.getString("RegistrationDialog.PURCHASE_NOW"), Messages.getString("RegistrationDialog.NO_THANKS") }; //$NON-NLS-1$ //$NON-NLS-2$
        int result = SwingTools.showOptionDialog( fFrame,
                regMsg,
                Messages.getString("RegistrationDialog.PURCHASE"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, options, options[0] );

        // Only a NO_OPTION result declines. Any other value returned by showOptionDialog goes on
        // to the purchase prompt.
        if( result == JOptionPane.NO_OPTION )
        {
            return false;
        }
        else
        {
            return PurchaseSoftware();
        }
    }

    public boolean PurchaseSoftware()
    {
        boolean result = false;

        String[] options = { Messages.getString("RegistrationDialog.ACTIVATE"), Messages.getString("RegistrationDialog.PURCHASE_ONLINE"), Messages.getString("RegistrationDialog.CAL_CANCEL") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String msg = Messages.getString("RegistrationDialog.MESSAGE1") + "\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getWrappedString("RegistrationDialog.MESSAGE2") + "\n\n"; //$NON-NLS-1$

        int sel = SwingTools.showOptionDialog( fFrame,
                msg,
                Messages.getString("RegistrationDialog.PURCHASE_SOFTWARE"), //$NON-NLS-1$
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, options, options[1] );

        // Results follow the options array: 0 activates and 1 purchases online first. Any other
        // result, such as cancel, leaves the result false. The default button is purchase online.
        if( sel == 0 )
        {
            result = ActivateSoftware();
        }
        else
            if( sel == 1 )
            {
                // Opens the registration page, pauses twice, then goes straight to the key prompt.
                Porting.getPorting().openURL(Environment.fRegCodePath);
                Utils.brief_pause();
                Utils.brief_pause();
                result = ActivateSoftware();
            }

        return result;
    }

    /**
     * Calls itself again after each rejected key, so it repeats until a key is accepted or the
     * input dialog returns null. Each rejected attempt adds a stack frame.
     */
    private boolean ActivateSoftware()
    {
        boolean result = false;

        String msg = Messages.getWrappedString("RegistrationDialog.PASTE_KEY"); //$NON-NLS-1$

        String key = SwingTools.showInputDialog(fFrame,
                msg,
                Messages.getString("RegistrationDialog.ACTIVATE"), //$NON-NLS-1$
                JOptionPane.PLAIN_MESSAGE);

        if( key != null )
        {
            result = ValidateKey( key );
            if( !result )
            {
                result = ActivateSoftware();
            }
        }

        return result;
    }

    /**
     * The key must be non-null because trim is called on it. Surrounding whitespace is removed
     * first. A blank key fails without calling Registration.Register, because of the
     * short-circuit. Success and failure each show a message dialog, and the failure message
     * quotes the trimmed key.
     */
    public boolean ValidateKey( String regKey )
    {
        regKey = regKey.trim();

        boolean result = regKey.length() > 0 && Registration.Register(regKey);

        if (result)
        {
            SwingTools.showMessageDialog(fFrame,
                    Messages.getString("RegistrationDialog.SUCSSESFULL") + "\n\n" +    //$NON-NLS-1$ //$NON-NLS-2$
                    Messages.getString("RegistrationDialog.THANKS_YOU")); //$NON-NLS-1$

        }
        else
        {

            String[] keys = { regKey };
            SwingTools.showMessageDialog(fFrame,
                    Messages.getString("RegistrationDialog.FAILED") + "\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    Messages.getString("RegistrationDialog.ERROR_MESSAGE1",keys) + "\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    Messages.getString("RegistrationDialog.ERROR_MESSAGE2") + "\n\n" ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return result;
    }



}
