package net.Obverel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This full-screen canvas runs its paint() as a state machine. screen picks the screen, and menuState,
 * oneTime, scrollAction, choiceMode, showWholePage and lineIndex pick sub-steps. canvasWidth × canvasHeight is the screen size and charWidth × charHeight
 * is the glyph cell; both are set in state 6.
 */
public final class OldGameCanvas extends Canvas
{
    int charWidth;
    int charHeight;
    int textX;
    int textY;
    int lineHeight;
    int lineHeight2;
    int canvasX;
    int canvasY;
    int canvasWidth;
    int canvasHeight;
    Player player;
    int screen = 7;
    int menuIndex = 1;
    int soundOn = 1;
    int exitChoice = 0;
    int backgroundDirty = 1;
    int saveChoice = 0;
    int musicToggle = 0;
    int galleryEntry = 0;
    int maxGalleryEntry = 17;
    String saveName = "";
    int maxSaves = 10;
    int saveIndex = 0;
    int scrollAction = 0;
    int menuState = 0;
    int lineIndex = 1;
    int oneTime = 0;
    int typedChars = 0;
    int pageCount = 0;
    String currentText;
    int boxHeight;
    int charsPerLine = 0;
    int showWholePage;
    String choiceText1 = "";
    String choiceText2 = "";
    int choiceIndex = 0;
    int choiceMode = 0;
    int textDone = 0;
    int boxLocked = 0;
    Image pictureImage;
    Image background;
    Image boxImage;
    Image imageLeft;
    Image imageRight;
    Image frameImage;
    Image foregroundImage;
    Image tempImage;
    Image font1Image;
    Image font2Image;
    Image font3Image;
    Image menu;
    Thread mainThread;
    private RecordStore recordStore = null;
    int sceneLine=1, branchTarget1=0, branchTarget2=0;
    String sceneId="";

    /**
     * Opens the game's record store, creating it on the first run.
     */
    public OldGameCanvas() {
        try {
            recordStore = RecordStore.openRecordStore("Obverel", true);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    /**
     * The checks run in a fixed order and most branches return, so an earlier test wins over a
     * later one. The screen values 14, 15, 11, 10, 8, 7 and 6 are all checked before menuState and the
     * one-time loading. Branches that set a new state and call repaint() chain paints together,
     * for example 7, then 6, then 1 with the two titles, then 8. The sleeps run on the painting
     * thread and hold up every later paint.
     */
    public final void paint(Graphics graphics) {
        /* save game prompt */
        if (screen == 14)
        {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception e) { tempImage = null; }
            // Dialogs shown during play are centred in the area above the text box, so the height
            // of boxImage is subtracted first; it must already be loaded. For example, canvasHeight 320, a
            // box 80 high and a dialog 100 high give y = (320 - 80 - 100) / 2 = 70. An anchor of 0
            // is treated as TOP | LEFT.
            graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - boxImage.getHeight() - tempImage.getHeight()) / 2, 0);
            // This centres 15 glyph cells and shifts the text right by 5; anchor 20 is TOP | LEFT.
            // For example, canvasWidth 240 and charWidth 8 give x = (240 - 120) / 2 + 5 = 65.
            drawGlyphs(graphics, 0, "\u0421\u041e\u0425\u0420\u0410\u041d\u0418\u0422\u042c \u0418\u0413\u0420\u0423?", (canvasWidth - charWidth * 15) / 2 + 5, (canvasHeight - boxImage.getHeight() - charHeight) / 2 - tempImage.getHeight() / 5, 20);
            drawGlyphs(graphics, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            // The second argument is 1 for the option that saveChoice selects and 0 for the other. The
            // options sit at one third and two thirds of the width, on either side of the slash in
            // the centre. With canvasWidth 240 and charWidth 8 they land at x 74 and 144, with the slash at
            // 112.
            drawGlyphs(graphics, saveChoice == 1 ? 1 : 0, "\u0414\u0410", (canvasWidth - charWidth * 2) / 3, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, saveChoice == 0 ? 1 : 0, "\u041d\u0415\u0422", (canvasWidth - charWidth * 3) / 3 * 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            return;
        }

        /* sound on/off prompt during the game */
        if (screen == 15)
        {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception e) { tempImage = null; }
            graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - boxImage.getHeight() - tempImage.getHeight()) / 2, 0);
            // soundOn 1 selects the first prompt text and 0 the second. This is the same flag the
            // menu checks before starting music, and musicToggle marks the chosen answer.
            drawGlyphs(graphics, 0, (soundOn == 1) ? "\u0412\u042b\u041a\u041b\u042e\u0427\u0418\u0422\u042c \u0417\u0412\u0423\u041a?" : "\u0412\u041a\u041b\u042e\u0427\u0418\u0422\u042c \u0417\u0412\u0423\u041a?", (canvasWidth - charWidth * 15) / 2 + 5, (canvasHeight - boxImage.getHeight() - charHeight) / 2 - tempImage.getHeight() / 5, 20);
            drawGlyphs(graphics, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, musicToggle == 1 ? 1 : 0, "\u0414\u0410", (canvasWidth - charWidth * 2) / 3, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, musicToggle == 0 ? 1 : 0, "\u041d\u0415\u0422", (canvasWidth - charWidth * 3) / 3 * 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            return;
        }

        /* redraw the scene without the text box */
        if (screen == 11)
        {
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
            if (imageLeft != null)
                graphics.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2, (canvasHeight - imageLeft.getHeight() - boxImage.getHeight()) / 2, 0);
            graphics.drawImage(foregroundImage, 0, 0, 0);
            // Dropping to state 0 lets the next paint fall past every screen test to the text box
            // and scene branches below.
            screen = 0;
            repaint();
            return;
        }

        /* exit to menu prompt */
        if (screen == 10)
        {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception e) { tempImage = null; }
            graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - boxImage.getHeight() - tempImage.getHeight()) / 2, 0);
            drawGlyphs(graphics, 0, "\u0412\u042b\u0419\u0422\u0418 \u0412 \u041c\u0415\u041d\u042e?", (canvasWidth - charWidth * 13) / 2 + 5, (canvasHeight - boxImage.getHeight() - charHeight) / 2 - tempImage.getHeight() / 5, 20);
            drawGlyphs(graphics, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, exitChoice == 1 ? 1 : 0, "\u0414\u0410", (canvasWidth - charWidth * 2) / 3, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, exitChoice == 0 ? 1 : 0, "\u041d\u0415\u0422", (canvasWidth - charWidth * 3) / 3 * 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            return;
        }

        /* sound prompt at startup */
        if (screen == 8)
        {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception e) { tempImage = null; }
            fillBackground(graphics);
            graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - tempImage.getHeight()) / 2, 0);
            drawGlyphs(graphics, 0, "\u0412\u041a\u041b\u042e\u0427\u0418\u0422\u042c \u0417\u0412\u0423\u041a?", (canvasWidth - charWidth * 14) / 2 + 3, (canvasHeight - charHeight) / 2 - tempImage.getHeight() / 5, 20);
            drawGlyphs(graphics, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, soundOn == 1 ? 1 : 0, "\u0414\u0410", (canvasWidth - charWidth * 2) / 3, (canvasHeight - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            drawGlyphs(graphics, soundOn == 0 ? 1 : 0, "\u041d\u0415\u0422", (canvasWidth - charWidth * 3) / 3 * 2, (canvasHeight - charHeight) / 2 + tempImage.getHeight() / 6, 20);
            // Only the first paint after the second title has menuState at 3. It blocks the painting
            // thread for 3 s and sets menuState to 1, so later repaints of this prompt do not wait.
            if (menuState == 3)
            {
                try { Thread.sleep(3000L); } catch (InterruptedException e) {}
                menuState = 1;
                return;
            }
            return;
        }

        /* first paint: remember the painting thread */
        if (screen == 7)
        {
            // mainThread keeps the thread that runs paint.
            mainThread = Thread.currentThread();
            setFullScreenMode(true);
            // State 7 only switches to full screen; the layout is done on the next paint, in state
            // 6.
            screen = 6;
            repaint();
            return;
        }

        /* screen layout, fonts and first title */
        if (screen == 6)
        {
            setFullScreenMode(true);
            canvasX = 0;
            canvasY = 0;
            // The size is fixed at 240 × 320, so only the 320 entries of the per-size tables below
            // apply. That gives textX 14, textY 8, lineHeight 12 and lineHeight2 24, with menu rows from 96 to
            // 159.
            canvasWidth = 240;
            canvasHeight = 320;
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            try {
                font1Image = Image.createImage("/necrofont1.png");
            } catch (Exception e) { font1Image = null; }
            try {
                font2Image = Image.createImage("/necrofont2.png");
            } catch (Exception e) { font2Image = null; }
            try {
                font3Image = Image.createImage("/necrofont3.png");
            } catch (Exception e) { font3Image = null; }
            // The font strip holds 32 glyph columns in 2 rows, so charWidth × charHeight is one glyph cell; a
            // 256 × 32 strip gives 8 × 16. Every text position in this class is computed from
            // these two values.
            charWidth = font1Image.getWidth() / 32;
            charHeight = font1Image.getHeight() / 2;
            // textX is the left x of the text box lines. textY is the first line's offset below the
            // box top, and lineHeight and lineHeight2 are the second and third line offsets, with lineHeight2 twice
            // lineHeight.
            textX = 14;
            if (canvasHeight == 128)
                textX = 11;
            if (canvasWidth == 208)
                textX = 30;
            if (canvasHeight == 240)
                textX = 15;
            textY = 5;
            lineHeight = 12;
            lineHeight2 = 24;
            if ((canvasHeight == 208) && (canvasWidth == 208))
                lineHeight = 13;
            if ((canvasHeight == 208) && (canvasWidth == 208))
                lineHeight2 = 26;
            if (canvasHeight == 128)
                textY = 0;
            if (canvasHeight == 130)
                textY = 1;
            if (canvasHeight == 320)
                textY = 8;
            if (canvasHeight == 160)
                textY = 6;
            if (canvasHeight == 240)
                textY = 3;
            if (canvasHeight == 208)
                textY = 11;
            if (canvasHeight == 204)
                textY = 11;
            // This must stay after the canvasHeight == 208 test, so that square 208 × 208 screens get 9
            // instead of 11.
            if ((canvasHeight == 208) && (canvasWidth == 208))
                textY = 9;
            graphics.setColor(0);
            graphics.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/title1.png");
            } catch (Exception e) { tempImage = null; }
            graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - tempImage.getHeight()) / 2, 0);
            // With menuState still 0, the next paint runs the loading block and then the menu branch.
            // That branch waits 3 s and sets menuState to 2, so the second title is shown.
            screen = 1;
            repaint();
            return;
        }

        /* second title */
        if (menuState == 2)
        {
            setFullScreenMode(true);
            graphics.setColor(0);
            graphics.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/title2.png");
            } catch (Exception e) { tempImage = null; }
            graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - tempImage.getHeight()) / 2, 0);
            screen = 8;
            menuState = 3;
            repaint();
            return;
        }

        /* one-time loading of frame, menu and text box images */
        if (oneTime == 0)
        {
            try {
                frameImage = Image.createImage("/ramka.png");
            } catch (Exception e) { frameImage = null; }
            try {
                foregroundImage = Image.createImage("/foreground.png");
            } catch (Exception e) { foregroundImage = null; }
            try {
                menu = Image.createImage("/main_menu.png");
            } catch (Exception e) { menu = null; }

            charsPerLine = 0;
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // count how many characters fit on one line
            int width = 0;
            // The width grows inside the loop condition, so charsPerLine counts the glyph cells that end
            // before the right edge, capped at 50. For example, charWidth 8 and canvasWidth 240 give 29 cells,
            // since 29 × 8 = 232 and the next add reaches 240 and stops. The next line then leaves
            // 25.
            for (int n = 0; (n < 50) && ((width += charWidth) < canvasWidth); n++)
                charsPerLine++;
            charsPerLine -= 4;
            if (canvasHeight == 208)
                charsPerLine -= 5;
            if (canvasHeight == 240)
                charsPerLine--;
            try {
                boxImage = Image.createImage("/box_.png");
            } catch (Exception e) { boxImage = null; }
            // This block does not return, so after the images load screen is forced to 1 and the
            // checks below draw the menu in the same paint. Setting oneTime back to 0 anywhere
            // therefore also sends the game back to the menu.
            screen = 1;
            oneTime = 1;
            // boxHeight is the text box height, and the box is drawn with its top at canvasHeight - boxHeight.
            boxHeight = boxImage.getHeight();
        }

        /* game saved notice, then redraw the scene */
        if (screen == 5)
        {
            // Each save notice takes two paints. The first, with scrollAction at 1, draws the notice and
            // clears scrollAction. The second sleeps 1 s so the notice stays visible, then redraws the
            // scene and hands over to state 11, which redraws it without the box and goes to 0.
            if (scrollAction == 1)
            {
                try {
                    tempImage = Image.createImage("/sound.png");
                } catch (Exception e) { tempImage = null; }
                graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, (canvasHeight - boxImage.getHeight() - tempImage.getHeight()) / 2, 0);
                drawGlyphs(graphics, 0, "\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e", (canvasWidth - charWidth * 9) / 2 + 1, (canvasHeight - boxImage.getHeight() - charHeight) / 2, 20);
                scrollAction = 0;
                repaint();
                return;
            }
            try { Thread.sleep(1000L); } catch (InterruptedException e) {}

            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
            if (imageRight == null) {
                if (imageLeft != null)
                    graphics.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2, (canvasHeight - imageLeft.getHeight() - boxImage.getHeight()) / 2, 0);
            } else {
                // With a second picture, both pictures sit on the top edge, each centred in its
                // half. With canvasWidth 240 and a picture 100 wide, the left one is at x 10 and the
                // right one at 130.
                if (imageLeft != null)
                    graphics.drawImage(imageLeft, (canvasWidth / 2 - imageLeft.getWidth()) / 2, 0, 0);
                graphics.drawImage(imageRight, (canvasWidth / 2 - imageRight.getWidth()) / 2 + canvasWidth / 2, 0, 0);
            }
            graphics.setColor(0xFFFF00);
            graphics.drawImage(foregroundImage, 0, 0, 0);
            screen = 11;
            repaint();
            return;
        }

        /* gallery */
        if (screen == 3)
        {
            boolean galleryOpen = false;
            // The gallery stays closed until the value for key "gal1" is nonzero.
            if (readRecord("gal1") != 0)
                galleryOpen = true;

            if (!galleryOpen)
            {
                try {
                    pictureImage = Image.createImage("/closed.png");
                } catch (Exception e) { return; }
                graphics.drawImage(pictureImage, 0, (canvasHeight - pictureImage.getHeight()) / 2, 0);
                return;
            }
            // When scrollAction is 1 or 2, the pressed form of an arrow is drawn over the current page,
            // the flag is cleared and a repaint is requested. The next paint sleeps 100 ms and
            // redraws the page with normal arrows, which gives a short press flash.
            if (scrollAction == 1)
            {
                try {
                    tempImage = Image.createImage("/up_.png");
                } catch (Exception e) { return; }
                if (galleryEntry != 1)
                    graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                scrollAction = 0;
                repaint();
                return;
            }
            if (scrollAction == 2)
            {
                try {
                    tempImage = Image.createImage("/down_.png");
                } catch (Exception e) { return; }
                if (galleryEntry != maxGalleryEntry)
                    graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                scrollAction = 0;
                repaint();
                return;
            }
            try { Thread.sleep(100L); } catch (InterruptedException e) {}

            graphics.setColor(0);
            graphics.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/up.png");
            } catch (Exception e) { return; }
            // Pages run from 1 to maxGalleryEntry (17). The up arrow is hidden on page 1 and the down arrow
            // on the last page.
            if (galleryEntry != 1)
                graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
            try {
                tempImage = Image.createImage("/down.png");
            } catch (Exception e) { return; }
            if (galleryEntry != maxGalleryEntry)
                graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);

            // Page galleryEntry shows "/<galleryEntry>.png", for example "/3.png", only when its "gal" key is
            // nonzero. When galleryEntry is 0, no page is drawn.
            if (galleryEntry >= 1 && readRecord("gal" + galleryEntry) != 0)
            {
                try {
                    pictureImage = Image.createImage("/" + galleryEntry + ".png");
                } catch (Exception e) { return; }
                graphics.drawImage(pictureImage, (canvasWidth - pictureImage.getWidth()) / 2, (canvasHeight - pictureImage.getHeight()) / 2, 0);
            }
            if (galleryEntry >= 1 && readRecord("gal" + galleryEntry) == 0)
            {
                try {
                    pictureImage = Image.createImage("/closed.png");
                } catch (Exception e) { return; }
                graphics.drawImage(pictureImage, 0, (canvasHeight - pictureImage.getHeight()) / 2, 0);
                // The arrows are drawn again after closed.png so that they stay on top of it.
                try {
                    tempImage = Image.createImage("/up.png");
                } catch (Exception e) { return; }
                if (galleryEntry != 1)
                    graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                try {
                    tempImage = Image.createImage("/down.png");
                } catch (Exception e) { return; }
                if (galleryEntry != maxGalleryEntry)
                    graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
            }
            return;
        }

        /* help screen */
        if (screen == 4)
        {
            graphics.setColor(0);
            graphics.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            graphics.setColor(0xFFFF00);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            String str = "\u041a\u043d\u043e\u043f\u043a\u0438 '\u0432\u043d\u0438\u0437' \u0438\u043b\u0438 ";
            // Each help line is centred as len - 1 glyph cells. Row y is (canvasHeight / 13) × i with the
            // division done first, so 320 gives rows at 24, 48 … 288. For example, a 20-character
            // line with charWidth 8 starts at x = (240 - 152) / 2 = 44.
            int k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), canvasHeight / 13, 20);
            str = "'\u0432\u044b\u0431\u043e\u0440' \u043f\u0440\u043e\u043c\u0430\u0442\u044b\u0432\u0430\u044e\u0442";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 2, 20);
            str = "\u0442\u0435\u043a\u0441\u0442. \u0414\u043b\u044f \u0432\u043a\u043b/\u0432\u044b\u043a\u043b";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 3, 20);
            str = "\u0437\u0432\u0443\u043a\u0430 \u043d\u0430\u0436\u043c\u0438\u0442\u0435";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 4, 20);
            str = "'\u0432\u043f\u0440\u0430\u0432\u043e'.";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 5, 20);
            str = "\u0414\u043b\u044f \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u0438\u044f";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 6, 20);
            str = " \u0434\u0430\u043b\u044c\u043d\u0435\u0439\u0448\u0438\u0445 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0439";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 7, 20);
            str = "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 '\u0432\u044b\u0431\u043e\u0440'.";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 8, 20);
            str = "\u0414\u043b\u044f \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0438\u0433\u0440\u044b";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 9, 20);
            str = "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 '\u0432\u043b\u0435\u0432\u043e'.";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 10, 20);
            str = "\u0414\u043b\u044f \u0432\u044b\u0445\u043e\u0434\u0430 \u0432 \u043c\u0435\u043d\u044e";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 11, 20);
            str = "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 '\u0432\u0432\u0435\u0440\u0445'.";
            k = (canvasWidth - charWidth * (str.length() - 1));
            drawGlyphs(graphics, 0, str, (k / 2), (canvasHeight / 13) * 12, 20);
            return;
        }

        /* main menu */
        if (screen == 1)
        {
            if (menuState == 0)
            {
                try { Thread.sleep(3000L); } catch (InterruptedException e) {}
                menuState = 2;
                repaint();
                return;
            }
            // menuState 3 here means wait 3 s, mark the intro done with menuState 1, and set oneTime to 0. The
            // next paint then reloads the images and lands in state 1 again.
            if (menuState == 3)
            {
                try { Thread.sleep(3000L); } catch (InterruptedException e) {}
                menuState = 1;
                oneTime = 0;
                playMedia("one.mid ");
                repaint();
                return;
            }
            // playMedia is called here only while soundOn is 1 and player is null.
            if ((soundOn == 1) && (player == null))
                playMedia("one.mid ");
            graphics.setColor(0xFFFF00);
            // The menu background is drawn only while backgroundDirty is 1 and is then cleared, so later
            // repaints draw only the five items.
            if (backgroundDirty == 1)
            {
                graphics.drawImage(menu, 0, 0, 0);
                backgroundDirty = 0;
            }

            // Item menuIndex (1 to 5) uses the underscored image and the others use the plain one. Each
            // row's y depends on canvasHeight; for 320 the rows are at 96, 112, 128, 144 and 159.
            if (menuIndex == 1) {
                try {
                    tempImage = Image.createImage("/item1_.png");
                } catch (Exception e) { pictureImage = null; }
            } else {
                try {
                    tempImage = Image.createImage("/item1.png");
                } catch (Exception e) { pictureImage = null; }
            }
            if (canvasHeight == 128) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 66, 0); }
            if (canvasHeight == 130) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 69, 0); }
            if (canvasHeight == 160) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 72, 0); }
            if (canvasHeight == 240) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 80, 0); }
            if (canvasHeight == 204) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 90, 0); }
            if (canvasHeight == 208) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 90, 0); }
            if (canvasHeight == 320) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 96, 0); }

            if (menuIndex == 2) {
                try {
                    tempImage = Image.createImage("/item2_.png");
                } catch (Exception e) { pictureImage = null; }
            } else {
                try {
                    tempImage = Image.createImage("/item2.png");
                } catch (Exception e) { pictureImage = null; }
            }
            if (canvasHeight == 128) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 78, 0); }
            if (canvasHeight == 130) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 81, 0); }
            if (canvasHeight == 160) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 84, 0); }
            if (canvasHeight == 240) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 92, 0); }
            if (canvasHeight == 204) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 106, 0); }
            if (canvasHeight == 208) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 106, 0); }
            if (canvasHeight == 320) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 112, 0); }

            if (menuIndex == 3) {
                try {
                    tempImage = Image.createImage("/item3_.png");
                } catch (Exception e) { pictureImage = null; }
            } else {
                try {
                    tempImage = Image.createImage("/item3.png");
                } catch (Exception e) { pictureImage = null; }
            }
            if (canvasHeight == 128) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 90, 0); }
            if (canvasHeight == 130) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 93, 0); }
            if (canvasHeight == 160) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 96, 0); }
            if (canvasHeight == 240) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 104, 0); }
            if (canvasHeight == 204) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 122, 0); }
            if (canvasHeight == 208) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 122, 0); }
            if (canvasHeight == 320) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 128, 0); }

            if (menuIndex == 4) {
                try {
                    tempImage = Image.createImage("/item4_.png");
                } catch (Exception e) { pictureImage = null; }
            } else {
                try {
                    tempImage = Image.createImage("/item4.png");
                } catch (Exception e) { pictureImage = null; }
            }
            if (canvasHeight == 128) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 102, 0); }
            if (canvasHeight == 130) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 105, 0); }
            if (canvasHeight == 160) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 108, 0); }
            if (canvasHeight == 240) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 116, 0); }
            if (canvasHeight == 204) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 138, 0); }
            if (canvasHeight == 208) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 138, 0); }
            if (canvasHeight == 320) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 144, 0); }

            if (menuIndex == 5) {
                try {
                    tempImage = Image.createImage("/item5_.png");
                } catch (Exception e) { pictureImage = null; }
            } else {
                try {
                    tempImage = Image.createImage("/item5.png");
                } catch (Exception e) { pictureImage = null; }
            }
            if (canvasHeight == 128) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 113, 0); }
            if (canvasHeight == 130) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 116, 0); }
            if (canvasHeight == 160) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 119, 0); }
            if (canvasHeight == 240) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 127, 0); }
            if (canvasHeight == 204) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 153, 0); }
            if (canvasHeight == 208) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 153, 0); }
            if (canvasHeight == 320) { graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 159, 0); }
            return;
        }

        /* saved games list */
        if (screen == 2)
        {
            // saveIndex 0 means there are no saves. Otherwise it runs from maxSaves (10) down to 1, with
            // the up arrow hidden at maxSaves and the down arrow hidden at 1.
            if (saveIndex == 0)
            {
                try {
                    tempImage = Image.createImage("/no_saves.png");
                } catch (Exception e) { tempImage = null; }
                graphics.drawImage(tempImage, 0, 0, 0);
                return;
            }
            if (scrollAction == 1)
            {
                try {
                    tempImage = Image.createImage("/up_.png");
                } catch (Exception e) { return; }
                if (saveIndex != maxSaves)
                    graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                scrollAction = 0;
                repaint();
                return;
            }
            if (scrollAction == 2)
            {
                try {
                    tempImage = Image.createImage("/down_.png");
                } catch (Exception e) { return; }
                if (saveIndex != 1)
                    graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                scrollAction = 0;
                repaint();
                return;
            }
            try { Thread.sleep(500L); } catch (InterruptedException e) {}

            graphics.setColor(0);
            graphics.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/up.png");
            } catch (Exception e) { return; }
            if (saveIndex != maxSaves)
                graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
            try {
                tempImage = Image.createImage("/down.png");
            } catch (Exception e) { return; }
            if (saveIndex != 1)
                graphics.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);

            // lineIndex is the index found for the save name saveName. Line lineIndex + 2 holds the
            // background file name after a 6-character prefix, and its last character is dropped.
            // For example, a 16-character line yields characters 6 to 14.
            lineIndex = readRecord(saveName);
            String line = getEntry(lineIndex + 2);
            String fileName = line.substring(6);
            fileName = fileName.substring(0, fileName.length() - 1);
            try {
                background = Image.createImage("/" + fileName);
            } catch (Exception e) { background = null; }
            graphics.setColor(0xFFFFFF);
            // A 1-pixel white (0xFFFFFF) frame is drawn before the background, so only its border
            // stays visible around the picture.
            graphics.drawRect((canvasWidth - background.getWidth()) / 2 - 1, (canvasHeight - background.getHeight()) / 2 - 1, background.getWidth() + 1, background.getHeight() + 1);
            graphics.setColor(0);
            // lineIndex moves on by one so that the next read returns the following line.
            lineIndex++;

            line = getEntry(lineIndex + 2);
            // A line containing "dot" means there are no overlay pictures. Otherwise the file name
            // follows a 10-character prefix, again without its last character.
            if (line.indexOf("dot") >= 0)
            {
                imageLeft = null;
                imageRight = null;
            } else {
                fileName = line.substring(10);
                fileName = fileName.substring(0, fileName.length() - 1);
                try {
                    imageLeft = Image.createImage("/" + fileName);
                } catch (Exception e) { imageLeft = null; }
            }
            graphics.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight()) / 2, 0);
            if (imageRight == null) {
                if (imageLeft != null)
                    graphics.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2, (canvasHeight - imageLeft.getHeight()) / 2, 0);
            } else {
                if (imageLeft != null)
                    graphics.drawImage(imageLeft, (canvasWidth / 2 - imageLeft.getWidth()) / 2, boxHeight / 2, 0);
                graphics.drawImage(imageRight, (canvasWidth / 2 - imageRight.getWidth()) / 2 + canvasWidth / 2, boxHeight / 2, 0);
            }
            // The save name is centred under the background, a quarter of the free space below it.
            // With canvasHeight 320, a picture 200 high and charHeight 16, y = 200 + 60 + 30 - 16 = 274.
            drawGlyphs(graphics, 0, saveName, (canvasWidth - charWidth * saveName.length()) / 2, background.getHeight() + (canvasHeight - background.getHeight()) / 2 + (canvasHeight - background.getHeight()) / 4 - charHeight, 20);
            return;
        }

        /* answer choices in the text box */
        if (choiceMode != 0)
        {
            // This branch redraws the scene and the box, then lists the two choices choiceText1 and
            // choiceText2 at the first and second line offsets. choiceIndex (1 or 2) picks which choice
            // gets 1 as the second argument.
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            typedChars = 0;
            pageCount = 0;
            textDone = 0;
            fillBackground(graphics);
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
            if (imageRight == null) {
                if (imageLeft != null)
                    graphics.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2, (canvasHeight - imageLeft.getHeight() - boxImage.getHeight()) / 2, 0);
            } else {
                if (imageLeft != null)
                    graphics.drawImage(imageLeft, (canvasWidth / 2 - imageLeft.getWidth()) / 2, 0, 0);
                graphics.drawImage(imageRight, (canvasWidth / 2 - imageRight.getWidth()) / 2 + canvasWidth / 2, 0, 0);
            }
            graphics.drawImage(foregroundImage, 0, 0, 0);
            if (textDone == 0)
                graphics.drawImage(boxImage, 0, canvasHeight - boxHeight, 0);
            graphics.setColor(0xFFFF00);
            if (choiceText1 != "")
                drawGlyphs(graphics, choiceIndex == 1 ? 1 : 0, choiceText1, textX, canvasHeight - boxHeight + textY, 20);
            if (choiceText2 != "")
                drawGlyphs(graphics, choiceIndex == 2 ? 1 : 0, choiceText2, textX, canvasHeight - boxHeight + textY + lineHeight, 20);
            graphics.setColor(0xFFFF00);
            return;
        }

        /* text box: show the current page of the text (lines split by newline, 0xA) */
        if (showWholePage == -1)
        {
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
            if (imageLeft != null)
                graphics.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2, (canvasHeight - imageLeft.getHeight() - boxImage.getHeight()) / 2, 0);
            graphics.drawImage(foregroundImage, 0, 0, 0);
            graphics.drawImage(boxImage, 0, canvasHeight - boxHeight, 0);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Text is drawn only once typedChars is above 1. Every path sets showWholePage back to 0, so this
            // paging step runs once each time showWholePage becomes -1. When canvasHeight is above 130 the box
            // holds three lines, at textY, textY + lineHeight and textY + lineHeight2 below the box top canvasHeight -
            // boxHeight. Smaller screens get two lines.
            if (typedChars > 1)
            {
                if (canvasHeight > 130)
                {
                    // three lines per page
                    graphics.setColor(0xFFFF00);
                    if (currentText.indexOf(0xA) < 0)
                        drawGlyphs(graphics, 0, currentText, textX, canvasHeight - boxHeight + textY, 20);

                    if ((currentText.indexOf(0xA) >= 0) && (currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) < 0))
                    {
                        drawGlyphs(graphics, 0, currentText.substring(0, currentText.indexOf(0xA)), textX, canvasHeight - boxHeight + textY, 20);
                        drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(0xA) + 1, currentText.length()), textX, canvasHeight - boxHeight + textY + lineHeight, 20);
                    }

                    if ((currentText.indexOf(0xA) >= 0) && (currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) > 0))
                    {
                        drawGlyphs(graphics, 0, currentText.substring(0, currentText.indexOf(0xA)), textX, canvasHeight - boxHeight + textY, 20);
                        drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(0xA) + 1, currentText.indexOf(0xA, currentText.indexOf(0xA) + 1)), textX, canvasHeight - boxHeight + textY + lineHeight, 20);

                        // The third line ends at the third newline when there is one, otherwise at
                        // the end of the text.
                        if (currentText.indexOf(0xA, currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1) >= 0)
                            drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1, currentText.indexOf(0xA, currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1)), textX, canvasHeight - boxHeight + textY + lineHeight2, 20);
                        else
                            drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1, currentText.length()), textX, canvasHeight - boxHeight + textY + lineHeight2, 20);
                    }

                    // A third newline means more than three lines remain. The text after it is
                    // kept in currentText for the next page, and the method returns with showWholePage at 0.
                    // For example, "a\nb\nc\nd" draws a, b and c and leaves "d".
                    if (currentText.indexOf(0xA, currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1) >= 0)
                    {
                        if ((currentText.indexOf(0xA) > 0) && (currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) < 0))
                        {
                            typedChars = 0;
                            pageCount = 0;
                            currentText = "";
                            textDone = 1;
                            showWholePage = 0;
                            repaint();
                        }
                        // keep the text after the third line for the next page
                        currentText = currentText.substring(currentText.indexOf(0xA, currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1) + 1, currentText.length());
                        typedChars = 0;
                        pageCount = 0;
                        showWholePage = 0;
                        return;
                    }
                } else {
                    // two lines per page
                    graphics.setColor(0xFFFF00);
                    if (currentText.indexOf(0xA) < 0)
                        drawGlyphs(graphics, 0, currentText, textX, canvasHeight - boxHeight + textY, 20);

                    if ((currentText.indexOf(0xA) >= 0) && (currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) < 0))
                    {
                        drawGlyphs(graphics, 0, currentText.substring(0, currentText.indexOf(0xA)), textX, canvasHeight - boxHeight + textY, 20);
                        drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(0xA) + 1, currentText.length()), textX, canvasHeight - boxHeight + textY + lineHeight, 20);
                    }

                    if ((currentText.indexOf(0xA) >= 0) && (currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) > 0))
                    {
                        drawGlyphs(graphics, 0, currentText.substring(0, currentText.indexOf(0xA)), textX, canvasHeight - boxHeight + textY, 20);
                        drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(0xA) + 1, currentText.indexOf(0xA, currentText.indexOf(0xA) + 1)), textX, canvasHeight - boxHeight + textY + lineHeight, 20);
                    }

                    // A second newline means more than two lines remain, so the text after it is
                    // kept for the next page. For example, "a\nb\nc" draws a and b and leaves "c".
                    if (currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) >= 0)
                    {
                        if (currentText.indexOf(0xA) < 0)
                        {
                            typedChars = 0;
                            pageCount = 0;
                            currentText = "";
                            textDone = 1;
                            showWholePage = 0;
                            repaint();
                        }
                        // keep the text after the second line for the next page
                        currentText = currentText.substring(currentText.indexOf(0xA, currentText.indexOf(0xA) + 1) + 1, currentText.length());
                        typedChars = 0;
                        pageCount = 0;
                        showWholePage = 0;
                        return;
                    }
                    // With no second newline this was the last page. The text is cleared, textDone is
                    // set to 1 and a repaint is requested.
                    typedChars = 0;
                    pageCount = 0;
                    currentText = "";
                    textDone = 1;
                    showWholePage = 0;
                    repaint();
                }
                typedChars = 0;
                pageCount = 0;
                currentText = "";
                textDone = 1;
                showWholePage = 0;
                repaint();
            }
            showWholePage = 0;
        }

        /* scene with the text box */
        if ((lineIndex > 1) && (pageCount == 0))
        {
            // The scene and the box are redrawn only while textDone and boxLocked are 0 and typedChars is below
            // 1; otherwise only the foreground and the text are drawn. The text uses cyan
            // (0x00FFFF).
            if ((textDone == 0 && boxLocked == 0) && typedChars < 1)
            {
                fillBackground(graphics);
                graphics.drawImage(frameImage, 0, 0, 0);
                graphics.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
                if (imageRight == null) {
                    if (imageLeft != null)
                        graphics.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2, (canvasHeight - imageLeft.getHeight() - boxImage.getHeight()) / 2, 0);
                } else {
                    if (imageLeft != null)
                        graphics.drawImage(imageLeft, (canvasWidth / 2 - imageLeft.getWidth()) / 2, 0, 0);
                    graphics.drawImage(imageRight, (canvasWidth / 2 - imageRight.getWidth()) / 2 + canvasWidth / 2, 0, 0);
                }
            }
            graphics.drawImage(foregroundImage, 0, 0, 0);
            if ((textDone == 0 && boxLocked == 0) && typedChars < 1)
                graphics.drawImage(boxImage, 0, canvasHeight - boxHeight, 0);
            graphics.setColor(0x00FFFF);
            typeText(graphics, currentText);
        }

        // lineIndex starts at 1, and the full-screen title is drawn only at that value. The scene
        // branch above needs lineIndex above 1.
        if (lineIndex == 1)
        {
            try {
                pictureImage = Image.createImage("/title.png");
            } catch (Exception e) { pictureImage = null; }
            graphics.drawImage(pictureImage, 0, 0, 0);
        }
    }

    /**
     * Paints the whole screen black from the clip origin.
     */
    private void fillBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
    }

    /*
     * Canvas that drives script screens: it reads screen blocks from the script lines, types text out
     * one character per paint with a bitmap font, plays looping sounds and keeps small records in RMS.
     */
    private void typeText(Graphics graphics, String text) {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        graphics.setFont(font);
        if (boxLocked == 1)
            return;

        // New text is taken only when idle (typedChars below 1) and textDone is 0. typedChars = 1 means one
        // character is visible.
        if (typedChars < 1 && textDone == 0) {
            if (boxLocked == 1) {
                boxLocked = 0;
                return;
            }
            currentText = text;  // set text

            typedChars = typedChars + 1;// start at the first character
            repaint();
        }
        // Each call reveals one more character. The 50 ms sleep and repaint make the next paint
        // continue the typing, so the calling thread sleeps 50 ms per character.
        if (typedChars >= 1 && typedChars < currentText.length()) {

            typedChars = typedChars + 1;
            graphics.setColor(0xFFFF00);
            // Line y positions are canvasHeight - boxHeight + textY, plus lineHeight for the second line and lineHeight2 for
            // the third. Character 10 is '\n'.
            if (canvasHeight > 130) {
                // Одна строка
                if (currentText.indexOf(10) < 0) {
                    drawGlyphs(graphics, 0, currentText.substring(0, typedChars),
                            textX, canvasHeight - boxHeight + textY, Graphics.TOP | Graphics.LEFT);
                }
                // Вторая строка
                if (currentText.indexOf(10) >= 0
                        && currentText.indexOf(10, currentText.indexOf(10) + 1) < 0) {
                    if (typedChars <= currentText.indexOf(10)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(0, typedChars), textX,
                                canvasHeight - boxHeight + textY,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (typedChars > currentText.indexOf(10)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(
                                currentText.indexOf(10) + 1, typedChars),
                                textX, canvasHeight - boxHeight + textY
                                + lineHeight,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Третья строка
                if (currentText.indexOf(10) >= 0
                        && currentText.indexOf(10, currentText.indexOf(10) + 1) > 0) {
                    if (typedChars <= currentText.indexOf(10)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(0, typedChars), textX,
                                canvasHeight - boxHeight + textY,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (typedChars > currentText.indexOf(10)
                            && typedChars <= currentText.indexOf(10,
                            currentText.indexOf(10) + 1)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(currentText.indexOf(10) + 1, typedChars),
                                textX, canvasHeight - boxHeight + textY + lineHeight,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (typedChars > currentText.indexOf(10,
                            currentText.indexOf(10) + 1)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(currentText.indexOf(10, currentText.indexOf(10) + 1)
                                + 1, typedChars), textX, canvasHeight - boxHeight + textY + lineHeight2,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                }
                repaint();
            } else {

                // Одна строка
                if (currentText.indexOf(10) < 0) {
                    drawGlyphs(graphics, 0, currentText.substring(0, typedChars),
                            textX, canvasHeight - boxHeight + textY, Graphics.TOP | Graphics.LEFT);
                }
                // Вторая строка
                if (currentText.indexOf(10) >= 0
                        && currentText.indexOf(10, currentText.indexOf(10) + 1) < 0) {
                    if (typedChars <= currentText.indexOf(10)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(0, typedChars), textX,
                                canvasHeight - boxHeight + textY,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (typedChars > currentText.indexOf(10)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(currentText.indexOf(10) + 1, typedChars),
                                textX, canvasHeight - boxHeight + textY + lineHeight,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Третья строка
                if (currentText.indexOf(10) >= 0
                        && currentText.indexOf(10, currentText.indexOf(10) + 1) > 0) {
                    if (typedChars <= currentText.indexOf(10)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(0, typedChars), textX,
                                canvasHeight - boxHeight + textY,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (typedChars > currentText.indexOf(10)
                            && typedChars <= currentText.indexOf(10,
                            currentText.indexOf(10) + 1)) {
                        drawGlyphs(graphics, 0,
                                currentText.substring(currentText.indexOf(10) + 1,
                                typedChars), textX,
                                canvasHeight - boxHeight + textY + lineHeight,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (typedChars > currentText.indexOf(10,
                            currentText.indexOf(10) + 1)) {
                        drawGlyphs(graphics, 0, currentText.substring(currentText.indexOf(10) + 1,
                                currentText.indexOf(10, currentText.indexOf(10) + 1) + 1), textX,
                                canvasHeight - boxHeight + textY + lineHeight, Graphics.TOP | Graphics.LEFT);

                    }
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                }
                repaint();
            }
        }
        if (canvasHeight > 130) {
            // Screens taller than 130 pixels show three-line pages. When the cursor reaches the
            // third newline, the shown lines are cut off and the counters reset. boxLocked = 1 then
            // makes every later call return at once until boxLocked is cleared elsewhere.
            if (typedChars == currentText.indexOf(10, currentText.indexOf(10, currentText.indexOf(10) + 1) + 1)) {
                // With exactly one newline, the nested search above falls back to that newline's
                // own index, so reaching it is not a page end. This return keeps the text from
                // being cut there.
                if (currentText.indexOf(10) > 0
                        && currentText.indexOf(10, currentText.indexOf(10) + 1) < 0) {
                    return;
                }
                // remove 1,2,3 lines
                currentText = currentText.substring(currentText.indexOf(10,
                        currentText.indexOf(10, currentText.indexOf(10) + 1) + 1) + 1,
                        currentText.length());
                showWholePage = 0;
                typedChars = 0;
                pageCount = 0;
                boxLocked = 1;
                return;
            }
        } else if (typedChars == currentText.indexOf(10, currentText.indexOf(10) + 1) + 1) {
            if (currentText.indexOf(10) < 0) {
                return;
            }
            // remove 1,2 lines
            currentText = currentText.substring(currentText.indexOf(10,
                    currentText.indexOf(10) + 1) + 1,
                    currentText.length());
            showWholePage = 0;
            typedChars = 0;
            pageCount = 0;
            boxLocked = 1;
            return;
        }
        // All text is shown. textDone = 1 keeps the first block from loading new text on the next
        // call.
        if (typedChars == currentText.length()) {
            typedChars = 0;
            pageCount = 0;
            currentText = ""; // stop typewriter output
            textDone = 1;
            return;
        }
    }

    /**
     * Get line from script engine
     *
     * @param lineNr 1-based line number
     * @return the line followed by a space
     */
    private static String getEntry(int lineNr) {
        // lineNr must be 1 or more. Callers drop the appended space again with length() - 1.
        return GameCanvas.scriptLines[lineNr - 1] + " ";
    }

    /**
     * Play sound
     *
     * @param soundFilePath resource path followed by one extra character
     */
    private void playMedia(String soundFilePath) {
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }
            // Drops the single trailing character the path carries.
            final String soundPath = soundFilePath.substring(0,
                    soundFilePath.length() - 1);
            InputStream is = getClass().getResourceAsStream(soundPath);
            String contentType = "";
            final String lowerSound = soundPath.toLowerCase();
            // The type is picked by extension, ignoring case. Any other extension leaves the type
            // empty.
            if (lowerSound.endsWith("wav")) {
                contentType = "audio/x-wav";
            } else if (lowerSound.endsWith("jts")) {
                contentType = "audio/x-tone-seq";
            } else if (lowerSound.endsWith("mid")) {
                contentType = "audio/midi";
            } else if (lowerSound.endsWith("mp3")) {
                contentType = "audio/mpeg";
            }

            player = Manager.createPlayer(is, contentType);
            // A loop count of -1 repeats the sound without end.
            player.setLoopCount(-1);
            player.start();
        } catch (MediaException me) {
            System.out.println("media");
        } catch (IOException ioe) {
            System.out.println("io");
        }
        // With soundOn at 0 the new player is started and stopped at once, so it replaces the old one
        // but stays silent.
        if (soundOn==0 && player != null) 
        try {
            player.stop();
        } catch (MediaException me) {
        }
    }

    /**
     * Open next screen for data in line file
     */
    private void loadScene() {

        // sceneLine keeps this screen's ID line number before lineIndex is raised. The first screen's ID
        // sits on line 2, so lineIndex is at least 3.
        sceneLine = lineIndex - 1;
        if (lineIndex <= 2) {
            lineIndex = 3;
        }
        // A screen block is read in order: ID at lineIndex-1, music at lineIndex, background, image names,
        // then the text or IF line. lineIndex ends on that last line.
        String scriptLine = getEntry(lineIndex - 1);
        sceneId = scriptLine.substring(0, scriptLine.length() - 1);
        System.out.println("scnID" + sceneId);
        // Music line, not used here
        scriptLine = getEntry(lineIndex);
        // The music value after its 9-character prefix is read but not used.
        scriptLine = scriptLine.substring(9);

        // Load background
        lineIndex += 1;
        scriptLine = getEntry(lineIndex);
        // The background name follows a 6-character prefix. The trailing space is cut next.
        scriptLine = scriptLine.substring(6);
        scriptLine = scriptLine.substring(0, scriptLine.length() - 1);
        System.out.println("scddddddddd3" + scriptLine);

        try {
            // An image that fails to load is kept as null, and the screen still opens.
            background = Image.createImage("/" + scriptLine);
        } catch (Exception ex) {
            background = null;
        }
        if (background == null)
               System.out.println("scddddddddd4" + scriptLine);

        // Read Left & Right  Image names
        lineIndex = lineIndex + 1;
        scriptLine = getEntry(lineIndex);
        // Image names follow a 10-character prefix. A ';' separates left and right names;
        // otherwise only the left one is set and the right is cleared.
        if (scriptLine.indexOf(";") >= 0) {
            System.out.println("double1 " + scriptLine.substring(10, scriptLine.indexOf(";")));
            System.out.println("double2 " + scriptLine.substring(scriptLine.indexOf(";") + 1, scriptLine.length() - 1));
            try {
                imageLeft = Image.createImage("/" + scriptLine.substring(10, scriptLine.indexOf(";")));
            } catch (Exception ex) {
                imageLeft = null;
            }
            try {
                imageRight = Image.createImage("/" + scriptLine.substring(scriptLine.indexOf(";") + 1, scriptLine.length() - 1));
            } catch (Exception ex) {
                imageRight = null;
            }
        } else {
            scriptLine = scriptLine.substring(10);

            // For "dot12.png " (with its trailing space) the number sits between "dot" and the
            // last five characters: "12", stored once as record "gal12". Names containing "dot."
            // are not stored.
            if (scriptLine.indexOf("dot") >= 0 && scriptLine.indexOf(";") < 0) {
                // Save gal.number

                if(scriptLine.indexOf("dot.")<0)
                saveRecord(1, "gal" + scriptLine.substring(scriptLine.indexOf("dot") + 3, scriptLine.length() - 5));
            }

            scriptLine = scriptLine.substring(0, scriptLine.length() - 1);

            // Any name containing "dot" leaves no left image.
            if (scriptLine.indexOf("dot") >= 0) {
                imageLeft = null;
            } else {
                try {
                    imageLeft = Image.createImage("/" + scriptLine);
                } catch (Exception ex) {
                    imageLeft = null;
                }
            }
            imageRight = null;

        }


        lineIndex = lineIndex + 1;
        scriptLine = getEntry(lineIndex);
        // Screen text
        if (scriptLine.indexOf("//TEXT//") >= 0) {

            // Text is wrapped to charsPerLine characters per line.
            currentText = wrapText(scriptLine.substring("//TEXT//".length()),
                    charsPerLine);

        }

        // Task
        if (scriptLine.indexOf("//IF//") >= 0) {
            // Считываем значение

            choiceText1 = scriptLine.substring("//IF//".length(), scriptLine.indexOf("//SCREEN"));

            // An IF line reads "//IF//value//SCREEN...". The value goes to choiceText1, and branchTarget1
            // becomes the 1-based line that starts with the "//SCREEN..." part, or 0. A line
            // without "//SCREEN" throws from substring.
            branchTarget1 = findLine(scriptLine.substring(scriptLine.indexOf("//SCREEN"), scriptLine.length() - 1));

            // Считываем вторую строку
            scriptLine = getEntry(lineIndex + 1);
            if (scriptLine.indexOf("//IF//") >= 0) {
                // Считываем значение t
                choiceText2 = scriptLine.substring("//IF//".length(), scriptLine.indexOf("//SCREEN"));
                branchTarget2 = findLine(scriptLine.substring(scriptLine.indexOf("//SCREEN"), scriptLine.length() - 1));
                // Считываем третью строку
                scriptLine = getEntry(lineIndex + 2);
                // A third IF line is parsed, but its results are discarded.
                if (scriptLine.indexOf("//IF//") >= 0) {
                    // Считываем значение, но не сохраняем его
                    scriptLine.substring("//IF//".length(), scriptLine.indexOf("//SCREEN"));
                    findLine(scriptLine.substring(scriptLine.indexOf("//SCREEN"), scriptLine.length() - 1));

                }
            }
            choiceMode = 1;
            choiceIndex = 1;

        }

        repaint();
    }

    /**
     * Wrap text with width
     *
     * @param text text to wrap
     * @param width maximum line length in characters
     * @return text with line breaks
     */
    private static String wrapText(String text, int width) {
        String result = "";
        String line;
        // Short text is returned as given, not trimmed.
        if (text.length() <= width) {
            return text;
        }
        String wrapped = "";
        text = text.trim();

        // width must be positive; with 0 the chunk is empty and text never shrinks. Example, width
        // 10: "Hello big world" becomes "Hello big\nworld". The last piece gets no newline.
        while (text.length() > 0) {
            if (text.length() <= width) {
                result = result + text;
                break;
            }
            wrapped = wrapped + text.substring(0, width);

            // Space, '.', ',' and '-' are the break points.
            if (wrapped.indexOf(' ') >= 0 || wrapped.indexOf('.') >= 0 || wrapped.indexOf(',') >= 0 || wrapped.indexOf('-') >= 0) {
                // If a space follows the chunk, the line ends at width and that space is skipped.
                if (text.charAt(width) == ' ') {
                    text = text.substring(wrapped.length() + 1, text.length());
                    line = wrapped.trim();
                    result = result + line + '\n';
                    wrapped = "";
                    continue;
                } else if (text.charAt(width - 1) == ' ') {
                    text = text.substring(wrapped.length(), text.length());
                    line = wrapped.trim();
                    result = result + line + '\n';
                    wrapped = "";
                    continue;
                } else {
                    // Break after the last separator in the chunk
                    for (int i = wrapped.length(); i > 0; i--) {
                        // The separator stays at the end of the line and the text resumes right
                        // after it. Any chunk that passed the check above contains one, so this
                        // loop always breaks.
                        if (wrapped.charAt(i - 1) == ' ' || wrapped.charAt(i - 1) == '.' || wrapped.charAt(i - 1) == ',' || wrapped.charAt(i - 1) == '-') {

                            line = wrapped.substring(0, i);
                            text = text.substring(i, text.length());

                            line = line.trim();

                            result = result + line + '\n';
                            wrapped = "";
                            break;
                        }
                    }
                }
            } else {
                // With no break point, the chunk is cut hard at width characters.
                text = text.substring(wrapped.length(), text.length());
                line = wrapped.trim();
                result = result + line + '\n';
                wrapped = "";
                continue;
            }
        }
        return result;
    }

    /**
     * Find the script line that starts with the given text
     *
     * @param toFind prefix to look for
     * @return 1-based line number, or 0 if not found
     */
    private static int findLine(String toFind) {
        for (int current = 0; current < GameCanvas.scriptLines.length; current++) {
            // Only a match at the very start of a line counts.
            if (GameCanvas.scriptLines[current].indexOf(toFind) == 0) {
                return current + 1;
            }
        }
        return 0;
    }

    /**
     * Adds a record of value and recordName unless one already matches. Returns 1 if it existed or
     * writing failed, else 0.
     */
    private int saveRecord(int value, String recordName) {

        int errorIo = 0;
        // check records
        if (readRecord(recordName) != 0) {
            return 1;
        }
        ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
        DataOutputStream outputDataStream = new DataOutputStream(outputByteStream);
        int recordId;
        try {
            outputDataStream.writeInt(value);
            outputDataStream.writeUTF(recordName);

        } catch (IOException ioe) {
            errorIo = 1;
            System.out.println(ioe);
            ioe.printStackTrace();
        }
        byte[] bytes = outputByteStream.toByteArray();
        try {
            recordId = recordStore.addRecord(bytes, 0, bytes.length);
            System.out.println(recordId);
        } catch (RecordStoreException efp) {
            errorIo = 1;
            System.out.println(efp);
            efp.printStackTrace();
        }
        return errorIo;
    }

    /**
     * Process check RecordStore for string in it
     *
     * @param searchText Search
     * @return the stored number of the matching record, or 0 if none
     */
    private int readRecord(String searchText) {

        int recordResult = 0;
        int recordId;

        try {
            // With no filter and no comparator every record is visited, in no defined order. The
            // first match wins.
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                ByteArrayInputStream inputByteStream = new ByteArrayInputStream(
                        recordStore.getRecord(recordId));
                DataInputStream inputDataStream = new DataInputStream(
                        inputByteStream);
                try {

                    // The record layout is an int followed by a UTF string, as saveRecord writes
                    // it.
                    recordResult = inputDataStream.readInt();
                    String name = inputDataStream.readUTF();
                    if (name.equals(searchText)) {
                        re.destroy();
                        return recordResult;
                    }
                } catch (EOFException ex) {
                    // record data ended early
                    System.out.println(ex);
                    ex.printStackTrace();
                }
            }
            re.destroy();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        } catch (IOException ie) {
            System.out.println(ie);
            ie.printStackTrace();
        }
        return 0;
    }


    /**
     * Draw text with the bitmap font
     *
     * @param graphics Draw graphics
     * @param row Row of the glyph in the font image
     * @param str String to draw
     * @param srcX Start position for X
     * @param srcY Start position for Y
     * @param anchor Align to anchor
     */
    private void drawGlyphs(Graphics graphics, int row, String str, int srcX, int srcY, int anchor) {
        int currentWidth = charWidth;
        int currentHeight = charHeight;
        int glyphY, glyphX, column = 0, textWidth, charPosition;
        glyphY = srcY;
        glyphX = srcX;
        // The estimate counts every character as charWidth wide, but spaces advance 5 and some glyphs
        // less. Right and centre alignment therefore use this wider figure.
        textWidth = str.length() * charWidth;
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            glyphX -= textWidth;
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            glyphX -= textWidth >> 1;
        }
        if (((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
                || ((anchor & Graphics.BASELINE) == Graphics.BASELINE)) {
            glyphY -= currentHeight;
        }
        for (charPosition = 0; charPosition < str.length(); charPosition++) {
            char fontChar = str.charAt(charPosition);
            if (fontChar == ' ') {
                glyphX += 5;
                continue;
            } else {
                currentWidth = charWidth;
                // 1040 is 'А' and 1072 is 'а', so both cases index the same columns. 'Ё' falls
                // outside both ranges.
                if ((fontChar >= 'А') && (fontChar <= 'Я')) {
                    column = fontChar - 1040;
                }
                if ((fontChar >= 'а') && (fontChar <= 'я')) {
                    column = fontChar - 1072;
                }
                // The range '!' to '@' maps to columns 0 to 31 of the punctuation strip.
                if((fontChar >= '!') && (fontChar <= '@')){
                    column = fontChar - 33;
                }
                currentHeight = charHeight;
                // The clip is one glyph cell. The whole strip is drawn shifted left, so column
                // column and row row land in the cell. A character outside every range
                // draws nothing but still advances charWidth.
                graphics.setClip(glyphX, glyphY, currentWidth, currentHeight);
                if ((fontChar >= 'А') && (fontChar <= 'Я')) {
                    graphics.drawImage(font3Image, glyphX - (column * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                if ((fontChar >= 'а') && (fontChar <= 'я')) {
                    graphics.drawImage(font2Image, glyphX - (column * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                if((fontChar >= '!') && (fontChar <= '@')){
                    graphics.drawImage(font1Image, glyphX - (column * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                // '…' uses column 31 of the punctuation strip.
                if(fontChar == '…'){
                    graphics.drawImage(font1Image, glyphX - (31 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                // On a 208x208 screen these wide letters, in either case, advance one pixel less.
                if (canvasWidth == 208 && canvasHeight == 208) {
                    if ((fontChar >= 'А') && (fontChar <= 'я')) {
                        if (column == 6) {
                            currentWidth -= 1;
                        } // Ж
                        if (column == 12) {
                            currentWidth -= 1;
                        } // М
                        if (column == 18) {
                            currentWidth -= 1;
                        } // Т
                        if (column == 20) {
                            currentWidth -= 1;
                        } // Ф
                        if (column == 24) {
                            currentWidth -= 1;
                        } // Ш
                        if (column == 25) {
                            currentWidth -= 1;
                        } // Щ
                    }
                }

                // These redraw the column already drawn above (for example, '.' is 46 - 33 = 13)
                // and only shorten the advance.
                if (fontChar == '!') {
                    graphics.drawImage(font1Image, glyphX, glyphY - (row * currentHeight), Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == '"') {
                    graphics.drawImage(font1Image, glyphX - (1 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == '(') {
                    graphics.drawImage(font1Image, glyphX - (7 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == ')') {
                    graphics.drawImage(font1Image, glyphX - (8 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == '*') {
                    graphics.drawImage(font1Image, glyphX - (9 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == ',') {
                    graphics.drawImage(font1Image, glyphX - (11 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == '-') {
                    graphics.drawImage(font1Image, glyphX - (12 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 1;
                }
                if (fontChar == '.') {
                    graphics.drawImage(font1Image, glyphX - (13 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == '/') {
                    graphics.drawImage(font1Image, glyphX - (14 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 1;
                }

                if (fontChar == ':') {
                    graphics.drawImage(font1Image, glyphX - (25 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == ';') {
                    graphics.drawImage(font1Image, glyphX - (26 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }

                if (fontChar == '?') {
                    graphics.drawImage(font1Image, glyphX - (30 * charWidth), glyphY - (row * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 1;
                }
                glyphX += currentWidth;
            }
        }
        // The clip is reset to the full screen, so any clip the caller set is lost.
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
    }
}
