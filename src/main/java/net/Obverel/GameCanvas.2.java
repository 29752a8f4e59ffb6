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
package net.Obverel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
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
    int charHeight;
    int clipX;
    int clipY;
    int screenWidth;
    int screenHeight;
    Player player;
    /**
     * Screens tested by keyPressed: 0 story, 1 main menu, 2 load list, 3 paged screen, 4 left by
     * any key, 8 sound setup, 10 leave-story dialog, 14 save dialog, 15 music dialog. The start
     * value 7 is not one of them.
     */
    int screen = 7;
    /**
     * Main menu entry from 1 to 5, wrapping at both ends.
     */
    int menuIndex = 1;
    int soundOn = 1;
    int exitChoice = 0;
    /**
     * Set to 1 on every return to the main menu; no code here clears it.
     */
    int backgroundDirty = 1;
    /**
     * Position on screen 3, kept within 1..cursorMax and reset to 1 on entry.
     */
    int cursor = 0;
    int cursorMax = 17;
    String saveName = "";
    /**
     * Starts at 10 but is recounted as the number of listed saves each time the load list opens; 0
     * then makes FIRE go back to the menu.
     */
    int maxSaves = 10;
    /**
     * 1-based position in the load list, kept within 1..maxSaves.
     */
    int saveCount = 0;
    /**
     * Set to 1 after UP and 2 after DOWN on the list screens; a save also sets it to 1.
     */
    int scrollAction = 0;
    int chapter = 1;
    /**
     * Index of the current script entry; a new story starts at 3, and 1 restarts at 3.
     */
    int lineIndex = 1;
    int pendingLines = 0;
    int pageCount = 0;
    String currentText;
    int charsPerLine = 0;
    int jumpTarget;
    /**
     * Entry indexes for the two choice options; 0 means the option has no target.
     */
    int branchTarget1 = 0;
    int branchTarget2 = 0;
    String choiceText1 = "";
    String choiceText2 = "";
    /**
     * Selected option, 1 or 2, while a choice is open; 0 otherwise.
     */
    int choiceIndex = 0;
    int choiceMode = 0;
    /**
     * DOWN or FIRE reads the next script entry only while this is nonzero.
     */
    int lineFlag = 0;
    int boxLocked = 0;

    /**
     * Paints with color 0 (black) from the clip origin across the full screen size.
     */
    private void fillBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(this.clipX, this.clipY, this.screenWidth, this.screenHeight);
    }

    /**
     * Branches are tested in order: dialogs 14, 15, 10 and 8 come first and always return. Game
     * actions follow the MIDP Canvas constants: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8.
     */
    public final void keyPressed(int i) {
        if (this.screen == 14) {
            if (getGameAction(i) == 2 || getGameAction(i) == 5) {
                this.saveChoice = this.saveChoice == 1 ? 0 : 1;
            }
            // Builds a timestamp for the save. Example: day 7, month 2, 9:05:03 gives the March
            // abbreviation followed by "07 09:05:03".
            if (getGameAction(i) == 8 && this.saveChoice == 1) {
                String str = "";
                this.scrollAction = 1;
                Calendar calendar = Calendar.getInstance();
                int value;
                // Calendar field 5 is the day of the month, zero-padded to two digits.
                if ((value = calendar.get(5)) < 10) {
                    str = str + "0";
                }

                String day = str + value;
                // Field 2 is the month from 0 to 11, mapped to a three-letter name with a trailing
                // space.
                value = calendar.get(2);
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
                // Fields 11, 12 and 13 are the hour (0-23), minute and second, each zero-padded.
                if ((value = calendar.get(11)) < 10) {
                    text = text + "0";
                }

                String stamp = text + value + ":";
                if ((value = calendar.get(12)) < 10) {
                    stamp = stamp + "0";
                }

                stamp = stamp + value + ":";
                if ((value = calendar.get(13)) < 10) {
                    stamp = stamp + "0";
                }

                stamp = stamp + value;
                System.out.println("date " + stamp);
                // A result of 1 from saveRecord only repaints and stays on screen 14; any other
                // result moves to screen 5.
                if (this.saveRecord(this.chapter, stamp) == 1) {
                    this.repaint();
                    return;
                }

                this.screen = 5;
                this.repaint();
                return;
            }

            if (getGameAction(i) == 8 && this.saveChoice == 0) {
                this.screen = 11;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (screen == 15) {
            if (this.getGameAction(i) == 2 || this.getGameAction(i) == 5) {
                this.musicToggle = this.musicToggle == 1 ? 0 : 1;
            }

            if (this.getGameAction(i) == 8 && this.musicToggle == 1) {
                try {
                    // With no player yet, soundOn is set and playMedia is asked for the music.
                    if (this.player == null) {
                        this.soundOn = 1;
                        this.playMedia("one.mid ");
                        this.screen = 11;
                        this.repaint();
                        return;
                    }

                    // State 300 is Player.PREFETCHED (loaded but not running), so start resumes
                    // playback. Any other state stops the player and clears soundOn.
                    if (this.player.getState() == 300) {
                        this.soundOn = 1;
                        this.player.start();
                        this.screen = 11;
                        this.repaint();
                        return;
                    }

                    if (this.player != null && this.player.getState() != 300) {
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

            if (this.getGameAction(i) == 8 && this.musicToggle == 0) {
                this.screen = 11;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (screen == 10) {
            if (this.getGameAction(i) == 2 || this.getGameAction(i) == 5) {
                this.exitChoice = this.exitChoice == 1 ? 0 : 1;
            }

            // Confirming leaves the story: it returns to the menu with the paging state cleared
            // and lineIndex back at 3.
            if (this.getGameAction(i) == 8 && this.exitChoice == 1) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.lineIndex = 3;
                this.boxLocked = 0;
                this.pendingLines = 0;
                this.pageCount = 0;
                this.lineFlag = 0;
                this.currentText = "";
                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 8 && this.exitChoice == 0) {
                this.screen = 11;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (screen == 8) {
            if (this.getGameAction(i) == 2 || this.getGameAction(i) == 5) {
                // On the sound screen LEFT or RIGHT flips soundOn, and FIRE returns to the menu.
                this.soundOn = this.soundOn == 1 ? 0 : 1;
            }

            if (this.getGameAction(i) == 8) {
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
        if (this.getGameAction(i) == 1 && this.screen == 0 && this.choiceMode == 0) {
            this.screen = 10;
            this.exitChoice = 0;
            this.repaint();
            return;
        }

        if (this.getGameAction(i) == 5 && this.screen == 0) {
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
            if (this.getGameAction(i) == 2 || this.getGameAction(i) == 5) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 1 || this.getGameAction(i) == 6) {
                // saveCount moves only within 1..maxSaves, but the rescan below runs even when the
                // limit stops the move.
                if (this.getGameAction(i) == 6 && this.saveCount < this.maxSaves) {
                    this.scrollAction = 2;
                    ++this.saveCount;
                }

                if (this.getGameAction(i) == 1 && this.saveCount > 1) {
                    this.scrollAction = 1;
                    --this.saveCount;
                }

                // Counts records that pass the name filter until the count reaches saveCount, then
                // takes that record's name. Example: saveCount 2 with records named A, galX, B: A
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
                                if (this.saveCount == found) {
                                    this.saveName = name;
                                    System.out.println(this.saveName + "----Y--" + this.saveCount);
                                    break;
                                }
                            }
                        } catch (EOFException e) {
                            System.out.println(e);
                            e.printStackTrace();
                        }
                    }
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

            if (this.getGameAction(i) == 8) {
                // With no listed saves there is nothing to load, so FIRE returns to the menu.
                if (this.maxSaves == 0) {
                    this.backgroundDirty = 1;
                    this.screen = 1;
                    this.repaint();
                    return;
                }

                this.screen = 0;
                // The result of hasRecord for the selected name, plus one, becomes the entry index
                // where reading resumes.
                this.lineIndex = this.hasRecord(this.saveName) + 1;
                this.loadScene();
                return;
            }
        }

        if (this.screen == 3) {
            if (this.getGameAction(i) == 2 || this.getGameAction(i) == 5) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 1) {
                // The cursor stops at 1 and cursorMax, but scrollAction is still set.
                if (this.cursor > 1) {
                    --this.cursor;
                }

                this.scrollAction = 1;
                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 6) {
                if (this.cursor < this.cursorMax) {
                    ++this.cursor;
                }

                this.scrollAction = 2;
                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 8) {
                this.backgroundDirty = 1;
                this.screen = 1;
                this.repaint();
                return;
            }
        }

        if (this.screen == 1) {
            if (this.getGameAction(i) == 8) {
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
                    String saveNameQuest = "";
                    // Counts the listed saves. After the loop, the list starts on the last listed
                    // name with saveCount equal to the count; with none, saveName and saveCount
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
                                    System.out.println(this.saveName + "------" + this.saveCount);
                                    ++this.maxSaves;
                                    if (this.maxSaves == 1) {
                                        this.saveName = name;
                                    }
                                    saveNameQuest = name;
                                }
                            } catch (EOFException e) {
                                System.out.println(e);
                                e.printStackTrace();
                            }
                        }
                    } catch (RecordStoreException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    }

                    if (this.maxSaves > 0) {
                        this.saveCount = this.maxSaves;
                    }

                    if (this.maxSaves > 0) {
                        this.saveName = saveNameQuest;
                    }

                    System.out.println(this.saveName + "****" + this.saveCount);
                    this.repaint();
                    return;
                }

                if (this.menuIndex == 3) {
                    this.screen = 3;
                    this.cursor = 1;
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
            if (this.getGameAction(i) == 6 && this.menuIndex <= 5) {
                ++this.menuIndex;
            }

            if (this.getGameAction(i) == 6 && this.menuIndex > 5) {
                this.menuIndex = 1;
            }

            // UP wraps from 1 to 5.
            if (this.getGameAction(i) == 1 && this.menuIndex == 1) {
                this.menuIndex = 5;
                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 1 && this.menuIndex > 1) {
                --this.menuIndex;
                this.repaint();
                return;
            }

            this.repaint();
            return;
        }

        if (this.getGameAction(i) == 2 && this.screen == 0) {
            this.screen = 14;
            this.saveChoice = 0;
            this.repaint();
            return;
        }

        // While a choice is open, UP and DOWN both flip the selection between 1 and 2.
        if (this.choiceMode != 0) {
            if (this.getGameAction(i) == 1 || this.getGameAction(i) == 6) {
                if (this.getGameAction(i) == 1) {
                    this.choiceIndex = this.choiceIndex == 1 ? 2 : 1;
                }

                if (this.getGameAction(i) == 6) {
                    this.choiceIndex = this.choiceIndex == 1 ? 2 : 1;
                }

                this.repaint();
                return;
            }

            if (this.getGameAction(i) == 8) {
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
                this.pendingLines = 0;
                this.pageCount = 0;
                this.currentText = "";
                this.lineFlag = 0;
                this.loadScene();
                return;
            }

            if (this.getGameAction(i) == 0 && this.branchTarget1 != 0) {
                this.lineIndex = this.branchTarget1;
            }

            if (this.getGameAction(i) == 1 && this.branchTarget2 != 0) {
                this.lineIndex = this.branchTarget2;
            }
        }

        // Only DOWN or FIRE outside a choice gets past this line.
        if (this.getGameAction(i) != 6 && this.getGameAction(i) != 8 || this.choiceMode != 0) {
            return;
        }

        // Since only DOWN or FIRE reaches here, this block runs only when lineFlag is nonzero;
        // otherwise the press falls through to the end.
        if (this.getGameAction(i) != 6 && this.getGameAction(i) != 8 || this.lineFlag != 0) {
            if (this.lineIndex == 1) {
                this.lineIndex = 3;
                this.pendingLines = 0;
                this.pageCount = 0;
                this.lineFlag = 0;
                this.currentText = "";
                this.jumpTarget = 0;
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
                this.pendingLines = 0;
                this.pageCount = 0;
                this.lineFlag = 0;
                this.currentText = "";
                this.repaint();
                return;
            }

            if (entry.indexOf("//GOTO//") >= 0) {
                // The jump name runs from six characters after "//GOTO" to just before the last
                // character. Example: "//GOTO//A7;" passes "//A7" to findIndex, and reading
                // resumes one entry past the result.
                this.lineIndex = findIndex(entry.substring(entry.indexOf("//GOTO") + 6, entry.length() - 1));
                ++this.lineIndex;
                this.pendingLines = 0;
                this.pageCount = 0;
                this.lineFlag = 0;
                this.jumpTarget = 0;
                this.loadScene();
                return;
            }

            if (entry.indexOf("//END_SCREEN//") >= 0) {
                // The entry after the marker is read but discarded; adding 2 skips both the marker
                // and that entry.
                getEntry(this.lineIndex + 1);
                this.lineIndex += 2;
                this.pendingLines = 0;
                this.pageCount = 0;
                this.lineFlag = 0;
                this.jumpTarget = 0;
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
                // "Go left" and findIndex("//SCREEN3").
                this.choiceText1 = entry.substring(6, entry.indexOf("//SCREEN"));
                this.branchTarget1 = findIndex(entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                System.out.println("zzzzzzzzzzzzzzzzzzzzzzzq1" + entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                // A second IF entry directly after fills option 2; otherwise option 2 keeps its
                // cleared values.
                if ((entry = getEntry(this.lineIndex + 1)).indexOf("//IF//") >= 0) {
                    this.choiceText2 = entry.substring(6, entry.indexOf("//SCREEN"));
                    this.branchTarget2 = findIndex(entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                    if ((entry = getEntry(this.lineIndex + 2)).indexOf("//IF//") >= 0) {
                        entry.substring(6, entry.indexOf("//SCREEN"));
                        findIndex(entry.substring(entry.indexOf("//SCREEN"), entry.length() - 1));
                    }
                }

                // Option 1 is preselected.
                this.choiceIndex = 1;
                this.choiceMode = 1;
            }

            // With lineFlag cleared, further DOWN or FIRE presses take the last branch instead of
            // reading entries, until lineFlag is nonzero again.
            this.pendingLines = 0;
            this.pageCount = 0;
            this.lineFlag = 0;
            this.repaint();
            return;
        }

        // A press while lineFlag is 0 does not advance the script; it only sets jumpTarget to -1,
        // clears boxLocked and repaints.
        this.jumpTarget = -1;
        this.boxLocked = 0;
        this.repaint();
    }

}
