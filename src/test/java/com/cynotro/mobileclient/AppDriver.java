package com.cynotro.mobileclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Activities.TraderLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Follows the activities the app starts as Android would, and idles the main looper in real time
 * so network and push callbacks arrive.
 */
public class AppDriver
{
    private ActivityController<? extends Activity> controller;
    /** The activities below the current one, as Android's back stack keeps them. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();

    public Activity launch()
    {
        return start(new Intent(RuntimeEnvironment.getApplication(), TraderLauncher.class));
    }

    public Activity start(Intent intent)
    {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        follow();
        return current();
    }

    public Activity current()
    {
        return controller == null ? null : controller.get();
    }

    /** Starts each activity the current one started, stopping the one it leaves. */
    public void follow()
    {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> previous = controller;
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.pause().stop();
                below.push(previous);
            }
            start(next);
        }
        // A finished activity uncovers the one below it, which comes back to the front.
        while (controller != null && controller.get().isFinishing() && !below.isEmpty()) {
            controller.pause().stop().destroy();
            controller = below.pop();
            if (!controller.get().isFinishing()) {
                controller.restart().resume();
            }
        }
    }

    /** Home: the current activity goes to the background. */
    public void home()
    {
        controller.pause().stop();
    }

    /** Idles the main looper for up to ms milliseconds, until the condition holds. */
    public boolean waitFor(BooleanSupplier condition, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // The clock moves with real time, so delayed posts of the push threads come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void idleFor(long ms)
    {
        waitFor(() -> false, ms);
    }

    public boolean waitForActivity(Class<? extends Activity> cls, long ms)
    {
        return waitFor(() -> cls.isInstance(current()), ms);
    }

    /** Types the user name and password into Login and presses its button, as a user would. */
    public boolean logIn(String user, String password)
    {
        Activity login = current();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return waitFor(() -> current() instanceof MainFragmentActivity
                || login.findViewById(R.id.login_error).getVisibility() == View.VISIBLE, 30000) && current() instanceof MainFragmentActivity;
    }

    /** Presses the link of a text view, as a tap on it would. */
    public void pressLink(Activity activity, int textViewId)
    {
        TextView view = (TextView) activity.findViewById(textViewId);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        follow();
    }

    /** The texts of the visible text views of the current screen, in layout order. */
    public List<String> texts()
    {
        return texts(current().getWindow().getDecorView());
    }

    /** The texts of the visible text views under v. */
    public static List<String> texts(View v)
    {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out)
    {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
