/*
 * Runs the game as a MIDlet: the constructor builds the canvas, startApp activates it according to
 * its current screen, and quit stops any playing audio before ending the MIDlet.
 */
package net.Obverel;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Engine extends MIDlet
{

  /**
   * Set to this object in the constructor, so it holds the most recently built Engine.
   */
  public static Engine instance;

  public Engine() {

    Engine.instance = this;
    canvas = new GameCanvas(Display.getDisplay(this));

  }

  /**
   * Screen 1 returns early after marking the background dirty; screen 0 first requests a
   * whole-page repaint; other screens are only activated.
   */
  public void startApp() throws MIDletStateChangeException {

    if (canvas.screen == 1) {
      canvas.activate();
      canvas.backgroundDirty = 1;
      canvas.repaint();
      return;
    }
    if (canvas.screen == 0) {
      canvas.showWholePage = -1;
      canvas.repaint();
      canvas.activate();
    }
    canvas.activate();

  }

  public void pauseApp() {
  }


  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
  }
  
  public final void quit()
  {
    try
    {
      // If stop throws MediaException, the MIDlet still ends.
      if (canvas.player != null)
      {
        canvas.player.stop();
      }

      destroyApp(false);
      notifyDestroyed();
    }
    catch (MIDletStateChangeException ex)
    {
    }
    catch (MediaException e)
    {
      notifyDestroyed();
    }

  }

  /**
   * Created in the constructor from this MIDlet's Display; startApp and quit read it without null
   * checks.
   */
  GameCanvas canvas;
}
