/*
 * Turns Mozilla DOM key events into AWT KeyEvents and posts them onto the AWT system event queue,
 * so the given component receives them as ordinary Java keyboard input. One shared instance,
 * created lazily by getInstance, owns a lookup table that is built once in the constructor.
 * dispatchKeyEvent translates the key code through that table, collects the modifier bits from the
 * DOM event and builds the AWT event from them.
 */
package com.teamdev.jxbrowser1.events;

import java.awt.Component;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.interfaces.nsIDOMKeyEvent;

/**
 * Utility class for dispatching keyboard events.
 */
public class KeyEventDispatcher {

    private static KeyEventDispatcher instance;
    /**
     * Maps Mozilla key codes to AWT virtual key codes. It is filled only in the constructor and
     * only read afterwards; codes with no entry are passed through as they are.
     */
    private final Map<Long, Integer> keyCodeMap = new TreeMap<Long, Integer>();

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static KeyEventDispatcher getInstance() {
        if (null == instance) {
            synchronized (KeyEventDispatcher.class) {
                if (null == instance) {
                    instance = new KeyEventDispatcher();
                }
            }
        }
        return instance;
    }

    private KeyEventDispatcher() {
        int code = KeyEvent.VK_F1;
        // Eleven consecutive codes, 112 to 122, map to VK_F1 and the ten codes after it. 123 has
        // no entry, so it passes through unchanged.
        for (long i = 112; i < 123; i++) {
            keyCodeMap.put(i, code++);
        }
        code = KeyEvent.VK_F13;
        // Likewise 124 to 134 map to VK_F13 onward: 124 to VK_F13, 125 to the code after it, and
        // so on.
        for (long i = 124; i < 135; i++) {
            keyCodeMap.put(i, code++);
        }
        keyCodeMap.put(3L, KeyEvent.VK_CANCEL);
        keyCodeMap.put(6L, KeyEvent.VK_HELP);
        keyCodeMap.put(8L, KeyEvent.VK_BACK_SPACE);
        keyCodeMap.put(9L, KeyEvent.VK_TAB);
        keyCodeMap.put(13L, KeyEvent.VK_ENTER);
        // Both 13 and 14 yield VK_ENTER.
        keyCodeMap.put(14L, KeyEvent.VK_ENTER);
        keyCodeMap.put(16L, KeyEvent.VK_SHIFT);
        keyCodeMap.put(17L, KeyEvent.VK_CONTROL);
        keyCodeMap.put(18L, KeyEvent.VK_ALT);
        keyCodeMap.put(19L, KeyEvent.VK_PAUSE);
        keyCodeMap.put(20L, KeyEvent.VK_CAPS_LOCK);
        keyCodeMap.put(27L, KeyEvent.VK_ESCAPE);
        keyCodeMap.put(32L, KeyEvent.VK_SPACE);
        keyCodeMap.put(33L, KeyEvent.VK_PAGE_UP);
        keyCodeMap.put(34L, KeyEvent.VK_PAGE_DOWN);
        keyCodeMap.put(35L, KeyEvent.VK_END);
        keyCodeMap.put(36L, KeyEvent.VK_HOME);
        keyCodeMap.put(37L, KeyEvent.VK_LEFT);
        keyCodeMap.put(38L, KeyEvent.VK_UP);
        keyCodeMap.put(39L, KeyEvent.VK_RIGHT);
        keyCodeMap.put(40L, KeyEvent.VK_DOWN);
        keyCodeMap.put(44L, KeyEvent.VK_PRINTSCREEN);
        keyCodeMap.put(45L, KeyEvent.VK_INSERT);
        keyCodeMap.put(46L, KeyEvent.VK_DELETE);
        keyCodeMap.put(188L, KeyEvent.VK_COMMA);
        keyCodeMap.put(190L, KeyEvent.VK_PERIOD);
        keyCodeMap.put(191L, KeyEvent.VK_SLASH);
        keyCodeMap.put(219L, KeyEvent.VK_OPEN_BRACKET);
        keyCodeMap.put(220L, KeyEvent.VK_BACK_SLASH);
        keyCodeMap.put(221L, KeyEvent.VK_CLOSE_BRACKET);

        keyCodeMap.put(224L, KeyEvent.VK_META);
    }

    /**
     * Example: 37 becomes VK_LEFT, while a code with no entry, such as 65, is returned as the same
     * int.
     */
    private int mapKeyCode(long nsKeyCode) {
        Integer javaKeyCode = keyCodeMap.get(nsKeyCode);
        if (null == javaKeyCode) {
            return (int) nsKeyCode;
        }
        return javaKeyCode;
    }

    private int getModifiers(nsIDOMKeyEvent keyEvent) {
        // Each pressed modifier ORs its mask in, so Shift with Ctrl gives SHIFT_MASK | CTRL_MASK
        // and no modifiers gives 0.
        int modifier = 0;
        if (keyEvent.getShiftKey()) {
            modifier |= Event.SHIFT_MASK;
        }
        if (keyEvent.getCtrlKey()) {
            modifier |= Event.CTRL_MASK;
        }
        if (keyEvent.getMetaKey()) {
            modifier |= Event.META_MASK;
        }
        if (keyEvent.getAltKey()) {
            modifier |= Event.ALT_MASK;
        }

        return modifier;
    }


    public void dispatchKeyEvent(final Component component, final nsIDOMKeyEvent keyEvent, final int type) {
        // The DOM char code is narrowed to a char, and zero means the event carries no character.
        char keyChar = (char) (int) keyEvent.getCharCode();
        // A typed event without a character has nothing to deliver, so it is dropped. Pressed and
        // released events go on even with a zero char.
        if (type == KeyEvent.KEY_TYPED && keyChar == '\0') {
            return;
        }
        int keyCode = mapKeyCode(keyEvent.getKeyCode());

        int mask = getModifiers(keyEvent);
        // The timestamp is passed as 0. Posting to the system queue delivers the event later on
        // the event dispatch thread, not during this call.
        KeyEvent awtKeyEvent =
                new KeyEvent(component, type, 0, mask, keyCode, keyChar);

        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(awtKeyEvent);
    }
}
