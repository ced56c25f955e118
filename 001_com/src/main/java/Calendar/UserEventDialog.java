/*
 * Declares two shared integer sort-order codes, kByDate and Alphabetically.
 */
package Calendar;

public interface UserEventDialog {
  public static final int kByDate = 1;
  public static final int Alphabetically = 2;
}
