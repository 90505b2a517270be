/*
 * Checks VirtualKeyboard, the text box shown over MainActivity's content view, under Robolectric.
 * The EngineKeys shadow stands in for JNIFuncs.onKeyEvent, so each key sent to the engine is
 * recorded as text. startGame builds the activity, takes the keyboard singleton and its EditText,
 * and records open and close callbacks; the tests idle the main looper after each keyboard call
 * before checking anything. The tests cover opening, editing and closing by Enter, Back or an
 * editor action, IME options and length limits, placement of the box over a given rectangle, and
 * the visible-frame callback that reports the keyboard height.
 */
package com.solsatra.android.vkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsatra.android.GAND.GloftDK23.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * instrumentedPackages lets the EngineKeys shadow apply to JNIFuncs, so its onKeyEvent is
 * replaced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VirtualKeyboardTest.EngineKeys.class, instrumentedPackages = "com.solsatra.android.vkb.JNIFuncs")
public class VirtualKeyboardTest
{
    /** The keys that reach the engine. */
    @Implements(JNIFuncs.class)
    public static class EngineKeys
    {
        /**
         * Keys as "code down" or "code up" in arrival order; the list is static because the shadow
         * method is static, and startGame clears it.
         */
        static final List<String> s_keys = new ArrayList<>();

        @Implementation
        protected static void onKeyEvent(int keyCode, boolean isUp)
        {
            s_keys.add(keyCode + (isUp ? " up" : " down"));
        }
    }

    private MainActivity m_activity;
    private ViewGroup m_content;
    private VirtualKeyboard m_keyboard;
    private EditText m_textBox;
    /**
     * Open and close callbacks in order, compared as the list's string form.
     */
    private final List<String> m_events = new ArrayList<>();

    @Before
    public void startGame()
    {
        // A logger left by an earlier test is removed, so log lines are gathered only where a test
        // installs its own logger.
        VirtualKeyboard.setLogger(null);
        EngineKeys.s_keys.clear();
        m_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        m_content = m_activity.findViewById(android.R.id.content);
        m_keyboard = VirtualKeyboard.getInstance();
        m_textBox = m_keyboard.getTextBox();
        m_keyboard.setOpenCloseKeyboardListener(new VirtualKeyboard.OpenCloseKeyboardListener()
        {
            @Override
            public void onOpen()
            {
                m_events.add("open");
            }

            @Override
            public void onClose()
            {
                m_events.add("close");
            }
        });
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean softInputShown()
    {
        return shadowOf((InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    private void show(int enterFunc, boolean fullScreen, int maxChars)
    {
        VirtualKeyboard.showKeyboard("Ann", InputType.TYPE_CLASS_TEXT, enterFunc, fullScreen, maxChars);
        idle();
    }

    /** Presses and releases a key as the window does: before the IME, then on unless consumed. */
    private void key(int keyCode)
    {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
        {
            KeyEvent event = new KeyEvent(action, keyCode);
            // An event consumed before the IME goes no further, as in a window; otherwise it goes
            // to the normal dispatch.
            if (!m_textBox.dispatchKeyEventPreIme(event))
                m_textBox.dispatchKeyEvent(event);
        }
        idle();
    }

    @Test
    public void keyboardOpensTakesTextAndClosesOnEnterAndBack()
    {
        show(EditorInfo.IME_ACTION_DONE, false, 5);
        // The keyboard view is attached to the content view with the initial text and focus, and
        // the open callback fires once.
        assertSame(m_content, m_keyboard.getParent());
        assertEquals("Ann", m_textBox.getText().toString());
        assertTrue(m_textBox.hasFocus());
        assertTrue(VirtualKeyboard.isKeyboardVisible());
        assertTrue(softInputShown());
        assertEquals("[open]", m_events.toString());

        // The limit is 5, so appending "ette" to "Ann" keeps "Annet".
        m_textBox.append("ette");
        assertEquals("Annet", VirtualKeyboard.getVirtualKeyboardText());
        // setKeyboardText replaces the text and puts the cursor at its end, 3 for "Bob".
        VirtualKeyboard.setKeyboardText("Bob");
        idle();
        assertEquals("Bob", m_textBox.getText().toString());
        assertEquals(3, m_textBox.getSelectionStart());

        key(KeyEvent.KEYCODE_A);
        key(KeyEvent.KEYCODE_ENTER);
        // Codes 29 and 66 reach the engine for both down and up; Enter also detaches the view,
        // hides the soft input and fires close.
        assertEquals("[29 down, 29 up, 66 down, 66 up]", EngineKeys.s_keys.toString());
        assertNull(m_keyboard.getParent());
        assertFalse(softInputShown());
        assertEquals("[open, close]", m_events.toString());

        show(EditorInfo.IME_ACTION_DONE, false, 5);
        // Back closes the keyboard the same way.
        key(KeyEvent.KEYCODE_BACK);
        assertNull(m_keyboard.getParent());
        assertEquals("[open, close, open, close]", m_events.toString());

        // After disableKeyboard the singleton is gone, and showKeyboard no longer attaches the old
        // view.
        VirtualKeyboard.disableKeyboard();
        idle();
        assertNull(VirtualKeyboard.getInstance());
        VirtualKeyboard.showKeyboard("Ann", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE, false, 5);
        idle();
        assertNull(m_keyboard.getParent());
    }

    @Test
    public void imeOptionsFollowTheEnterActionAndScreenMode()
    {
        show(EditorInfo.IME_ACTION_SEARCH, false, 2);
        // Outside full screen, IME_FLAG_NO_FULLSCREEN is added to the chosen action, and the limit
        // of 2 cuts "Ann" to "An".
        assertEquals(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN, m_textBox.getImeOptions());
        assertEquals(InputType.TYPE_CLASS_TEXT, m_textBox.getInputType());
        assertEquals("An", m_textBox.getText().toString());
        // Next does not close the keyboard; the closing actions do.
        m_textBox.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        assertSame(m_content, m_keyboard.getParent());
        // Search, the action the box was opened with, closes it at once, without idling.
        m_textBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(m_keyboard.getParent());

        // A limit of zero clears the earlier one.
        show(EditorInfo.IME_ACTION_GO, true, 0);
        assertEquals(EditorInfo.IME_ACTION_GO, m_textBox.getImeOptions());
        assertEquals("Ann", m_textBox.getText().toString());
        m_textBox.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(m_keyboard.getParent());
    }

    private View placeBox(int x, int y, int width, int height)
    {
        // The keyboard is hidden, given new bounds and shown again, so each placement starts from
        // a fresh show.
        VirtualKeyboard.hideKeyboard();
        VirtualKeyboard.setTextBoxBounds(x, y, width, height);
        show(EditorInfo.IME_ACTION_DONE, false, 5);
        return m_textBox;
    }

    @Test
    public void textBoxIsCentredOnTheRectangleAndKeptOnScreen()
    {
        // Without bounds the box stays off screen.
        show(EditorInfo.IME_ACTION_DONE, false, 5);
        assertTrue(m_textBox.getBottom() < 0);

        // The box keeps the rectangle's left edge and is 101 px wide here; vertically it is
        // centred, its top being 100 minus half of the height beyond 80.
        View box = placeBox(10, 100, 100, 80);
        int height = box.getMeasuredHeight();
        assertEquals(10, box.getLeft());
        assertEquals(111, box.getRight());
        assertEquals(100 - (height - 80) / 2, box.getTop());
        assertEquals(box.getTop() + height, box.getBottom());

        // A rectangle above the screen is clamped so the box starts at 0.
        placeBox(0, -30, 50, 20);
        assertEquals(0, box.getTop());
        assertEquals(height, box.getBottom());

        Rect frame = new Rect();
        m_content.getWindowVisibleDisplayFrame(frame);
        // A rectangle reaching below the visible frame is pushed up so the box ends at the frame's
        // bottom.
        placeBox(0, frame.bottom - 10, 50, 20);
        assertEquals(frame.bottom, box.getBottom());
        assertEquals(frame.bottom - height, box.getTop());
    }

    @Test
    public void visibleFrameChangesReachTheEngineOncePerChange()
    {
        final List<String> log = new ArrayList<>();
        VirtualKeyboard.setLogger(new Logger()
        {
            @Override
            public void debug(String tag, String message)
            {
                if (message.startsWith("Keyboard height="))
                    log.add(message);
            }

            @Override
            public void error(String tag, String message, Throwable throwable)
            {
            }
        });
        // Enabling three times still leaves one listener, so each layout pass logs one line at
        // most.
        for (int i = 0; i < 3; i++)
            VirtualKeyboard.enableKeyboardVisibilityCallback(true);
        idle();

        Rect frame = new Rect();
        m_content.getWindowVisibleDisplayFrame(frame);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // A 121 px cover counts as a keyboard, reported once per layout pass by one listener.
        display.setHeight(frame.bottom - 121);
        m_content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("[Keyboard height=121, top=" + (frame.bottom - 121) + ", Visible]", log.toString());
        // Restoring the full height logs Invisible with height 0 once; the second identical pass
        // adds nothing because nothing changed.
        display.setHeight(frame.bottom);
        m_content.getViewTreeObserver().dispatchOnGlobalLayout();
        m_content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(2, log.size());
        assertEquals("Keyboard height=0, top=" + frame.bottom + ", Invisible", log.get(1));

        // With the callback disabled, even a 300 px cover is not logged.
        VirtualKeyboard.enableKeyboardVisibilityCallback(false);
        idle();
        display.setHeight(frame.bottom - 300);
        m_content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(2, log.size());
    }
}
