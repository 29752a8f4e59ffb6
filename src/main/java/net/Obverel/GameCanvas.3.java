/*
 * Drives a script-based story screen on a MIDP Canvas. loadScene walks consecutive 1-based script
 * lines from lineIndex to set the scene id, the background, one or two character images, and
 * either wrapped text or up to two choices whose target lines come from findLine. typeText then
 * reveals currentText one character per repaint through drawGlyphs, which paints from bitmap font
 * strips, and it stops at each page boundary by setting boxLocked. playMedia loops an audio
 * resource. saveRecord and readRecord keep int-and-key pairs in the RecordStore, which must be
 * open before loadScene can save.
 */
package net.Obverel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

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

	int saveChoice = 0;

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
	 * screenHeight-boxHeight.
	 */
	int textX, textY, lineHeight, lineHeight2;

	/**
	 * A screenHeight above 130 gives three-line pages in typeText and anything else gives two; a
	 * 208x208 screen turns on narrower Cyrillic advances in drawGlyphs.
	 */
	int screenWidth, screenHeight;
	Player player;
	/**
	 * When 0, playMedia stops each new player right after starting it.
	 */
	int soundOn = 1;
	int chapter = 1;
	/**
	 * 1-based script line cursor used with getEntry. loadScene advances it by three and leaves it
	 * on the text line or the first choice line.
	 */
	int lineIndex = 1;
	/**
	 * Counts the characters of currentText revealed on the current page, despite its name; 0 means
	 * the page has not started.
	 */
	int pendingLines = 0;
	int pageCount = 0;
	/**
	 * Text still to be typed; after each page break it is cut down to the part after the page.
	 */
	String currentText;

	int boxHeight;
	int charsPerLine = 0;

	int jumpTarget;
	/**
	 * Script line numbers from findLine for the two choices, or 0 when no line matches.
	 */
	int branchTarget1 = 0;
	int branchTarget2 = 0;
	String choiceText1 = "";
	String choiceText2 = "";
	int choiceIndex = 0;

	String sceneId = "";

	/**
	 * Set to 1 by loadScene when the scene line holds //IF// choices.
	 */
	int choiceMode = 0;
	/**
	 * Becomes 1 when the whole text has been typed; while it is 1, typeText takes no new text.
	 */
	int textDone = 0;

	/**
	 * Set to 1 at a page break; while it is 1, typeText returns before drawing anything.
	 */
	int boxLocked = 0;
	Image background;
	Image imageLeft;
	Image imageRight;
	Image font1Image;
	Image font2Image;
	Image font3Image;

	// Typewriter output: each call shows one more character and repaints until the page is full.
	private void typeText(Graphics g, String text) {
		// By the MIDP Font constants this is a monospace, plain, small font, while drawGlyphs
		// paints from images.
		g.setFont(Font.getFont(32, 0, 8));

		if (boxLocked == 1) return;
	
		// New text is taken only when no page is in progress and the previous text is not
		// finished. pendingLines starts at 1, so the first character shows on this same call.
		if (pendingLines < 1 && textDone == 0) {

			if (boxLocked == 1) {
				boxLocked = 0;
				return;
			}

			currentText = text;
			pendingLines++;
			repaint();
		}

		// pendingLines counts characters, and the branches below pick which line holds the newest
		// character by comparing the count with the first and second newline positions. Example:
		// for "ab\ncd" with the count raised to 4, the count is past the newline at 2, so
		// substring(3,4) "c" is drawn on the second line.
		if (pendingLines >= 1 && pendingLines < currentText.length()) {
			pendingLines++;
			// Yellow (0xFFFF00).
			g.setColor(16776960);

				// Tall screens show up to three lines per page.
				if (screenHeight > 130) {

					if (currentText.indexOf('\n') < 0) {
						drawGlyphs(g, 0, currentText.substring(0, pendingLines),	textX, (screenHeight - boxHeight) + (textY),	20);
					}
					if (currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) < 0) {

						if (pendingLines <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, pendingLines),	textX, (screenHeight - boxHeight) + (textY),	20);
						}

						if (pendingLines > currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, pendingLines),	textX, (screenHeight - boxHeight) + (textY + lineHeight),	20);
						}
					}
					// With two or more newlines, the third line starts after the second newline
					// and is drawn at lineHeight2.
					if (	currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) > 0) {
						if (pendingLines <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, pendingLines),	textX, (screenHeight - boxHeight) + (textY),	20);
						}

						if (pendingLines > currentText.indexOf('\n') && pendingLines <= currentText.indexOf('\n', currentText.indexOf('\n') + 1)) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, pendingLines),	textX, (screenHeight - boxHeight) + (textY + lineHeight),	20);
						}

						if (pendingLines > currentText.indexOf('\n', currentText.indexOf('\n') + 1)) { 
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n', currentText.indexOf('\n') + 1) +1, pendingLines),	textX, (screenHeight - boxHeight) + (textY + lineHeight2),	20);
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
						drawGlyphs(g, 0, currentText.substring(0, pendingLines),	textX, (screenHeight - boxHeight) + (textY),	20);
					}
					if (currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) < 0) {

						if (pendingLines <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, pendingLines),	textX, (screenHeight - boxHeight) + (textY),	20);
						}

						if (pendingLines > currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, pendingLines),	textX, (screenHeight - boxHeight) + (textY + lineHeight),	20);
						}
					}
					if (	currentText.indexOf('\n') >= 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) > 0) {

						if (pendingLines <= currentText.indexOf('\n')) {
							drawGlyphs(g, 0, currentText.substring(0, pendingLines),	textX, (screenHeight - boxHeight) + (textY),	20);
						}

						if (pendingLines > currentText.indexOf('\n') && pendingLines <= currentText.indexOf('\n', currentText.indexOf('\n') + 1)) {
							drawGlyphs(g, 0, currentText.substring(currentText.indexOf('\n') +1, pendingLines),	textX, (screenHeight - boxHeight) + (textY + lineHeight),	20);
						}

						if (pendingLines > currentText.indexOf('\n', currentText.indexOf('\n') + 1)) { 
							// Once the count passes the second newline on a short screen, the
							// second line is drawn in full up to and including its newline,
							// because the page ends there.
							drawGlyphs(g, 0, currentText.substring(	currentText.indexOf('\n') +1,	currentText.indexOf('\n', currentText.indexOf('\n') + 1) +1),	textX, (screenHeight - boxHeight) + (textY + lineHeight),	20);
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
				if (screenHeight > 130) {

					if (pendingLines == currentText.indexOf('\n', currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1)) {

						// With exactly one newline, the chained indexOf calls wrap back to that
						// first newline, so this return stops it from being taken as a page end.
						if (currentText.indexOf('\n') > 0 && currentText.indexOf('\n', currentText.indexOf('\n') + 1) < 0) return;
						// Only the text after the page is kept. The count returns to 0, and
						// boxLocked holds the finished page on screen.
						currentText = currentText.substring(currentText.indexOf('\n', currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1) + 1, currentText.length());

						jumpTarget = 0;
						pendingLines = 0;
						pageCount = 0;
						boxLocked = 1;
						return;
					}

				} else {
					// Example: "ab\ncd\nef" has newlines at 2 and 5, so the short page ends when
					// the count reaches 6 and currentText becomes "ef". With no newline the target
					// works out to 0, and the return below stops that from cutting the text.
					if (pendingLines == currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1) {

						if (currentText.indexOf('\n') < 0) return;
						currentText = currentText.substring(currentText.indexOf('\n', currentText.indexOf('\n') + 1) + 1, currentText.length());

						jumpTarget = 0;
						pendingLines = 0;
						pageCount = 0;
						boxLocked = 1;
						return;
					}
				}

		// Once the whole text is typed, the page is cleared and marked done, so no new text is
		// taken until textDone is reset.
		if (pendingLines == currentText.length()) {
			pendingLines = 0;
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

		return new StringBuffer().append(scriptLines[index -1]).append(" ").toString();
	}

	/**
	 * Stops any current player, then builds a new one from a class resource that loops until
	 * stopped, with the MIME type chosen from the file extension.
	 */
	private void playMedia(String path) {
		try {
            if (player != null) {
                player.stop();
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
        if (soundOn == 0) {
            try {
            	player.stop();
            }
			catch (MediaException media2) {}
		}
	}

	private void loadScene() {
		chapter = lineIndex - 1;

		if (lineIndex <= 2) {
			lineIndex = 3;
		}
		String scrpiptLine;
		// One item per line: the id at lineIndex-1, then a line at lineIndex that is read past,
		// the background after a 6-character prefix, the images after a 10-character prefix, and
		// finally //TEXT// or //IF//.
		scrpiptLine = getEntry(lineIndex - 1);
		sceneId = scrpiptLine.substring(0, scrpiptLine.length() - 1);
		System.out.println(new StringBuffer().append("scnID").append(sceneId).toString());
		scrpiptLine = getEntry(lineIndex);
		String scnID = scrpiptLine.substring(9);

		lineIndex++;
		scrpiptLine = getEntry(lineIndex);

		scnID = scrpiptLine.substring(6);
		// Removes getEntry's trailing space. Images load from the resource root, and a missing one
		// leaves the field null.
		String bgName = scnID.substring(0, scnID.length() - 1);
		System.out.println(new StringBuffer().append("scddddddddd3").append(bgName).toString());

		try {
			background = Image.createImage(new StringBuffer().append("/").append(bgName).toString());
		} catch (Exception e) {
			background = null;
		}
		if (background == null) {
			System.out.println(new StringBuffer().append("scddddddddd4").append(bgName).toString());
		}

		lineIndex++;
		scrpiptLine = getEntry(lineIndex);

		// A ';' separates the left and right image names; each is loaded and falls back to null on
		// failure.
		if (scrpiptLine.indexOf(";") >= 0) {
			System.out.println(new StringBuffer().append("double1 ").append(scrpiptLine.substring(10, scrpiptLine.indexOf(";"))).toString());
			System.out.println(new StringBuffer().append("double2 ").append(scrpiptLine.substring(scrpiptLine.indexOf(";") + 1, scrpiptLine.length() - 1)).toString());
			try {
				imageLeft = Image.createImage(new StringBuffer().append("/").append(scrpiptLine.substring(10, scrpiptLine.indexOf(";"))).toString());
			} catch (Exception e) {
				imageLeft = null;
			}
			try {
				imageRight = Image.createImage(new StringBuffer().append("/").append(scrpiptLine.substring(scrpiptLine.indexOf(";") + 1, scrpiptLine.length() - 1)).toString());
			} catch (Exception e) {
				imageRight = null;
			}
		} else {
			scnID = scrpiptLine.substring(10);

			// A name containing "dot" but not "dot." stores a record keyed "gal" plus the text
			// between "dot" and the last five characters. Example: "xdot12.png " gives "gal12".
			// Any name containing "dot" shows no left image.
			if (scnID.indexOf("dot") >= 0 && scnID.indexOf(";") < 0 && scnID.indexOf("dot.") < 0) {
				saveRecord(1, new StringBuffer().append("gal").append(scnID.substring(scnID.indexOf("dot") +3,scnID.length() - 5)).toString());
			}
			scnID = scnID.substring(0, scnID.length() - 1);

			if (scnID.indexOf("dot") >= 0) {
				imageLeft = null;
			} else {
				try {
					imageLeft = Image.createImage(new StringBuffer().append("/").append(scnID).toString());
				} catch (Exception e) {
					imageLeft = null;
				}
			}
			imageRight = null;
		}

		lineIndex++;
		scrpiptLine = getEntry(lineIndex);

		// "//TEXT//" is 8 characters long, so the text starts at index 8; getEntry's trailing
		// space stays unless wrapText trims it.
		if (scrpiptLine.indexOf("//TEXT//") >= 0) {
			currentText = wrapText(scrpiptLine.substring(8), charsPerLine);
		}

		// Each //IF// line holds choice text from index 6 up to //SCREEN. The rest, minus the
		// trailing space, is the key for findLine. A third choice line is parsed, but its results
		// are not kept.
		if (scrpiptLine.indexOf("//IF//") >= 0) {

			choiceText1 = scrpiptLine.substring(6, scrpiptLine.indexOf("//SCREEN"));
			branchTarget1 = findLine(scrpiptLine.substring(scrpiptLine.indexOf("//SCREEN"), scrpiptLine.length() - 1));
			scrpiptLine = getEntry(lineIndex + 1);

			if (scrpiptLine.indexOf("//IF//") >= 0) {

				choiceText2 = scrpiptLine.substring(6, scrpiptLine.indexOf("//SCREEN"));
				branchTarget2 = findLine(scrpiptLine.substring(scrpiptLine.indexOf("//SCREEN"), scrpiptLine.length() - 1));
				scrpiptLine = getEntry(lineIndex + 2);

				if (scrpiptLine.indexOf("//IF//") >= 0) {
					scrpiptLine.substring(6, scrpiptLine.indexOf("//SCREEN"));
					findLine(scrpiptLine.substring(scrpiptLine.indexOf("//SCREEN"), scrpiptLine.length() - 1));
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
				result = new StringBuffer().append(result).append(remaining).toString();
				break;
			}
			wrapped = new StringBuffer().append(wrapped).append(remaining.substring(0, maxWidth)).toString();
			// With no space, period, comma or hyphen in the window, the line is hard-broken after
			// maxWidth characters.
			if (wrapped.indexOf(' ') < 0 && wrapped.indexOf('.') < 0 && wrapped.indexOf(',') < 0 && wrapped.indexOf('-') < 0) {

				remaining = remaining.substring(wrapped.length(), remaining.length());
				wrapped = wrapped.trim();
				result = new StringBuffer().append(result).append(wrapped).append('\n').toString();
				wrapped = "";

				continue;
			}

			// A space just after the window: break there and skip that space.
			if (remaining.charAt(maxWidth) == ' ') {

				remaining = remaining.substring(wrapped.length() + 1 , remaining.length());
				wrapped = wrapped.trim();
				result = new StringBuffer().append(result).append(wrapped).append('\n').toString();
				wrapped = "";

				continue;
			}
			if (remaining.charAt(maxWidth - 1) == ' ') {

				remaining = remaining.substring(wrapped.length(), remaining.length());
				wrapped = wrapped.trim();
				result = new StringBuffer().append(result).append(wrapped).append('\n').toString();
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
					result = new StringBuffer().append(result).append(wrapped).append('\n').toString();
					wrapped = "";

					break;
				}
			}
		}
		return result;
	}

	// Returns the 1-based number of the first script line starting with key, or 0.
	private static int findLine(String key) {
		String scrpiptLine = null;
		// Matches only at the start of a line. The result is 1-based, like getEntry's argument,
		// and only the first 1052 entries are searched.
		for (int i = 0; i <1052; i ++) {

			if ((scrpiptLine = scriptLines[i]).indexOf(key) == 0) {
				return i +1;
			}
		}
		return 0;
	}

	private int saveRecord(int value, String string) {
		int k = 0;

		// A key already stored with a nonzero value is not written again and returns 1. A key
		// stored with 0 reads as missing, so it would be added again.
		if (readRecord(string) != 0) {
			return 1;
		}
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteOutputStream);

		try {
			// Record layout is a 4-byte int followed by a modified-UTF-8 string, the same order
			// readRecord reads.
			dataStream.writeInt(value);
			dataStream.writeUTF(string);
		}
		catch (IOException e) {
			k = 1;
			System.out.println(e);
			e.printStackTrace();
		}

		byte[] avByte = byteOutputStream.toByteArray();

		try {
			int id = recordStore.addRecord(avByte, 0, avByte.length);
			System.out.println(id);
		}
		catch (RecordStoreException recordstoreexception) {
			k = 1;
			System.out.println(recordstoreexception);
			recordstoreexception.printStackTrace();
		}

		// 0 when the record was added; 1 on failure or when the key is already present.
		return k;
	}

	// Returns the value stored with the first record whose key contains the given text, or 0.
	private int readRecord(String key) {
		int k = 0;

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
					String string0 = dataStream.readUTF();

					// Matching is by containment, so the key "gal1" also matches a stored "gal12".
					if (string0.indexOf(key) >= 0) {
						k = value;
						break;
					}
				}
				catch (EOFException eofexception) {
					System.out.println(eofexception);
					eofexception.printStackTrace();
				}
			}
		} catch (RecordStoreException recordstoreexception) {
			System.out.println(recordstoreexception);
			recordstoreexception.printStackTrace();
		}
		catch (IOException ioexception) {
			System.out.println(ioexception);
			ioexception.printStackTrace();
		}
		// 0 is returned both when nothing matches and when the matching record holds 0.
		return k;
	}

	// Draws a line with the bitmap fonts; row selects the glyph row within the font images.
	private void drawGlyphs(Graphics g, int row, String line, int x, int y, int flags) {

		int par = 0, longStrw = 0, iterator = 0, longStrh = (byte) charHeight;

  	longStrw = line.length() * charWidth;

  	// flags follow the Graphics anchors. RIGHT (8) shifts x left by the full width, HCENTER (1) by
  	// half of it, and BOTTOM (32) or BASELINE (64) raise y by one glyph height. Example: 4
  	// characters with charWidth 6 and HCENTER move x left by 12. The width assumes charWidth per
  	// character, even where the actual advances are smaller.
  	if ((flags & 8) == 8) x = x - longStrw;
  	else if ((flags & 1) ==  1) x = x - (longStrw >> 1);

  	if (((flags & 32) == 32) || ((flags & 64) == 64)) y = y - longStrh;

  	for (int i = 0; i < line.length() ; i ++) {

	    int width;
	    par = line.charAt(i);

		// A space advances 5 pixels and draws nothing.
		if (par == 32) {

	    	width = 5;
			} else {

			// Cyrillic capitals U+0410 to U+042F use font3Image, lowercase U+0430 to U+044F use
			// font2Image, and ASCII '!' to '@' use font1Image; iterator is the glyph's column. Any
			// other character draws nothing but still takes charWidth.
			if (par >= 1040 && par <= 1071) iterator = par - 1040;
			if (par >= 1072 && par <= 1103) iterator = par - 1072;
			if (par >= 33 && par <= 64) iterator = par - 33;

	    	width = charWidth;
	    longStrh =(byte) charHeight;

	    	// Clips to one cell, then draws the whole strip shifted left by column*charWidth and
	    	// up by row*charHeight, so only the chosen glyph lands in the cell.
	    	g.setClip(x, y, width, longStrh);
	    if (par >= 1040 && par <= 1071) g.drawImage(font3Image, x -( iterator * charWidth), y - (row * longStrh), 20);
	    if (par >= 1072 && par <= 1103) g.drawImage(font2Image, x -( iterator * charWidth), y - (row * longStrh), 20);
	    if (par >= 33 && par <= 64) g.drawImage(font1Image, x -( iterator * charWidth), y - (row * longStrh), 20);
			// U+2026, the ellipsis, uses font1Image column 31, the same column as '@'.
			if (par == 8230) g.drawImage(font1Image, x -( 31 * charWidth), y - (row * longStrh), 20);

	    	// On a 208x208 screen, some Cyrillic columns advance one pixel less.
	    	if (screenWidth == 208 && screenHeight == 208) {

					if (par >= 1040 && par <= 1103) {

						if (iterator == 6) width = width -1;
						if (iterator == 12) width = width -1;
						if (iterator == 18) width = width -1;
						if (iterator == 20) width = width -1;
						if (iterator == 24) width = width -1;
						if (iterator == 25) width = width -1;
					}
			}

				// Narrow punctuation is drawn again at its own column and gets a smaller advance;
				// for example, ',' moves x by charWidth-3.
				if (par == 33) { g.drawImage(font1Image, x, y - (row * longStrh), 20); width = width -3; }
				if (par == 34) { g.drawImage(font1Image, x -( 1 * charWidth), y - (row * longStrh), 20);  width = width -2; }
				if (par == 40) { g.drawImage(font1Image, x -( 7 * charWidth), y - (row * longStrh), 20); width = width -2; }
				if (par == 41) { g.drawImage(font1Image, x -( 8 * charWidth), y - (row * longStrh), 20); width = width -2; }
				if (par == 42) { g.drawImage(font1Image, x -( 9 * charWidth), y - (row * longStrh), 20); width = width -2; }
				if (par == 44) { g.drawImage(font1Image, x -( 11 * charWidth), y - (row * longStrh), 20); width = width -3; }
				if (par == 45) { g.drawImage(font1Image, x -( 12 * charWidth), y - (row * longStrh), 20); width = width -1; }
				if (par == 46) { g.drawImage(font1Image, x -( 13 * charWidth), y - (row * longStrh), 20); width = width -3; }
				if (par == 47) { g.drawImage(font1Image, x -( 14 * charWidth), y - (row * longStrh), 20); width = width -1; }
				if (par == 58) { g.drawImage(font1Image, x -( 25 * charWidth), y - (row * longStrh), 20); width = width -3; }
				if (par == 59) { g.drawImage(font1Image, x -( 26 * charWidth), y - (row * longStrh), 20); width = width -3; }
				if (par == 63) { g.drawImage(font1Image, x -( 30 * charWidth), y - (row * longStrh), 20); width = width -1;	}
	   }
		x = x + width;
	 }
	// Restores the full-screen clip for later drawing.
	g.setClip(0, 0, screenWidth, screenHeight);
	}
}
