package net.Obverel;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The one way the tests start the game and press its keys: MicroEmulator's headless launcher
 * runs the real Engine, and every key goes through the emulator's own event queue.
 */
final class Phone {

    static GameCanvas canvas;
    /** Each screen/menuState with the colour at the screen's centre while the game started, in order. */
    static StringBuffer shown;

    /** Starts a new game on an empty in-memory record store and waits for the sound question. */
    static GameCanvas start() {
        System.setProperty("java.awt.headless", "true");
        Engine.instance = null;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "net.Obverel.Engine"});
        waitFor("the engine", () -> Engine.instance != null && Engine.instance.canvas != null);
        canvas = Engine.instance.canvas;
        shown = new StringBuffer();
        waitFor("the sound question", () -> {
            if (DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() != null) {
                String state = canvas.screen + "/" + canvas.menuState + " " + Integer.toHexString(screen().getRGB(88, 104) & 0xFFFFFF) + ", ";
                if (!shown.toString().endsWith(state)) {
                    shown.append(state);
                }
            }
            return canvas.screen == 8 && canvas.menuState == 1;
        });
        return canvas;
    }

    /** Starts a new game and answers the sound question with FIRE, leaving the main menu shown. */
    static GameCanvas menu() {
        start();
        press(Canvas.FIRE);
        waitFor("the menu", () -> canvas.screen == 1 && canvas.oneTime == 1 && canvas.backgroundDirty == 0);
        return canvas;
    }

    /** Presses each game action in turn and waits until the game has handled it. */
    static void press(int... gameActions) {
        for (int action : gameActions) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(canvas.getKeyCode(action));
            settle();
        }
    }

    /** Waits until the event queue has run everything posted before this call. */
    static void settle() {
        final Object done = new Object();
        final boolean[] ran = {false};
        Display.getDisplay(Engine.instance).callSerially(() -> {
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 20000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("the event queue stalled", ran[0]);
    }

    /** The colour (0xRRGGBB) the phone's screen shows at x, y now. */
    static int pixel(int x, int y) {
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    /** Waits up to 20 seconds for the screen to show the colour at x, y. */
    static void shows(int colour, int x, int y) {
        waitFor(Integer.toHexString(colour) + " at " + x + "," + y, () -> pixel(x, y) == colour);
    }

    /** The phone's screen as the emulator keeps it. */
    static BufferedImage screen() {
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
    }

    /** Waits up to 20 seconds for the condition, failing with its name. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
