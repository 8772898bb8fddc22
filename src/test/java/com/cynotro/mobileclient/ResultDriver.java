/*
 * Runs Robolectric activities as a back stack, so tests can follow a flow from screen to screen.
 * start pushes a fully set-up activity for an intent, then follow loops until no started intent
 * and no finishing activity is left. A started intent stops the top activity, drops it if it is
 * finishing, and pushes the new one. A finishing top with an activity below it is destroyed, and
 * its result code and intent go to the activity below before that one restarts and resumes.
 * clickText clicks a visible view by its exact text and then calls follow.
 */
package com.cynotro.mobileclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * AppDriver with a back stack: an activity that finishes goes back to the one below it, which
 * gets its result when it started it for one, as Android does.
 */
public class ResultDriver extends AppDriver
{
    /**
     * The head is the current activity, because push, peek and pop all work on the head.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Override
    public Activity start(Intent intent)
    {
        push(intent);
        follow();
        return current();
    }

    @Override
    public Activity current()
    {
        // Null before anything was started, so current() callers that might run first must check.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @Override
    public void follow()
    {
        // Each pass handles one event, because a result or a newly pushed activity can itself
        // start or finish another one.
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> top = stack.peek();
            if (next != null) {
                top.pause().stop();
                if (top.get().isFinishing()) {
                    stack.pop().destroy();
                }
                push(next);
            } else if (top != null && top.get().isFinishing() && stack.size() > 1) {
                // Runs only when size > 1, so a finishing bottom activity stays as current.
                stack.pop();
                int code = shadowOf(top.get()).getResultCode();
                Intent data = shadowOf(top.get()).getResultIntent();
                top.pause().stop().destroy();
                ActivityController<? extends Activity> below = stack.peek();
                // Restart, then result, then resume: the result arrives before onResume, as it
                // does on a device.
                below.restart();
                try {
                    // The shadow throws when the activity below did not start top for a result,
                    // and that case is ignored.
                    shadowOf(below.get()).receiveResult(top.getIntent(), code, data);
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result to give
                }
                below.resume();
            } else {
                return;
            }
        }
    }

    private void push(Intent intent)
    {
        try {
            // The intent must name an explicit component. setup() takes the activity through
            // create, start and resume.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the first visible view of the current screen that shows this text, and follows what it starts. */
    public void clickText(String text)
    {
        View v = find(current().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("No \"" + text + "\" on " + current() + ": " + texts());
        }
        v.performClick();
        follow();
    }

    private static View find(View v, String text)
    {
        // An invisible or gone view hides its whole subtree, so the search stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole CharSequence, so the match is exact and case-sensitive.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
