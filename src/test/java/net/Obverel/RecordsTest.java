package net.Obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 6, 7 and 8: save, load and the gallery, on the record store the game opens. */
public class RecordsTest {

    static final int CLOSED = 0x302030;

    /** The names of the records in the game's store, each with its value: "name=value". */
    static List<String> records() throws Exception {
        List<String> names = new ArrayList<>();
        RecordStore store = RecordStore.openRecordStore("Obverel", false);
        for (RecordEnumeration e = store.enumerateRecords(null, null, false); e.hasNextElement();) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.nextRecord()));
            int value = in.readInt();
            names.add(in.readUTF() + "=" + value);
        }
        return names;
    }

    /** The colour of the background of the scene whose id stands on this line. */
    static int background(String idLine) {
        return GameCanvas.scriptLines[Integer.parseInt(idLine) + 1].indexOf("forest") > 0 ? 0x205020 : 0x604020;
    }

    /** The load list's preview for that save: its hero alone, centred, or its hero and guard side by side. */
    static void previewShowsImages(String idLine) {
        boolean two = GameCanvas.scriptLines[Integer.parseInt(idLine) + 2].indexOf(';') > 0;
        Phone.shows(two ? 0x3060C0 : background(idLine), 44, 70);
        Phone.shows(two ? 0xC03030 : background(idLine), 132, 70);
        Phone.shows(two ? background(idLine) : 0x3060C0, 88, 100);
    }

    /** LEFT, then yes, in a scene; waits until the scene is back. */
    static void save(GameCanvas canvas) {
        Phone.press(Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE);
        Phone.waitFor("the scene after saving", () -> canvas.screen == 0);
    }

    /** UP, then yes: leaves the scene for the menu. */
    static void leave(GameCanvas canvas) {
        Phone.press(Canvas.UP, Canvas.RIGHT, Canvas.FIRE);
        assertEquals(1, canvas.screen);
    }

    /** From a new game to the scene of the first choice's first option, which opens gallery entry 1. */
    static GameCanvas toScene3() {
        GameCanvas canvas = StoryTest.newGame();
        StoryTest.readToChoice(canvas);
        Phone.press(Canvas.FIRE);
        assertEquals("//SCREEN3", canvas.sceneId);
        return canvas;
    }

    @Test
    public void saveStoresTheSceneUnderTheDateAndTime() throws Exception {
        GameCanvas canvas = StoryTest.newGame();
        Phone.press(Canvas.LEFT);
        assertEquals(14, canvas.screen);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the scene", () -> canvas.screen == 0);
        assertEquals(0, records().size());
        Phone.press(Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE);
        Phone.waitFor("the saved message", () -> canvas.screen == 5 && canvas.scrollAction == 0);
        Phone.shows(StoryTest.GLYPH, 64, 78);
        Phone.waitFor("the scene", () -> canvas.screen == 0);
        List<String> names = records();
        assertEquals(1, names.size());
        assertTrue(names.get(0), names.get(0).matches("(Янв|Фев|Мар|Апр|Май|Июн|Июл|Авг|Сен|Окт|Ноя|Дек) \\d\\d \\d\\d:\\d\\d:\\d\\d=2"));
        Phone.shows(0x205020, 12, 22);
    }

    @Test
    public void loadListsTheSavesWithTheirPreviewsAndResumesTheChosenOne() throws Exception {
        GameCanvas canvas = StoryTest.newGame();
        save(canvas);
        StoryTest.readText(canvas);
        Phone.press(Canvas.DOWN);
        StoryTest.readText(canvas);
        Phone.press(Canvas.DOWN);
        save(canvas);
        leave(canvas);
        List<String> names = records();
        assertEquals(2, names.size());
        Phone.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(2, canvas.screen);
        // the list starts on the last save listed, each shown with its scene's background
        String[] last = names.get(1).split("="), first = names.get(0).split("=");
        assertEquals(last[0], canvas.saveName);
        Phone.shows(background(last[1]), 88, 60);
        previewShowsImages(last[1]);
        Phone.press(Canvas.UP);
        assertEquals(first[0], canvas.saveName);
        Phone.shows(background(first[1]), 88, 60);
        previewShowsImages(first[1]);
        Phone.press(Canvas.DOWN);
        previewShowsImages(last[1]);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals(0, canvas.screen);
        assertEquals(GameCanvas.scriptLines[Integer.parseInt(first[1]) - 1], canvas.sceneId);
        leave(canvas);
        Phone.press(Canvas.FIRE, Canvas.LEFT);
        assertEquals(1, canvas.screen);
    }

    @Test
    public void galleryRecordsAreNotListedAsSaves() throws Exception {
        GameCanvas canvas = toScene3();
        leave(canvas);
        assertEquals("[gal1=1]", records().toString());
        Phone.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(2, canvas.screen);
        Phone.shows(0x404040, 88, 100);
        Phone.press(Canvas.FIRE);
        assertEquals(1, canvas.screen);
    }

    @Test
    public void galleryOpensAnEntryOnceItsSceneWasShownAndOnlyOnce() throws Exception {
        GameCanvas canvas = Phone.menu();
        // entry 12 is open, as a scene with dot12.png leaves it; that opens neither entry 1 nor the gallery
        ByteArrayOutputStream gal12 = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(gal12);
        out.writeInt(1);
        out.writeUTF("gal12");
        RecordStore.openRecordStore("Obverel", false).addRecord(gal12.toByteArray(), 0, gal12.size());
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(3, canvas.screen);
        Phone.shows(CLOSED, 88, 104);
        Phone.press(Canvas.FIRE);
        assertEquals(1, canvas.screen);
        Phone.press(Canvas.UP, Canvas.UP, Canvas.FIRE);
        StoryTest.readToChoice(canvas);
        Phone.press(Canvas.FIRE);
        save(canvas);
        leave(canvas);
        // resuming in that scene shows it again, but its record is stored once
        Phone.press(Canvas.DOWN, Canvas.FIRE, Canvas.FIRE);
        assertEquals("//SCREEN3", canvas.sceneId);
        leave(canvas);
        assertEquals(1, records().stream().filter(r -> r.startsWith("gal1=")).count());
        Phone.press(Canvas.DOWN, Canvas.FIRE);
        Phone.shows(0x40A0A0, 88, 104);
        Phone.press(Canvas.DOWN);
        assertEquals(2, canvas.galleryEntry);
        Phone.shows(CLOSED, 88, 104);
        Phone.press(Canvas.UP);
        Phone.shows(0x40A0A0, 88, 104);
        Phone.press(Canvas.FIRE);
        assertEquals(1, canvas.screen);
    }
}
