/*
 * Tests the screens end to end against a RedPacketServer built from the sample state file: each
 * test gets a new server, game activity and role, opens screens through RedPacketManager and
 * drives them by clicking whatever view shows a label. Server replies arrive on a worker thread
 * and are posted to the main looper, so helpers sleep in real time and then idle the looper until
 * a condition holds (await, awaitToast, next). next keeps each screen's controller so pressBack
 * can take it through the rest of its lifecycle. Expected figures come from the sample state and
 * from what earlier steps of the same test changed on the server.
 */
package com.fensatec.libRedpacket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import redpacketserver.RedPacketServer;

/** The screens, used as a game uses them: through RedPacketManager's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest {
    /**
     * Static, so it keeps counting across the tests of one run; startGame uses it to push each
     * test's clock a minute further than the last.
     */
    private static int tests;
    private RedPacketServer server;
    private Activity game;
    /**
     * The controller of every screen that next opens, kept so pressBack can pause, stop and
     * destroy that screen.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startGame() throws Exception {
        // A new server per test, built from the same sample file, so claims, binds and cash-outs
        // made by one test don't carry into the next through the same instance.
        server = new RedPacketServer("stubs/redpacket-state.json", 0);
        RedPacketManager.serverUrl = server.url();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FNContext.getInstance().setGameActivity(game);
        FNUserinfo.setRoleinfo(new FNUserinfo("10001", "acc10001", "剑客"));
        // The clock starts anew in each test: start each one later than the presses of the last.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(++tests));
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so no server is left running.
        server.stop();
    }

    @Test
    public void loginScreenShowsTheRoleFiguresTickerAndCloses() {
        // Only the info request goes out here; next waits for the reply to start the screen and
        // fails if a different screen starts first.
        RedPacketManager.showLoginState();
        RedPacketLoginState screen = next(RedPacketLoginState.class);
        assertEquals("10001", text(screen, "redPacketLoginUid"));
        assertEquals("acc10001", text(screen, "redPacketLoginAccount"));
        // Balance, withdrawable and withdrawn amounts are role 10001's values in the sample state,
        // as the screen formats them.
        assertEquals("15元", text(screen, "redPacketLoginPacketNum"));
        assertEquals("5", text(screen, "redPacketLoginCanCashOutNum"));
        assertEquals("3", text(screen, "redPacketLoginAllCashOutNum"));
        assertEquals("12500元", text(screen, "redPacketLoginActivityInfoGiveOutNum"));
        assertEquals("3821人参与>>", text(screen, "redPacketLoginActivityInfoJoinNum"));
        TextSwitcher ticker = view(screen, "redPacketLoginTextSwitcher");
        // create shows the first broadcast at once; after each three-second DELAY the ticker moves
        // to the next text and wraps after the last, so with two entries it returns to the first.
        assertEquals("恭喜玩家【20417】提现5.00元！可喜可贺~", ((TextView) ticker.getCurrentView()).getText().toString());
        // Advancing the main looper's clock by exactly one DELAY runs exactly one step of the
        // ticker.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("恭喜玩家【31085】提现10.00元！可喜可贺~", ((TextView) ticker.getCurrentView()).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("恭喜玩家【20417】提现5.00元！可喜可贺~", ((TextView) ticker.getCurrentView()).getText().toString());

        // The label is found by its text; if that text view isn't clickable, its parent gets the
        // click.
        click(screen, "关闭");
        assertTrue(screen.isFinishing());
        assertFolded();
    }

    @Test
    public void startShowsServerRefusalAndOpensNothing() {
        // Role 99999 is not in the sample state, so the info call is refused and its msg is
        // toasted.
        FNUserinfo.setRoleinfo(new FNUserinfo("99999", "nobody", "无名"));
        RedPacketManager.showInGameState();
        awaitToast("角色不存在");
        // Nothing starts, because loadAndShow calls show only on success.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void inGameScreenShowsFiguresTasksAndRefreshes() {
        RedPacketInGameState screen = openInGame();
        assertEquals("10001", text(screen, "redPacketInGameUid"));
        assertEquals("(剑客)", text(screen, "redPacketInGameRoleName"));
        assertEquals("acc10001", text(screen, "redPacketInGameAccount"));
        assertEquals("15元", text(screen, "redPacketInGameRedPacketNum"));
        assertEquals("3元", text(screen, "redPacketInGameAllCashOutNum"));
        assertEquals("50000元", text(screen, "redPacketInGameActivityRemainMoneyNum"));
        assertEquals("绑定微信", text(screen, "redPacketInGameBindStatus"));
        // Only the format and a day count of 06 or 07 are checked, not the exact seconds.
        assertTrue(text(screen, "redPacketInGameActivityRemainTime").matches("活动剩余时间:0[67]天\\d\\d:\\d\\d:\\d\\d"));
        RecyclerView tasks = view(screen, "redPacketInGameRecycleView");
        assertEquals(3, tasks.getAdapter().getItemCount());
        // In each row exactly one of the three state buttons is VISIBLE and the other two
        // INVISIBLE, chosen by the task's status.
        assertTaskRow(screen, 0, "¥ 1.00", "每日登录游戏", "redPacketTaskItemHasGet");
        assertTaskRow(screen, 1, "¥ 5.00", "角色等级达到30级", "redPacketTaskItemCanGet");
        assertTaskRow(screen, 2, "¥ 2.00", "累计在线2小时", "redPacketTaskItemIncomplete");

        // A pull fetches again and must leave the same three rows rather than add to them.
        pullToRefresh(view(screen, "redPacketInGameSwipe"));
        assertEquals(3, tasks.getAdapter().getItemCount());

        click(screen, "返回");
        assertTrue(screen.isFinishing());
        // The screen's static instance must be null once it has finished through 返回.
        assertNull(RedPacketInGameState.instance);
        assertFolded();

        screen = openInGame();
        // The second open ends through the device back key, and the countdown must stop as well:
        // its text stays the same over the next two seconds.
        pressBack(screen);
        assertNull(RedPacketInGameState.instance);
        String left = text(screen, "redPacketInGameActivityRemainTime");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(screen, "redPacketInGameActivityRemainTime"));
    }

    @Test
    public void claimingATaskShowsTheRewardDialogAndOtherButtonsOnlyToast() {
        RedPacketInGameState screen = openInGame();
        // Claiming row 1 opens the reward dialog with its amount and raises the balance from 15 to
        // 20 by the task's 5.
        row(screen, 1, "redPacketTaskItemCanGet").performClick();
        RedPacketGetRewardConfirm dialog = next(RedPacketGetRewardConfirm.class);
        assertEquals("5", text(dialog, "redPacketGetRewardNumber"));
        assertEquals("20元", text(screen, "redPacketInGameRedPacketNum"));
        assertTaskRow(screen, 1, "¥ 5.00", "角色等级达到30级", "redPacketTaskItemHasGet");
        ((RecyclerView) view(screen, "redPacketInGameRecycleView")).getAdapter().notifyItemChanged(1);
        // The row is bound again and a second passes; it must still show the claimed button, so
        // the new status was kept, not only drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTaskRow(screen, 1, "¥ 5.00", "角色等级达到30级", "redPacketTaskItemHasGet");
        click(dialog, "确定");
        assertTrue(dialog.isFinishing());

        // Claimed and incomplete rows answer with a toast, which is asserted without waiting.
        row(screen, 0, "redPacketTaskItemHasGet").performClick();
        assertEquals("该奖励已领取", ShadowToast.getTextOfLatestToast());
        row(screen, 2, "redPacketTaskItemIncomplete").performClick();
        assertEquals("该任务暂未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClaimOrBindAnsweredAfterTheScreenClosedStillCounts() {
        RedPacketInGameState screen = openInGame();
        // The claim and the bind are sent, then the screen closes before either reply comes; the
        // dialog still opens from the game activity and the bind toast still shows.
        row(screen, 1, "redPacketTaskItemCanGet").performClick();
        click(screen, "绑定微信");
        click(screen, "返回");
        assertEquals("5", text(next(RedPacketGetRewardConfirm.class), "redPacketGetRewardNumber"));
        awaitToast("微信绑定成功");
    }

    @Test
    public void aClaimThatTheServerRefusesChangesNothing() {
        RedPacketInGameState screen = openInGame();
        boolean[] claimedElsewhere = new boolean[1];
        // The same task is first claimed outside the screen and the balance redrawn, so the server
        // already counts it as claimed while the screen's row still offers it.
        RedPacketManager.getTaskReward("2", (ok, response) -> claimedElsewhere[0] = ok);
        await(() -> claimedElsewhere[0]);
        screen.updateRedPacket();
        assertEquals("20元", text(screen, "redPacketInGameRedPacketNum"));

        row(screen, 1, "redPacketTaskItemCanGet").performClick();
        // settle gives the refusal time to arrive; no dialog starts, and the balance and the row's
        // button stay as they were.
        settle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("20元", text(screen, "redPacketInGameRedPacketNum"));
        assertEquals(View.VISIBLE, row(screen, 1, "redPacketTaskItemCanGet").getVisibility());
    }

    @Test
    public void rulesOpenAndClose() {
        RedPacketInGameState screen = openInGame();
        click(screen, "规则");
        RedPacketRule rule = next(RedPacketRule.class);
        click(rule, "知道了");
        assertTrue(rule.isFinishing());
    }

    @Test
    public void bindingFromTheInGameScreenChangesStatusOnceAndShowsRefusals() {
        RedPacketInGameState screen = openInGame();
        // Changing the role after the screen opened makes bindWX send 99999, which the server
        // refuses with a toast while the status text stays.
        FNUserinfo.setRoleinfo(new FNUserinfo("99999", "nobody", "无名"));
        click(screen, "绑定微信");
        awaitToast("角色不存在");
        assertEquals("绑定微信", text(screen, "redPacketInGameBindStatus"));

        FNUserinfo.setRoleinfo(new FNUserinfo("10001", "acc10001", "剑客"));
        click(screen, "绑定微信");
        awaitToast("微信绑定成功");
        assertEquals("已绑定微信", text(screen, "redPacketInGameBindStatus"));
        // After a successful bind the status text changes and the icon is hidden.
        assertEquals(View.INVISIBLE, view(screen, "redPacketInGameWechatIcon").getVisibility());

        ShadowToast.reset();
        // settle leaves time for any reply; no toast at all is accepted as proof that pressing the
        // bound status does nothing visible.
        click(screen, "已绑定微信");
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void cashOutScreenShowsTiersSelectionAndBack() {
        RedPacketInGameState screen = openInGame();
        RedPacketCashOut cashOut = openCashOut(screen);
        // Opening cash-out hides the in-game back button; it must be VISIBLE again however
        // cash-out closes.
        assertEquals(View.INVISIBLE, view(screen, "redPacketInGameBtnBack").getVisibility());
        String[] shown = {"1元", "5元", "20元"};
        // Four tier slots: the sample's three tiers are shown and the fourth is GONE; child 2
        // holds the label and child 1 the selection mark, with the first tier selected at the
        // start.
        for (int i = 0; i < 4; i++) {
            ViewGroup item = view(cashOut, "redPacketCashOutItem" + i);
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, item.getVisibility());
            if (i < 3) assertEquals(shown[i], ((TextView) item.getChildAt(2)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, item.getChildAt(1).getVisibility());
        }
        view(cashOut, "redPacketCashOutItem2").performClick();
        assertEquals(View.INVISIBLE, ((ViewGroup) view(cashOut, "redPacketCashOutItem0")).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) view(cashOut, "redPacketCashOutItem2")).getChildAt(1).getVisibility());
        assertEquals("未绑定微信", text(cashOut, "redPacketCashOutBindState"));

        // 去绑定 sends a bind, then cash-out closes before the reply, whose toast still arrives
        // afterwards.
        click(cashOut, "去绑定");
        click(cashOut, "返回");
        assertTrue(cashOut.isFinishing());
        assertEquals(View.VISIBLE, view(screen, "redPacketInGameBtnBack").getVisibility());
        awaitToast("微信绑定成功");

        // Two seconds pass so the next 提现 press falls outside the one-second double-press window.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        pressBack(openCashOut(screen));
        // The screen's static instance must be null once the back key has destroyed it.
        assertNull(RedPacketCashOut.instance);
        assertEquals(View.VISIBLE, view(screen, "redPacketInGameBtnBack").getVisibility());
    }

    @Test
    public void cashOutIsRefusedUntilBoundAndCoveredThenPaysOnce() {
        RedPacketInGameState screen = openInGame();
        RedPacketCashOut cashOut = openCashOut(screen);
        view(cashOut, "redPacketCashOutItem1").performClick();
        // The toast is asserted straight after the click with no wait, so the screen refuses on
        // its own while the role is unbound.
        click(cashOut, "立即提现");
        assertEquals("请先绑定微信，再提现", ShadowToast.getTextOfLatestToast());

        click(cashOut, "去绑定");
        awaitToast("微信绑定成功");
        assertEquals("已绑定微信", text(cashOut, "redPacketCashOutBindState"));
        assertEquals(View.INVISIBLE, view(cashOut, "redPacketCashOutGoBind").getVisibility());

        view(cashOut, "redPacketCashOutItem2").performClick();
        click(cashOut, "立即提现");
        // The 20元 tier is above the balance and is refused at once, again without waiting for any
        // reply.
        assertEquals("红包金额未达到提现条件", ShadowToast.getTextOfLatestToast());

        view(cashOut, "redPacketCashOutItem1").performClick();
        // The second press falls inside the double-press window, so only one cash-out goes
        // through: balance 15 minus 5 is 10, withdrawn 3 plus 5 is 8, pool 50000 minus 5 is 49995.
        click(cashOut, "立即提现");
        click(cashOut, "立即提现");
        awaitToast("提现成功，请留意微信查收！");
        settle();
        assertEquals("10元", text(screen, "redPacketInGameRedPacketNum"));
        assertEquals("8元", text(screen, "redPacketInGameAllCashOutNum"));
        assertEquals("49995元", text(screen, "redPacketInGameActivityRemainMoneyNum"));
        // The record list grows from one entry to two, which shows exactly one payout.
        assertEquals(2, RedPacketManager.cashOutDetailList.size());
    }

    @Test
    public void recordsListEachCashOutRefreshWithoutRepeatsAndGoBack() {
        RedPacketInGameState screen = openInGame();
        click(screen, "明细");
        RedPacketCashOutDetail detail = next(RedPacketCashOutDetail.class);
        RecyclerView records = view(detail, "redPacketCashOutDetailRecycleView");
        // Role 10001 has one record in the sample state.
        assertEquals(1, records.getAdapter().getItemCount());
        View row = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("+3", ((TextView) row.findViewById(id(detail, "redPacketCashOutDetailItemNumber"))).getText().toString());
        assertEquals("领取奖励", ((TextView) row.findViewById(id(detail, "redPacketCashOutDetailItemDescribe"))).getText().toString());
        assertEquals("2026-12-01 20:15", ((TextView) row.findViewById(id(detail, "redPacketCashOutDetailItemDate"))).getText().toString());
        // A refresh must replace the records, not append to them.
        pullToRefresh(view(detail, "redPacketCashOutDetailRefreshLayout"));
        assertEquals(1, records.getAdapter().getItemCount());
        click(detail, "返回");
        assertTrue(detail.isFinishing());
        assertEquals(View.VISIBLE, view(screen, "redPacketInGameBtnBack").getVisibility());

        // Two seconds take the next 明细 press out of the double-press window.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(screen, "明细");
        pressBack(next(RedPacketCashOutDetail.class));
        assertEquals(View.VISIBLE, view(screen, "redPacketInGameBtnBack").getVisibility());
    }

    @Test
    public void noRecordsToast() {
        // Role 10002 has no records in the sample state, so the records screen still opens and
        // then shows the empty toast.
        FNUserinfo.setRoleinfo(new FNUserinfo("10002", "acc10002", "法师"));
        RedPacketInGameState screen = openInGame();
        click(screen, "明细");
        next(RedPacketCashOutDetail.class);
        assertEquals("暂无提现记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuickSecondPressOpensNoSecondScreen() {
        RedPacketInGameState screen = openInGame();
        // Each button is pressed twice in a row and only the first press starts a screen; 明细's
        // first press still starts one right after the 提现 presses.
        for (String button : new String[] {"提现", "明细"}) {
            click(screen, button);
            click(screen, button);
            assertTrue(shadowOf(game).getNextStartedActivity() != null);
            assertNull(shadowOf(game).getNextStartedActivity());
        }
        // After two seconds a single press opens the records again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(screen, "明细");
        assertEquals(RedPacketCashOutDetail.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private RedPacketInGameState openInGame() {
        RedPacketManager.showInGameState();
        return next(RedPacketInGameState.class);
    }

    private RedPacketCashOut openCashOut(RedPacketInGameState screen) {
        click(screen, "提现");
        return next(RedPacketCashOut.class);
    }

    /** Waits for the game activity to start cls, then runs that activity. */
    private <T extends Activity> T next(Class<T> cls) {
        Intent[] started = new Intent[1];
        // Polls for about five seconds through await; the intent is kept in an array so the lambda
        // can hand it out.
        await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // setup takes the screen through create, start and resume with the intent that the SDK
        // built.
        ActivityController<T> controller = Robolectric.buildActivity(cls, started[0]).setup();
        controllers.put(controller.get(), controller);
        // Runs what the screen posted while starting, such as its first redraws.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** The device's back key: the screen finishes and Android destroys it. */
    private void pressBack(Activity screen) {
        // onBackPressed only finishes the screen; the stored controller then runs pause, stop and
        // destroy, so code tied to those steps runs as on a device.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        controllers.get(screen).pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, while the server calls come back. */
    private static void await(BooleanSupplier done) {
        // Gives up after 500 rounds of 10 ms, about five seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            settleFor(10);
        }
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A fixed 300 ms wait for cases where no visible change marks the end, such as a refusal that
     * leaves everything as it was.
     */
    private static void settle() {
        settleFor(300);
    }

    private static void settleFor(long millis) {
        try {
            // A real sleep lets the worker thread finish its HTTP call; idle then runs whatever it
            // posted to the main looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    private void assertFolded() {
        // Only the first broadcast sent during this test is checked.
        Intent fold = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(FNLifecycleBroadcast.ACTION_FOLD_FLOATS_ROUND_VIEW, fold.getAction());
    }

    private void assertTaskRow(Activity screen, int position, String amount, String desc, String shownButton) {
        assertEquals(amount, ((TextView) row(screen, position, "redPacketTaskItemNum")).getText().toString());
        assertEquals(desc, ((TextView) row(screen, position, "redPacketTaskItemDes")).getText().toString());
        // All three buttons are checked, so a row showing two at once also fails.
        for (String button : new String[] {"redPacketTaskItemHasGet", "redPacketTaskItemCanGet", "redPacketTaskItemIncomplete"}) {
            assertEquals(button, button.equals(shownButton) ? View.VISIBLE : View.INVISIBLE, row(screen, position, button).getVisibility());
        }
    }

    private static View row(Activity screen, int position, String name) {
        RecyclerView list = view(screen, "redPacketInGameRecycleView");
        // The row must already be bound; findViewHolderForAdapterPosition returns null for a
        // position that has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id(screen, name));
    }

    /** Pulls as a user does: the layout's listener runs as on a finished pull. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout keeps its listener in a private field; it is read through
            // reflection and called after setRefreshing(true), as a finished pull does.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
        // The screen must have stopped the spinner once its reload finished.
        assertTrue(!layout.isRefreshing());
    }

    private static void click(Activity screen, String label) {
        // Searches the whole window depth first, and the first view whose text equals the label
        // wins.
        View found = find(screen.getWindow().getDecorView(), label);
        assertTrue("no view shows " + label, found != null);
        (found.isClickable() ? found : (View) found.getParent()).performClick();
    }

    private static View find(View view, String label) {
        // contentEquals compares the text as characters, so styled text still matches; hidden
        // views are searched too.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int id(Activity screen, String name) {
        return ResourceUtil.getResourcesIdByName(screen, "id", name);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Activity screen, String name) {
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller assigns it.
        return (V) screen.findViewById(id(screen, name));
    }

    private static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }
}
