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
 * This full-screen canvas runs its paint() as a state machine. m_nI picks the screen, and m_AI,
 * m_DI, m_zI, m_QI, m_JI and m_CI pick sub-steps. m_kI × m_lI is the screen size and m_bI × m_cI
 * is the glyph cell; both are set in state 6.
 */
public final class OldGameCanvas extends Canvas
{
    int m_bI;
    int m_cI;
    int m_dI;
    int m_eI;
    int m_fI;
    int m_gI;
    int m_iI;
    int m_jI;
    int m_kI;
    int m_lI;
    Player m_mPlayer;
    int m_nI = 7;
    int m_oI = 1;
    int m_pI = 1;
    int m_qI = 0;
    int m_rI = 1;
    int m_sI = 0;
    int m_tI = 0;
    int m_uI = 0;
    int m_vI = 17;
    String m_wString = "";
    int m_xI = 10;
    int m_yI = 0;
    int m_zI = 0;
    int m_AI = 0;
    int m_CI = 1;
    int m_DI = 0;
    int m_EI = 0;
    int m_FI = 0;
    String m_GString;
    int m_HI;
    int m_II = 0;
    int m_JI;
    String m_MString = "";
    String m_NString = "";
    int m_OI = 0;
    int m_QI = 0;
    int m_RI = 0;
    int m_SI = 0;
    Image m_TImage;
    Image m_UImage;
    Image m_VImage;
    Image m_WImage;
    Image m_XImage;
    Image m_YImage;
    Image m_ZImage;
    Image m_aaImage;
    Image m_abImage;
    Image m_acImage;
    Image m_adImage;
    Image m_aeImage;
    Thread m_agThread;
    private RecordStore m_ahRecordStore = null;
    int m_BI=1, m_KI=0, m_LI=0;
    String m_PString="";

    /**
     * Opens the game's record store, creating it on the first run.
     */
    public OldGameCanvas() {
        try {
            m_ahRecordStore = RecordStore.openRecordStore("Obverel", true);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    /**
     * The checks run in a fixed order and most branches return, so an earlier test wins over a
     * later one. The m_nI values 14, 15, 11, 10, 8, 7 and 6 are all checked before m_AI and the
     * one-time loading. Branches that set a new state and call repaint() chain paints together,
     * for example 7, then 6, then 1 with the two titles, then 8. The sleeps run on the painting
     * thread and hold up every later paint.
     */
    public final void paint(Graphics graphics) {
        /* save game prompt */
        if (m_nI == 14)
        {
            try {
                m_aaImage = Image.createImage("/sound.png");
            } catch (Exception e) { m_aaImage = null; }
            // Dialogs shown during play are centred in the area above the text box, so the height
            // of m_VImage is subtracted first; it must already be loaded. For example, m_lI 320, a
            // box 80 high and a dialog 100 high give y = (320 - 80 - 100) / 2 = 70. An anchor of 0
            // is treated as TOP | LEFT.
            graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_VImage.getHeight() - m_aaImage.getHeight()) / 2, 0);
            // This centres 15 glyph cells and shifts the text right by 5; anchor 20 is TOP | LEFT.
            // For example, m_kI 240 and m_bI 8 give x = (240 - 120) / 2 + 5 = 65.
            _aGraphicsStringIIV(graphics, 0, "\u0421\u041e\u0425\u0420\u0410\u041d\u0418\u0422\u042c \u0418\u0413\u0420\u0423?", (m_kI - m_bI * 15) / 2 + 5, (m_lI - m_VImage.getHeight() - m_cI) / 2 - m_aaImage.getHeight() / 5, 20);
            _aGraphicsStringIIV(graphics, 0, "/", (m_kI - m_bI * 2) / 2, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            // The second argument is 1 for the option that m_sI selects and 0 for the other. The
            // options sit at one third and two thirds of the width, on either side of the slash in
            // the centre. With m_kI 240 and m_bI 8 they land at x 74 and 144, with the slash at
            // 112.
            _aGraphicsStringIIV(graphics, m_sI == 1 ? 1 : 0, "\u0414\u0410", (m_kI - m_bI * 2) / 3, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_sI == 0 ? 1 : 0, "\u041d\u0415\u0422", (m_kI - m_bI * 3) / 3 * 2, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            return;
        }

        /* sound on/off prompt during the game */
        if (m_nI == 15)
        {
            try {
                m_aaImage = Image.createImage("/sound.png");
            } catch (Exception e) { m_aaImage = null; }
            graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_VImage.getHeight() - m_aaImage.getHeight()) / 2, 0);
            // m_pI 1 selects the first prompt text and 0 the second. This is the same flag the
            // menu checks before starting music, and m_tI marks the chosen answer.
            _aGraphicsStringIIV(graphics, 0, (m_pI == 1) ? "\u0412\u042b\u041a\u041b\u042e\u0427\u0418\u0422\u042c \u0417\u0412\u0423\u041a?" : "\u0412\u041a\u041b\u042e\u0427\u0418\u0422\u042c \u0417\u0412\u0423\u041a?", (m_kI - m_bI * 15) / 2 + 5, (m_lI - m_VImage.getHeight() - m_cI) / 2 - m_aaImage.getHeight() / 5, 20);
            _aGraphicsStringIIV(graphics, 0, "/", (m_kI - m_bI * 2) / 2, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_tI == 1 ? 1 : 0, "\u0414\u0410", (m_kI - m_bI * 2) / 3, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_tI == 0 ? 1 : 0, "\u041d\u0415\u0422", (m_kI - m_bI * 3) / 3 * 2, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            return;
        }

        /* redraw the scene without the text box */
        if (m_nI == 11)
        {
            graphics.drawImage(m_YImage, 0, 0, 0);
            graphics.drawImage(m_UImage, (m_kI - m_UImage.getWidth()) / 2, (m_lI - m_UImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            if (m_WImage != null)
                graphics.drawImage(m_WImage, (m_kI - m_WImage.getWidth()) / 2, (m_lI - m_WImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            graphics.drawImage(m_ZImage, 0, 0, 0);
            // Dropping to state 0 lets the next paint fall past every m_nI test to the text box
            // and scene branches below.
            m_nI = 0;
            repaint();
            return;
        }

        /* exit to menu prompt */
        if (m_nI == 10)
        {
            try {
                m_aaImage = Image.createImage("/sound.png");
            } catch (Exception e) { m_aaImage = null; }
            graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_VImage.getHeight() - m_aaImage.getHeight()) / 2, 0);
            _aGraphicsStringIIV(graphics, 0, "\u0412\u042b\u0419\u0422\u0418 \u0412 \u041c\u0415\u041d\u042e?", (m_kI - m_bI * 13) / 2 + 5, (m_lI - m_VImage.getHeight() - m_cI) / 2 - m_aaImage.getHeight() / 5, 20);
            _aGraphicsStringIIV(graphics, 0, "/", (m_kI - m_bI * 2) / 2, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_qI == 1 ? 1 : 0, "\u0414\u0410", (m_kI - m_bI * 2) / 3, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_qI == 0 ? 1 : 0, "\u041d\u0415\u0422", (m_kI - m_bI * 3) / 3 * 2, (m_lI - m_VImage.getHeight() - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            return;
        }

        /* sound prompt at startup */
        if (m_nI == 8)
        {
            try {
                m_aaImage = Image.createImage("/sound.png");
            } catch (Exception e) { m_aaImage = null; }
            _aGraphicsV(graphics);
            graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_aaImage.getHeight()) / 2, 0);
            _aGraphicsStringIIV(graphics, 0, "\u0412\u041a\u041b\u042e\u0427\u0418\u0422\u042c \u0417\u0412\u0423\u041a?", (m_kI - m_bI * 14) / 2 + 3, (m_lI - m_cI) / 2 - m_aaImage.getHeight() / 5, 20);
            _aGraphicsStringIIV(graphics, 0, "/", (m_kI - m_bI * 2) / 2, (m_lI - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_pI == 1 ? 1 : 0, "\u0414\u0410", (m_kI - m_bI * 2) / 3, (m_lI - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            _aGraphicsStringIIV(graphics, m_pI == 0 ? 1 : 0, "\u041d\u0415\u0422", (m_kI - m_bI * 3) / 3 * 2, (m_lI - m_cI) / 2 + m_aaImage.getHeight() / 6, 20);
            // Only the first paint after the second title has m_AI at 3. It blocks the painting
            // thread for 3 s and sets m_AI to 1, so later repaints of this prompt do not wait.
            if (m_AI == 3)
            {
                try { Thread.sleep(3000L); } catch (InterruptedException e) {}
                m_AI = 1;
                return;
            }
            return;
        }

        /* first paint: remember the painting thread */
        if (m_nI == 7)
        {
            m_agThread = new Thread();
            // m_agThread keeps the thread that runs paint.
            m_agThread = Thread.currentThread();
            setFullScreenMode(true);
            // State 7 only switches to full screen; the layout is done on the next paint, in state
            // 6.
            m_nI = 6;
            repaint();
            return;
        }

        /* screen layout, fonts and first title */
        if (m_nI == 6)
        {
            setFullScreenMode(true);
            m_iI = 0;
            m_jI = 0;
            // The size is fixed at 240 × 320, so only the 320 entries of the per-size tables below
            // apply. That gives m_dI 14, m_eI 8, m_fI 12 and m_gI 24, with menu rows from 96 to
            // 159.
            m_kI = 240;
            m_lI = 320;
            graphics.setClip(0, 0, m_kI, m_lI);
            try {
                m_abImage = Image.createImage("/necrofont1.png");
            } catch (Exception e) { m_abImage = null; }
            try {
                m_acImage = Image.createImage("/necrofont2.png");
            } catch (Exception e) { m_acImage = null; }
            try {
                m_adImage = Image.createImage("/necrofont3.png");
            } catch (Exception e) { m_adImage = null; }
            // The font strip holds 32 glyph columns in 2 rows, so m_bI × m_cI is one glyph cell; a
            // 256 × 32 strip gives 8 × 16. Every text position in this class is computed from
            // these two values.
            m_bI = m_abImage.getWidth() / 32;
            m_cI = m_abImage.getHeight() / 2;
            // m_dI is the left x of the text box lines. m_eI is the first line's offset below the
            // box top, and m_fI and m_gI are the second and third line offsets, with m_gI twice
            // m_fI.
            m_dI = 14;
            if (m_lI == 128)
                m_dI = 11;
            if (m_kI == 208)
                m_dI = 30;
            if (m_lI == 240)
                m_dI = 15;
            m_eI = 5;
            m_fI = 12;
            m_gI = 24;
            if ((m_lI == 208) && (m_kI == 208))
                m_fI = 13;
            if ((m_lI == 208) && (m_kI == 208))
                m_gI = 26;
            if (m_lI == 128)
                m_eI = 0;
            if (m_lI == 130)
                m_eI = 1;
            if (m_lI == 320)
                m_eI = 8;
            if (m_lI == 160)
                m_eI = 6;
            if (m_lI == 240)
                m_eI = 3;
            if (m_lI == 208)
                m_eI = 11;
            if (m_lI == 204)
                m_eI = 11;
            // This must stay after the m_lI == 208 test, so that square 208 × 208 screens get 9
            // instead of 11.
            if ((m_lI == 208) && (m_kI == 208))
                m_eI = 9;
            graphics.setColor(0);
            graphics.fillRect(m_iI, m_jI, m_kI, m_lI);
            try {
                m_aaImage = Image.createImage("/title1.png");
            } catch (Exception e) { m_aaImage = null; }
            graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_aaImage.getHeight()) / 2, 0);
            // With m_AI still 0, the next paint runs the loading block and then the menu branch.
            // That branch waits 3 s and sets m_AI to 2, so the second title is shown.
            m_nI = 1;
            repaint();
            return;
        }

        /* second title */
        if (m_AI == 2)
        {
            setFullScreenMode(true);
            graphics.setColor(0);
            graphics.fillRect(m_iI, m_jI, m_kI, m_lI);
            try {
                m_aaImage = Image.createImage("/title2.png");
            } catch (Exception e) { m_aaImage = null; }
            graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_aaImage.getHeight()) / 2, 0);
            m_nI = 8;
            m_AI = 3;
            repaint();
            return;
        }

        /* one-time loading of frame, menu and text box images */
        if (m_DI == 0)
        {
            try {
                m_YImage = Image.createImage("/ramka.png");
            } catch (Exception e) { m_YImage = null; }
            try {
                m_ZImage = Image.createImage("/foreground.png");
            } catch (Exception e) { m_ZImage = null; }
            try {
                m_aeImage = Image.createImage("/main_menu.png");
            } catch (Exception e) { m_aeImage = null; }

            m_II = 0;
            // The values 32, 0 and 8 are Font.FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
            graphics.setFont(Font.getFont(32, 0, 8));
            // count how many characters fit on one line
            int width = 0;
            // The width grows inside the loop condition, so m_II counts the glyph cells that end
            // before the right edge, capped at 50. For example, m_bI 8 and m_kI 240 give 29 cells,
            // since 29 × 8 = 232 and the next add reaches 240 and stops. The next line then leaves
            // 25.
            for (int n = 0; (n < 50) && ((width += m_bI) < m_kI); n++)
                m_II++;
            m_II -= 4;
            if (m_lI == 208)
                m_II -= 5;
            if (m_lI == 240)
                m_II--;
            try {
                m_VImage = Image.createImage("/box_.png");
            } catch (Exception e) { m_VImage = null; }
            // This block does not return, so after the images load m_nI is forced to 1 and the
            // checks below draw the menu in the same paint. Setting m_DI back to 0 anywhere
            // therefore also sends the game back to the menu.
            m_nI = 1;
            m_DI = 1;
            // m_HI is the text box height, and the box is drawn with its top at m_lI - m_HI.
            m_HI = m_VImage.getHeight();
        }

        /* game saved notice, then redraw the scene */
        if (m_nI == 5)
        {
            // Each save notice takes two paints. The first, with m_zI at 1, draws the notice and
            // clears m_zI. The second sleeps 1 s so the notice stays visible, then redraws the
            // scene and hands over to state 11, which redraws it without the box and goes to 0.
            if (m_zI == 1)
            {
                try {
                    m_aaImage = Image.createImage("/sound.png");
                } catch (Exception e) { m_aaImage = null; }
                graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, (m_lI - m_VImage.getHeight() - m_aaImage.getHeight()) / 2, 0);
                _aGraphicsStringIIV(graphics, 0, "\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e", (m_kI - m_bI * 9) / 2 + 1, (m_lI - m_VImage.getHeight() - m_cI) / 2, 20);
                m_zI = 0;
                repaint();
                return;
            }
            try { Thread.sleep(1000L); } catch (InterruptedException e) {}

            graphics.drawImage(m_YImage, 0, 0, 0);
            graphics.drawImage(m_UImage, (m_kI - m_UImage.getWidth()) / 2, (m_lI - m_UImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            if (m_XImage == null) {
                if (m_WImage != null)
                    graphics.drawImage(m_WImage, (m_kI - m_WImage.getWidth()) / 2, (m_lI - m_WImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            } else {
                // With a second picture, both pictures sit on the top edge, each centred in its
                // half. With m_kI 240 and a picture 100 wide, the left one is at x 10 and the
                // right one at 130.
                if (m_WImage != null)
                    graphics.drawImage(m_WImage, (m_kI / 2 - m_WImage.getWidth()) / 2, 0, 0);
                graphics.drawImage(m_XImage, (m_kI / 2 - m_XImage.getWidth()) / 2 + m_kI / 2, 0, 0);
            }
            // 16776960 is 0xFFFF00, yellow.
            graphics.setColor(16776960);
            graphics.drawImage(m_ZImage, 0, 0, 0);
            m_nI = 11;
            repaint();
            return;
        }

        /* gallery */
        if (m_nI == 3)
        {
            boolean galleryOpen = false;
            // The gallery stays closed until the value for key "gal1" is nonzero.
            if (_cStringI("gal1") != 0)
                galleryOpen = true;

            if (!galleryOpen)
            {
                try {
                    m_TImage = Image.createImage("/closed.png");
                } catch (Exception e) { return; }
                graphics.drawImage(m_TImage, 0, (m_lI - m_TImage.getHeight()) / 2, 0);
                return;
            }
            // When m_zI is 1 or 2, the pressed form of an arrow is drawn over the current page,
            // the flag is cleared and a repaint is requested. The next paint sleeps 100 ms and
            // redraws the page with normal arrows, which gives a short press flash.
            if (m_zI == 1)
            {
                try {
                    m_aaImage = Image.createImage("/up_.png");
                } catch (Exception e) { return; }
                if (m_uI != 1)
                    graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 0, 0);
                m_zI = 0;
                repaint();
                return;
            }
            if (m_zI == 2)
            {
                try {
                    m_aaImage = Image.createImage("/down_.png");
                } catch (Exception e) { return; }
                if (m_uI != m_vI)
                    graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, m_lI - m_aaImage.getHeight(), 0);
                m_zI = 0;
                repaint();
                return;
            }
            try { Thread.sleep(100L); } catch (InterruptedException e) {}

            graphics.setColor(0);
            graphics.fillRect(m_iI, m_jI, m_kI, m_lI);
            try {
                m_aaImage = Image.createImage("/up.png");
            } catch (Exception e) { return; }
            // Pages run from 1 to m_vI (17). The up arrow is hidden on page 1 and the down arrow
            // on the last page.
            if (m_uI != 1)
                graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 0, 0);
            try {
                m_aaImage = Image.createImage("/down.png");
            } catch (Exception e) { return; }
            if (m_uI != m_vI)
                graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, m_lI - m_aaImage.getHeight(), 0);

            // Page m_uI shows "/<m_uI>.png", for example "/3.png", only when its "gal" key is
            // nonzero. When m_uI is 0, no page is drawn.
            if (m_uI >= 1 && _cStringI("gal" + m_uI) != 0)
            {
                try {
                    m_TImage = Image.createImage("/" + m_uI + ".png");
                } catch (Exception e) { return; }
                graphics.drawImage(m_TImage, (m_kI - m_TImage.getWidth()) / 2, (m_lI - m_TImage.getHeight()) / 2, 0);
            }
            if (m_uI >= 1 && _cStringI("gal" + m_uI) == 0)
            {
                try {
                    m_TImage = Image.createImage("/closed.png");
                } catch (Exception e) { return; }
                graphics.drawImage(m_TImage, 0, (m_lI - m_TImage.getHeight()) / 2, 0);
                // The arrows are drawn again after closed.png so that they stay on top of it.
                try {
                    m_aaImage = Image.createImage("/up.png");
                } catch (Exception e) { return; }
                if (m_uI != 1)
                    graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 0, 0);
                try {
                    m_aaImage = Image.createImage("/down.png");
                } catch (Exception e) { return; }
                if (m_uI != m_vI)
                    graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, m_lI - m_aaImage.getHeight(), 0);
            }
            return;
        }

        /* help screen */
        if (m_nI == 4)
        {
            graphics.setColor(0);
            graphics.fillRect(m_iI, m_jI, m_kI, m_lI);
            graphics.setColor(16776960);
            graphics.setFont(Font.getFont(32, 0, 8));

            String str = "\u041a\u043d\u043e\u043f\u043a\u0438 '\u0432\u043d\u0438\u0437' \u0438\u043b\u0438 ";
            // Each help line is centred as len - 1 glyph cells. Row y is (m_lI / 13) × i with the
            // division done first, so 320 gives rows at 24, 48 … 288. For example, a 20-character
            // line with m_bI 8 starts at x = (240 - 152) / 2 = 44.
            int k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), m_lI / 13, 20);
            str = "'\u0432\u044b\u0431\u043e\u0440' \u043f\u0440\u043e\u043c\u0430\u0442\u044b\u0432\u0430\u044e\u0442";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 2, 20);
            str = "\u0442\u0435\u043a\u0441\u0442. \u0414\u043b\u044f \u0432\u043a\u043b/\u0432\u044b\u043a\u043b";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 3, 20);
            str = "\u0437\u0432\u0443\u043a\u0430 \u043d\u0430\u0436\u043c\u0438\u0442\u0435";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 4, 20);
            str = "'\u0432\u043f\u0440\u0430\u0432\u043e'.";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 5, 20);
            str = "\u0414\u043b\u044f \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u0438\u044f";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 6, 20);
            str = " \u0434\u0430\u043b\u044c\u043d\u0435\u0439\u0448\u0438\u0445 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0439";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 7, 20);
            str = "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 '\u0432\u044b\u0431\u043e\u0440'.";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 8, 20);
            str = "\u0414\u043b\u044f \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0438\u0433\u0440\u044b";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 9, 20);
            str = "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 '\u0432\u043b\u0435\u0432\u043e'.";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 10, 20);
            str = "\u0414\u043b\u044f \u0432\u044b\u0445\u043e\u0434\u0430 \u0432 \u043c\u0435\u043d\u044e";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 11, 20);
            str = "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 '\u0432\u0432\u0435\u0440\u0445'.";
            k = (m_kI - m_bI * (str.length() - 1));
            _aGraphicsStringIIV(graphics, 0, str, (k / 2), (m_lI / 13) * 12, 20);
            return;
        }

        /* main menu */
        if (m_nI == 1)
        {
            if (m_AI == 0)
            {
                try { Thread.sleep(3000L); } catch (InterruptedException e) {}
                m_AI = 2;
                repaint();
                return;
            }
            // m_AI 3 here means wait 3 s, mark the intro done with m_AI 1, and set m_DI to 0. The
            // next paint then reloads the images and lands in state 1 again.
            if (m_AI == 3)
            {
                try { Thread.sleep(3000L); } catch (InterruptedException e) {}
                m_AI = 1;
                m_DI = 0;
                _aStringV("one.mid ");
                repaint();
                return;
            }
            // _aStringV is called here only while m_pI is 1 and m_mPlayer is null.
            if ((m_pI == 1) && (m_mPlayer == null))
                _aStringV("one.mid ");
            graphics.setColor(16776960);
            // The menu background is drawn only while m_rI is 1 and is then cleared, so later
            // repaints draw only the five items.
            if (m_rI == 1)
            {
                graphics.drawImage(m_aeImage, 0, 0, 0);
                m_rI = 0;
            }

            // Item m_oI (1 to 5) uses the underscored image and the others use the plain one. Each
            // row's y depends on m_lI; for 320 the rows are at 96, 112, 128, 144 and 159.
            if (m_oI == 1) {
                try {
                    m_aaImage = Image.createImage("/item1_.png");
                } catch (Exception e) { m_TImage = null; }
            } else {
                try {
                    m_aaImage = Image.createImage("/item1.png");
                } catch (Exception e) { m_TImage = null; }
            }
            if (m_lI == 128) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 66, 0); }
            if (m_lI == 130) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 69, 0); }
            if (m_lI == 160) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 72, 0); }
            if (m_lI == 240) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 80, 0); }
            if (m_lI == 204) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 90, 0); }
            if (m_lI == 208) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 90, 0); }
            if (m_lI == 320) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 96, 0); }

            if (m_oI == 2) {
                try {
                    m_aaImage = Image.createImage("/item2_.png");
                } catch (Exception e) { m_TImage = null; }
            } else {
                try {
                    m_aaImage = Image.createImage("/item2.png");
                } catch (Exception e) { m_TImage = null; }
            }
            if (m_lI == 128) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 78, 0); }
            if (m_lI == 130) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 81, 0); }
            if (m_lI == 160) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 84, 0); }
            if (m_lI == 240) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 92, 0); }
            if (m_lI == 204) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 106, 0); }
            if (m_lI == 208) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 106, 0); }
            if (m_lI == 320) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 112, 0); }

            if (m_oI == 3) {
                try {
                    m_aaImage = Image.createImage("/item3_.png");
                } catch (Exception e) { m_TImage = null; }
            } else {
                try {
                    m_aaImage = Image.createImage("/item3.png");
                } catch (Exception e) { m_TImage = null; }
            }
            if (m_lI == 128) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 90, 0); }
            if (m_lI == 130) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 93, 0); }
            if (m_lI == 160) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 96, 0); }
            if (m_lI == 240) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 104, 0); }
            if (m_lI == 204) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 122, 0); }
            if (m_lI == 208) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 122, 0); }
            if (m_lI == 320) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 128, 0); }

            if (m_oI == 4) {
                try {
                    m_aaImage = Image.createImage("/item4_.png");
                } catch (Exception e) { m_TImage = null; }
            } else {
                try {
                    m_aaImage = Image.createImage("/item4.png");
                } catch (Exception e) { m_TImage = null; }
            }
            if (m_lI == 128) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 102, 0); }
            if (m_lI == 130) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 105, 0); }
            if (m_lI == 160) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 108, 0); }
            if (m_lI == 240) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 116, 0); }
            if (m_lI == 204) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 138, 0); }
            if (m_lI == 208) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 138, 0); }
            if (m_lI == 320) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 144, 0); }

            if (m_oI == 5) {
                try {
                    m_aaImage = Image.createImage("/item5_.png");
                } catch (Exception e) { m_TImage = null; }
            } else {
                try {
                    m_aaImage = Image.createImage("/item5.png");
                } catch (Exception e) { m_TImage = null; }
            }
            if (m_lI == 128) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 113, 0); }
            if (m_lI == 130) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 116, 0); }
            if (m_lI == 160) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 119, 0); }
            if (m_lI == 240) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 127, 0); }
            if (m_lI == 204) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 153, 0); }
            if (m_lI == 208) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 153, 0); }
            if (m_lI == 320) { graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 159, 0); }
            return;
        }

        /* saved games list */
        if (m_nI == 2)
        {
            // m_yI 0 means there are no saves. Otherwise it runs from m_xI (10) down to 1, with
            // the up arrow hidden at m_xI and the down arrow hidden at 1.
            if (m_yI == 0)
            {
                try {
                    m_aaImage = Image.createImage("/no_saves.png");
                } catch (Exception e) { m_aaImage = null; }
                graphics.drawImage(m_aaImage, 0, 0, 0);
                return;
            }
            if (m_zI == 1)
            {
                try {
                    m_aaImage = Image.createImage("/up_.png");
                } catch (Exception e) { return; }
                if (m_yI != m_xI)
                    graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 0, 0);
                m_zI = 0;
                repaint();
                return;
            }
            if (m_zI == 2)
            {
                try {
                    m_aaImage = Image.createImage("/down_.png");
                } catch (Exception e) { return; }
                if (m_yI != 1)
                    graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, m_lI - m_aaImage.getHeight(), 0);
                m_zI = 0;
                repaint();
                return;
            }
            try { Thread.sleep(500L); } catch (InterruptedException e) {}

            graphics.setColor(0);
            graphics.fillRect(m_iI, m_jI, m_kI, m_lI);
            try {
                m_aaImage = Image.createImage("/up.png");
            } catch (Exception e) { return; }
            if (m_yI != m_xI)
                graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, 0, 0);
            try {
                m_aaImage = Image.createImage("/down.png");
            } catch (Exception e) { return; }
            if (m_yI != 1)
                graphics.drawImage(m_aaImage, (m_kI - m_aaImage.getWidth()) / 2, m_lI - m_aaImage.getHeight(), 0);

            // m_CI is the index found for the save name m_wString. Line m_CI + 2 holds the
            // background file name after a 6-character prefix, and its last character is dropped.
            // For example, a 16-character line yields characters 6 to 14.
            m_CI = _cStringI(m_wString);
            String line = _aIString(m_CI + 2);
            String fileName = line.substring(6);
            fileName = fileName.substring(0, fileName.length() - 1);
            try {
                m_UImage = Image.createImage("/" + fileName);
            } catch (Exception e) { m_UImage = null; }
            graphics.setColor(16777215);
            // A 1-pixel white (0xFFFFFF) frame is drawn before the background, so only its border
            // stays visible around the picture.
            graphics.drawRect((m_kI - m_UImage.getWidth()) / 2 - 1, (m_lI - m_UImage.getHeight()) / 2 - 1, m_UImage.getWidth() + 1, m_UImage.getHeight() + 1);
            graphics.setColor(0);
            // m_CI moves on by one so that the next read returns the following line.
            m_CI++;

            line = _aIString(m_CI + 2);
            // A line containing "dot" means there are no overlay pictures. Otherwise the file name
            // follows a 10-character prefix, again without its last character.
            if (line.indexOf("dot") >= 0)
            {
                m_WImage = null;
                m_XImage = null;
            } else {
                fileName = line.substring(10);
                fileName = fileName.substring(0, fileName.length() - 1);
                try {
                    m_WImage = Image.createImage("/" + fileName);
                } catch (Exception e) { m_WImage = null; }
            }
            graphics.drawImage(m_UImage, (m_kI - m_UImage.getWidth()) / 2, (m_lI - m_UImage.getHeight()) / 2, 0);
            if (m_XImage == null) {
                if (m_WImage != null)
                    graphics.drawImage(m_WImage, (m_kI - m_WImage.getWidth()) / 2, (m_lI - m_WImage.getHeight()) / 2, 0);
            } else {
                if (m_WImage != null)
                    graphics.drawImage(m_WImage, (m_kI / 2 - m_WImage.getWidth()) / 2, m_HI / 2, 0);
                graphics.drawImage(m_XImage, (m_kI / 2 - m_XImage.getWidth()) / 2 + m_kI / 2, m_HI / 2, 0);
            }
            // The save name is centred under the background, a quarter of the free space below it.
            // With m_lI 320, a picture 200 high and m_cI 16, y = 200 + 60 + 30 - 16 = 274.
            _aGraphicsStringIIV(graphics, 0, m_wString, (m_kI - m_bI * m_wString.length()) / 2, m_UImage.getHeight() + (m_lI - m_UImage.getHeight()) / 2 + (m_lI - m_UImage.getHeight()) / 4 - m_cI, 20);
            return;
        }

        /* answer choices in the text box */
        if (m_QI != 0)
        {
            // This branch redraws the scene and the box, then lists the two choices m_MString and
            // m_NString at the first and second line offsets. m_OI (1 or 2) picks which choice
            // gets 1 as the second argument.
            graphics.setFont(Font.getFont(32, 0, 8));
            m_EI = 0;
            m_FI = 0;
            m_RI = 0;
            _aGraphicsV(graphics);
            graphics.drawImage(m_YImage, 0, 0, 0);
            graphics.drawImage(m_UImage, (m_kI - m_UImage.getWidth()) / 2, (m_lI - m_UImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            if (m_XImage == null) {
                if (m_WImage != null)
                    graphics.drawImage(m_WImage, (m_kI - m_WImage.getWidth()) / 2, (m_lI - m_WImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            } else {
                if (m_WImage != null)
                    graphics.drawImage(m_WImage, (m_kI / 2 - m_WImage.getWidth()) / 2, 0, 0);
                graphics.drawImage(m_XImage, (m_kI / 2 - m_XImage.getWidth()) / 2 + m_kI / 2, 0, 0);
            }
            graphics.drawImage(m_ZImage, 0, 0, 0);
            if (m_RI == 0)
                graphics.drawImage(m_VImage, 0, m_lI - m_HI, 0);
            graphics.setColor(16776960);
            if (m_MString != "")
                _aGraphicsStringIIV(graphics, m_OI == 1 ? 1 : 0, m_MString, m_dI, m_lI - m_HI + m_eI, 20);
            if (m_NString != "")
                _aGraphicsStringIIV(graphics, m_OI == 2 ? 1 : 0, m_NString, m_dI, m_lI - m_HI + m_eI + m_fI, 20);
            graphics.setColor(16776960);
            return;
        }

        /* text box: show the current page of the text (lines split by newline, 0xA) */
        if (m_JI == -1)
        {
            graphics.drawImage(m_YImage, 0, 0, 0);
            graphics.drawImage(m_UImage, (m_kI - m_UImage.getWidth()) / 2, (m_lI - m_UImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            if (m_WImage != null)
                graphics.drawImage(m_WImage, (m_kI - m_WImage.getWidth()) / 2, (m_lI - m_WImage.getHeight() - m_VImage.getHeight()) / 2, 0);
            graphics.drawImage(m_ZImage, 0, 0, 0);
            graphics.drawImage(m_VImage, 0, m_lI - m_HI, 0);
            graphics.setFont(Font.getFont(32, 0, 8));
            // Text is drawn only once m_EI is above 1. Every path sets m_JI back to 0, so this
            // paging step runs once each time m_JI becomes -1. When m_lI is above 130 the box
            // holds three lines, at m_eI, m_eI + m_fI and m_eI + m_gI below the box top m_lI -
            // m_HI. Smaller screens get two lines.
            if (m_EI > 1)
            {
                if (m_lI > 130)
                {
                    // three lines per page
                    graphics.setColor(16776960);
                    if (m_GString.indexOf(0xA) < 0)
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_GString.length()), m_dI, m_lI - m_HI + m_eI, 20);

                    if ((m_GString.indexOf(0xA) >= 0) && (m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) < 0))
                    {
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_GString.indexOf(0xA)), m_dI, m_lI - m_HI + m_eI, 20);
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(0xA) + 1, m_GString.length()), m_dI, m_lI - m_HI + m_eI + m_fI, 20);
                    }

                    if ((m_GString.indexOf(0xA) >= 0) && (m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) > 0))
                    {
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_GString.indexOf(0xA)), m_dI, m_lI - m_HI + m_eI, 20);
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(0xA) + 1, m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1)), m_dI, m_lI - m_HI + m_eI + m_fI, 20);

                        // The third line ends at the third newline when there is one, otherwise at
                        // the end of the text.
                        if (m_GString.indexOf(0xA, m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1) >= 0)
                            _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1, m_GString.indexOf(0xA, m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1)), m_dI, m_lI - m_HI + m_eI + m_gI, 20);
                        else
                            _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1, m_GString.length()), m_dI, m_lI - m_HI + m_eI + m_gI, 20);
                    }

                    // A third newline means more than three lines remain. The text after it is
                    // kept in m_GString for the next page, and the method returns with m_JI at 0.
                    // For example, "a\nb\nc\nd" draws a, b and c and leaves "d".
                    if (m_GString.indexOf(0xA, m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1) >= 0)
                    {
                        if ((m_GString.indexOf(0xA) > 0) && (m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) < 0))
                        {
                            m_EI = 0;
                            m_FI = 0;
                            m_GString = "";
                            m_RI = 1;
                            m_JI = 0;
                            repaint();
                        }
                        // keep the text after the third line for the next page
                        m_GString = m_GString.substring(m_GString.indexOf(0xA, m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1) + 1, m_GString.length());
                        m_EI = 0;
                        m_FI = 0;
                        m_JI = 0;
                        return;
                    }
                } else {
                    // two lines per page
                    graphics.setColor(16776960);
                    if (m_GString.indexOf(0xA) < 0)
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_GString.length()), m_dI, m_lI - m_HI + m_eI, 20);

                    if ((m_GString.indexOf(0xA) >= 0) && (m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) < 0))
                    {
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_GString.indexOf(0xA)), m_dI, m_lI - m_HI + m_eI, 20);
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(0xA) + 1, m_GString.length()), m_dI, m_lI - m_HI + m_eI + m_fI, 20);
                    }

                    if ((m_GString.indexOf(0xA) >= 0) && (m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) > 0))
                    {
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(0, m_GString.indexOf(0xA)), m_dI, m_lI - m_HI + m_eI, 20);
                        _aGraphicsStringIIV(graphics, 0, m_GString.substring(m_GString.indexOf(0xA) + 1, m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1)), m_dI, m_lI - m_HI + m_eI + m_fI, 20);
                    }

                    // A second newline means more than two lines remain, so the text after it is
                    // kept for the next page. For example, "a\nb\nc" draws a and b and leaves "c".
                    if (m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) >= 0)
                    {
                        if (m_GString.indexOf(0xA) < 0)
                        {
                            m_EI = 0;
                            m_FI = 0;
                            m_GString = "";
                            m_RI = 1;
                            m_JI = 0;
                            repaint();
                        }
                        // keep the text after the second line for the next page
                        m_GString = m_GString.substring(m_GString.indexOf(0xA, m_GString.indexOf(0xA) + 1) + 1, m_GString.length());
                        m_EI = 0;
                        m_FI = 0;
                        m_JI = 0;
                        return;
                    }
                    // With no second newline this was the last page. The text is cleared, m_RI is
                    // set to 1 and a repaint is requested.
                    m_EI = 0;
                    m_FI = 0;
                    m_GString = "";
                    m_RI = 1;
                    m_JI = 0;
                    repaint();
                }
                m_EI = 0;
                m_FI = 0;
                m_GString = "";
                m_RI = 1;
                m_JI = 0;
                repaint();
            }
            m_JI = 0;
        }

        /* scene with the text box */
        if ((m_CI > 1) && (m_FI == 0))
        {
            // The scene and the box are redrawn only while m_RI and m_SI are 0 and m_EI is below
            // 1; otherwise only the foreground and the text are drawn. The text uses 65535
            // (0x00FFFF, cyan).
            if ((m_RI == 0 && m_SI == 0) && m_EI < 1)
            {
                _aGraphicsV(graphics);
                graphics.drawImage(m_YImage, 0, 0, 0);
                graphics.drawImage(m_UImage, (m_kI - m_UImage.getWidth()) / 2, (m_lI - m_UImage.getHeight() - m_VImage.getHeight()) / 2, 0);
                if (m_XImage == null) {
                    if (m_WImage != null)
                        graphics.drawImage(m_WImage, (m_kI - m_WImage.getWidth()) / 2, (m_lI - m_WImage.getHeight() - m_VImage.getHeight()) / 2, 0);
                } else {
                    if (m_WImage != null)
                        graphics.drawImage(m_WImage, (m_kI / 2 - m_WImage.getWidth()) / 2, 0, 0);
                    graphics.drawImage(m_XImage, (m_kI / 2 - m_XImage.getWidth()) / 2 + m_kI / 2, 0, 0);
                }
            }
            graphics.drawImage(m_ZImage, 0, 0, 0);
            if ((m_RI == 0 && m_SI == 0) && m_EI < 1)
                graphics.drawImage(m_VImage, 0, m_lI - m_HI, 0);
            graphics.setColor(65535);
            _aGraphicsV(graphics, m_GString);
        }

        // m_CI starts at 1, and the full-screen title is drawn only at that value. The scene
        // branch above needs m_CI above 1.
        if (m_CI == 1)
        {
            try {
                m_TImage = Image.createImage("/title.png");
            } catch (Exception e) { m_TImage = null; }
            graphics.drawImage(m_TImage, 0, 0, 0);
        }
    }

    /**
     * Paints the whole screen black from the clip origin.
     */
    private void _aGraphicsV(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(m_iI, m_jI, m_kI, m_lI);
    }

    /*
     * Canvas that drives script screens: it reads screen blocks from the script lines, types text out
     * one character per paint with a bitmap font, plays looping sounds and keeps small records in RMS.
     */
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
        String tmpStr = GameCanvas.scriptLines[lineNr - 1];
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
                m_mPlayer.close();
                m_mPlayer = null;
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
        if (m_pI==0 && m_mPlayer != null) 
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
            tmp = GameCanvas.scriptLines[current];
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
                    if (tmpStr.equals(searchText)) {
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
