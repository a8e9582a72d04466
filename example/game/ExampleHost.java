/*
 * Example host: does a game's part and no more. It starts the red-packet server stand-in on this
 * machine with the sample data, hands the SDK the game's activity, a logged-in role and the
 * server's address, opens the login and in-game screens through RedPacketManager and prints what
 * each shows (views with an id: their text, or their name when they have none). Android here is
 * Robolectric. Run: mvn test -Dtest=ExampleHost
 */
package game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.libRedpacket.RedPacketManager;
import com.fensatec.user.FNUserinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import redpacketserver.RedPacketServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        // Built from the sample state file; server.url() supplies the address that
        // RedPacketManager calls.
        RedPacketServer server = new RedPacketServer("stubs/redpacket-state.json", 0);
        // The game activity must be in FNContext before any show call, because screens and toasts
        // are started from it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FNContext.getInstance().setGameActivity(game);
        // The role must be set before showing, since loadAndShow reads its Uid when it builds the
        // info request.
        FNUserinfo.setRoleinfo(new FNUserinfo("10001", "acc10001", "剑客"));
        // Read by request on its worker thread when it builds each URL, so it must be set before
        // the first show.
        RedPacketManager.serverUrl = server.url();

        // Each show only sends an info request; the screen starts later, on the main thread, once
        // the reply is handled, which open waits for.
        RedPacketManager.showLoginState();
        print(open(game));
        RedPacketManager.showInGameState();
        print(open(game));
        server.stop();
    }

    /** Lets the server's reply come back, then runs the screen that the SDK started. */
    private static Activity open(Activity game) throws Exception {
        Intent started = null;
        // Up to 500 rounds of 10 ms, about five seconds: the sleep gives the worker thread time
        // for the HTTP call, and idling runs the reply it posted, which starts the screen.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            started = shadowOf(game).getNextStartedActivity();
        }
        // The started intent names the screen's class, which is then run with that intent as its
        // own.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        // Runs what the screen posted while starting, so views show their final text before
        // printing.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + screen.getSimpleName());
        return activity;
    }

    private static void print(Activity screen) {
        printViews(screen.getWindow().getDecorView(), "");
    }

    private static void printViews(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() > 0x7f000000) { // the library's own ids
            String name = view.getResources().getResourceEntryName(view.getId());
            // A TextSwitcher holds its text in the current child, so that child's text is printed.
            View shown = view instanceof TextSwitcher ? ((TextSwitcher) view).getCurrentView() : view;
            System.out.println(indent + name + (shown instanceof TextView ? ": " + ((TextView) shown).getText() : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation grows only under a parent with an id, so container groups without
                // ids add no depth.
                printViews(((ViewGroup) view).getChildAt(i), view.getId() == View.NO_ID ? indent : indent + "  ");
            }
        }
    }
}
