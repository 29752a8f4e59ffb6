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
 * Canvas that drives script screens: it reads screen blocks from the script lines, types text out
 * one character per paint with a bitmap font, plays looping sounds and keeps small records in RMS.
 */
public final class a extends Canvas {


    private RecordStore m_ahRecordStore = null;

    // Glyph width and height, text position and line offsets
    int m_bI, m_cI, m_dI, m_eI, m_fI, m_gI;
    int m_kI, m_lI;  // Screen width height
    Player m_mPlayer;
    int m_pI=1, m_BI=1, m_CI=1, m_EI=0, m_FI=0, m_HI,
            m_II=0, m_JI, m_KI=0, m_LI=0, m_OI=0;
    String m_GString, m_PString="", m_MString="", m_NString="";
    int m_QI=0, m_RI=0, m_SI=0;
    // Images
    Image m_UImage, m_WImage, m_XImage,  m_abImage, m_acImage, m_adImage;

    private void _aGraphicsV(Graphics graphics, String text) {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        graphics.setFont(font);
        if (m_SI == 1)
            return;

        // New text is taken only when idle (m_EI below 1) and m_RI is 0. m_EI = 1 means one
        // character is visible.
        if (m_EI < 1 && m_RI == 0) {
            if (m_SI == 1) {
                m_SI = 0;
                return;
            }
            m_GString = text;  // set text

            m_EI = m_EI + 1;// start at the first character
            repaint();
        }
        // Each call reveals one more character. The 50 ms sleep and repaint make the next paint
        // continue the typing, so the calling thread sleeps 50 ms per character.
        if (m_EI >= 1 && m_EI < m_GString.length()) {

            m_EI = m_EI + 1;
            graphics.setColor(0xFFFF00);
            // Line y positions are m_lI - m_HI + m_eI, plus m_fI for the second line and m_gI for
            // the third. Character 10 is '\n'.
            if (m_lI > 130) {
                // Одна строка
                if (m_GString.indexOf(10) < 0) {
                    _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_EI),
                            m_dI, m_lI - m_HI + m_eI, Graphics.TOP | Graphics.LEFT);
                }
                // Вторая строка
                if (m_GString.indexOf(10) >= 0
                        && m_GString.indexOf(10, m_GString.indexOf(10) + 1) < 0) {
                    if (m_EI <= m_GString.indexOf(10)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(0, m_EI), m_dI,
                                m_lI - m_HI + m_eI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (m_EI > m_GString.indexOf(10)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(
                                m_GString.indexOf(10) + 1, m_EI),
                                m_dI, m_lI - m_HI + m_eI
                                + m_fI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Третья строка
                if (m_GString.indexOf(10) >= 0
                        && m_GString.indexOf(10, m_GString.indexOf(10) + 1) > 0) {
                    if (m_EI <= m_GString.indexOf(10)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(0, m_EI), m_dI,
                                m_lI - m_HI + m_eI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (m_EI > m_GString.indexOf(10)
                            && m_EI <= m_GString.indexOf(10,
                            m_GString.indexOf(10) + 1)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(m_GString.indexOf(10) + 1, m_EI),
                                m_dI, m_lI - m_HI + m_eI + m_fI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (m_EI > m_GString.indexOf(10,
                            m_GString.indexOf(10) + 1)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(m_GString.indexOf(10, m_GString.indexOf(10) + 1)
                                + 1, m_EI), m_dI, m_lI - m_HI + m_eI + m_gI,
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
                if (m_GString.indexOf(10) < 0) {
                    _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_EI),
                            m_dI, m_lI - m_HI + m_eI, Graphics.TOP | Graphics.LEFT);
                }
                // Вторая строка
                if (m_GString.indexOf(10) >= 0
                        && m_GString.indexOf(10, m_GString.indexOf(10) + 1) < 0) {
                    if (m_EI <= m_GString.indexOf(10)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(0, m_EI), m_dI,
                                m_lI - m_HI + m_eI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (m_EI > m_GString.indexOf(10)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(m_GString.indexOf(10) + 1, m_EI),
                                m_dI, m_lI - m_HI + m_eI + m_fI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Третья строка
                if (m_GString.indexOf(10) >= 0
                        && m_GString.indexOf(10, m_GString.indexOf(10) + 1) > 0) {
                    if (m_EI <= m_GString.indexOf(10)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(0, m_EI), m_dI,
                                m_lI - m_HI + m_eI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (m_EI > m_GString.indexOf(10)
                            && m_EI <= m_GString.indexOf(10,
                            m_GString.indexOf(10) + 1)) {
                        _aGraphicsStringIIV(graphics, 0,
                                m_GString.substring(m_GString.indexOf(10) + 1,
                                m_EI), m_dI,
                                m_lI - m_HI + m_eI + m_fI,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (m_EI > m_GString.indexOf(10,
                            m_GString.indexOf(10) + 1)) {
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(10) + 1,
                                m_GString.indexOf(10, m_GString.indexOf(10) + 1) + 1), m_dI,
                                m_lI - m_HI + m_eI + m_fI, Graphics.TOP | Graphics.LEFT);

                    }
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                }
                repaint();
            }
        }
        if (m_lI > 130) {
            // Screens taller than 130 pixels show three-line pages. When the cursor reaches the
            // third newline, the shown lines are cut off and the counters reset. m_SI = 1 then
            // makes every later call return at once until m_SI is cleared elsewhere.
            if (m_EI == m_GString.indexOf(10, m_GString.indexOf(10, m_GString.indexOf(10) + 1) + 1)) {
                // With exactly one newline, the nested search above falls back to that newline's
                // own index, so reaching it is not a page end. This return keeps the text from
                // being cut there.
                if (m_GString.indexOf(10) > 0
                        && m_GString.indexOf(10, m_GString.indexOf(10) + 1) < 0) {
                    return;
                }
                // remove 1,2,3 lines
                m_GString = m_GString.substring(m_GString.indexOf(10,
                        m_GString.indexOf(10, m_GString.indexOf(10) + 1) + 1) + 1,
                        m_GString.length());
                m_JI = 0;
                m_EI = 0;
                m_FI = 0;
                m_SI = 1;
                return;
            }
        } else if (m_EI == m_GString.indexOf(10, m_GString.indexOf(10) + 1) + 1) {
            if (m_GString.indexOf(10) < 0) {
                return;
            }
            // remove 1,2 lines
            m_GString = m_GString.substring(m_GString.indexOf(10,
                    m_GString.indexOf(10) + 1) + 1,
                    m_GString.length());
            m_JI = 0;
            m_EI = 0;
            m_FI = 0;
            m_SI = 1;
            return;
        }
        // All text is shown. m_RI = 1 keeps the first block from loading new text on the next
        // call.
        if (m_EI == m_GString.length()) {
            m_EI = 0;
            m_FI = 0;
            m_GString = ""; // stop typewriter output
            m_RI = 1;
            return;
        }
    }

    /**
     * Get line from script engine
     *
     * @param lineNr 1-based line number
     * @return the line followed by a space
     */
    private static String _aIString(int lineNr) {
        // lineNr must be 1 or more. Callers drop the appended space again with length() - 1.
        String tmpStr = m_haString[lineNr - 1];
        return tmpStr + " ";
    }

    /**
     * Play sound
     *
     * @param soundFilePath resource path followed by one extra character
     */
    private void _aStringV(String soundFilePath) {
        try {
            if (m_mPlayer != null) {
                m_mPlayer.stop();
            }
            final String MIME_TYPE;
            final String SOUND_PATH;
            // Drops the single trailing character the path carries.
            SOUND_PATH = soundFilePath.substring(0,
                    soundFilePath.length() - 1);
            InputStream is = getClass().getResourceAsStream(SOUND_PATH);
            String enc = "";
            final String lowerSound;
            lowerSound = SOUND_PATH.toLowerCase();
            // The type is picked by extension, ignoring case. Any other extension leaves the type
            // empty.
            if (lowerSound.endsWith("wav")) {
                enc = "audio/x-wav";
            } else if (lowerSound.endsWith("jts")) {
                enc = "audio/x-tone-seq";
            } else if (lowerSound.endsWith("mid")) {
                enc = "audio/midi";
            } else if (lowerSound.endsWith("mp3")) {
                enc = "audio/mpeg";
            }

            MIME_TYPE = enc;
            m_mPlayer = Manager.createPlayer(is, MIME_TYPE);
            // A loop count of -1 repeats the sound without end.
            m_mPlayer.setLoopCount(-1);
            m_mPlayer.start();
        } catch (MediaException me) {
            System.out.println("media");
        } catch (IOException ioe) {
            System.out.println("io");
        }
        // With m_pI at 0 the new player is started and stopped at once, so it replaces the old one
        // but stays silent.
        if (m_pI==0) 
        try {
            m_mPlayer.stop();
        } catch (MediaException me) {
        }
    }

    /**
     * Open next screen for data in line file
     */
    private void _bvV() {

        // m_BI keeps this screen's ID line number before m_CI is raised. The first screen's ID
        // sits on line 2, so m_CI is at least 3.
        m_BI = m_CI - 1;
        if (m_CI <= 2) {
            m_CI = 3;
        }
        // A screen block is read in order: ID at m_CI-1, music at m_CI, background, image names,
        // then the text or IF line. m_CI ends on that last line.
        String tmpStr = _aIString(m_CI - 1);
        m_PString = tmpStr.substring(0, tmpStr.length() - 1);
        System.out.println("scnID" + m_PString);
        // Music line, not used here
        tmpStr = _aIString(m_CI);
        // The music value after its 9-character prefix is read but not used.
        tmpStr = tmpStr.substring(9);

        // Load background
        m_CI += 1;
        tmpStr = _aIString(m_CI);
        // The background name follows a 6-character prefix. The trailing space is cut next.
        tmpStr = tmpStr.substring(6);
        tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
        System.out.println("scddddddddd3" + tmpStr);

        try {
            // An image that fails to load is kept as null, and the screen still opens.
            m_UImage = Image.createImage("/" + tmpStr);
        } catch (Exception ex) {
            m_UImage = null;
        }
        if (m_UImage == null)
               System.out.println("scddddddddd4" + tmpStr);

        // Read Left & Right  Image names
        m_CI = m_CI + 1;
        tmpStr = _aIString(m_CI);
        // Image names follow a 10-character prefix. A ';' separates left and right names;
        // otherwise only the left one is set and the right is cleared.
        if (tmpStr.indexOf(";") >= 0) {
            System.out.println("double1 " + tmpStr.substring(10, tmpStr.indexOf(";")));
            System.out.println("double2 " + tmpStr.substring(tmpStr.indexOf(";") + 1, tmpStr.length() - 1));
            try {
                m_WImage = Image.createImage("/" + tmpStr.substring(10, tmpStr.indexOf(";")));
            } catch (Exception ex) {
                m_WImage = null;
            }
            try {
                m_XImage = Image.createImage("/" + tmpStr.substring(tmpStr.indexOf(";") + 1, tmpStr.length() - 1));
            } catch (Exception ex) {
                m_XImage = null;
            }
        } else {
            tmpStr = tmpStr.substring(10);

            // For "dot12.png " (with its trailing space) the number sits between "dot" and the
            // last five characters: "12", stored once as record "gal12". Names containing "dot."
            // are not stored.
            if (tmpStr.indexOf("dot") >= 0 && tmpStr.indexOf(";") < 0) {
                // Save gal.number

                if(tmpStr.indexOf("dot.")<0)
                _aIStringI(1, "gal" + tmpStr.substring(tmpStr.indexOf("dot") + 3, tmpStr.length() - 5));
            }

            tmpStr = tmpStr.substring(0, tmpStr.length() - 1);

            // Any name containing "dot" leaves no left image.
            if (tmpStr.indexOf("dot") >= 0) {
                m_WImage = null;
            } else {
                try {
                    m_WImage = Image.createImage("/" + tmpStr);
                } catch (Exception ex) {
                    m_WImage = null;
                }
            }
            m_XImage = null;

        }


        m_CI = m_CI + 1;
        tmpStr = _aIString(m_CI);
        // Screen text
        if (tmpStr.indexOf("//TEXT//") >= 0) {

            // Text is wrapped to m_II characters per line.
            m_GString = _aStringvString(tmpStr.substring("//TEXT//".length()),
                    m_II);

        }

        // Task
        if (tmpStr.indexOf("//IF//") >= 0) {
            // Считываем значение

            m_MString = tmpStr.substring("//IF//".length(), tmpStr.indexOf("//SCREEN"));

            // An IF line reads "//IF//value//SCREEN...". The value goes to m_MString, and m_KI
            // becomes the 1-based line that starts with the "//SCREEN..." part, or 0. A line
            // without "//SCREEN" throws from substring.
            m_KI = _bStringI(tmpStr.substring(tmpStr.indexOf("//SCREEN"), tmpStr.length() - 1));

            // Считываем вторую строку
            tmpStr = _aIString(m_CI + 1);
            if (tmpStr.indexOf("//IF//") >= 0) {
                // Считываем значение t
                m_NString = tmpStr.substring("//IF//".length(), tmpStr.indexOf("//SCREEN"));
                m_LI = _bStringI(tmpStr.substring(tmpStr.indexOf("//SCREEN"), tmpStr.length() - 1));
                // Считываем третью строку
                tmpStr = _aIString(m_CI + 2);
                // A third IF line is parsed, but its results are discarded.
                if (tmpStr.indexOf("//IF//") >= 0) {
                    // Считываем значение, но не сохраняем его
                    tmpStr.substring("//IF//".length(), tmpStr.indexOf("//SCREEN"));
                    _bStringI(tmpStr.substring(tmpStr.indexOf("//SCREEN"), tmpStr.length() - 1));

                }
            }
            m_QI = 1;
            m_OI = 1;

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
    private static String _aStringvString(String text, int width) {
        String newStr = "";
        String tmpStr;
        // Short text is returned as given, not trimmed.
        if (text.length() <= width) {
            return text;
        }
        String str = "";
        tmpStr = text;
        text = text.trim();

        // width must be positive; with 0 the chunk is empty and text never shrinks. Example, width
        // 10: "Hello big world" becomes "Hello big\nworld". The last piece gets no newline.
        while (text.length() > 0) {
            if (text.length() <= width) {
                newStr = newStr + text;
                break;
            }
            str = str + text.substring(0, width);

            // Space, '.', ',' and '-' are the break points.
            if (str.indexOf(' ') >= 0 || str.indexOf('.') >= 0 || str.indexOf(',') >= 0 || str.indexOf('-') >= 0) {
                // If a space follows the chunk, the line ends at width and that space is skipped.
                if (text.charAt(width) == ' ') {
                    text = text.substring(str.length() + 1, text.length());
                    tmpStr = str.trim();
                    newStr = newStr + tmpStr + '\n';
                    str = "";
                    continue;
                } else if (text.charAt(width - 1) == ' ') {
                    text = text.substring(str.length(), text.length());
                    tmpStr = str.trim();
                    newStr = newStr + tmpStr + '\n';
                    str = "";
                    continue;
                } else {
                    // Break after the last separator in the chunk
                    for (int i = str.length(); i > 0; i--) {
                        // The separator stays at the end of the line and the text resumes right
                        // after it. Any chunk that passed the check above contains one, so this
                        // loop always breaks.
                        if (str.charAt(i - 1) == ' ' || str.charAt(i - 1) == '.' || str.charAt(i - 1) == ',' || str.charAt(i - 1) == '-') {

                            tmpStr = str.substring(0, i);
                            text = text.substring(i, text.length());

                            tmpStr = tmpStr.trim();

                            newStr = newStr + tmpStr + '\n';
                            str = "";
                            break;
                        }
                    }
                }
            } else {
                // With no break point, the chunk is cut hard at width characters.
                text = text.substring(str.length(), text.length());
                tmpStr = str.trim();
                newStr = newStr + tmpStr + '\n';
                str = "";
                continue;
            }
        }
        return newStr;
    }

    /**
     * Find the script line that starts with the given text
     *
     * @param toFind prefix to look for
     * @return 1-based line number, or 0 if not found
     */
    private static int _bStringI(String toFind) {
        String tmp = null;
        // The script array must hold at least 1052 non-null lines.
        for (int current = 0; current < 1052; current++) {
            tmp = m_haString[current];
            // Only a match at the very start of a line counts.
            if (tmp.indexOf(toFind) == 0) {
                return current + 1;
            }
        }
        return 0;
    }

    /**
     * Adds a record of rsr and recordName unless one already matches. Returns 1 if it existed or
     * writing failed, else 0.
     */
    private int _aIStringI(int rsr, String recordName) {

        int errorIo = 0;
        // check records
        if (_cStringI(recordName) != 0) {
            return 1;
        }
        ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
        DataOutputStream outputDataStream = new DataOutputStream(outputByteStream);
        int recordId;
        try {
            outputDataStream.writeInt(rsr);
            outputDataStream.writeUTF(recordName);

        } catch (IOException ioe) {
            errorIo = 1;
            System.out.println(ioe);
            ioe.printStackTrace();
        }
        byte[] bytes = outputByteStream.toByteArray();
        try {
            // m_ahRecordStore starts null and must be opened before this runs.
            recordId = m_ahRecordStore.addRecord(bytes, 0, bytes.length);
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
    private int _cStringI(String searchText) {

        int recordResult = 0;
        int recordId;

        try {
            // With no filter and no comparator every record is visited, in no defined order. The
            // first match wins.
            RecordEnumeration re = m_ahRecordStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                ByteArrayInputStream inputByteStream = new ByteArrayInputStream(
                        m_ahRecordStore.getRecord(recordId));
                DataInputStream inputDataStream = new DataInputStream(
                        inputByteStream);
                try {

                    // The record layout is an int followed by a UTF string, as _aIStringI writes
                    // it.
                    recordResult = inputDataStream.readInt();
                    String tmpStr = inputDataStream.readUTF();
                    if (tmpStr.indexOf(searchText) >= 0) {
                        return recordResult;
                    }
                } catch (EOFException ex) {
                    // record data ended early
                    System.out.println(ex);
                    ex.printStackTrace();
                }
            }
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
     * @param offsetV Row of the glyph in the font image
     * @param str String to draw
     * @param srcX Start position for X
     * @param srcY Start position for Y
     * @param anchor Align to anchor
     */
    private void _aGraphicsStringIIV(Graphics graphics, int offsetV, String str, int srcX, int srcY, int anchor) {
        int currentWidth = m_bI;
        // The height is held in a byte, so m_cI must stay below 128.
        byte currentHeight = (byte) m_cI;
        int chatY, chatX, currentChar = 0, realWidth, charPosition;
        chatY = srcY;
        chatX = srcX;
        // The estimate counts every character as m_bI wide, but spaces advance 5 and some glyphs
        // less. Right and centre alignment therefore use this wider figure.
        realWidth = str.length() * m_bI;
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            chatX -= realWidth;
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            chatX -= realWidth >> 1;
        }
        if (((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
                || ((anchor & Graphics.BASELINE) == Graphics.BASELINE)) {
            chatY -= currentHeight;
        }
        for (charPosition = 0; charPosition < str.length(); charPosition++) {
            char fontChar = str.charAt(charPosition);
            if (fontChar == ' ') {
                chatX += 5;
                continue;
            } else {
                currentWidth = m_bI;
                // 1040 is 'А' and 1072 is 'а', so both cases index the same columns. 'Ё' falls
                // outside both ranges.
                if ((fontChar >= 'А') && (fontChar <= 'Я')) {
                    currentChar = fontChar - 1040;
                }
                if ((fontChar >= 'а') && (fontChar <= 'я')) {
                    currentChar = fontChar - 1072;
                }
                // The range '!' to '@' maps to columns 0 to 31 of the punctuation strip.
                if((fontChar >= '!') && (fontChar <= '@')){
                    currentChar = fontChar - 33;
                }
                currentHeight = (byte) m_cI;
                // The clip is one glyph cell. The whole strip is drawn shifted left, so column
                // currentChar and row offsetV land in the cell. A character outside every range
                // draws nothing but still advances m_bI.
                graphics.setClip(chatX, chatY, currentWidth, currentHeight);
                if ((fontChar >= 'А') && (fontChar <= 'Я')) {
                    graphics.drawImage(m_adImage, chatX - (currentChar * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                if ((fontChar >= 'а') && (fontChar <= 'я')) {
                    graphics.drawImage(m_acImage, chatX - (currentChar * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                if((fontChar >= '!') && (fontChar <= '@')){
                    graphics.drawImage(m_abImage, chatX - (currentChar * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                // '…' uses column 31 of the punctuation strip.
                if(fontChar == '…'){
                    graphics.drawImage(m_abImage, chatX - (31 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                }
                // On a 208x208 screen these wide letters, in either case, advance one pixel less.
                if (m_kI == 208 && m_lI == 208) {
                    if ((fontChar >= 'А') && (fontChar <= 'я')) {
                        if (currentChar == 6) {
                            currentWidth -= 1;
                        } // Ж
                        if (currentChar == 12) {
                            currentWidth -= 1;
                        } // М
                        if (currentChar == 18) {
                            currentWidth -= 1;
                        } // Т
                        if (currentChar == 20) {
                            currentWidth -= 1;
                        } // Ф
                        if (currentChar == 24) {
                            currentWidth -= 1;
                        } // Ш
                        if (currentChar == 25) {
                            currentWidth -= 1;
                        } // Щ
                    }
                }

                // These redraw the column already drawn above (for example, '.' is 46 - 33 = 13)
                // and only shorten the advance.
                if (fontChar == '!') {
                    graphics.drawImage(m_abImage, chatX, chatY - (offsetV * currentHeight), Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == '"') {
                    graphics.drawImage(m_abImage, chatX - (1 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == '(') {
                    graphics.drawImage(m_abImage, chatX - (7 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == ')') {
                    graphics.drawImage(m_abImage, chatX - (8 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == '*') {
                    graphics.drawImage(m_abImage, chatX - (9 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 2;
                }
                if (fontChar == ',') {
                    graphics.drawImage(m_abImage, chatX - (11 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == '-') {
                    graphics.drawImage(m_abImage, chatX - (12 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 1;
                }
                if (fontChar == '.') {
                    graphics.drawImage(m_abImage, chatX - (13 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == '/') {
                    graphics.drawImage(m_abImage, chatX - (14 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 1;
                }

                if (fontChar == ':') {
                    graphics.drawImage(m_abImage, chatX - (25 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }
                if (fontChar == ';') {
                    graphics.drawImage(m_abImage, chatX - (26 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 3;
                }

                if (fontChar == '?') {
                    graphics.drawImage(m_abImage, chatX - (30 * m_bI), chatY - (offsetV * currentHeight),
                            Graphics.TOP | Graphics.LEFT);
                    currentWidth -= 1;
                }
                chatX += currentWidth;
            }
        }
        // The clip is reset to the full screen, so any clip the caller set is lost.
        graphics.setClip(0, 0, m_kI, m_lI);
    }

}
