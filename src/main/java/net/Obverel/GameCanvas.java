/*
 * Draws every screen of a scripted story game from one paint method that works as a state machine:
 * the screen field picks a branch, and most branches draw, set screen or menuState to the next
 * value and call repaint so the following paint continues the sequence. Startup runs 7, then 6
 * (layout and fonts), then two title images and the sound question. Resources load once before the
 * menu, gallery, help, save list and in-game text box are drawn from shared fields. Scenes are
 * always layered as frame, background, left and right images, foreground, then text box. Several
 * steps sleep on the painting thread to hold a picture on screen.
 */
package net.Obverel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas {

    /**
     * Yes/no selection of the save dialog (screen 14): it is 0 or 1, LEFT or RIGHT flips it, and
     * FIRE saves only when it is 1.
     */
    int saveChoice = 0;
    /**
     * Same 0/1 selection for the music dialog (screen 15); FIRE with 1 starts or stops playback.
     */
    int musicToggle = 0;
    Display display;
    private RecordStore recordStore = null;
    /**
     * Size of one glyph cell in the font images; drawGlyphs steps between glyph columns by
     * charWidth and clips each glyph to charWidth by charHeight.
     */
    int charWidth, charHeight;
    /**
     * Text origin inside the box. typeText draws the first line at textY, the second at
     * textY+lineHeight and the third at textY+lineHeight2, all measured from the box top at
     * canvasHeight-boxHeight.
     */
    int textX, textY, lineHeight, lineHeight2;
    int canvasX;
    int canvasY;
    /**
     * A canvasHeight above 130 gives three-line pages in typeText and anything else gives two; a
     * 208x208 screen turns on narrower Cyrillic advances in drawGlyphs.
     */
    int canvasWidth, canvasHeight;
    Player player;
    /**
     * Screens tested by keyPressed: 0 story, 1 main menu, 2 load list, 3 paged screen, 4 left by
     * any key, 8 sound setup, 10 leave-story dialog, 14 save dialog, 15 music dialog. The start
     * value 7 is not one of them.
     */
    int screen = 7;
    /**
     * Highlighted main menu item, 1 to 5; the matching item image is loaded in its underscore
     * variant.
     */
    int menuIndex = 1;
    /**
     * 1 while music is wanted; screen 1 starts playback when this is 1 and no player exists, and
     * screen 8 highlights its yes or no option from it.
     */
    int soundOn = 1;
    /**
     * Highlight state of the exit-to-menu prompt on screen 10: 1 marks yes, 0 marks no.
     */
    int exitChoice = 0;
    /**
     * One-shot flag: when 1 the menu backdrop is drawn and the flag cleared, so later menu paints
     * only redraw the item images.
     */
    int backgroundDirty = 1;
    /**
     * Current gallery entry on screen 3, from 1 to maxGalleryEntry; the up arrow is hidden at 1 and
     * the down arrow at maxGalleryEntry.
     */
    int galleryEntry = 0;
    int maxGalleryEntry = 17;
    /**
     * Name of the save shown on screen 2; it is both the record key passed to readRecord and the
     * caption drawn under the preview.
     */
    String saveName = "";
    /**
     * Starts at 10 but is recounted as the number of listed saves each time the load list opens; 0
     * then makes FIRE go back to the menu.
     */
    int maxSaves = 10;
    /**
     * Current save on screen 2; 0 shows the no-saves image, and the arrows hide at 1 and at
     * maxSaves.
     */
    int saveIndex = 0;
    /**
     * Arrow flash request: 1 draws the highlighted up arrow, 2 the highlighted down arrow, then
     * the screen is redrawn normally; on screen 5 a value of 1 shows the saved message first.
     */
    int scrollAction = 0;
    /**
     * Startup phase: 0 holds the first title, 2 shows the second title, 3 holds the sound
     * question, 1 means startup has finished.
     */
    int menuState = 0;
    int sceneLine = 1;
    /**
     * Script line position; 1 shows the title image, values above 1 enable the text box. Screen 2
     * overwrites it from the selected save.
     */
    int lineIndex = 1;
    /**
     * 0 until the frame, foreground, menu and box images are loaded; while 0, the load block also
     * forces screen to 1.
     */
    int oneTime = 0;
    /**
     * Counts the characters of currentText revealed on the current page; 0 means the page has not
     * started.
     */
    int typedChars = 0;
    /**
     * The text-box branch runs only while this is 0; every page boundary resets it.
     */
    int pageCount = 0;
    /**
     * Text still to be shown in the box; lines are separated by the newline character (code 10),
     * and each finished page is cut off the front.
     */
    String currentText;
    int boxHeight;
    int charsPerLine = 0;
    /**
     * Set to -1 to show the whole current page at once instead of passing it to typeText; reset to
     * 0 after every use.
     */
    int showWholePage;
    /**
     * Entry indexes for the two choice options; 0 means the option has no target.
     */
    int branchTarget1 = 0;
    int branchTarget2 = 0;
    /**
     * Label of the first choice option, drawn on the first box line when not empty.
     */
    String choiceText1 = "";
    /**
     * Label of the second choice option, drawn on the second box line when not empty.
     */
    String choiceText2 = "";
    /**
     * Selected option, 1 or 2, while a choice is open; 0 otherwise.
     */
    int choiceIndex = 0;
    String sceneId = "";
    /**
     * Non-zero switches paint to the two-way choice view, which takes priority over page text.
     */
    int choiceMode = 0;
    /**
     * 1 once the text is done: the text box is hidden and the next DOWN or FIRE reads the next
     * entry. Cleared again when an entry is read or a choice is shown.
     */
    int textDone = 0;
    /**
     * Non-zero stops the text-box branch from redrawing the scene and the box image.
     */
    int boxLocked = 0;
    /**
     * Scratch image shared by the gallery, the menu and the title; it is reloaded before each use.
     */
    Image pictureImage;
    Image background;
    Image boxImage;
    /**
     * Image drawn centred over the background when alone, or in the left half when imageRight is
     * also set.
     */
    Image imageLeft;
    /**
     * When not null, the scene switches to the two-image layout with this one in the right half.
     */
    Image imageRight;
    Image frameImage;
    Image foregroundImage;
    /**
     * Scratch image reloaded from resources for each prompt, arrow or menu item just before it is
     * drawn.
     */
    Image tempImage;
    Image font1Image;
    Image font2Image;
    Image font3Image;
    Image menu;
    /**
     * Holds the thread that performed the first paint.
     */
    Thread mainThread;
    /**
     * The story script, one entry a line; getEntry and findLine read it.
     */
    static String[] scriptLines = readScript();

    /**
     * Keeps the display and opens the game's record store, creating it on the first run.
     */
    public GameCanvas(Display display) {
        this.display = display;
        setFullScreenMode(true);
        try {
            recordStore = RecordStore.openRecordStore("Obverel", true);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    /**
     * Shows this canvas on the display.
     */
    void activate() {
        display.setCurrent(this);
    }

    /**
     * Reads the UTF-8 script resource, one entry a line. findLine searches the first 1052
     * entries, so those past the end of the script are empty.
     */
    private static String[] readScript() {
        String[] lines = new String[1052];
        int count = 0;
        StringBuffer line = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(GameCanvas.class.getResourceAsStream("/script.txt"), "UTF-8");
            for (int c = reader.read(); c >= 0; c = reader.read()) {
                if (c == '\n') {
                    lines[count++] = line.toString();
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            reader.close();
        } catch (IOException e) {
            System.out.println(e);
        }
        for (lines[count++] = line.toString(); count < lines.length; count++) {
            lines[count] = "";
        }
        return lines;
    }

    /**
     * Each branch ends with a return, so at most one screen is drawn per call except where a
     * branch falls through on purpose. The order of the tests matters: prompts 14, 15, 11, 10 and
     * 8 and startup steps 7 and 6 come first, then the second title, then the one-time resource
     * load, and only then the ordinary screens.
     */
    public final void paint(Graphics g) {
        // Save prompt, drawn over the current scene: the panel is centred in the area above the
        // text box and the question sits a fifth of the panel height above centre.
        if (screen == 14) {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception ei) {
                tempImage = null;
            }
            // The panel is centred vertically in canvasHeight minus the box height, so it never
            // covers the text box.
            g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                    (canvasHeight - boxImage.getHeight() - tempImage.getHeight())
                    / 2, 0);


            // Centred for 15 glyphs: with charWidth 6 the x is (176 - 90) / 2 + 5 = 48.
            drawGlyphs(g, 0, "СОХРАНИТЬ ИГРУ?",(canvasWidth - charWidth * 15) / 2+5, (canvasHeight - boxImage.getHeight() - charHeight) / 2-tempImage.getHeight()/5, 20);
            drawGlyphs(g, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            // Yes sits at one third of the free width and no at two thirds; with charWidth 6 yes
            // starts at 164 / 3 = 54 and no at 158 / 3 * 2 = 104, using integer division.
            drawGlyphs(g, (saveChoice == 1)?1:0, "ДА", (canvasWidth - charWidth * 2)/3, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            drawGlyphs(g, (saveChoice == 0)?1:0, "НЕТ", (canvasWidth - charWidth * 3)/3*2, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            return;
        }
      // Sound toggle prompt; the question text depends on soundOn, so it offers to turn sound off
      // when it is on and on when it is off.
      if (screen == 15) {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception ei) {
                tempImage = null;
            }
            g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                    (canvasHeight - boxImage.getHeight() - tempImage.getHeight())
                    / 2, 0);


            drawGlyphs(g, 0, (soundOn == 1)?"ВЫКЛЮЧИТЬ ЗВУК?":"ВКЛЮЧИТЬ ЗВУК?",(canvasWidth - charWidth * 15) / 2+5, (canvasHeight - boxImage.getHeight() - charHeight) / 2-tempImage.getHeight()/5, 20);
            drawGlyphs(g, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            drawGlyphs(g, (musicToggle == 1)?1:0, "ДА", (canvasWidth - charWidth * 2)/3, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            drawGlyphs(g, (musicToggle == 0)?1:0, "НЕТ", (canvasWidth - charWidth * 3)/3*2, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            return;
        }
        // Redraws the scene without the text box, then switches to screen 0 and repaints so the
        // in-game branches take over on the next paint.
        if (screen == 11) {
            g.drawImage(frameImage, 0, 0, 0);
            g.drawImage(background, (canvasWidth - background.getWidth()) / 2,
                    (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
            if (imageRight != null) {
                if (imageLeft != null) {
                    g.drawImage(imageLeft, (canvasWidth / 2 - imageLeft.getWidth()) / 2, 0, 0);
                }
                g.drawImage(imageRight, canvasWidth / 2 + (canvasWidth / 2 - imageRight.getWidth()) / 2, 0, 0);
            } else if (imageLeft != null) {
                            g.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2,
                       (canvasHeight - imageLeft.getHeight()-boxImage.getHeight())/2, 0);
            }
            g.drawImage(foregroundImage, 0, 0, 0);
            // Screen 0 has no branch of its own and falls through to the choice, page and text-box
            // drawing further down.
            screen = 0;
            repaint();
            return;
        }
        // Exit-to-menu prompt over the scene; the 13-glyph question is centred as (canvasWidth -
        // 13 * charWidth) / 2 + 5.
        if (screen == 10) {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception ei) {
                tempImage = null;
            }
            g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                    (canvasHeight - boxImage.getHeight() - tempImage.getHeight())
                    / 2, 0);


            drawGlyphs(g, 0, "ВЫЙТИ В МЕНЮ?", (canvasWidth - charWidth * 13) / 2+5,(canvasHeight - boxImage.getHeight() - charHeight) / 2-tempImage.getHeight()/5, 20);
            drawGlyphs(g, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            drawGlyphs(g, (exitChoice == 1)?1:0, "ДА", (canvasWidth - charWidth * 2)/3, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            drawGlyphs(g, (exitChoice == 0)?1:0, "НЕТ", (canvasWidth - charWidth * 3)/3*2, (canvasHeight - boxImage.getHeight() - charHeight) / 2+tempImage.getHeight()/6, 20);
            return;
        }
        // Startup sound question on a full cleared screen; unlike the in-game prompts it is
        // centred on the whole canvas height because no text box is shown.
        if (screen == 8) {
            try {
                tempImage = Image.createImage("/sound.png");
            } catch (Exception ei) {
                tempImage = null;
            }
            fillBackground(g);
            g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                    (canvasHeight - tempImage.getHeight())
                    / 2, 0);


            drawGlyphs(g, 0, "ВКЛЮЧИТЬ ЗВУК?", (canvasWidth - charWidth * 14) / 2+3, (canvasHeight - charHeight) / 2-tempImage.getHeight()/5, 20);
            drawGlyphs(g, 0, "/", (canvasWidth - charWidth * 2) / 2, (canvasHeight - charHeight) / 2+tempImage.getHeight()/6, 20);
            // The highlighted option follows soundOn directly, so yes is marked while sound is on.
            drawGlyphs(g, (soundOn == 1)?1:0, "ДА", (canvasWidth - charWidth * 2)/3, (canvasHeight - charHeight) / 2+tempImage.getHeight()/6, 20);
            drawGlyphs(g, (soundOn == 0)?1:0, "НЕТ", (canvasWidth - charWidth * 3)/3*2, (canvasHeight - charHeight) / 2+tempImage.getHeight()/6, 20);

            // During startup the question is held for three seconds and menuState moves to 1; no
            // repaint is requested here.
            if (menuState == 3) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                }
                menuState = 1;
                return;
            }
            return;
        }
        // First paint: records the painting thread, switches to full screen and hands over to
        // screen 6.
        if (screen == 7) {
            mainThread = Thread.currentThread();
            setFullScreenMode(true);
            screen = 6;
            repaint();
            return;
        }
        // Fixed screen size, font metrics and text box layout, then the first title image
        if (screen == 6) {
            // The canvas size is fixed to 176x208 rather than read from the device, so only the
            // size overrides that match 208 high or 176 wide apply.
            setFullScreenMode(true);
            canvasX = 0;
            canvasY = 0;
            canvasWidth = 176;
            canvasHeight = 208;
            g.setClip(0, 0, canvasWidth, canvasHeight);
            try {
                font1Image = Image.createImage("/necrofont1.png");
            } catch (Exception ei) {
                font1Image = null;
            }
            try {
                font2Image = Image.createImage("/necrofont2.png");
            } catch (Exception ei) {
                font2Image = null;
            }
            try {
                font3Image = Image.createImage("/necrofont3.png");
            } catch (Exception ei) {
                font3Image = null;
            }
            // Glyph cell size assumes a 32-column, 2-row font sheet; a font image of 192x24 would
            // give charWidth 6 and charHeight 12.
            charWidth = font1Image.getWidth() / 32;
            charHeight = font1Image.getHeight() / 2;
            textX = 14;
            // Of these overrides only those for height 208 take effect with the fixed size; the
            // 208x208 ones need a width of 208 too and never match.
            if (canvasHeight == 128) {textX = 11;}
            if (canvasWidth == 208) {textX = 30;}
            if (canvasHeight == 176) {textX = 15;}
            textY = 5;
            lineHeight = 12;
            lineHeight2 = 24;
            // Line spacing grows to 13 and 26 only on a 208x208 canvas.
            if (canvasHeight == 208 && canvasWidth == 208) {lineHeight = 13;}
            if (canvasHeight == 208 && canvasWidth == 208) {lineHeight2 = 26;}
            if (canvasHeight == 128) {textY = 0;}
            if (canvasHeight == 130) {textY = 1;}
            if (canvasHeight == 220) {textY = 8;}
            if (canvasHeight == 160) {textY = 6;}
            if (canvasHeight == 176) {textY = 3;}
            if (canvasHeight == 208) {textY = 11;}
            if (canvasHeight == 204) {textY = 11;}
            if (canvasHeight == 208 && canvasWidth == 208) {textY = 9;}
            g.setColor(0x000000);
            g.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/title1.png");
            } catch (Exception ei) {
                tempImage = null;
            }
            g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                    (canvasHeight - tempImage.getHeight()) / 2, 0);
            // Screen 1 with menuState 0 then holds this first title for three seconds before
            // moving on.
            screen = 1;
            repaint();
            return;
        }
        // Second title image, then the sound question
        if (menuState == 2) {
            // Runs while screen is still 1, because this test comes before the screen 1 branch.
            setFullScreenMode(true);
            g.setColor(0x000000);
            g.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/title2.png");
            } catch (Exception ei) {
                tempImage = null;
            }
            g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                    (canvasHeight - tempImage.getHeight()) / 2, 0);
            // Hands over to the sound question; menuState 3 makes that screen wait three seconds
            // and then finish startup.
            screen = 8;
            menuState = 3;
            repaint();
            return;
        }

        // Loads frame, foreground, menu and text box images and counts the glyphs that fit on a line
        if (oneTime == 0) {
            // Runs after startup and again whenever oneTime is reset to 0; it sets screen to 1, so
            // the paint that reloads these images always ends on the menu.
            try {
              frameImage = Image.createImage("/ramka.png");
          } catch (Exception ei) {
              frameImage = null;
          }
                        try {
              foregroundImage = Image.createImage("/foreground.png");
          } catch (Exception ei) {
              foregroundImage = null;
          }
              try {
                  menu = Image.createImage("/main_menu.png");
              } catch (Exception ei) {
                  menu = null;
              }
                    // Counts glyphs per box line: the loop adds charWidth before each comparison
                    // and stops at 50 cells or at the canvas width.
                    charsPerLine = 0;
          g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL));
          int lineWidth = 0;
          // With charWidth 6 and width 176 the sums run 6, 12, ..., 174 and stop at 180, giving
          // 29; minus 4 and minus 5 for height 208 leaves 20.
          for (int count = 0; count < 50 && (lineWidth += charWidth) < canvasWidth; count++) {
                charsPerLine += 1;
              }
           charsPerLine-=4;
           if (canvasHeight == 208){charsPerLine-=5;}
           if (canvasHeight == 176){charsPerLine-=1;}

          try {
              boxImage = Image.createImage("/box_.png");
          } catch (Exception ei) {
              boxImage = null;
          }
          // Forces the menu on this paint whatever screen was set before.
          screen = 1;
            oneTime = 1;
            // Cached once so later layout does not need boxImage.
            boxHeight = boxImage.getHeight();
        }

        // Save confirmation: shows the saved message, then waits a second and redraws the scene,
        // passing through screens 11 and 0 back to the game.
        if (screen == 5) {
            // "Saved" message
            if (scrollAction == 1) {
                try {
                    tempImage = Image.createImage("/sound.png");
                } catch (Exception ei) {
                    tempImage = null;
                }
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2,
                        (canvasHeight - boxImage.getHeight() - tempImage.getHeight()) / 2, 0);
                drawGlyphs(g, 0, "Сохранено", (canvasWidth - charWidth * 9) / 2+1, (canvasHeight - boxImage.getHeight() - charHeight) / 2, 20);
                // Clearing the flag before repainting makes the next paint skip to the delayed
                // scene redraw below.
                scrollAction = 0;
                repaint();
                return;
            }
            // Holds the saved message for one second on the painting thread.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }

            g.drawImage(frameImage, 0, 0, 0);
            g.drawImage(background, (canvasWidth - background.getWidth()) / 2,
                    (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);

            // With two images each is centred in its half of the width at the top; with width 176
            // and image width 60 left goes at (88 - 60) / 2 = 14 and right at 88 + 14 = 102.
            if (imageRight != null) {
                if (imageLeft != null) {
                    g.drawImage(imageLeft, (canvasWidth / 2
                            - imageLeft.getWidth())
                            / 2, 0, 0);
                }
                g.drawImage(imageRight, canvasWidth / 2
                        + (canvasWidth / 2 - imageRight.getWidth()) / 2, 0, 0);
            } else {
                // A single image is centred in the area above the text box: x = (canvasWidth -
                // width) / 2, y = (canvasHeight - height - boxHeight) / 2.
                if (imageLeft != null) {
                    g.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2,
                  (canvasHeight - imageLeft.getHeight()-boxImage.getHeight())/2, 0);
                }
            }
            g.setColor(0xFFFF00);

            g.drawImage(foregroundImage, 0, 0, 0);
            // Screen 11 redraws the scene once more and then returns to screen 0.
            screen = 11;
            repaint();
            return;
        }

        // Gallery: opened entries are stored as records named "gal" plus their number, and each
        // shows the image named after that number.
        if (screen == 3) {
            int galleryOpen = 0;

            // Checking for the first item
            if (readRecord("gal1") != 0) {
                // Only the first entry decides whether the gallery opens at all; without it the
                // closed image is shown and nothing else is drawn.
                galleryOpen = 1;
            }
            // If empty return
            if (galleryOpen == 0) {
                // Any failed image load in the gallery ends this paint early instead of drawing
                // with a missing image.
                try {
                    pictureImage = Image.createImage("/closed.png");
                } catch (Exception eee) {
                    return;
                }
                g.drawImage(pictureImage, 0, (canvasHeight - pictureImage.getHeight()) / 2, 0);
                return;
            }

            // Scrolling up
            if (scrollAction == 1) {
                // Flashes the highlighted up arrow, then clears the request and repaints so the
                // normal view follows.
                try {
                    tempImage = Image.createImage("/up_.png");
                } catch (Exception eee) {
                    return;
                }
                if (galleryEntry != 1) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                }
                scrollAction = 0;
                repaint();
                return;
            }
            // Scrolling down
            if (scrollAction == 2) {
                try {
                    tempImage = Image.createImage("/down_.png");
                } catch (Exception eee) {
                    return;
                }
                // At the last entry (maxGalleryEntry, 17) the down arrow is not drawn.
                if (galleryEntry != maxGalleryEntry) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                }
                scrollAction = 0;
                repaint();
                return;
            }

            // A short pause before the full redraw lets the highlighted arrow stay visible.
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }

            // Clears the whole canvas before the arrows and the entry image are drawn.
            g.setColor(0x000000);
            g.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);

            try {
                tempImage = Image.createImage("/up.png");
            } catch (Exception eee) {
                return;
            }
            if (galleryEntry != 1) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
            }

            try {
                tempImage = Image.createImage("/down.png");
            } catch (Exception eee) {
                return;
            }
            if (galleryEntry != maxGalleryEntry) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
            }

            // For an opened entry the image is "/" plus galleryEntry plus ".png", e.g. "/3.png" for
            // the third entry.
            if (galleryEntry >= 1 && readRecord("gal" + galleryEntry) != 0) {
                // Opened gallery picture
                try {
                    pictureImage = Image.createImage("/" + galleryEntry + ".png");
                } catch (Exception eee) {
                    return;
                }
                g.drawImage(pictureImage, (canvasWidth - pictureImage.getWidth()) / 2, (canvasHeight - pictureImage.getHeight()) / 2, 0);
            }
            // For an unopened entry the closed image is drawn full-width and the arrows are drawn
            // again so they stay on top of it.
            if (galleryEntry >= 1 && readRecord("gal" + galleryEntry) == 0) {
                try {
                    pictureImage = Image.createImage("/closed.png");
                } catch (Exception eee) {
                    return;
                }
                g.drawImage(pictureImage, 0, (canvasHeight - pictureImage.getHeight()) / 2, 0);

                try {
                    tempImage = Image.createImage("/up.png");
                } catch (Exception eee) {
                    return;
                }
                if (galleryEntry != 1) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                }

                try {
                    tempImage = Image.createImage("/down.png");
                } catch (Exception eee) {
                    return;
                }
                if (galleryEntry != maxGalleryEntry) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                }
            }
            return;
        }

        // Help screen: twelve lines spaced canvasHeight / 13 apart; with height 208 that is 16, so
        // the lines fall at y 16, 32, up to 192.
        if (screen == 4) {
            g.setColor(0x000000);
            g.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            g.setColor(0xFFFF00);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL));

            // Each line is centred as if one glyph shorter than its length, so it sits half a
            // glyph to the right of true centre.
            String s="Кнопки 'вниз' или ";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13, 20);
                    s="'выбор' проматывают";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*2, 20);
                     s="текст. Для вкл/выкл";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*3, 20);
                     s="звука нажмите";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*4, 20);
                     s="'вправо'.";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*5, 20);
                      s="Для определения";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*6, 20);
                      s=" дальнейших действий";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*7, 20);
                      s="нажмите 'выбор'.";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*8, 20);
                      s="Для сохранения игры";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*9, 20);
                      s="нажмите 'влево'.";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*10, 20);
                      s="Для выхода в меню";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*11, 20);
                      s="нажмите 'вверх'.";drawGlyphs(g, 0,s, (canvasWidth - charWidth * (s.length()-1)) / 2, canvasHeight / 13*12, 20);
            return;
        }
        // Main menu, also the last startup step: menuState 0 holds the first title here, and
        // menuState 3 holds the screen for three seconds, marks startup done, forces a resource
        // reload and starts the music.
        if (screen == 1) {
            if (menuState == 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                }
                menuState = 2;
                repaint();
                return;
            }

            if (menuState == 3) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                }
                menuState = 1;
                // Resetting oneTime makes the next paint run the load block again, which sets
                // screen back to 1.
                oneTime = 0;
                playMedia("one.mid ");
                repaint();
                return;
            }
            // Starts music on later menu paints only when sound is on and no player exists, so it
            // is not restarted on every paint.
            if (soundOn == 1 && player == null) {
                playMedia("one.mid ");
            }

            g.setColor(0xFFFF00);
            // Drawing menu images
            if (backgroundDirty == 1) {
                // Drawn only once per request; item images are then painted over the previous
                // frame.
                g.drawImage(menu, 0, 0, 0);
                backgroundDirty = 0;
            }
            // Each of the five items uses its underscore image when it is the highlighted
            // menuIndex and the plain image otherwise.
            if (menuIndex == 1) {
                try {
                    tempImage = Image.createImage("/item1_.png");
                } catch (Exception ei) {
                    pictureImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item1.png");
                } catch (Exception eb) {
                    pictureImage = null;
                }
            }
            // The y position of each item depends on canvasHeight; with the fixed height 208 only
            // those branches apply, putting items at 90, 106, 122, 138 and 153.
            if (canvasHeight == 128) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 66, 0);
            }
            if (canvasHeight == 130) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 69, 0);
            }
            if (canvasHeight == 160) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 72, 0);
            }
            if (canvasHeight == 176) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 80, 0);
            }
            if (canvasHeight == 204) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 90, 0);
            }
            if (canvasHeight == 208) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 90, 0);
            }
            if (canvasHeight == 220) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 96, 0);
            }
            if (menuIndex == 2) {
                try {
                    tempImage = Image.createImage("/item2_.png");
                } catch (Exception ei) {
                    pictureImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item2.png");
                } catch (Exception eb) {
                    pictureImage = null;
                }
            }
            if (canvasHeight == 128) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 78, 0);
            }
            if (canvasHeight == 130) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 81, 0);
            }
            if (canvasHeight == 160) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 84, 0);
            }
            if (canvasHeight == 176) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 92, 0);
            }
            if (canvasHeight == 204) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 106, 0);
            }
            if (canvasHeight == 208) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 106, 0);
            }
            if (canvasHeight == 220) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 112, 0);
            }
            if (menuIndex == 3) {
                try {
                    tempImage = Image.createImage("/item3_.png");
                } catch (Exception ei) {
                    pictureImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item3.png");
                } catch (Exception eb) {
                    pictureImage = null;
                }
            }
            if (canvasHeight == 128) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 90, 0);
            }
            if (canvasHeight == 130) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 93, 0);
            }
            if (canvasHeight == 160) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 96, 0);
            }
            if (canvasHeight == 176) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 104, 0);
            }
            if (canvasHeight == 204) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 122, 0);
            }
            if (canvasHeight == 208) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 122, 0);
            }
            if (canvasHeight == 220) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 128, 0);
            }

            if (menuIndex == 4) {
                try {
                    tempImage = Image.createImage("/item4_.png");
                } catch (Exception ei) {
                    pictureImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item4.png");
                } catch (Exception eb) {
                    pictureImage = null;
                }
            }
            if (canvasHeight == 128) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 102, 0);
            }
            if (canvasHeight == 130) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 105, 0);
            }
            if (canvasHeight == 160) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 108, 0);
            }
            if (canvasHeight == 176) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 116, 0);
            }
            if (canvasHeight == 204) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 138, 0);
            }
            if (canvasHeight == 208) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 138, 0);
            }
            if (canvasHeight == 220) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 144, 0);
            }
            if (menuIndex == 5) {
                try {
                    tempImage = Image.createImage("/item5_.png");
                } catch (Exception ei) {
                    pictureImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item5.png");
                } catch (Exception eb) {
                    pictureImage = null;
                }
            }
            if (canvasHeight == 128) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 113, 0);
            }
            if (canvasHeight == 130) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 116, 0);
            }
            if (canvasHeight == 160) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 119, 0);
            }
            if (canvasHeight == 176) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 127, 0);
            }
            if (canvasHeight == 204) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 153, 0);
            }
            if (canvasHeight == 208) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 153, 0);
            }
            if (canvasHeight == 220) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 159, 0);
            }
            return;
        }
        // List of saved games
        if (screen == 2) {
            // Save list: with no saves only the no-saves image is drawn.
            if (saveIndex == 0) {
                try {
                    tempImage = Image.createImage("/no_saves.png");
                } catch (Exception ei) {
                    tempImage = null;
                }
                g.drawImage(tempImage, 0, 0, 0);
                return;
            }
            // Arrow flash handling works as in the gallery but is bounded by 1 and maxSaves.
            if (scrollAction == 1) {
                try {
                    tempImage = Image.createImage("/up_.png");
                } catch (Exception eee) {
                    return;
                }
                if (saveIndex != 1) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                }
                scrollAction = 0;
                repaint();
                return;
            }
            if (scrollAction == 2) {
                try {
                    tempImage = Image.createImage("/down_.png");
                } catch (Exception eee) {
                    return;
                }
                if (saveIndex != maxSaves) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                }
                scrollAction = 0;
                repaint();
                return;
            }
            // A half-second pause before the full redraw keeps the flashed arrow visible.
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
            }
            g.setColor(0x000000);
            g.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/up.png");
            } catch (Exception eee) {
                return;
            }
            if (saveIndex != 1) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
            }
            try {
                tempImage = Image.createImage("/down.png");
            } catch (Exception eee) {
                return;
            }
            if (saveIndex != maxSaves) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
            }
            // Background image named in the saved script line
            lineIndex = readRecord(saveName);
            // The saved script position, plus 2, names a line whose background file name starts
            // after a 6-character prefix and ends one character before the end of the line.
            String line = getEntry(lineIndex + 2);
            // A line shorter than 6 characters throws here, since substring needs that many.
            String lineTail = line.substring(6);
            // Dropping the final character removes the terminator that follows the file name.
            String backgroundName = lineTail.substring(0, lineTail.length() - 1);
            try {
                background = Image.createImage("/" + backgroundName);
            } catch (Exception ei) {
                background = null;
            }
            // Frames the preview with a white rectangle one pixel outside the background on each
            // side.
            g.setColor(0xFFFFFF);
            g.drawRect((canvasWidth - background.getWidth()) / 2 - 1, (canvasHeight - background.getHeight()) / 2 - 1,
                    background.getWidth() + 1, background.getHeight() + 1);
            g.setColor(0x000000);
            // The next script line names the image shown with the background; lineIndex stays
            // advanced afterwards.
            lineIndex++;
            String nextLine = getEntry(lineIndex + 2);
            // A line containing "dot" means no image, so both images are cleared.
            if (nextLine.indexOf("dot") >= 0) {
                imageLeft = null;
                imageRight = null;
            } else {
                // Otherwise the image name starts after a 10-character prefix and again loses its
                // last character; a ';' separates the left and right names, as in loadScene.
                String nextTail = nextLine.substring(10);
                String imageName = nextTail.substring(0, nextTail.length() - 1);
                imageRight = null;
                if (imageName.indexOf(";") >= 0) {
                    try {
                        imageRight = Image.createImage("/" + imageName.substring(imageName.indexOf(";") + 1));
                    } catch (Exception ei) {
                        imageRight = null;
                    }
                    imageName = imageName.substring(0, imageName.indexOf(";"));
                }
                try {
                    imageLeft = Image.createImage("/" + imageName);
                } catch (Exception ei) {
                    imageLeft = null;
                }
            }
            // The preview is centred on the full canvas height, not above the text box, because no
            // box is drawn here.
            g.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight()) / 2, 0);
            // In the two-image layout the images start half a box height from the top.
            if (imageRight != null) {
                if (imageLeft != null) {
                    g.drawImage(imageLeft, (canvasWidth / 2 - imageLeft.getWidth()) / 2, boxHeight / 2, 0);
                }
                g.drawImage(imageRight, canvasWidth / 2 + (canvasWidth / 2 - imageRight.getWidth()) / 2, boxHeight / 2, 0);
            } else {
                if (imageLeft != null) {
                    g.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2,
                            (canvasHeight - imageLeft.getHeight()) / 2, 0);
                }
            }
            // The save name is centred and sits a quarter of the free height below the background;
            // with background height 120 on 208 the baseline position is 120 + 44 + 22 -
            // charHeight.
            drawGlyphs(g, 0, saveName, (canvasWidth - charWidth * saveName.length()) / 2,
                    background.getHeight() + (canvasHeight - background.getHeight()) / 2
                    + (canvasHeight - background.getHeight()) / 4 - charHeight, 20);
            return;
        }
        // Two-way choice in the text box
        if (choiceMode != 0) {
            // Showing a choice ends any page in progress: the counters reset and the box is shown
            // again.
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL));
                typedChars = 0;
                pageCount = 0;
                textDone = 0;
                fillBackground(g);
                g.drawImage(frameImage, 0, 0, 0);
                g.drawImage(background, (canvasWidth - background.getWidth()) / 2, (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
                if (imageRight != null) {
                    if (imageLeft != null) {
                        g.drawImage(imageLeft, (canvasWidth / 2
                                - imageLeft.getWidth())
                                / 2, 0, 0);
                    }
                    g.drawImage(imageRight, canvasWidth / 2
                            + (canvasWidth / 2 - imageRight.getWidth()) / 2, 0, 0);
                } else {
                    if (imageLeft != null) {
                       g.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2,
                      (canvasHeight - imageLeft.getHeight()-boxImage.getHeight())/2, 0);
                    }
                }
               g.drawImage(foregroundImage, 0, 0, 0);

                if (textDone == 0) {
                    g.drawImage(boxImage, 0, (canvasHeight - boxHeight), 0);
                }
                g.setColor(0xFFFF00);

                // Each label is skipped when empty, so a single option can be offered; the option
                // matching choiceIndex is highlighted.
                if (choiceText1 != "") {
                drawGlyphs(g, (choiceIndex == 1)?1:0, choiceText1,textX, (canvasHeight - boxHeight)+textY, 20);
                }
                if (choiceText2 != "") {
                drawGlyphs(g, (choiceIndex == 2)?1:0, choiceText2,textX, (canvasHeight - boxHeight)+textY+lineHeight, 20);
                }

            g.setColor(0xFFFF00);
            return;
        }
        // Shows the whole current page of text at once
        if (showWholePage == -1) {
            // Shows the whole page at once: the scene and box are redrawn, then up to three lines
            // (two when canvasHeight is 130 or less) are drawn directly.
            g.drawImage(frameImage, 0, 0, 0);
            g.drawImage(background, (canvasWidth - background.getWidth()) / 2,
                    (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
            if (imageLeft != null) {
                g.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2,
                   (canvasHeight - imageLeft.getHeight()-boxImage.getHeight())/2, 0);
            }
            g.drawImage(foregroundImage, 0, 0, 0);
            g.drawImage(boxImage, 0, (canvasHeight - boxHeight), 0);

                g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // A page is only drawn when more than one line is pending; otherwise only the scene is
            // redrawn and showWholePage is cleared.
            if (typedChars > 1) {
                // Tall screens get three lines per page; the fixed height 208 always takes this
                // path.
                if (canvasHeight > 130) {
                    g.setColor(0xFFFF00);
                    // Text with no newline is drawn as one line.
                    if (currentText.indexOf(10) < 0)
                    drawGlyphs(g, 0, currentText,textX, (canvasHeight-boxHeight)+textY, 20);
                    
                    // With exactly one newline the two parts go on the first and second lines.
                    if (currentText.indexOf(10) >= 0 && currentText.indexOf(10, currentText.indexOf(10) + 1) < 0) {
                drawGlyphs(g, 0, currentText.substring(0, currentText.indexOf(10)),
                         textX, (canvasHeight-boxHeight)+textY, 20);
                drawGlyphs(g, 0, currentText.substring(currentText.indexOf(10) + 1, currentText.length()),
                        textX, (canvasHeight-boxHeight)+textY+lineHeight, 20);
            }
                    // With two or more newlines the first three lines are drawn; for "A\nB\nC\nD"
                    // that is A, B and C.
                    if (currentText.indexOf(10) >= 0 && currentText.indexOf(10, currentText.indexOf(10) + 1) > 0) {
                drawGlyphs(g, 0, currentText.substring(0, currentText.indexOf(10)),
                         textX, (canvasHeight-boxHeight)+textY, 20);
                drawGlyphs(g, 0, currentText.substring(currentText.indexOf(10) + 1,
                        currentText.indexOf(10, currentText.indexOf(10) + 1)),
                        textX, (canvasHeight - boxHeight) + textY + lineHeight, 20);
                // Third line ends at the next line break or at the end of the text
                int thirdStart = currentText.indexOf(10, currentText.indexOf(10) + 1) + 1;
                // thirdEnd stops at a third newline if one exists, else at the end of the text.
                int thirdEnd;
                if (currentText.indexOf(10, currentText.indexOf(10, currentText.indexOf(10) + 1) + 1) >= 0) {
                    thirdEnd = currentText.indexOf(10, currentText.indexOf(10, currentText.indexOf(10) + 1) + 1);
                } else {
                    thirdEnd = currentText.length();
                }
                // The third line uses lineHeight2, twice the single line spacing.
                drawGlyphs(g, 0, currentText.substring(thirdStart, thirdEnd),
                        textX, (canvasHeight - boxHeight) + textY + lineHeight2, 20);
            }
                    // More lines remain: keep the rest for the next page
                    if (currentText.indexOf(10, currentText.indexOf(10, currentText.indexOf(10) + 1) + 1) >= 0) {
                        if (currentText.indexOf(10) > 0 && currentText.indexOf(10, currentText.indexOf(10) + 1) < 0) {
                typedChars = 0;
                pageCount = 0;
                currentText = "";
                textDone = 1;
                showWholePage = 0;
                repaint();
            }
                        // Keeps only the text after the third newline, so "A\nB\nC\nD" leaves "D"
                        // for the next page; boxLocked holds the page, as at typeText's page end,
                        // until the next request.
                        currentText = currentText.substring(currentText.indexOf(10, currentText.indexOf(10, currentText.indexOf(10) + 1) + 1) + 1, currentText.length());
                        typedChars = 0;
                        pageCount = 0;
                        boxLocked = 1;

                        showWholePage = 0;
                        return;
                    }
                } else {
                    // Short screens show two lines per page, with the same splitting rules as
                    // above.
                    g.setColor(0xFFFF00);
                    if (currentText.indexOf(10) < 0)
                        drawGlyphs(g, 0, currentText,textX, (canvasHeight-boxHeight)+textY, 20);
                    
                    if (currentText.indexOf(10) >= 0 && currentText.indexOf(10, currentText.indexOf(10) + 1) < 0) {
                drawGlyphs(g, 0, currentText.substring(0, currentText.indexOf(10)),
                         textX, (canvasHeight-boxHeight)+textY, 20);
                drawGlyphs(g, 0, currentText.substring(currentText.indexOf(10) + 1, currentText.length()),
                        textX, (canvasHeight-boxHeight)+textY+lineHeight, 20);
                    }
                    if (currentText.indexOf(10) >= 0 && currentText.indexOf(10, currentText.indexOf(10) + 1) > 0) {
                        drawGlyphs(g, 0, currentText.substring(0, currentText.indexOf(10)),
                         textX, (canvasHeight-boxHeight)+textY, 20);
                        drawGlyphs(g, 0, currentText.substring(currentText.indexOf(10) + 1,
                        currentText.indexOf(10, currentText.indexOf(10) + 1)),
                        textX, (canvasHeight - boxHeight) + textY + lineHeight, 20);
                    }
                    // More lines remain: keep the rest for the next page
                    if (currentText.indexOf(10, currentText.indexOf(10) + 1) >= 0) {
                        if (currentText.indexOf(10) < 0) {
                        typedChars = 0;
                pageCount = 0;
                currentText = "";
                textDone = 1;
                showWholePage = 0;
                repaint();
            }
                        // Keeps only the text after the second newline for the next page.
                        currentText = currentText.substring(currentText.indexOf(10, currentText.indexOf(10) + 1) + 1, currentText.length());
                        typedChars = 0;
                        pageCount = 0;

                        showWholePage = 0;
                        return;
                    }
                    // No newline remains beyond the shown lines, so the page ends: the text is
                    // cleared, the box hidden and a repaint requested.
                    typedChars = 0;
                    pageCount = 0;
                    currentText = "";
                    textDone = 1;
                    showWholePage = 0;
                    repaint();
                }

                // Same end-of-page reset when the three-line page had no text left over.
                typedChars = 0;
                pageCount = 0;
                currentText = "";
                textDone = 1;
                showWholePage = 0;
                repaint();
            }
            // Cleared even when nothing was drawn, and paint then continues into the text-box
            // branch below.
            showWholePage = 0;
        }

        // Draw Image and Screen with EditBox where text is blended
        if (lineIndex > 1 && pageCount == 0) {
            // The scene is redrawn under the box only when the box is shown, not locked and no
            // page is pending.
            if (textDone == 0&&boxLocked==0 && typedChars < 1) {
                fillBackground(g);
                g.drawImage(frameImage, 0, 0, 0);
                g.drawImage(background, (canvasWidth - background.getWidth()) / 2,
                        (canvasHeight - background.getHeight() - boxImage.getHeight()) / 2, 0);
                //Showing two images if needed
                if (imageRight != null) {
                    if (imageLeft != null) {
                        g.drawImage(imageLeft, (canvasWidth / 2
                                - imageLeft.getWidth())
                                / 2, 0, 0);
                    }
                    g.drawImage(imageRight, canvasWidth / 2
                            + (canvasWidth / 2 - imageRight.getWidth()) / 2, 0, 0);
                } else {
                    if (imageLeft != null) {
                       g.drawImage(imageLeft, (canvasWidth - imageLeft.getWidth()) / 2,
                      (canvasHeight - imageLeft.getHeight()-boxImage.getHeight())/2, 0);
                    }
                }
            }
            // The foreground is always drawn, even when the scene below is not redrawn.
            g.drawImage(foregroundImage, 0, 0, 0);
            if (textDone == 0&&boxLocked==0 && typedChars < 1) {
                g.drawImage(boxImage, 0, (canvasHeight - boxHeight), 0);
            }
            // The text colour is set just before the current text goes to typeText.
            g.setColor(0xFFFF);

            // Receives whatever remains of currentText after any page trimming above.
            typeText(g, currentText);
        }

        // Title image
        if (lineIndex == 1) {
            // At script position 1 the title image fills the canvas from the top-left corner.
            try {
                pictureImage = Image.createImage("/title.png");
            } catch (Exception ei) {
                pictureImage = null;
            }
            g.drawImage(pictureImage, 0, 0, 0);
        }
    }

    /*
     * Handles key presses for a story reader as a state machine keyed on the screen field: each press
     * moves a selection on the current screen, switches to another screen, or advances through
     * numbered script entries. On the story screen, DOWN or FIRE reads the next entry and acts on its
     * markers: end, jump, end of screen, text or choice. While a choice is shown, UP, DOWN and FIRE
     * are used to pick an option. Save slots live in a record store whose records start with an int
     * followed by a UTF name, and the load list finds a slot by counting those records in enumeration
     * order. The fields carry state between presses, and most branches finish by calling repaint or
     * loadScene.
     */
    /**
     * Paints with color 0 (black) from the clip origin across the full screen size.
     */
    private void fillBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(this.canvasX, this.canvasY, this.canvasWidth, this.canvasHeight);
    }

    /**
     * Branches are tested in order: dialogs 14, 15, 10 and 8 come first and always return.
     */
    public final void keyPressed(int keyCode) {
        if (this.screen == 14) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                this.saveChoice = this.saveChoice == 1 ? 0 : 1;
            }
            // Builds a timestamp for the save. Example: day 7, month 2, 9:05:03 gives the March
            // abbreviation followed by "07 09:05:03".
            if (getGameAction(keyCode) == FIRE && this.saveChoice == 1) {
                String str = "";
                this.scrollAction = 1;
                Calendar calendar = Calendar.getInstance();
                int value;
                // The day of the month is zero-padded to two digits.
                if ((value = calendar.get(Calendar.DAY_OF_MONTH)) < 10) {
                    str = str + "0";
                }

                String day = str + value;
                // The month, from 0 to 11, is mapped to a three-letter name with a trailing space.
                value = calendar.get(Calendar.MONTH);
                String text = "";
                if (value == 0) {
                    text = "Янв ";
                }

                if (value == 1) {
                    text = "Фев ";
                }

                if (value == 2) {
                    text = "Мар ";
                }

                if (value == 3) {
                    text = "Апр ";
                }

                if (value == 4) {
                    text = "Май ";
                }

                if (value == 5) {
                    text = "Июн ";
                }

                if (value == 6) {
                    text = "Июл ";
                }

                if (value == 7) {
                    text = "Авг ";
                }

                if (value == 8) {
                    text = "Сен ";
                }

                if (value == 9) {
                    text = "Окт ";
                }

                if (value == 10) {
                    text = "Ноя ";
                }

                if (value == 11) {
                    text = "Дек ";
                }

                text = text + day + " ";
                // The hour (0-23), minute and second are each zero-padded.
                if ((value = calendar.get(Calendar.HOUR_OF_DAY)) < 10) {
                    text = text + "0";
                }

                String stamp = text + value + ":";
                if ((value = calendar.get(Calendar.MINUTE)) < 10) {
                    stamp = stamp + "0";
                }

                stamp = stamp + value + ":";
                if ((value = calendar.get(Calendar.SECOND)) < 10) {
                    stamp = stamp + "0";
                }

                stamp = stamp + value;
                System.out.println("date " + stamp);
                // A result of 1 from saveRecord only repaints and stays on screen 14; any other
                // result moves to screen 5.
                if (this.saveRecord(this.sceneLine, stamp) == 1) {
                    this.repaint();
                    return;
                }

                this.screen = 5;
                this.repaint();
                return;
            }

            if (getGameAction(keyCode) == FIRE && this.saveChoice == 0) {
                this.screen = 11;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (screen == 15) {
            if (this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
                this.musicToggle = this.musicToggle == 1 ? 0 : 1;
            }

            if (this.getGameAction(keyCode) == FIRE && this.musicToggle == 1) {
                try {
                    // With no player yet, soundOn is set and playMedia is asked for the music.
                    if (this.player == null) {
                        this.soundOn = 1;
                        this.playMedia("one.mid ");
                        this.screen = 11;
                        this.repaint();
                        return;
                    }

                    // A PREFETCHED player is loaded but not running, so start resumes playback. Any other state stops the player and clears soundOn.
                    if (this.player.getState() == Player.PREFETCHED) {
                        this.soundOn = 1;
                        this.player.start();
                        this.screen = 11;
                        this.repaint();
                        return;
                    }

                    if (this.player != null && this.player.getState() != Player.PREFETCHED) {
                        this.soundOn = 0;
                        this.player.stop();
                    }
                } catch (MediaException e) {
                }

                // A MediaException is swallowed, and the dialog still closes to screen 11.
                this.screen = 11;
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == FIRE && this.musicToggle == 0) {
                this.screen = 11;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (screen == 10) {
            if (this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
                this.exitChoice = this.exitChoice == 1 ? 0 : 1;
            }

            // Confirming leaves the story: it returns to the menu with the paging state cleared
            // and lineIndex back at 3.
            if (this.getGameAction(keyCode) == FIRE && this.exitChoice == 1) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.lineIndex = 3;
                this.boxLocked = 0;
                this.typedChars = 0;
                this.pageCount = 0;
                this.textDone = 0;
                this.currentText = "";
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == FIRE && this.exitChoice == 0) {
                this.screen = 11;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (screen == 8) {
            if (this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
                // On the sound screen LEFT or RIGHT flips soundOn, and FIRE returns to the menu.
                this.soundOn = this.soundOn == 1 ? 0 : 1;
            }

            if (this.getGameAction(keyCode) == FIRE) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        // Story-screen shortcuts: UP opens the leave dialog, RIGHT the music dialog, and LEFT
        // (tested further down) the save dialog. Each resets its selection to 0, so "no" is
        // preselected. UP is excluded during a choice because choices use it.
        if (this.getGameAction(keyCode) == UP && this.screen == 0 && this.choiceMode == 0) {
            this.screen = 10;
            this.exitChoice = 0;
            this.repaint();
            return;
        }

        if (this.getGameAction(keyCode) == RIGHT && this.screen == 0) {
            this.screen = 15;
            this.musicToggle = 0;
            this.repaint();
            return;
        }

        // Any key on screen 4 returns to the menu.
        if (this.screen == 4) {
            this.backgroundDirty = 1;
            this.screen = 1;
            this.repaint();
            return;
        }

        if (this.screen == 2) {
            // On the load list LEFT or RIGHT cancels back to the menu.
            if (this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == UP || this.getGameAction(keyCode) == DOWN) {
                // saveIndex moves only within 1..maxSaves, but the rescan below runs even when the
                // limit stops the move.
                if (this.getGameAction(keyCode) == DOWN && this.saveIndex < this.maxSaves) {
                    this.scrollAction = 2;
                    ++this.saveIndex;
                }

                if (this.getGameAction(keyCode) == UP && this.saveIndex > 1) {
                    this.scrollAction = 1;
                    --this.saveIndex;
                }

                // Counts records that pass the name filter until the count reaches saveIndex, then
                // takes that record's name. Example: saveIndex 2 with records named A, galX, B: A
                // counts 1, galX is skipped, B counts 2 and becomes saveName.
                int found = 0;

                try {
                    // A store or read error ends the scan and leaves saveName unchanged.
                    RecordEnumeration enumeration = this.recordStore.enumerateRecords(null, null, false);
                    while (enumeration.hasNextElement()) {
                        int recordId = enumeration.nextRecordId();
                        ByteArrayInputStream input = new ByteArrayInputStream(this.recordStore.getRecord(recordId));
                        DataInputStream stream = new DataInputStream(input);

                        try {
                            // The leading int is skipped; only the name is used here.
                            stream.readInt();
                            String name = stream.readUTF();
                            // records whose name holds "gal" are not listed as saves
                            if (name.indexOf("gal") < 0) {
                                ++found;
                                if (this.saveIndex == found) {
                                    this.saveName = name;
                                    System.out.println(this.saveName + "----Y--" + this.saveIndex);
                                    break;
                                }
                            }
                        } catch (EOFException e) {
                            System.out.println(e);
                            e.printStackTrace();
                        }
                    }
                    enumeration.destroy();
                } catch (RecordStoreException e) {
                    System.out.println(e);
                    e.printStackTrace();
                } catch (IOException e) {
                    System.out.println(e);
                    e.printStackTrace();
                }

                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == FIRE) {
                // With no listed saves there is nothing to load, so FIRE returns to the menu.
                if (this.maxSaves == 0) {
                    this.backgroundDirty = 1;
                    this.screen = 1;
                    this.repaint();
                    return;
                }

                this.screen = 0;
                // The result of readRecord for the selected name, plus one, becomes the entry index
                // where reading resumes.
                this.lineIndex = this.readRecord(this.saveName) + 1;
                this.loadScene();
                return;
            }
        }

        if (this.screen == 3) {
            if (this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == UP) {
                // galleryEntry stops at 1 and maxGalleryEntry, but scrollAction is still set.
                if (this.galleryEntry > 1) {
                    --this.galleryEntry;
                }

                this.scrollAction = 1;
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == DOWN) {
                if (this.galleryEntry < this.maxGalleryEntry) {
                    ++this.galleryEntry;
                }

                this.scrollAction = 2;
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == FIRE) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }
        }

        if (this.screen == 1) {
            if (this.getGameAction(keyCode) == FIRE) {
                // Menu entries: 1 starts a new story at entry 3, 2 opens the load list, 3 opens
                // the paged screen, 4 opens screen 4, and 5 quits through Engine.instance.
                if (this.menuIndex == 1) {
                    this.lineIndex = 3;
                    this.screen = 0;
                    this.loadScene();
                    return;
                }

                if (this.menuIndex == 2) {
                    this.screen = 2;
                    String lastSaveName = "";
                    // Counts the listed saves. After the loop, the list starts on the last listed
                    // name with saveIndex equal to the count; with none, saveName and saveIndex
                    // keep their earlier values.
                    this.maxSaves = 0;

                    try {
                        RecordEnumeration enumeration = this.recordStore.enumerateRecords(null, null, false);
                        while (enumeration.hasNextElement()) {
                            int recordId = enumeration.nextRecordId();
                            ByteArrayInputStream input = new ByteArrayInputStream(this.recordStore.getRecord(recordId));
                            DataInputStream stream = new DataInputStream(input);

                            try {
                                stream.readInt();
                                String name = stream.readUTF();
                                if (name.indexOf("gal") < 0) {
                                    System.out.println(this.saveName + "------" + this.saveIndex);
                                    ++this.maxSaves;
                                    if (this.maxSaves == 1) {
                                        this.saveName = name;
                                    }
                                    lastSaveName = name;
                                }
                            } catch (EOFException e) {
                                System.out.println(e);
                                e.printStackTrace();
                            }
                        }
                        enumeration.destroy();
                    } catch (RecordStoreException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    }

                    if (this.maxSaves > 0) {
                        this.saveIndex = this.maxSaves;
                    }

                    if (this.maxSaves > 0) {
                        this.saveName = lastSaveName;
                    }

                    System.out.println(this.saveName + "****" + this.saveIndex);
                    this.repaint();
                    return;
                }

                if (this.menuIndex == 3) {
                    this.screen = 3;
                    this.galleryEntry = 1;
                    this.repaint();
                    return;
                }

                if (this.menuIndex == 4) {
                    this.screen = 4;
                    this.repaint();
                    return;
                }

                if (this.menuIndex == 5) {
                    Engine.instance.quit();
                    return;
                }
            }

            // DOWN increments, then wraps past 5: from 5 it goes to 6 and then to 1. There is no
            // return here, so the repaint at the end runs.
            if (this.getGameAction(keyCode) == DOWN && this.menuIndex <= 5) {
                ++this.menuIndex;
            }

            if (this.getGameAction(keyCode) == DOWN && this.menuIndex > 5) {
                this.menuIndex = 1;
            }

            // UP wraps from 1 to 5.
            if (this.getGameAction(keyCode) == UP && this.menuIndex == 1) {
                this.menuIndex = 5;
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == UP && this.menuIndex > 1) {
                --this.menuIndex;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (this.getGameAction(keyCode) == LEFT && this.screen == 0) {
            this.screen = 14;
            this.saveChoice = 0;
            this.repaint();
            return;
        }

        // While a choice is open, UP and DOWN both flip the selection between 1 and 2.
        if (this.choiceMode != 0) {
            if (this.getGameAction(keyCode) == UP || this.getGameAction(keyCode) == DOWN) {
                if (this.getGameAction(keyCode) == UP) {
                    this.choiceIndex = this.choiceIndex == 1 ? 2 : 1;
                }

                if (this.getGameAction(keyCode) == DOWN) {
                    this.choiceIndex = this.choiceIndex == 1 ? 2 : 1;
                }

                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == FIRE) {
                // FIRE jumps to the chosen option's target if it is nonzero, then adds one, so
                // reading resumes after the target entry. Example: target 40 resumes at 41. A
                // target of 0 just moves to the next entry.
                if (this.choiceIndex == 1 && this.branchTarget1 != 0) {
                    this.lineIndex = this.branchTarget1;
                }

                if (this.choiceIndex == 2 && this.branchTarget2 != 0) {
                    this.lineIndex = this.branchTarget2;
                }

                ++this.lineIndex;
                this.branchTarget1 = 0;
                this.branchTarget2 = 0;
                this.choiceText1 = "";
                this.choiceText2 = "";
                this.choiceMode = 0;
                this.choiceIndex = 0;
                this.typedChars = 0;
                this.pageCount = 0;
                this.currentText = "";
                this.textDone = 0;
                this.loadScene();
                return;
            }

            if (this.getGameAction(keyCode) == 0 && this.branchTarget1 != 0) {
                this.lineIndex = this.branchTarget1;
            }

            if (this.getGameAction(keyCode) == UP && this.branchTarget2 != 0) {
                this.lineIndex = this.branchTarget2;
            }
        }

        // Only DOWN or FIRE outside a choice gets past this line.
        if (this.getGameAction(keyCode) != DOWN && this.getGameAction(keyCode) != FIRE || this.choiceMode != 0) {
            return;
        }

        // Since only DOWN or FIRE reaches here, this block runs only when textDone is nonzero;
        // otherwise the press falls through to the end.
        if (this.getGameAction(keyCode) != DOWN && this.getGameAction(keyCode) != FIRE || this.textDone != 0) {
            if (this.lineIndex == 1) {
                this.lineIndex = 3;
                this.typedChars = 0;
                this.pageCount = 0;
                this.textDone = 0;
                this.currentText = "";
                this.showWholePage = 0;
                this.loadScene();
                return;
            }

            // Steps to the next entry and acts on its marker. "//END//" is tested first, and
            // "//END_SCREEN//" does not contain it, so the two never clash.
            ++this.lineIndex;
            String entry;
            if ((entry = getEntry(this.lineIndex)).indexOf("//END//") >= 0) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.lineIndex = 3;
                this.typedChars = 0;
                this.pageCount = 0;
                this.textDone = 0;
                this.currentText = "";
                this.repaint();
                return;
            }

            if (entry.indexOf("//GOTO//") >= 0) {
                // The jump name runs from six characters after "//GOTO" to just before the last
                // character. Example: "//GOTO//A7;" passes "//A7" to findLine, and reading
                // resumes one entry past the result.
                this.lineIndex = findLine(entry.substring(entry.indexOf("//GOTO") + 6, entry.length() - 1));
                ++this.lineIndex;
                this.typedChars = 0;
                this.pageCount = 0;
                this.textDone = 0;
                this.showWholePage = 0;
                this.loadScene();
                return;
            }

            if (entry.indexOf("//END_SCREEN//") >= 0) {
                // The entry after the marker is read but discarded; adding 2 skips both the marker
                // and that entry.
                getEntry(this.lineIndex + 1);
                this.lineIndex += 2;
                this.typedChars = 0;
                this.pageCount = 0;
                this.textDone = 0;
                this.showWholePage = 0;
                this.loadScene();
                return;
            }

            if (entry.indexOf("//TEXT//") >= 0) {
                // substring(8) drops the 8-character marker, which is assumed to start the entry,
                // and the rest is wrapped to charsPerLine.
                this.currentText = wrapText(entry.substring(8), this.charsPerLine);
            }

            if (entry.indexOf("//IF//") >= 0) {
                // An entry is read as "//IF//", then the option text, then "//SCREEN" plus a name,
                // then one trailing character. Example: "//IF//Go left//SCREEN3;" gives the text
                // "Go left" and findLine("//SCREEN3").
                this.choiceText1 = entry.substring(6, entry.indexOf("//SCREEN"));
                this.branchTarget1 = findLine(entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                System.out.println("zzzzzzzzzzzzzzzzzzzzzzzq1" + entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                // A second IF entry directly after fills option 2; otherwise option 2 keeps its
                // cleared values.
                if ((entry = getEntry(this.lineIndex + 1)).indexOf("//IF//") >= 0) {
                    this.choiceText2 = entry.substring(6, entry.indexOf("//SCREEN"));
                    this.branchTarget2 = findLine(entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                    if ((entry = getEntry(this.lineIndex + 2)).indexOf("//IF//") >= 0) {
                        entry.substring(6, entry.indexOf("//SCREEN"));
                        findLine(entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                    }
                }

                // Option 1 is preselected.
                this.choiceIndex = 1;
                this.choiceMode = 1;
            }

            // With textDone cleared, further DOWN or FIRE presses take the last branch instead of
            // reading entries, until textDone is nonzero again.
            this.typedChars = 0;
            this.pageCount = 0;
            this.textDone = 0;
            this.repaint();
            return;
        }

        // A press while textDone is 0 does not advance the script; it only sets showWholePage to -1,
        // clears boxLocked and repaints.
        this.showWholePage = -1;
        this.boxLocked = 0;
        this.repaint();
    }

    /*
     * Drives a script-based story screen on a MIDP Canvas. loadScene walks consecutive 1-based script
     * lines from lineIndex to set the scene id, the background, one or two character images, and
     * either wrapped text or up to two choices whose target lines come from findLine. typeText then
     * reveals currentText one character per repaint through drawGlyphs, which paints from bitmap font
     * strips, and it stops at each page boundary by setting boxLocked. playMedia loops an audio
     * resource. saveRecord and readRecord keep int-and-key pairs in the RecordStore, which must be
     * open before loadScene can save.
     */
	// Typewriter output: each call shows one more character and repaints until the page is full.
	private void typeText(Graphics g, String text) {
		// The font is set, though drawGlyphs paints from images.
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		if (boxLocked == 1) return;
	
		// New text is taken only when no page is in progress and the previous text is not
		// finished. typedChars starts at 1, so the first character shows on this same call.
		if (typedChars < 1 && textDone == 0) {

			if (boxLocked == 1) {
				boxLocked = 0;
				return;
			}

			currentText = text;
			typedChars++;
			repaint();
		}

		// typedChars counts characters, and the branches below pick which line holds the newest
		// character by comparing the count with the first and second newline positions. Example:
		// for "ab\ncd" with the count raised to 4, the count is past the newline at 2, so
		// substring(3,4) "c" is drawn on the second line.
		if (typedChars >= 1 && typedChars < currentText.length()) {
			typedChars++;
			g.setColor(0xFFFF00);

				// Tall screens show up to three lines per page.
				if (canvasHeight > 130) {

					if (currentText.indexOf('\n') < 0) {
						drawGlyphs(g, 0, currentText.substring(0, typedChars),	textX, (canvasHeight - boxHeight) + (textY),	20);
					}
					if (currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) < 0) {

						if (typedChars <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, typedChars),	textX, (canvasHeight - boxHeight) + (textY),	20);
						}

						if (typedChars > currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, typedChars),	textX, (canvasHeight - boxHeight) + (textY + lineHeight),	20);
						}
					}
					// With two or more newlines, the third line starts after the second newline
					// and is drawn at lineHeight2.
					if (	currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) > 0) {
						if (typedChars <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, typedChars),	textX, (canvasHeight - boxHeight) + (textY),	20);
						}

						if (typedChars > currentText.indexOf('\n') && typedChars <= currentText.indexOf('\n', currentText.indexOf('\n') + 1)) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, typedChars),	textX, (canvasHeight - boxHeight) + (textY + lineHeight),	20);
						}

						if (typedChars > currentText.indexOf('\n', currentText.indexOf('\n') + 1)) { 
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n', currentText.indexOf('\n') + 1) +1, typedChars),	textX, (canvasHeight - boxHeight) + (textY + lineHeight2),	20);
						}
					}

						// A 50 ms pause, then another paint is requested, which calls back into
						// typeText for the next character; this loop is what animates the text.
						try {
							Thread.sleep(50L);
						} catch (InterruptedException interruptedexception) {}
						repaint();

				} else {

					// Short screens show two lines per page.
					if (currentText.indexOf('\n') < 0) {
						drawGlyphs(g, 0, currentText.substring(0, typedChars),	textX, (canvasHeight - boxHeight) + (textY),	20);
					}
					if (currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) < 0) {

						if (typedChars <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, typedChars),	textX, (canvasHeight - boxHeight) + (textY),	20);
						}

						if (typedChars > currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, typedChars),	textX, (canvasHeight - boxHeight) + (textY + lineHeight),	20);
						}
					}
					if (	currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) > 0) {

						if (typedChars <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, typedChars),	textX, (canvasHeight - boxHeight) + (textY),	20);
						}

						if (typedChars > currentText.indexOf('\n') && typedChars <= currentText.indexOf('\n', currentText.indexOf('\n') + 1)) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, typedChars),	textX, (canvasHeight - boxHeight) + (textY + lineHeight),	20);
						}

						if (typedChars > currentText.indexOf('\n', currentText.indexOf('\n') + 1)) { 
							// Once the count passes the second newline on a short screen, the
							// second line is drawn in full up to and including its newline,
							// because the page ends there.
							drawGlyphs(g, 0, currentText.substring(	currentText.indexOf('\n') +1,	currentText.indexOf('\n', currentText.indexOf('\n') + 1) +1),	textX, (canvasHeight - boxHeight) + (textY + lineHeight),	20);
						}
					}

						try {
							Thread.sleep(50L);
						} catch (InterruptedException interruptedexception) {}
						repaint();
				}
		}
				// Page-break check after drawing. A tall page ends when the count reaches the
				// third newline; a short page ends one character past the second newline.
				if (canvasHeight > 130) {

					if (typedChars == currentText.indexOf('\n', currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1)) {

						// With exactly one newline, the chained indexOf calls wrap back to that
						// first newline, so this return stops it from being taken as a page end.
						if (currentText.indexOf('\n') > 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) < 0) return;
						// Only the text after the page is kept. The count returns to 0, and
						// boxLocked holds the finished page on screen.
						currentText = currentText.substring(currentText.indexOf('\n', currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1) + 1, currentText.length());

						showWholePage = 0;
						typedChars = 0;
						pageCount = 0;
						boxLocked = 1;
						return;
					}

				} else {
					// Example: "ab\ncd\nef" has newlines at 2 and 5, so the short page ends when
					// the count reaches 6 and currentText becomes "ef". With no newline the target
					// works out to 0, and the return below stops that from cutting the text.
					if (typedChars == currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1) {

						if (currentText.indexOf('\n') < 0) return;
						currentText = currentText.substring(currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1, currentText.length());

						showWholePage = 0;
						typedChars = 0;
						pageCount = 0;
						boxLocked = 1;
						return;
					}
				}

		// Once the whole text is typed, the page is cleared and marked done, so no new text is
		// taken until textDone is reset.
		if (typedChars == currentText.length()) {
			typedChars = 0;
			pageCount = 0;
			currentText = "";
			textDone = 1;

				return;
		}
	}

	/**
	 * Maps a 1-based line number onto scriptLines and appends one space; callers remove it again
	 * with length()-1.
	 */
	private static String getEntry(int index) {

		return scriptLines[index -1] + " ";
	}

	/**
	 * Stops and closes any current player, then builds a new one from a class resource that
	 * loops until stopped, with the MIME type chosen from the file extension.
	 */
	private void playMedia(String path) {
		try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }
            // Drops the last character, such as the space getEntry appends.
            path = path.substring(0, path.length() - 1);
            InputStream stream = getClass().getResourceAsStream(path);
            // An unknown extension leaves the type empty and hands the choice to Manager.
            String contentType = "";

			String lowerPath = path.toLowerCase();

			if (lowerPath.endsWith("wav")) {
				contentType = "audio/x-wav";
			} else if (lowerPath.endsWith("jts")) {
				contentType = "audio/x-tone-seq";
			} else if (lowerPath.endsWith("mid")) {
				contentType = "audio/midi";
			} else if (lowerPath.endsWith("mp3")) {
				contentType = "audio/mpeg";
			}

            player = Manager.createPlayer(stream, contentType);
            player.setLoopCount(-1);
            player.start();
		}
        catch (MediaException media1) {
            System.out.println("media");
        }
        catch (IOException io1) {
            System.out.println("io");
        }
        // With sound off, the player is still created and started, then stopped at once.
        if (soundOn == 0 && player != null) {
            try {
            	player.stop();
            }
			catch (MediaException media2) {}
		}
	}

	private void loadScene() {
		sceneLine = lineIndex - 1;

		if (lineIndex <= 2) {
			lineIndex = 3;
		}
		String scriptLine;
		// One item per line: the id at lineIndex-1, then a line at lineIndex that is read past,
		// the background after a 6-character prefix, the images after a 10-character prefix, and
		// finally //TEXT// or //IF//.
		scriptLine = getEntry(lineIndex - 1);
		sceneId = scriptLine.substring(0, scriptLine.length() - 1);
		System.out.println("scnID" + sceneId);
		scriptLine = getEntry(lineIndex);
		String lineTail = scriptLine.substring(9);

		lineIndex++;
		scriptLine = getEntry(lineIndex);

		lineTail = scriptLine.substring(6);
		// Removes getEntry's trailing space. Images load from the resource root, and a missing one
		// leaves the field null.
		String bgName = lineTail.substring(0, lineTail.length() - 1);
		System.out.println("scddddddddd3" + bgName);

		try {
			background = Image.createImage("/" + bgName);
		} catch (Exception e) {
			background = null;
		}
		if (background == null) {
			System.out.println("scddddddddd4" + bgName);
		}

		lineIndex++;
		scriptLine = getEntry(lineIndex);

		// A ';' separates the left and right image names; each is loaded and falls back to null on
		// failure.
		if (scriptLine.indexOf(";") >= 0) {
			System.out.println("double1 " + scriptLine.substring(10, scriptLine.indexOf(";")));
			System.out.println("double2 " + scriptLine.substring(scriptLine.indexOf(";") + 1, scriptLine.length() - 1));
			try {
				imageLeft = Image.createImage("/" + scriptLine.substring(10, scriptLine.indexOf(";")));
			} catch (Exception e) {
				imageLeft = null;
			}
			try {
				imageRight = Image.createImage("/" + scriptLine.substring(scriptLine.indexOf(";") + 1, scriptLine.length() - 1));
			} catch (Exception e) {
				imageRight = null;
			}
		} else {
			lineTail = scriptLine.substring(10);

			// A name containing "dot" but not "dot." stores a record keyed "gal" plus the text
			// between "dot" and the last five characters. Example: "xdot12.png " gives "gal12".
			// Any name containing "dot" shows no left image.
			if (lineTail.indexOf("dot") >= 0 && lineTail.indexOf(";") < 0 && lineTail.indexOf("dot.") < 0) {
				saveRecord(1, "gal" + lineTail.substring(lineTail.indexOf("dot") +3,lineTail.length() - 5));
			}
			lineTail = lineTail.substring(0, lineTail.length() - 1);

			if (lineTail.indexOf("dot") >= 0) {
				imageLeft = null;
			} else {
				try {
					imageLeft = Image.createImage("/" + lineTail);
				} catch (Exception e) {
					imageLeft = null;
				}
			}
			imageRight = null;
		}

		lineIndex++;
		scriptLine = getEntry(lineIndex);

		// "//TEXT//" is 8 characters long, so the text starts at index 8; getEntry's trailing
		// space stays unless wrapText trims it.
		if (scriptLine.indexOf("//TEXT//") >= 0) {
			currentText = wrapText(scriptLine.substring(8), charsPerLine);
		}

		// Each //IF// line holds choice text from index 6 up to //SCREEN. The rest, minus the
		// trailing space, is the key for findLine. A third choice line is parsed, but its results
		// are not kept.
		if (scriptLine.indexOf("//IF//") >= 0) {

			choiceText1 = scriptLine.substring(6, scriptLine.indexOf("//SCREEN"));
			branchTarget1 = findLine(scriptLine.substring(scriptLine.indexOf("//SCREEN"), scriptLine.length() - 1));
			scriptLine = getEntry(lineIndex + 1);

			if (scriptLine.indexOf("//IF//") >= 0) {

				choiceText2 = scriptLine.substring(6, scriptLine.indexOf("//SCREEN"));
				branchTarget2 = findLine(scriptLine.substring(scriptLine.indexOf("//SCREEN"), scriptLine.length() - 1));
				scriptLine = getEntry(lineIndex + 2);

				if (scriptLine.indexOf("//IF//") >= 0) {
					scriptLine.substring(6, scriptLine.indexOf("//SCREEN"));
					findLine(scriptLine.substring(scriptLine.indexOf("//SCREEN"), scriptLine.length() - 1));
				}
			}
			// Choice mode starts with choiceIndex at 1.
			choiceMode = 1;
			choiceIndex = 1;
		}

		repaint();
	}

	// Breaks text into lines of at most maxWidth characters, preferring breaks at spaces and punctuation.
	private static String wrapText(String text, int maxWidth) {

		// wrapped is empty at the top of every pass, so each pass looks at exactly maxWidth
		// characters.
		String result = "";
		String wrapped = "";
		String remaining = text;

		// Short text is returned as it is, without trimming.
		if (remaining.length() <= maxWidth) {
			return text;
		}
		remaining = remaining.trim();

		while (remaining.length() > 0) {

			if (remaining.length() <= maxWidth) {
				result = result + remaining;
				break;
			}
			wrapped = wrapped + remaining.substring(0, maxWidth);
			// With no space, period, comma or hyphen in the window, the line is hard-broken after
			// maxWidth characters.
			if (wrapped.indexOf(' ') < 0 && wrapped.indexOf('.') < 0 && wrapped.indexOf(',') < 0 && wrapped.indexOf('-') < 0) {

				remaining = remaining.substring(wrapped.length(), remaining.length());
				wrapped = wrapped.trim();
				result = result + wrapped + '\n';
				wrapped = "";

				continue;
			}

			// A space just after the window: break there and skip that space.
			if (remaining.charAt(maxWidth) == ' ') {

				remaining = remaining.substring(wrapped.length() + 1 , remaining.length());
				wrapped = wrapped.trim();
				result = result + wrapped + '\n';
				wrapped = "";

				continue;
			}
			if (remaining.charAt(maxWidth - 1) == ' ') {

				remaining = remaining.substring(wrapped.length(), remaining.length());
				wrapped = wrapped.trim();
				result = result + wrapped + '\n';
				wrapped = "";

				continue;
			}
			// Otherwise the loop scans back for the last break character and cuts after it.
			// Example: maxWidth 10 on "hello world again" cuts after "hello ", then after "world
			// ", giving "hello\nworld\nagain" with no trailing newline.
			for (int index = wrapped.length(); index > 0; index--) {

					if ( wrapped.charAt(index - 1) == ' ' || wrapped.charAt(index - 1) == '.' || wrapped.charAt(index - 1) == ',' || wrapped.charAt(index - 1) == '-') {

					wrapped = wrapped.substring(0, index);
					remaining = remaining.substring(index, remaining.length());
					wrapped = wrapped.trim();
					result = result + wrapped + '\n';
					wrapped = "";

					break;
				}
			}
		}
		return result;
	}

	// Returns the 1-based number of the first script line starting with key, or 0.
	private static int findLine(String key) {
		// Matches only at the start of a line. The result is 1-based, like getEntry's argument.
		for (int i = 0; i <scriptLines.length; i ++) {

			if (scriptLines[i].indexOf(key) == 0) {
				return i +1;
			}
		}
		return 0;
	}

	private int saveRecord(int value, String key) {
		int result = 0;

		// A key already stored with a nonzero value is not written again and returns 1. A key
		// stored with 0 reads as missing, so it would be added again.
		if (readRecord(key) != 0) {
			return 1;
		}
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteOutputStream);

		try {
			// Record layout is a 4-byte int followed by a modified-UTF-8 string, the same order
			// readRecord reads.
			dataStream.writeInt(value);
			dataStream.writeUTF(key);
		}
		catch (IOException e) {
			result = 1;
			System.out.println(e);
			e.printStackTrace();
		}

		byte[] bytes = byteOutputStream.toByteArray();

		try {
			int id = recordStore.addRecord(bytes, 0, bytes.length);
			System.out.println(id);
		}
		catch (RecordStoreException recordstoreexception) {
			result = 1;
			System.out.println(recordstoreexception);
			recordstoreexception.printStackTrace();
		}

		// 0 when the record was added; 1 on failure or when the key is already present.
		return result;
	}

	// Returns the value stored with the first record whose key is the given text, or 0.
	private int readRecord(String key) {
		int result = 0;

		try {
			// With no filter or comparator, records come in an unspecified order and the first
			// match wins.
			RecordEnumeration re = recordStore.enumerateRecords(null, null, false);

			while(re.hasNextElement()) { 
				int id = re.nextRecordId();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(id));
				DataInputStream dataStream = new DataInputStream(byteArrayInputStream);
				try {
					int value = dataStream.readInt();
					String name = dataStream.readUTF();

					// The whole key must match, so the key "gal1" does not match a stored "gal12".
					if (name.equals(key)) {
						result = value;
						break;
					}
				}
				catch (EOFException eofexception) {
					System.out.println(eofexception);
					eofexception.printStackTrace();
				}
			}
			re.destroy();
		} catch (RecordStoreException recordstoreexception) {
			System.out.println(recordstoreexception);
			recordstoreexception.printStackTrace();
		}
		catch (IOException ioexception) {
			System.out.println(ioexception);
			ioexception.printStackTrace();
		}
		// 0 is returned both when nothing matches and when the matching record holds 0.
		return result;
	}

	// Draws a line with the bitmap fonts; row selects the glyph row within the font images.
	private void drawGlyphs(Graphics g, int row, String line, int x, int y, int flags) {

		int code = 0, textWidth = 0, column = 0, glyphHeight = charHeight;

  	textWidth = line.length() * charWidth;

  	// flags follow the Graphics anchors. RIGHT shifts x left by the full width, HCENTER by half of
  	// it, and BOTTOM or BASELINE raise y by one glyph height. Example: 4
  	// characters with charWidth 6 and HCENTER move x left by 12. The width assumes charWidth per
  	// character, even where the actual advances are smaller.
  	if ((flags & Graphics.RIGHT) == Graphics.RIGHT) x = x - textWidth;
  	else if ((flags & Graphics.HCENTER) == Graphics.HCENTER) x = x - (textWidth >> 1);

  	if (((flags & Graphics.BOTTOM) == Graphics.BOTTOM) || ((flags & Graphics.BASELINE) == Graphics.BASELINE)) y = y - glyphHeight;

  	for (int i = 0; i < line.length() ; i ++) {

	    int width;
	    code = line.charAt(i);

		// A space advances 5 pixels and draws nothing.
		if (code == 32) {

	    	width = 5;
			} else {

			// Cyrillic capitals U+0410 to U+042F use font3Image, lowercase U+0430 to U+044F use
			// font2Image, and ASCII '!' to '@' use font1Image; column picks the glyph in the strip. Any
			// other character draws nothing but still takes charWidth.
			if (code >= 1040 && code <= 1071) column = code - 1040;
			if (code >= 1072 && code <= 1103) column = code - 1072;
			if (code >= 33 && code <= 64) column = code - 33;

	    	width = charWidth;
	    glyphHeight = charHeight;

	    	// Clips to one cell, then draws the whole strip shifted left by column*charWidth and
	    	// up by row*charHeight, so only the chosen glyph lands in the cell.
	    	g.setClip(x, y, width, glyphHeight);
	    if (code >= 1040 && code <= 1071) g.drawImage(font3Image, x -( column * charWidth), y - (row * glyphHeight), 20);
	    if (code >= 1072 && code <= 1103) g.drawImage(font2Image, x -( column * charWidth), y - (row * glyphHeight), 20);
	    if (code >= 33 && code <= 64) g.drawImage(font1Image, x -( column * charWidth), y - (row * glyphHeight), 20);
			// U+2026, the ellipsis, uses font1Image column 31, the same column as '@'.
			if (code == 8230) g.drawImage(font1Image, x -( 31 * charWidth), y - (row * glyphHeight), 20);

	    	// On a 208x208 screen, some Cyrillic columns advance one pixel less.
	    	if (canvasWidth == 208 && canvasHeight == 208) {

					if (code >= 1040 && code <= 1103) {

						if (column == 6) width = width -1;
						if (column == 12) width = width -1;
						if (column == 18) width = width -1;
						if (column == 20) width = width -1;
						if (column == 24) width = width -1;
						if (column == 25) width = width -1;
					}
			}

				// Narrow punctuation is drawn again at its own column and gets a smaller advance;
				// for example, ',' moves x by charWidth-3.
				if (code == 33) { g.drawImage(font1Image, x, y - (row * glyphHeight), 20); width = width -3; }
				if (code == 34) { g.drawImage(font1Image, x -( 1 * charWidth), y - (row * glyphHeight), 20);  width = width -2; }
				if (code == 40) { g.drawImage(font1Image, x -( 7 * charWidth), y - (row * glyphHeight), 20); width = width -2; }
				if (code == 41) { g.drawImage(font1Image, x -( 8 * charWidth), y - (row * glyphHeight), 20); width = width -2; }
				if (code == 42) { g.drawImage(font1Image, x -( 9 * charWidth), y - (row * glyphHeight), 20); width = width -2; }
				if (code == 44) { g.drawImage(font1Image, x -( 11 * charWidth), y - (row * glyphHeight), 20); width = width -3; }
				if (code == 45) { g.drawImage(font1Image, x -( 12 * charWidth), y - (row * glyphHeight), 20); width = width -1; }
				if (code == 46) { g.drawImage(font1Image, x -( 13 * charWidth), y - (row * glyphHeight), 20); width = width -3; }
				if (code == 47) { g.drawImage(font1Image, x -( 14 * charWidth), y - (row * glyphHeight), 20); width = width -1; }
				if (code == 58) { g.drawImage(font1Image, x -( 25 * charWidth), y - (row * glyphHeight), 20); width = width -3; }
				if (code == 59) { g.drawImage(font1Image, x -( 26 * charWidth), y - (row * glyphHeight), 20); width = width -3; }
				if (code == 63) { g.drawImage(font1Image, x -( 30 * charWidth), y - (row * glyphHeight), 20); width = width -1;	}
	   }
		x = x + width;
	 }
	// Restores the full-screen clip for later drawing.
	g.setClip(0, 0, canvasWidth, canvasHeight);
	}
}
