/*
 * Leads the user through a chain of JOptionPane prompts to buy or activate the software.
 * HandleRegistration names the current edition from the key flavour and asks whether to buy.
 * PurchaseSoftware either goes straight to key entry or first opens the purchase page.
 * ActivateSoftware asks for a key and asks again until a key is accepted or the prompt is
 * cancelled. ValidateKey checks each key through Registration.Register and reports the outcome.
 * Each public entry returns true only when a key was accepted.
 */
package Calendar;

import com.bridevik.calendar.main.Registration;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RegistrationDialog {
    private int fCurrentRegStatus;
    private int fCurrentKeyFlavour;

    private Frame fFrame;

    public RegistrationDialog(JFrame frame, int currentRegStatus, int currentKeyFlavour) {
        fCurrentRegStatus = currentRegStatus;
        fCurrentKeyFlavour = currentKeyFlavour;
        fFrame = frame;
    }

    public boolean HandleRegistration() {
        String versionName;
        // Flavours 1 to 4 pick specific edition labels; any other value, including 0 or a negative
        // number, falls to the free-edition label.
        if (fCurrentKeyFlavour == 4) {
            versionName = "My Photo Calendar & Cards Bundle - Pro Version";
        }
        else if (fCurrentKeyFlavour == 3) {
            versionName = "My Photo Calendar & Cards Bundle - Home Version";
        }
        else if (fCurrentKeyFlavour == 2) {
            versionName = "My Photo Cards - Home Version";
        }
        else if (fCurrentKeyFlavour == 1) {
            versionName = "My Photo Calendars - Home Version";
        }
        else {
            versionName = "My Photo Calendars - Free Version";
        }
        String regMsg =
            "Some operations (like local printing or exporting) require a purchase the software. "
            + "\n\nWould you like to purchase the software now?"
            + "\n\nCurrent Version: " + versionName;

        String[] options = { "Purchase Now", "No Thanks" };
        int result = JOptionPane.showOptionDialog(fFrame, regMsg, "Purchase Software", JOptionPane.YES_NO_OPTION,
              JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        // Only index 1 ("No Thanks") stops here. Closing the dialog returns
        // JOptionPane.CLOSED_OPTION (-1), which is not 1, so the flow goes on to PurchaseSoftware.
        if (result == 1) {
            return false;
        }

        return PurchaseSoftware();
    }
    public boolean PurchaseSoftware() {
        boolean result = false;
        String[] options = { "Activate Software", "Purchase Key Online", "Cancel" };
        String msg =
            "To obtain a registration key, please select \"Purchase Key Online\".\n\n"
            + "If you have already purchased a registration key, please select\n"
            + "\"Activate Software\".\n\n";
        // "Purchase Key Online" is the preselected button. Choosing Cancel, or closing the dialog,
        // matches neither branch and returns false.
        int sel = JOptionPane.showOptionDialog(fFrame, msg, "Purchase Software", JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
        if (sel == 0) {
            result = ActivateSoftware();
        }
        else if (sel == 1) {
            Porting.getPorting().openURL(Environment.fRegCodePath);
            // The code pauses twice after the URL is opened and before the key prompt appears.
            Utils.brief_pause();
            Utils.brief_pause();
            result = ActivateSoftware();
        }
        return result;
    }

    /**
     * A rejected key leads to another prompt through recursion. Cancelling the input dialog
     * returns null, which ends the chain with false.
     */
    private boolean ActivateSoftware() {
        boolean result = false;
        String msg =
            "Paste the registration key you have received online into\nthe area below, and click the " +
            "\"Activate Software\" button.\n";

        String key = JOptionPane.showInputDialog(fFrame, msg, "Activate Software", JOptionPane.PLAIN_MESSAGE);

        if (key != null) {
            result = ValidateKey(key);
            if (!result) {
                result = ActivateSoftware();
            }
        }
        return result;
    }

    /**
     * The key is trimmed first, so a blank or all-space entry fails without calling Register. A
     * success or failure message is shown either way, and the failure text quotes the trimmed key.
     */
    public boolean ValidateKey(String regKey) {
        regKey = regKey.trim();
        boolean result = ((regKey.length() > 0) && Registration.Register(regKey));
        if (result) {
            JOptionPane.showMessageDialog(fFrame,
                                          "Registration successful\n\nThank you for choosing My Photo Calendars & Cards.\n\n");
        }
        else {
            JOptionPane.showMessageDialog(fFrame,
                                          "Registration failed.\n\nThe key \"" + regKey +
                                          "\" is not a valid registration key\n\n"
                                          + "Please verify your registration key and try again\n\n");
        }
        return result;
    }
}
