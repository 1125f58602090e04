package oracle.repos.services.diffmerge;

import java.util.List;

// shows a message to the user; returns the index of the chosen option
public interface INotifier {
  /**
   * Returns the index of the option the user picked.
   */
  public int notifyUser(String strMsg, int nStyle, int nDefaultIndex);

  public int notifyUser(String strMsg, int nStyle, List choices);
}
