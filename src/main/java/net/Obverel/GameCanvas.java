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

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas {

    /**
     * Highlight state of the save prompt on screen 14: 1 marks the yes option, 0 marks no.
     */
    int saveChoice = 0;
    /**
     * Highlight state of the sound prompt on screen 15, read the same way as saveChoice.
     */
    int musicToggle = 0;
    Display display;
    /**
     * Width of one glyph cell, taken as the font1 image width divided by 32 glyph columns.
     */
    int charWidth;
    /**
     * Height of one glyph cell, taken as half the font1 image height (two glyph rows).
     */
    int charHeight;
    /**
     * Left offset of text inside the box; with the fixed 176x208 canvas none of the size overrides
     * match, so it stays 14.
     */
    int textX;
    /**
     * Top offset of the first text line inside the box; 11 for the fixed 208-high canvas.
     */
    int textY;
    /**
     * Offset of the second text line below the first; the third line uses lineHeight2, which is
     * twice this value.
     */
    int lineHeight;
    int lineHeight2;
    int canvasX;
    int canvasY;
    int canvasWidth;
    int canvasHeight;
    Player player;
    /**
     * Selects which branch paint runs; starts at 7 so the first paint goes through the startup
     * steps.
     */
    int screen = 7;
    /**
     * Highlighted main menu item, 1 to 5; the matching item image is loaded in its underscore
     * variant.
     */
    int canvasNumber = 1;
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
    int menuRedraw = 1;
    /**
     * Current gallery entry on screen 3, from 1 to maxSaveRecord; the up arrow is hidden at 1 and
     * the down arrow at maxSaveRecord.
     */
    int saveCursor = 0;
    int maxSaveRecord = 17;
    /**
     * Name of the save shown on screen 2; it is both the record key passed to hasRecord and the
     * caption drawn under the preview.
     */
    String saveName = "";
    int maxSaveSlot = 10;
    /**
     * Current save on screen 2; 0 shows the no-saves image, and the arrows hide at 1 and at
     * maxSaveSlot.
     */
    int saveSlot = 0;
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
     * Page counter reset to 0 at every page boundary; the scene and box are repainted only while
     * it is below 1.
     */
    int pendingLines = 0;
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
    int editBoxStringNumber = 0;
    /**
     * Set to -1 to show the whole current page at once instead of passing it to typeText; reset to
     * 0 after every use.
     */
    int jumpTarget;
    /**
     * Label of the first choice option, drawn on the first box line when not empty.
     */
    String variable1 = "";
    /**
     * Label of the second choice option, drawn on the second box line when not empty.
     */
    String variable2 = "";
    /**
     * Highlighted choice: 1 marks variable1, 2 marks variable2.
     */
    int choiceIndex = 0;
    /**
     * Non-zero switches paint to the two-way choice view, which takes priority over page text.
     */
    int choiceMode = 0;
    /**
     * 1 hides the text box; set after a page is finished and cleared again when a choice is shown.
     */
    int boxHide = 0;
    /**
     * Non-zero stops the text-box branch from redrawing the scene and the box image.
     */
    int isLock = 0;
    /**
     * Scratch image shared by the gallery, the menu and the title; it is reloaded before each use.
     */
    Image closedImage;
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
            if (imageLeft != null) {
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
                    Thread.currentThread().sleep(3000);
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
            mainThread = new Thread();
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
                    editBoxStringNumber = 0;
          g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL));
          int lineWidth = 0;
          // With charWidth 6 and width 176 the sums run 6, 12, ..., 174 and stop at 180, giving
          // 29; minus 4 and minus 5 for height 208 leaves 20.
          for (int count = 0; count < 50 && (lineWidth += charWidth) < canvasWidth; count++) {
                editBoxStringNumber += 1;
              }
           editBoxStringNumber-=4;
           if (canvasHeight == 208){editBoxStringNumber-=5;}
           if (canvasHeight == 176){editBoxStringNumber-=1;}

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
                Thread.currentThread().sleep(1000);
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
            int flag = 0;

            // Checking for the first item
            if (hasRecord("gal1") != 0) {
                // Only the first entry decides whether the gallery opens at all; without it the
                // closed image is shown and nothing else is drawn.
                flag = 1;
            }
            // If empty return
            if (flag == 0) {
                // Any failed image load in the gallery ends this paint early instead of drawing
                // with a missing image.
                try {
                    closedImage = Image.createImage("/closed.png");
                } catch (Exception eee) {
                    return;
                }
                g.drawImage(closedImage, 0, (canvasHeight - closedImage.getHeight()) / 2, 0);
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
                if (saveCursor != 1) {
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
                // At the last entry (maxSaveRecord, 17) the down arrow is not drawn.
                if (saveCursor != maxSaveRecord) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                }
                scrollAction = 0;
                repaint();
                return;
            }

            // A short pause before the full redraw lets the highlighted arrow stay visible.
            try {
                Thread.currentThread().sleep(100);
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
            if (saveCursor != 1) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
            }

            try {
                tempImage = Image.createImage("/down.png");
            } catch (Exception eee) {
                return;
            }
            if (saveCursor != maxSaveRecord) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
            }

            // For an opened entry the image is "/" plus saveCursor plus ".png", e.g. "/3.png" for
            // the third entry.
            if (saveCursor >= 1 && hasRecord("gal" + saveCursor) != 0) {
                // Opened gallery picture
                try {
                    closedImage = Image.createImage("/" + saveCursor + ".png");
                } catch (Exception eee) {
                    return;
                }
                g.drawImage(closedImage, (canvasWidth - closedImage.getWidth()) / 2, (canvasHeight - closedImage.getHeight()) / 2, 0);
            }
            // For an unopened entry the closed image is drawn full-width and the arrows are drawn
            // again so they stay on top of it.
            if (saveCursor >= 1 && hasRecord("gal" + saveCursor) == 0) {
                try {
                    closedImage = Image.createImage("/closed.png");
                } catch (Exception eee) {
                    return;
                }
                g.drawImage(closedImage, 0, (canvasHeight - closedImage.getHeight()) / 2, 0);

                try {
                    tempImage = Image.createImage("/up.png");
                } catch (Exception eee) {
                    return;
                }
                if (saveCursor != 1) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
                }

                try {
                    tempImage = Image.createImage("/down.png");
                } catch (Exception eee) {
                    return;
                }
                if (saveCursor != maxSaveRecord) {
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
                    Thread.currentThread().sleep(3000);
                } catch (InterruptedException ie) {
                }
                menuState = 2;
                repaint();
                return;
            }

            if (menuState == 3) {
                try {
                    Thread.currentThread().sleep(3000);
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
            if (menuRedraw == 1) {
                // Drawn only once per request; item images are then painted over the previous
                // frame.
                g.drawImage(menu, 0, 0, 0);
                menuRedraw = 0;
            }
            // Each of the five items uses its underscore image when it is the highlighted
            // canvasNumber and the plain image otherwise.
            if (canvasNumber == 1) {
                try {
                    tempImage = Image.createImage("/item1_.png");
                } catch (Exception ei) {
                    closedImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item1.png");
                } catch (Exception eb) {
                    closedImage = null;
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
            if (canvasNumber == 2) {
                try {
                    tempImage = Image.createImage("/item2_.png");
                } catch (Exception ei) {
                    closedImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item2.png");
                } catch (Exception eb) {
                    closedImage = null;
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
            if (canvasNumber == 3) {
                try {
                    tempImage = Image.createImage("/item3_.png");
                } catch (Exception ei) {
                    closedImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item3.png");
                } catch (Exception eb) {
                    closedImage = null;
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

            if (canvasNumber == 4) {
                try {
                    tempImage = Image.createImage("/item4_.png");
                } catch (Exception ei) {
                    closedImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item4.png");
                } catch (Exception eb) {
                    closedImage = null;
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
            if (canvasNumber == 5) {
                try {
                    tempImage = Image.createImage("/item5_.png");
                } catch (Exception ei) {
                    closedImage = null;
                }
            } else {
                try {
                    tempImage = Image.createImage("/item5.png");
                } catch (Exception eb) {
                    closedImage = null;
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
            if (saveSlot == 0) {
                try {
                    tempImage = Image.createImage("/no_saves.png");
                } catch (Exception ei) {
                    tempImage = null;
                }
                g.drawImage(tempImage, 0, 0, 0);
                return;
            }
            // Arrow flash handling works as in the gallery but is bounded by 1 and maxSaveSlot.
            if (scrollAction == 1) {
                try {
                    tempImage = Image.createImage("/up_.png");
                } catch (Exception eee) {
                    return;
                }
                if (saveSlot != 1) {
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
                if (saveSlot != maxSaveSlot) {
                    g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
                }
                scrollAction = 0;
                repaint();
                return;
            }
            // A half-second pause before the full redraw keeps the flashed arrow visible.
            try {
                Thread.currentThread().sleep(500);
            } catch (InterruptedException ie) {
            }
            g.setColor(0x000000);
            g.fillRect(canvasX, canvasY, canvasWidth, canvasHeight);
            try {
                tempImage = Image.createImage("/up.png");
            } catch (Exception eee) {
                return;
            }
            if (saveSlot != 1) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, 0, 0);
            }
            try {
                tempImage = Image.createImage("/down.png");
            } catch (Exception eee) {
                return;
            }
            if (saveSlot != maxSaveSlot) {
                g.drawImage(tempImage, (canvasWidth - tempImage.getWidth()) / 2, canvasHeight - tempImage.getHeight(), 0);
            }
            // Background image named in the saved script line
            lineIndex = hasRecord(saveName);
            // The saved script position, plus 2, names a line whose background file name starts
            // after a 6-character prefix and ends one character before the end of the line.
            String line = getScriptLine(lineIndex + 2);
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
            String nextLine = getScriptLine(lineIndex + 2);
            // A line containing "dot" means no image, so both images are cleared.
            if (nextLine.indexOf("dot") >= 0) {
                imageLeft = null;
                imageRight = null;
            } else {
                // Otherwise the image name starts after a 10-character prefix and again loses its
                // last character; imageRight keeps its earlier value.
                String nextTail = nextLine.substring(10);
                String imageName = nextTail.substring(0, nextTail.length() - 1);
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
                pendingLines = 0;
                pageCount = 0;
                boxHide = 0;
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

                if (boxHide == 0) {
                    g.drawImage(boxImage, 0, (canvasHeight - boxHeight), 0);
                }
                g.setColor(0xFFFF00);

                // Each label is skipped when empty, so a single option can be offered; the option
                // matching choiceIndex is highlighted.
                if (variable1 != "") {
                drawGlyphs(g, (choiceIndex == 1)?1:0, variable1,textX, (canvasHeight - boxHeight)+textY, 20);
                }
                if (variable2 != "") {
                drawGlyphs(g, (choiceIndex == 2)?1:0, variable2,textX, (canvasHeight - boxHeight)+textY+lineHeight, 20);
                }

            g.setColor(0xFFFF00);
            return;
        }
        // Shows the whole current page of text at once
        if (jumpTarget == -1) {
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
            // redrawn and jumpTarget is cleared.
            if (pendingLines > 1) {
                // Tall screens get three lines per page; the fixed height 208 always takes this
                // path.
                if (canvasHeight > 130) {
                    g.setColor(0xFFFF00);
                    // Text with no newline is drawn as one line.
                    if (currentText.indexOf(10) < 0)
                    drawGlyphs(g, 0, currentText.substring(0, currentText.length()),textX, (canvasHeight-boxHeight)+textY, 20);
                    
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
                pendingLines = 0;
                pageCount = 0;
                currentText = "";
                boxHide = 1;
                jumpTarget = 0;
                repaint();
            }
                        // Keeps only the text after the third newline, so "A\nB\nC\nD" leaves "D"
                        // for the next page; the method returns without repaint and waits for the
                        // next request.
                        currentText = currentText.substring(currentText.indexOf(10, currentText.indexOf(10, currentText.indexOf(10) + 1) + 1) + 1, currentText.length());
                        pendingLines = 0;
                        pageCount = 0;

                        jumpTarget = 0;
                        return;
                    }
                } else {
                    // Short screens show two lines per page, with the same splitting rules as
                    // above.
                    g.setColor(0xFFFF00);
                    if (currentText.indexOf(10) < 0)
                        drawGlyphs(g, 0, currentText.substring(0, currentText.length()),textX, (canvasHeight-boxHeight)+textY, 20);
                    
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
                        pendingLines = 0;
                pageCount = 0;
                currentText = "";
                boxHide = 1;
                jumpTarget = 0;
                repaint();
            }
                        // Keeps only the text after the second newline for the next page.
                        currentText = currentText.substring(currentText.indexOf(10, currentText.indexOf(10) + 1) + 1, currentText.length());
                        pendingLines = 0;
                        pageCount = 0;

                        jumpTarget = 0;
                        return;
                    }
                    // No newline remains beyond the shown lines, so the page ends: the text is
                    // cleared, the box hidden and a repaint requested.
                    pendingLines = 0;
                    pageCount = 0;
                    currentText = "";
                    boxHide = 1;
                    jumpTarget = 0;
                    repaint();
                }

                // Same end-of-page reset when the three-line page had no text left over.
                pendingLines = 0;
                pageCount = 0;
                currentText = "";
                boxHide = 1;
                jumpTarget = 0;
                repaint();
            }
            // Cleared even when nothing was drawn, and paint then continues into the text-box
            // branch below.
            jumpTarget = 0;
        }

        // Draw Image and Screen with EditBox where text is blended
        if (lineIndex > 1 && pageCount == 0) {
            // The scene is redrawn under the box only when the box is shown, not locked and no
            // page is pending.
            if (boxHide == 0&&isLock==0 && pendingLines < 1) {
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
            if (boxHide == 0&&isLock==0 && pendingLines < 1) {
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
                closedImage = Image.createImage("/title.png");
            } catch (Exception ei) {
                closedImage = null;
            }
            g.drawImage(closedImage, 0, 0, 0);
        }
    }
}
