/*
 * Keeps the red packet figures as static fields that the screens read, fills them from server
 * replies and starts the SDK's screens from the game's activity. Every server call goes through
 * request: a worker thread posts a form to serverUrl plus a path, and the reply is posted back to
 * the main thread, where load copies the fields it carries into the statics before the caller's
 * handler runs, so handlers already see the new figures. The two entry screens open only after an
 * info call succeeds; a refused one shows the reply's msg as a toast. The game activity, the role
 * and serverUrl must all be set before the first call.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The red packet figures that the screens read, the calls to the red packet server and the start
 * of the screens. Money is in hundredths of a yuan unless said otherwise.
 */
public class RedPacketManager {
    private static String Tag = RedPacketManager.class.getSimpleName();
    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime in isMultipleClick.
     */
    private static final long MULTIPLE_CLICK_INTERVAL = 1000;

    public static class UserInfo {
        public int redPacket; // 红包余额
        public int cashOut; // 累计提现金额
        public int canCashOut; // 可提现金额
        public boolean isBindWx; // 是否绑定微信
    }

    /** Address of the red packet server, such as "http://host:port"; the game sets it. */
    public static String serverUrl;
    /**
     * Load overwrites this object's fields in place rather than replacing it, so a screen holding
     * a reference sees each refresh.
     */
    public static UserInfo userInfo = new UserInfo();
    /**
     * Cleared and refilled only when a reply carries cashOutLimit; a reply without it leaves the
     * old tiers in place.
     */
    public static ArrayList<Integer> cashOutLimit = new ArrayList<>(); // 提现档位
    /**
     * Each row holds every key of the server's item as a string, read with getString.
     */
    public static ArrayList<HashMap<String, String>> taskDetailList = new ArrayList<>(); // task_id, desc, amount, status
    public static ArrayList<HashMap<String, String>> cashOutDetailList = new ArrayList<>(); // time, amount
    public static ArrayList<HashMap<String, String>> broadCastList = new ArrayList<>(); // uid, amount
    public static int remainNum; // 奖池剩余
    public static int giveOutNum; // 已发放
    public static int joinNum; // 参与人数
    public static long remainTime; // 活动剩余秒数
    public static String getRewardNum = "0"; // 领取的奖励，单位元
    /**
     * One entry per key, holding the time of the last press that was let through; a blocked press
     * does not update it, so the window counts from the accepted press.
     */
    private static HashMap<Class<?>, Long> lastClickTime = new HashMap<>();

    // 登录时的红包界面
    public static void showLoginState() {
        loadAndShow(RedPacketLoginState.class);
    }

    // 游戏中的红包界面
    public static void showInGameState() {
        loadAndShow(RedPacketInGameState.class);
    }

    public static void showRule() {
        show(RedPacketRule.class);
    }

    public static void showGetRewardConfirm() {
        show(RedPacketGetRewardConfirm.class);
    }

    /** True for a second press on the same key within MULTIPLE_CLICK_INTERVAL of the last one. */
    public static boolean isMultipleClick(Class<?> key) {
        // Time since boot, so changing the wall clock does not move the window. Example: an
        // accepted press at 5000 ms, then one at 5800 returns true; one at 6100 is 1100 past the
        // stored 5000, so it returns false and becomes the new stored time.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTime.get(key);
        if (last != null && now - last < MULTIPLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime.put(key, now);
        return false;
    }

    public static void bindWX(FNResponseHandler handler) {
        // The role's Uid is read when the call is made, not when the reply arrives.
        request("bindWx", handler, "roleId", FNUserinfo.getRoleinfo().Uid);
    }

    /**
     * Unlike the other calls, the caller supplies the role id.
     */
    public static void cashOut(String amount, String roleId, FNResponseHandler handler) {
        request("cashOut", handler, "roleId", roleId, "amount", amount);
    }

    public static void getTaskReward(String taskId, FNResponseHandler handler) {
        request("getTaskReward", handler, "roleId", FNUserinfo.getRoleinfo().Uid, "taskId", taskId);
    }

    private static void show(Class<?> cls) {
        Activity game = FNContext.getInstance().getGameActivity();
        // A plain intent against the game activity with no flags, so each call starts a new
        // instance of the screen.
        game.startActivity(new Intent(game, cls));
    }

    private static void loadAndShow(Class<?> cls) {
        // The info reply goes through load before show runs, so the screen reads fresh figures
        // when it is created.
        request("info", new FNResponseHandler() {
            @Override
            public void onResponse(boolean isSuccess, String response) throws JSONException {
                if (isSuccess) {
                    show(cls);
                } else {
                    // On failure the body is either the server's reply or request's own ret -1
                    // object; both carry msg, and a body without it throws JSONException, which
                    // request logs.
                    ToastUtil.toast(new JSONObject(response).getString("msg"));
                }
            }
        }, "roleId", FNUserinfo.getRoleinfo().Uid);
    }

    /**
     * Posts the name/value pairs to the server off the main thread. On the main thread, a reply
     * with ret 0 first refreshes the figures that it carries, then the handler gets the outcome
     * and the body; a failed request gets ret -1 and a msg.
     */
    private static void request(String path, FNResponseHandler handler, String... params) {
        new Thread(() -> {
            JSONObject reply;
            try {
                StringBuilder form = new StringBuilder();
                // params must alternate name and value; only values are URL-encoded. Example:
                // ("roleId", "10001", "taskId", "2") becomes roleId=10001&taskId=2.
                for (int i = 0; i < params.length; i += 2) {
                    if (i > 0) form.append('&');
                    form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/" + path).openConnection();
                // Connecting and reading each wait at most ten seconds before an exception turns
                // the call into a failure.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                // For status 400 and above the error stream is read instead, so a refusal with a
                // JSON body reaches the handler as that body, not as a network failure.
                try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads 4096-byte chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                    reply = new JSONObject(bytes.toString("UTF-8"));
                }
                reply.getInt("ret"); // a reply without ret counts as a failed request
            } catch (Exception e) {
                Log.e(Tag, path + " failed", e);
                try {
                    reply = new JSONObject().put("ret", -1).put("msg", "网络异常，请稍后再试");
                } catch (JSONException impossible) {
                    // put with a literal key and value does not fail here; the catch exists only
                    // because JSONException is checked.
                    throw new RuntimeException(impossible);
                }
            }
            final JSONObject json = reply;
            // Posting to the main looper makes load and the handler run on the UI thread one reply
            // at a time, so handlers may touch views and the statics are written only there.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    boolean isSuccess = json.getInt("ret") == 0;
                    // If load throws on a malformed field, the handler is not called and the error
                    // is logged; figures read before that field keep their new values.
                    if (isSuccess) load(json);
                    handler.onResponse(isSuccess, json.toString());
                } catch (JSONException e) {
                    Log.e(Tag, path + ": bad reply " + json, e);
                }
            });
        }).start();
    }

    // 更新回复中带的数据
    private static void load(JSONObject json) throws JSONException {
        // Every block is optional, so a reply refreshes only what it includes; when userInfo is
        // present it must carry all four keys.
        JSONObject user = json.optJSONObject("userInfo");
        if (user != null) {
            userInfo.redPacket = user.getInt("redPacket");
            userInfo.cashOut = user.getInt("cashOut");
            userInfo.canCashOut = user.getInt("canCashOut");
            userInfo.isBindWx = user.getBoolean("isBindWx");
        }
        JSONArray limits = json.optJSONArray("cashOutLimit");
        if (limits != null) {
            cashOutLimit.clear();
            for (int i = 0; i < limits.length(); i++) cashOutLimit.add(limits.getInt(i));
        }
        loadList(json, "taskDetailList", taskDetailList);
        loadList(json, "cashOutDetailList", cashOutDetailList);
        loadList(json, "broadCastList", broadCastList);
        // The current value is the fallback, so a reply without the key keeps the old figure.
        remainNum = json.optInt("remainNum", remainNum);
        giveOutNum = json.optInt("giveOutNum", giveOutNum);
        joinNum = json.optInt("joinNum", joinNum);
        remainTime = json.optLong("remainTime", remainTime);
    }

    private static void loadList(JSONObject json, String name, ArrayList<HashMap<String, String>> list) throws JSONException {
        // A missing array keeps the old list, and an empty one empties it.
        JSONArray array = json.optJSONArray(name);
        if (array == null) return;
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, item.getString(key));
            }
            list.add(map);
        }
    }
}
