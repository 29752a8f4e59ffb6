package net.Obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 3, 4 and 5: a new game, reading the script's entries, and choices. */
public class StoryTest {

    static final int GLYPH = 0xE0E0E0, GLYPH_LIT = 0xFFD000, BOX = 0x503010;
    /** Where the three text lines of the box start: x 14, y 167, 179 and 191. */
    static final int[] LINE_Y = {167, 179, 191};

    /** The 1-based number of the script line that is exactly this text. */
    static int lineOf(String text) {
        for (int i = 0; i < GameCanvas.scriptLines.length; i++) {
            if (GameCanvas.scriptLines[i].equals(text)) {
                return i + 1;
            }
        }
        throw new AssertionError(text);
    }

    static GameCanvas newGame() {
        GameCanvas canvas = Phone.menu();
        Phone.press(Canvas.FIRE);
        return canvas;
    }

    /** Presses DOWN until the whole text is typed, a page at a time, and returns how many pages it took. */
    static int readText(GameCanvas canvas) {
        int pages = 1;
        Phone.waitFor("a page to end", () -> canvas.boxLocked == 1 || canvas.textDone == 1);
        while (canvas.textDone == 0) {
            Phone.press(Canvas.DOWN);
            pages++;
            Phone.waitFor("a page to end", () -> canvas.boxLocked == 1 || canvas.textDone == 1);
        }
        return pages;
    }

    /** From the start of the first scene, reads every entry up to the choice. */
    static void readToChoice(GameCanvas canvas) {
        readText(canvas);
        Phone.press(Canvas.DOWN);
        readText(canvas);
        Phone.press(Canvas.DOWN);
        assertEquals("//SCREEN2", canvas.sceneId);
        readText(canvas);
        Phone.press(Canvas.DOWN);
    }

    @Test
    public void newGameShowsTheFirstSceneAndTypesItsTextThreeLinesAPage() {
        GameCanvas canvas = newGame();
        assertEquals(0, canvas.screen);
        assertEquals("//SCREEN1", canvas.sceneId);
        String text = GameCanvas.scriptLines[5].substring(8);
        // wrapped at spaces into lines of at most charsPerLine glyphs, no word lost
        String wrapped = canvas.currentText;
        assertEquals(20, canvas.charsPerLine);
        for (String line : wrapped.split("\n")) {
            assertTrue(line, line.length() <= 20 && !line.startsWith(" "));
        }
        assertEquals(text, wrapped.replace('\n', ' '));
        Phone.waitFor("the first page", () -> canvas.boxLocked == 1);
        Phone.shows(0x205020, 12, 22);
        Phone.shows(0x3060C0, 88, 78);
        Phone.shows(BOX, 2, 160);
        for (int y : LINE_Y) {
            Phone.shows(GLYPH, 15, y + 6);
        }
        // the page holds its three lines, and the rest waits for the next page
        assertEquals(wrapped.substring(nthNewline(wrapped, 3) + 1), canvas.currentText);
        assertEquals(0, canvas.textDone);
    }

    static int nthNewline(String text, int n) {
        int at = -1;
        for (int i = 0; i < n; i++) {
            at = text.indexOf('\n', at + 1);
        }
        return at;
    }

    @Test
    public void downShowsTheWholePageThenReadsEachEntryToTheEnd() {
        GameCanvas canvas = newGame();
        String wrapped = canvas.currentText;
        Phone.waitFor("typing", () -> canvas.typedChars > 2);
        Phone.press(Canvas.DOWN);
        // the whole first page at once, its third line included
        Phone.shows(GLYPH, 15, LINE_Y[2] + 6);
        assertEquals(wrapped.substring(nthNewline(wrapped, 3) + 1), canvas.currentText);
        Phone.press(Canvas.DOWN);
        assertEquals(1, readText(canvas));
        Phone.press(Canvas.DOWN);
        assertEquals("Он ускорил шаг. ", canvas.currentText);
        readText(canvas);
        Phone.press(Canvas.DOWN);
        assertEquals("//SCREEN2", canvas.sceneId);
        assertNotNull(canvas.imageLeft);
        assertNotNull(canvas.imageRight);
        Phone.shows(0x3060C0, 44, 40);
        Phone.shows(0xC03030, 132, 40);
        readText(canvas);
        Phone.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("//SCREEN3", canvas.sceneId);
        readText(canvas);
        Phone.press(Canvas.DOWN);
        assertEquals("//SCREEN5", canvas.sceneId);
        assertNull(canvas.imageLeft);
        readText(canvas);
        Phone.press(Canvas.DOWN);
        assertEquals(1, canvas.screen);
        MenuTest.shows(0xF0C040, 1);
        Phone.press(Canvas.FIRE);
        assertEquals("//SCREEN1", canvas.sceneId);
        assertEquals(wrapped, canvas.currentText);
    }

    @Test
    public void choiceShowsBothOptionsAndFireGoesToTheChosenScene() {
        GameCanvas canvas = newGame();
        readToChoice(canvas);
        assertEquals(1, canvas.choiceMode);
        assertEquals("Сказать правду", canvas.choiceText1);
        assertEquals("Солгать", canvas.choiceText2);
        // each option's target is the line of its scene id
        assertEquals(lineOf("//SCREEN3"), canvas.branchTarget1);
        assertEquals(lineOf("//SCREEN4"), canvas.branchTarget2);
        Phone.shows(GLYPH_LIT, 15, LINE_Y[0] + 6);
        Phone.shows(GLYPH, 15, LINE_Y[1] + 6);
        Phone.press(Canvas.DOWN);
        assertEquals(2, canvas.choiceIndex);
        Phone.shows(GLYPH, 15, LINE_Y[0] + 6);
        Phone.shows(GLYPH_LIT, 15, LINE_Y[1] + 6);
        Phone.press(Canvas.UP, Canvas.UP);
        assertEquals(2, canvas.choiceIndex);
        Phone.press(Canvas.FIRE);
        assertEquals("//SCREEN4", canvas.sceneId);
        assertEquals(0, canvas.choiceMode);
        assertTrue(canvas.currentText.startsWith("Стражник не поверил"));
    }
}
