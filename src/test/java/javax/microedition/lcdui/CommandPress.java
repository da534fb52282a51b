package javax.microedition.lcdui;

/**
 * Test helper: finds a screen's Command by its label through the package-private getCommands, and
 * presses it by handing it to the screen's CommandListener, as the phone's command key does.
 */
public class CommandPress
{
  public static Command find(Displayable screen, String label)
  {
    for (int i = 0; i < screen.getCommands().size(); i++)
    {
      Command command = (Command) screen.getCommands().elementAt(i);
      // Labels must match exactly, and the first match wins.
      if (command.getLabel().equals(label))
      {
        return command;
      }
    }
    return null;
  }

  public static void press(Displayable screen, String label)
  {
    Command command = find(screen, label);
    if (command == null)
    {
      throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }
    // The listener runs on the calling thread. A screen without a listener fails here.
    screen.getCommandListener().commandAction(command, screen);
  }
}
