/*
 * Handles key input for a set of screens selected by the int field screen: a main menu, a list of
 * saved entries read from the "Obverel" record store, a scrolling page, several yes/no dialogs,
 * and the script view. keyPressed tests screen values in a fixed order and updates the shared
 * fields. It then either repaints or calls showScreen to start a new script page. In the script
 * view, DOWN or FIRE steps pageIndex through lines fetched with getLine and acts on the //END//,
 * //GOTO//, //END_SCREEN//, //TEXT// and //IF// markers. An //IF// line arms a two-way choice, and
 * the next FIRE resolves it by jumping to the chosen line.
 */
package net.Obverel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Canvas subclass that drives the menus and the script screens.
public final class GameScreen extends Canvas {
    /**
     * Every record is read as an int followed by a UTF name, and only the name is used.
     */
    private RecordStore recordStore;

    /**
     * Rectangle that clearArea fills.
     */
    int clipX, clipY, clipW, clipH;
    /**
     * Screen id that keyPressed branches on: 0 is the script view, 1 the main menu, 2 the
     * saved-entry list and 3 the scroll page. Screens 10, 14 and 15 are yes/no dialogs, and 4 and
     * 8 return to the menu on FIRE. Screens 5 and 11 are only assigned here.
     */
    int screen;
    /**
     * Highlighted main-menu entry, kept in 1..5 by wrapping UP and DOWN.
     */
    int menuItem;
    /**
     * 1 while music is wanted and 0 after the sound dialog stops it; LEFT and RIGHT on screen 8
     * flip it.
     */
    int musicOn;
    /**
     * Answer of the restart dialog (screen 10), where 1 means yes; it is reset to 0 each time the
     * dialog opens.
     */
    int confirmChoice;
    /**
     * Set to 1 on every return to the main menu; keyPressed never reads it.
     */
    int resetScreen;
    /**
     * Answer of the screen 14 dialog, where 1 means yes; LEFT on the script view opens the dialog
     * with it at 0.
     */
    int saveChoice;
    /**
     * Answer of the sound dialog (screen 15), where 1 means yes; RIGHT on the script view opens
     * the dialog with it at 0.
     */
    int soundOption;
    /**
     * Position on screen 3, clamped to 1..maxScroll.
     */
    int scrollPos;
    int maxScroll;
    /**
     * Name of the entry under the cursor on screen 2, later passed to indexOf to find where the
     * script resumes.
     */
    String selectedName;
    /**
     * Count of records whose name lacks "gal", recounted when the list opens; it is the upper
     * bound for selectedIndex.
     */
    int saveCount;
    /**
     * 1-based position of the selected entry among the counted records.
     */
    int selectedIndex;
    /**
     * 1 after an upward move and 2 after a downward one; a yes on screen 14 also sets 1.
     */
    int scrollDir;
    /**
     * Passed with the formatted time to checkKey.
     */
    int sceneLine;
    /**
     * Script line number fed to getLine. A new game starts at 3, and an advance from 1 jumps
     * straight to 3.
     */
    int pageIndex;
    /**
     * Zeroed, together with pageCount, nextPending and often textLine, whenever a different line
     * is shown.
     */
    int typedChars;
    int pageCount;
    /**
     * Text of the latest //TEXT// line after formatText has wrapped it.
     */
    String textLine;
    int charsPerLine;
    /**
     * Reset to 0 when a new page is shown, and set to -1 by DOWN or FIRE when no advance is
     * pending.
     */
    int showWholePage;
    /**
     * Target line numbers of the two options of a pending choice; 0 means the option has no
     * target.
     */
    int ifScreen1;
    int ifScreen2;
    String ifText1;
    String ifText2;
    /**
     * Highlighted option, 1 or 2, or 0 when no choice is pending.
     */
    int ifSelected;
    /**
     * Nonzero while a choice from //IF// lines is waiting for FIRE.
     */
    int ifActive;
    /**
     * While nonzero, DOWN or FIRE advances the script; keyPressed itself only clears it.
     */
    int nextPending;
    int boxLocked;
    /**
     * Null until playMusic is first called from the sound dialog; its state then decides whether a
     * yes starts or stops the music.
     */
    Player player;

    {
        try {
            // The second argument creates the store if it does not exist; on failure the exception
            // is printed and recordStore stays null.
            recordStore = RecordStore.openRecordStore("Obverel", true);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }

        screen = 7;
        menuItem = 1;
        musicOn = 1;
        confirmChoice = 0;
        resetScreen = 1;
        saveChoice = 0;
        soundOption = 0;
        scrollPos = 0;
        maxScroll = 17;
        selectedName = "";
        saveCount = 10;
        selectedIndex = 0;
        scrollDir = 0;
        sceneLine = 1;

        pageIndex = 1;
        typedChars = 0;
        pageCount = 0;
        charsPerLine = 0;
        ifScreen1 = 0;
        ifScreen2 = 0;
        ifText1 = "";
        ifText2 = "";
        ifSelected = 0;
        ifActive = 0;
        nextPending = 0;
        boxLocked = 0;
    }

    /**
     * Fills the clip rectangle with color 0, which is black.
     */
    private void clearArea(final Graphics g) {
        g.setColor(0);
        g.fillRect(clipX, clipY, clipW, clipH);
    }

    /**
     * Branch order matters. Screens 14, 15, 10 and 8 are tested first and always return, so their
     * keys never reach the script logic. On screen 0, UP and RIGHT are tested before the choice
     * logic: RIGHT opens the sound dialog even while a choice is pending, while UP does so only
     * when none is.
     */
    @Override
    public final void keyPressed(final int keyCode) {
        if (screen == 14) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                saveChoice = (saveChoice == 1) ? 0 : 1;
            }
            if (getGameAction(keyCode) == FIRE && saveChoice == 1) {
                // Date.toString has the form "dow mon dd hh:mm:ss zzz yyyy". substring(4, 19)
                // keeps "mon dd hh:mm:ss", so mon is the three-letter month and dateStr is the
                // 11-character "dd hh:mm:ss".
                scrollDir = 1;

                final Date now = new Date();
                final String str = now.toString();
                final String sub = str.substring(4, 19);
                final String mon = sub.substring(0, 3);
                final String dateStr = sub.substring(4, 15);

                // The English month is swapped for the matching prefix in this table; if none
                // matches, the prefix stays empty and userDate is just dateStr.
                String prefix = "";
                if (mon.indexOf("Jan") == 0) prefix = "Янв ";
                if (mon.indexOf("Feb") == 0) prefix = "Фев ";
                if (mon.indexOf("Mar") == 0) prefix = "Мар ";
                if (mon.indexOf("Apr") == 0) prefix = "Апр ";
                if (mon.indexOf("May") == 0) prefix = "Май ";
                if (mon.indexOf("Jun") == 0) prefix = "Июн ";
                if (mon.indexOf("Jul") == 0) prefix = "Июл ";
                if (mon.indexOf("Aug") == 0) prefix = "Авг ";
                if (mon.indexOf("Sep") == 0) prefix = "Сен ";
                if (mon.indexOf("Oct") == 0) prefix = "Окт ";
                if (mon.indexOf("Nov") == 0) prefix = "Ноя ";
                if (mon.indexOf("Dec") == 0) prefix = "Дек ";

                final String userDate = prefix + dateStr;
                System.out.println(userDate);

                // A result of 1 keeps screen 14 and redraws it; any other value moves to screen 5.
                final int result = checkKey(sceneLine, userDate);
                if (result == 1) {
                    repaint();
                } else {
                    screen = 5;
                    repaint();
                }
                return;
            }
            if (getGameAction(keyCode) == FIRE && saveChoice == 0) {
                screen = 11;
                repaint();
                return;
            }
            // Any other key redraws the dialog with its possibly toggled answer.
            repaint();
            return;
        }
        if (screen == 15) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                soundOption = (soundOption == 1) ? 0 : 1;
            }
            if (getGameAction(keyCode) == FIRE && soundOption == 1) {
                try {
                    // The first yes calls playMusic with "one.mid " because no player exists yet.
                    if (player == null) {
                        musicOn = 1;
                        playMusic("one.mid ");
                        screen = 11;
                        repaint();
                        return;
                    }
                    // A PREFETCHED player is loaded but stopped, so it is restarted. Any other
                    // state, including STARTED, is stopped, which makes this option a play/stop
                    // toggle.
                    if (player.getState() == Player.PREFETCHED) {
                        musicOn = 1;
                        player.start();
                        screen = 11;
                        repaint();
                        return;
                    }
                    if (player != null && player.getState() != Player.PREFETCHED) {
                        musicOn = 0;
                        player.stop();
                    }
                } catch (MediaException e) {
                    // ignore
                }
                // Whether the player was stopped or a MediaException was swallowed, the dialog
                // closes to screen 11.
                screen = 11;
                repaint();
                return;
            }
            if (getGameAction(keyCode) == FIRE && soundOption == 0) {
                screen = 11;
                repaint();
                return;
            }
            repaint();
            return;
        }
        if (screen == 10) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                confirmChoice = (confirmChoice == 1) ? 0 : 1;
            }
            if (getGameAction(keyCode) == FIRE && confirmChoice == 1) {
                resetScreen = 1;
                screen = 1;

                pageIndex = 3;
                boxLocked = 0;
                typedChars = 0;
                pageCount = 0;
                nextPending = 0;
                textLine = "";
                repaint();
                return;
            }
            if (getGameAction(keyCode) == FIRE && confirmChoice == 0) {
                screen = 11;
                repaint();
                return;
            }
            repaint();
            return;
        }
        if (screen == 8) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                musicOn = (musicOn == 1) ? 0 : 1;
            }
            // FIRE returns to the menu whatever musicOn was toggled to.
            if (getGameAction(keyCode) == FIRE) {
                resetScreen = 1;
                screen = 1;
                repaint();
                return;
            }
            repaint();
            return;
        }
        if (getGameAction(keyCode) == UP && screen == 0 && ifActive == 0) {
            screen = 10;
            confirmChoice = 0;
            repaint();
            return;
        }
        if (getGameAction(keyCode) == RIGHT && screen == 0) {
            screen = 15;
            soundOption = 0;
            repaint();
            return;
        }
        // Any key leaves screen 4.
        if (screen == 4) {
            resetScreen = 1;
            screen = 1;
            repaint();
            return;
        }
        if (screen == 2) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                resetScreen = 1;
                screen = 1;
                repaint();
                return;
            }
            if (getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN) {
                // DOWN moves to a lower index and UP to a higher one, bounded to 1..saveCount.
                // With 3 entries at index 3, UP changes nothing and DOWN gives 2, but the store is
                // still walked.
                if (getGameAction(keyCode) == DOWN && selectedIndex > 1) {
                    scrollDir = 2;
                    selectedIndex--;
                }
                if (getGameAction(keyCode) == UP && selectedIndex < saveCount) {
                    scrollDir = 1;
                    selectedIndex++;
                }
                // Walks the store again, counting only names without "gal", and stops at the
                // record whose count equals selectedIndex.
                int counter = 0;
                try {
                    final RecordEnumeration enumerator = recordStore.enumerateRecords(null, null, false);
                    while (enumerator.hasNextElement()) {
                        final int recId = enumerator.nextRecordId();
                        final byte[] data = recordStore.getRecord(recId);
                        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        final DataInputStream dis = new DataInputStream(bais);
                        try {
                            dis.readInt();
                            final String name = dis.readUTF();
                            if (name.indexOf("gal") < 0) {
                                counter++;
                                if (selectedIndex == counter) {
                                    selectedName = name;
                                    System.out.println(selectedName + "----Y--" + selectedIndex);
                                    break;
                                }
                            }
                        } catch (EOFException e) {
                            System.out.println(e);
                            e.printStackTrace();
                        }
                    }
                    enumerator.destroy();
                } catch (RecordStoreException e) {
                    System.out.println(e);
                    e.printStackTrace();
                } catch (IOException e) {
                    System.out.println(e);
                    e.printStackTrace();
                }
                repaint();
                return;
            }
            // With no entries FIRE returns to the menu. Otherwise the script view opens at the
            // line after the one indexOf finds for selectedName.
            if (getGameAction(keyCode) == FIRE) {
                if (saveCount == 0) {
                    resetScreen = 1;
                    screen = 1;
                    repaint();
                    return;
                }
                screen = 0;
                pageIndex = indexOf(selectedName) + 1;
                showScreen();
                return;
            }
        }
        // On screen 3, LEFT, RIGHT and FIRE return to the menu.
        if (screen == 3) {
            if (getGameAction(keyCode) == LEFT || getGameAction(keyCode) == RIGHT) {
                resetScreen = 1;
                screen = 1;
                repaint();
                return;
            }
            if (getGameAction(keyCode) == UP) {
                // At either end scrollPos stays put, but scrollDir is still set.
                if (scrollPos > 1) scrollPos--;
                scrollDir = 1;
                repaint();
                return;
            }
            if (getGameAction(keyCode) == DOWN) {
                if (scrollPos < maxScroll) scrollPos++;
                scrollDir = 2;
                repaint();
                return;
            }
            if (getGameAction(keyCode) == FIRE) {
                resetScreen = 1;
                screen = 1;
                repaint();
                return;
            }
        }
        if (screen == 1) {
            if (getGameAction(keyCode) == FIRE) {
                if (menuItem == 1) {
                    pageIndex = 3;
                    screen = 0;
                    showScreen();
                    return;
                }
                if (menuItem == 2) {
                    screen = 2;
                    // Counts the entries and keeps the first counted name as the selection.
                    saveCount = 0;
                    try {
                        final RecordEnumeration enumerator = recordStore.enumerateRecords(null, null, false);
                        while (enumerator.hasNextElement()) {
                            final int recId = enumerator.nextRecordId();
                            final byte[] data = recordStore.getRecord(recId);
                            final ByteArrayInputStream bais = new ByteArrayInputStream(data);
                            final DataInputStream dis = new DataInputStream(bais);
                            try {
                                dis.readInt();
                                final String name = dis.readUTF();
                                if (name.indexOf("gal") < 0) {
                                    System.out.println(selectedName + "------" + selectedIndex);
                                    saveCount++;
                                    if (saveCount == 1) {
                                        selectedName = name;
                                    }
                                }
                            } catch (EOFException e) {
                                System.out.println(e);
                                e.printStackTrace();
                            }
                        }
                        enumerator.destroy();
                    } catch (RecordStoreException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    }
                    // With no entries selectedIndex keeps its old value, and FIRE on screen 2 then
                    // goes back to the menu.
                    if (saveCount > 0) {
                        selectedIndex = 1;
                    }
                    System.out.println(selectedName + "****" + selectedIndex);
                    repaint();
                    return;
                }
                if (menuItem == 3) {
                    screen = 3;
                    scrollPos = 1;
                    repaint();
                    return;
                }
                if (menuItem == 4) {
                    screen = 4;
                    repaint();
                    return;
                }
                if (menuItem == 5) {
                    Engine.instance.exitGame();
                    return;
                }
            }
            // DOWN from 5 first gives 6, which the next check wraps to 1. UP from 1 wraps to 5.
            if (getGameAction(keyCode) == DOWN && menuItem <= 5) {
                menuItem++;
            }
            if (getGameAction(keyCode) == DOWN && menuItem > 5) {
                menuItem = 1;
            }
            if (getGameAction(keyCode) == UP && menuItem == 1) {
                menuItem = 5;
                repaint();
                return;
            }
            if (getGameAction(keyCode) == UP && menuItem > 1) {
                menuItem--;
                repaint();
                return;
            }
            repaint();
            return;
        }
        if (getGameAction(keyCode) == LEFT && screen == 0) {
            screen = 14;
            saveChoice = 0;
            repaint();
            return;
        }
        // UP and DOWN both flip ifSelected between 1 and 2, and from 0 either key gives 1.
        if (ifActive != 0) {
            if (getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN) {
                if (getGameAction(keyCode) == UP) {
                    ifSelected = (ifSelected == 1) ? 2 : 1;
                }
                if (getGameAction(keyCode) == DOWN) {
                    ifSelected = (ifSelected == 1) ? 2 : 1;
                }
                repaint();
                return;
            }
            // FIRE loads the chosen option's target if it is nonzero, then increments, so the
            // script resumes at the line after the target. For example, ifScreen2 = 40 gives
            // pageIndex 41. Without a target the increment just moves past the current line.
            if (getGameAction(keyCode) == FIRE) {
                if (ifSelected == 1 && ifScreen1 != 0) {
                    pageIndex = ifScreen1;
                }
                if (ifSelected == 2 && ifScreen2 != 0) {
                    pageIndex = ifScreen2;
                }
                pageIndex++;
                // Clearing the choice state lets later keys take the normal advance path.
                ifScreen1 = 0;
                ifScreen2 = 0;
                ifText1 = "";
                ifText2 = "";
                ifActive = 0;
                ifSelected = 0;
                typedChars = 0;
                pageCount = 0;
                textLine = "";
                nextPending = 0;
                showScreen();
                return;
            } else if (getGameAction(keyCode) == 0 && ifScreen1 != 0) {
                pageIndex = ifScreen1;
            }
            if (getGameAction(keyCode) == UP && ifScreen2 != 0) {
                pageIndex = ifScreen2;
            }
        }
        if ((getGameAction(keyCode) == DOWN || getGameAction(keyCode) == FIRE) && ifActive != 0) return;

        if (getGameAction(keyCode) == DOWN || getGameAction(keyCode) == FIRE) {
            if (nextPending != 0) {
                if (pageIndex == 1) {
                    pageIndex = 3;
                    typedChars = 0;
                    pageCount = 0;
                    nextPending = 0;
                    textLine = "";
                    showWholePage = 0;
                    showScreen();
                    return;
                }
                // The next line is read and its markers are tested in this order. //END//,
                // //GOTO// and //END_SCREEN// each end the step; //TEXT// and //IF// fall through
                // to the redraw below.
                pageIndex++;
                String pageText = getLine(pageIndex);
                if (pageText.indexOf("//END//") >= 0) {
                    resetScreen = 1;
                    screen = 1;
                    pageIndex = 3;
                    typedChars = 0;
                    pageCount = 0;
                    nextPending = 0;
                    textLine = "";
                    repaint();
                    return;
                }
                if (pageText.indexOf("//GOTO//") >= 0) {
                    // The slice runs from six characters after "//GOTO" up to, but not including,
                    // the last character. For "//GOTO//25;" it is "//25", which this class's
                    // parseInt reads, and the page shown is the target plus one.
                    final String num = pageText.substring(pageText.indexOf("//GOTO") + 6, pageText.length() - 1);
                    final int target = parseInt(num);
                    pageIndex = target;
                    pageIndex++;
                    typedChars = 0;
                    pageCount = 0;
                    nextPending = 0;
                    showWholePage = 0;
                    showScreen();
                    return;
                }
                // "//END_SCREEN//" does not contain "//END//", so the //END// test above does not
                // catch it. The line after the marker is read but unused, and the page shown is
                // two lines further on.
                if (pageText.indexOf("//END_SCREEN//") >= 0) {
                    getLine(pageIndex + 1);
                    pageIndex += 2;
                    typedChars = 0;
                    pageCount = 0;
                    nextPending = 0;
                    showWholePage = 0;
                    showScreen();
                    return;
                }
                if (pageText.indexOf("//TEXT//") >= 0) {
                    // "//TEXT//" is 8 characters long, so substring(8) drops the marker when it
                    // starts the line.
                    String content = pageText.substring(8);
                    textLine = formatText(content, charsPerLine);
                }
                if (pageText.indexOf("//IF//") >= 0) {
                    final int screenStart = pageText.indexOf("//SCREEN");
                    // "//IF//" is 6 characters long. The label runs from there to "//SCREEN", and
                    // the target slice runs from "//SCREEN" to just before the last character. For
                    // "//IF//Go//SCREEN12;" this gives the label "Go" and the slice "//SCREEN12".
                    ifText1 = pageText.substring(6, screenStart);
                    final String screenNum = pageText.substring(screenStart, pageText.length() - 1);
                    ifScreen1 = parseInt(screenNum);
                    System.out.println("zzzzzzzzzzzzzzzzzzzzzzzq1" + pageText.substring(pageText.indexOf("//SCREEN"), pageText.length() - 1));
                    // A following //IF// line becomes the second option. A third one is parsed,
                    // but its results are discarded.
                    final String nextLine = getLine(pageIndex + 1);
                    if (nextLine.indexOf("//IF//") >= 0) {
                        final int screenStart2 = nextLine.indexOf("//SCREEN");
                        ifText2 = nextLine.substring(6, screenStart2);
                        final String screenNum2 = nextLine.substring(screenStart2, nextLine.length() - 1);
                        ifScreen2 = parseInt(screenNum2);
                        final String thirdLine = getLine(pageIndex + 2);
                        if (thirdLine.indexOf("//IF//") >= 0) {
                            final int screenStart3 = thirdLine.indexOf("//SCREEN");
                            thirdLine.substring(6, screenStart3);
                            parseInt(thirdLine.substring(screenStart3, thirdLine.length() - 1));
                        }
                    }
                    // pageIndex stays on the first //IF// line, and option 1 is highlighted until
                    // UP or DOWN flips it.
                    ifSelected = 1;
                    ifActive = 1;
                }
                // The line is drawn by repaint rather than showScreen, with the typing counters
                // zeroed.
                typedChars = 0;
                pageCount = 0;
                nextPending = 0;
                repaint();
                return;
            }
            // Without a pending advance, DOWN or FIRE only sets showWholePage to -1 and repaints.
            showWholePage = -1;
            boxLocked = 0;
            repaint();
            return;
        }
    }
}
