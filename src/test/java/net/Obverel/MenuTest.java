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

    /** The colour at the middle of menu item n, which the 208-high menu draws from y 90, 106, 122, 138, 153. */
    static int item(int n) {
        return Phone.pixel(88, new int[] {0, 96, 112, 128, 144, 159}[n]);
    }

    @Test
    public void startShowsBothTitlesAndTheSoundQuestionThenTheMenuWithMusic() {
        GameCanvas canvas = Phone.start();
        // title1 held, title2 drawn before the question is held, then the question's panel
        assertTrue(Phone.shown.toString(), Phone.shown.toString().matches(".*1/0 203080, .*8/3 .*8/1 606070, "));
        Phone.press(Canvas.RIGHT);
        assertEquals(0, canvas.soundOn);
        Phone.press(Canvas.LEFT);
        assertEquals(1, canvas.soundOn);
        Phone.press(Canvas.FIRE);
        assertEquals(1, canvas.screen);
        assertEquals(BACKDROP, Phone.pixel(10, 10));
        assertEquals(ITEM_LIT, item(1));
        assertEquals(ITEM, item(2));
        assertEquals(Player.STARTED, canvas.player.getState());
    }

    @Test
    public void upAndDownMoveTheHighlightThroughAllFiveItemsAndWrap() {
        GameCanvas canvas = Phone.menu();
        Phone.press(Canvas.UP);
        assertEquals(5, canvas.menuIndex);
        assertEquals(ITEM_LIT, item(5));
        assertEquals(ITEM, item(1));
        Phone.press(Canvas.DOWN);
        assertEquals(1, canvas.menuIndex);
        for (int n = 2; n <= 5; n++) {
            Phone.press(Canvas.DOWN);
            assertEquals(n, canvas.menuIndex);
            assertEquals(ITEM_LIT, item(n));
            assertEquals(ITEM, item(n - 1));
        }
    }

    @Test
    public void helpShowsItsTwelveLinesAndAnyKeyRedrawsTheMenu() {
        GameCanvas canvas = Phone.menu();
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(4, canvas.screen);
        assertEquals(0x000000, Phone.pixel(2, 2));
        // the first and the twelfth line, 16 and 192 from the top
        assertEquals(0xE0E0E0, Phone.pixel(46, 20));
        assertEquals(0xE0E0E0, Phone.pixel(46, 196));
        Phone.press(Canvas.RIGHT);
        assertEquals(1, canvas.screen);
        assertEquals(BACKDROP, Phone.pixel(2, 2));
        assertEquals(ITEM_LIT, item(4));
    }

    @Test
    public void quitStopsTheMusicAndEndsTheMidlet() {
        GameCanvas canvas = Phone.menu();
        Phone.press(Canvas.UP);
        Engine game = Engine.instance;
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(canvas.getKeyCode(Canvas.FIRE));
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotEquals(Player.STARTED, canvas.player.getState());
    }
}
