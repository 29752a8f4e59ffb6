/*
 * Drives the real game through Phone and checks the start-up screens, the main menu's highlight,
 * the help screen and quitting. It reads GameCanvas fields such as screen, soundOn and menuIndex,
 * and waits for colours at fixed pixels.
 */
package net.Obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 2, 9 and 10: start, main menu, help and quit. */
public class MenuTest {

    static final int BACKDROP = 0x602020, ITEM = 0x907050, ITEM_LIT = 0xF0C040;

    /** Waits for the colour at the middle of menu item n, which the 208-high menu draws from y 90, 106, 122, 138, 153. */
    static void shows(int colour, int n) {
        // Index 0 is only padding, so n maps straight to item n. For example, item 3 is sampled at
        // x 88, y 112, six rows below where that item starts.
        Phone.shows(colour, 88, new int[] {0, 96, 112, 128, 144, 159}[n]);
    }

    @Test
    public void startShowsBothTitlesAndTheSoundQuestionThenTheMenuWithMusic() {
        GameCanvas canvas = Phone.start();
        // title1 held, title2 drawn before the question is held, then the question's panel
        assertTrue(Phone.shown.toString(), Phone.shown.toString().matches(".*1/0 203080, .*8/3 .*8/1 606070, "));
        // RIGHT answers no and LEFT answers yes, so pressing both in turn checks that soundOn
        // follows each answer.
        Phone.press(Canvas.RIGHT);
        assertEquals(0, canvas.soundOn);
        Phone.press(Canvas.LEFT);
        assertEquals(1, canvas.soundOn);
        Phone.press(Canvas.FIRE);
        assertEquals(1, canvas.screen);
        Phone.shows(BACKDROP, 10, 10);
        shows(ITEM_LIT, 1);
        shows(ITEM, 2);
        assertEquals(Player.STARTED, canvas.player.getState());
    }

    @Test
    public void upAndDownMoveTheHighlightThroughAllFiveItemsAndWrap() {
        GameCanvas canvas = Phone.menu();
        // The highlight starts on item 1, so UP wraps it round to item 5.
        Phone.press(Canvas.UP);
        assertEquals(5, canvas.menuIndex);
        shows(ITEM_LIT, 5);
        shows(ITEM, 1);
        Phone.press(Canvas.DOWN);
        assertEquals(1, canvas.menuIndex);
        for (int n = 2; n <= 5; n++) {
            Phone.press(Canvas.DOWN);
            assertEquals(n, canvas.menuIndex);
            shows(ITEM_LIT, n);
            shows(ITEM, n - 1);
        }
    }

    @Test
    public void helpShowsItsTwelveLinesAndAnyKeyRedrawsTheMenu() {
        GameCanvas canvas = Phone.menu();
        // Three DOWNs move the highlight from item 1 to item 4, which opens help.
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(4, canvas.screen);
        Phone.shows(0x000000, 2, 2);
        // the first and the twelfth line, 16 and 192 from the top
        Phone.shows(0xE0E0E0, 46, 20);
        Phone.shows(0xE0E0E0, 46, 196);
        Phone.press(Canvas.RIGHT);
        assertEquals(1, canvas.screen);
        Phone.shows(BACKDROP, 2, 2);
        shows(ITEM_LIT, 4);
    }

    @Test
    public void quitStopsTheMusicAndEndsTheMidlet() {
        GameCanvas canvas = Phone.menu();
        Phone.press(Canvas.UP);
        // The instance is kept before quitting, so the wait below can see the current MIDlet
        // change.
        Engine game = Engine.instance;
        // The key is sent directly because Phone.press would then wait on the event queue. Here
        // the test waits for the MIDlet to end instead.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(canvas.getKeyCode(Canvas.FIRE));
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotEquals(Player.STARTED, canvas.player.getState());
    }
}
