package net.Obverel;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 11, 12 and 13: the sound and leave questions in a scene, and resuming. */
public class SceneDialogsTest {

    static final int PANEL = 0x606070, FOREST = 0x205020;

    /** Where the ninth glyph of the sound question stands: "ВЫКЛЮЧИТЬ" reaches it, "ВКЛЮЧИТЬ" does not. */
    static void asksToTurnOff(boolean off) {
        Phone.shows(PANEL, 50, 90);
        Phone.shows(off ? StoryTest.GLYPH : PANEL, 99, 66);
    }

    /** RIGHT in a scene, then FIRE on yes or no; waits until the scene is back. */
    static void answerSound(GameCanvas canvas, boolean yes) {
        Phone.press(Canvas.RIGHT);
        assertEquals(15, canvas.screen);
        asksToTurnOff(canvas.soundOn == 1);
        if (yes) {
            Phone.press(Canvas.LEFT);
        }
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the scene", () -> canvas.screen == 0);
    }

    @Test
    public void soundQuestionStopsAndStartsTheMusicAndTheStoryGoesOn() {
        GameCanvas canvas = StoryTest.newGame();
        Player player = canvas.player;
        answerSound(canvas, false);
        assertEquals(Player.STARTED, player.getState());
        answerSound(canvas, true);
        assertEquals(Player.PREFETCHED, player.getState());
        assertEquals(0, canvas.soundOn);
        Phone.shows(FOREST, 12, 22);
        answerSound(canvas, true);
        assertEquals(Player.STARTED, player.getState());
        assertEquals(1, canvas.soundOn);
        StoryTest.readText(canvas);
        Phone.press(Canvas.DOWN);
        assertEquals("Он ускорил шаг. ", canvas.currentText);
        StoryTest.readText(canvas);
        Phone.press(Canvas.DOWN);
        // a two-image scene comes back with the hero and the guard at the top, none in the middle
        answerSound(canvas, false);
        Phone.shows(0x604020, 88, 78);
        Phone.shows(0xC03030, 132, 40);
    }

    @Test
    public void soundQuestionCreatesThePlayerWhenThereIsNone() {
        GameCanvas canvas = Phone.start();
        Phone.press(Canvas.RIGHT, Canvas.FIRE, Canvas.FIRE);
        assertEquals(0, canvas.soundOn);
        assertEquals(null, canvas.player);
        answerSound(canvas, true);
        assertEquals(Player.STARTED, canvas.player.getState());
    }

    @Test
    public void leaveQuestionGoesToTheMenuOnYesAndBackOnNo() {
        GameCanvas canvas = StoryTest.newGame();
        StoryTest.readText(canvas);
        Phone.press(Canvas.UP);
        assertEquals(10, canvas.screen);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the scene", () -> canvas.screen == 0);
        Phone.shows(FOREST, 12, 22);
        assertEquals("//SCREEN1", canvas.sceneId);
        Phone.press(Canvas.DOWN);
        assertEquals("Он ускорил шаг. ", canvas.currentText);
        Phone.press(Canvas.UP, Canvas.RIGHT, Canvas.FIRE);
        assertEquals(1, canvas.screen);
        MenuTest.shows(MenuTest.ITEM_LIT, 1);
        Phone.press(Canvas.FIRE);
        assertEquals("//SCREEN1", canvas.sceneId);
        assertEquals(GameCanvas.scriptLines[5].substring(8), canvas.currentText.replace('\n', ' '));
        Phone.waitFor("the first page", () -> canvas.boxLocked == 1);
    }

    /** What the phone does when another program took the screen and the game comes back. */
    static void resume() throws Exception {
        MIDletAccess game = MIDletBridge.getMIDletAccess();
        game.pauseApp();
        Phone.screen().getGraphics().fillRect(0, 0, 176, 220);
        game.startApp();
    }

    @Test
    public void resumeRedrawsTheMenuOrShowsTheWholePage() throws Exception {
        GameCanvas canvas = Phone.menu();
        Phone.press(Canvas.DOWN);
        resume();
        Phone.shows(MenuTest.BACKDROP, 2, 2);
        MenuTest.shows(MenuTest.ITEM_LIT, 2);
        Phone.press(Canvas.UP, Canvas.FIRE);
        String wrapped = canvas.currentText;
        Phone.waitFor("typing", () -> canvas.typedChars > 2);
        resume();
        Phone.shows(FOREST, 12, 22);
        Phone.shows(StoryTest.GLYPH, 15, StoryTest.LINE_Y[2] + 6);
        // the page stays until DOWN, though the resumed display paints again
        Thread.sleep(1000);
        assertEquals(StoryTest.GLYPH, Phone.pixel(15, StoryTest.LINE_Y[2] + 6));
        assertEquals(0, canvas.typedChars);
        assertEquals(wrapped.substring(StoryTest.nthNewline(wrapped, 3) + 1), canvas.currentText);
    }
}
