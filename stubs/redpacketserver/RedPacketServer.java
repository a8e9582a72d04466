/*
 * Stand-in for the red-packet server, a game's server that is not rebuilt here: a small HTTP
 * server on the JDK. It loads every role's red packet state from a JSON file (redpacket-state.json
 * beside this folder is a sample), keeps it in memory, and answers the library's form posts
 * (/info, /bindWx, /cashOut, /getTaskReward) with JSON computed from that state: ret 0 and the
 * role's figures, or a non-zero ret and a msg.
 * Start: see the README.
 */
package redpacketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RedPacketServer {
    private final HttpServer server;
    private final JSONObject state;
    private final long endTime;

    /** Serves the state in stateFile on the loopback address; port 0 takes a free one. */
    public RedPacketServer(String stateFile, int port) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(stateFile)), StandardCharsets.UTF_8));
        endTime = System.currentTimeMillis() + state.getLong("eventSeconds") * 1000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        RedPacketServer server = new RedPacketServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("red packet server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), form).toString();
            }
        } catch (Exception e) {
            reply = "{\"ret\":9,\"msg\":\"请求有误\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String roleId = String.valueOf(form.get("roleId"));
        JSONObject role = state.getJSONObject("roles").optJSONObject(roleId);
        if (role == null) return fail(1, "角色不存在");
        switch (path) {
            case "/info":
                break;
            case "/bindWx":
                role.put("isBindWx", true);
                break;
            case "/cashOut": {
                int amount = Integer.parseInt(form.get("amount"));
                if (!role.getBoolean("isBindWx")) return fail(2, "请先绑定微信");
                if (amount <= 0 || amount > role.getInt("redPacket")) return fail(3, "红包余额不足");
                role.put("redPacket", role.getInt("redPacket") - amount);
                role.put("cashOut", role.getInt("cashOut") + amount);
                state.put("remainNum", state.getInt("remainNum") - amount);
                state.put("giveOutNum", state.getInt("giveOutNum") + amount);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                role.getJSONArray("cashOutDetailList").put(new JSONObject().put("time", time).put("amount", String.valueOf(amount)));
                state.getJSONArray("broadCastList").put(new JSONObject().put("uid", roleId).put("amount", String.valueOf(amount)));
                break;
            }
            case "/getTaskReward": {
                JSONObject task = null;
                JSONArray tasks = role.getJSONArray("taskDetailList");
                for (int i = 0; i < tasks.length(); i++) {
                    if (tasks.getJSONObject(i).getString("task_id").equals(form.get("taskId"))) task = tasks.getJSONObject(i);
                }
                if (task == null || task.getInt("status") != 1) return fail(4, "该奖励暂不可领取");
                task.put("status", "2");
                role.put("redPacket", role.getInt("redPacket") + task.getInt("amount"));
                break;
            }
            default:
                return fail(5, "未知请求");
        }
        return figures(role);
    }

    private JSONObject figures(JSONObject role) throws JSONException {
        int balance = role.getInt("redPacket");
        int canCashOut = 0; // the highest tier that the balance covers
        JSONArray limits = state.getJSONArray("cashOutLimit");
        for (int i = 0; i < limits.length(); i++) {
            if (limits.getInt(i) <= balance) canCashOut = Math.max(canCashOut, limits.getInt(i));
        }
        JSONObject userInfo = new JSONObject().put("redPacket", balance).put("cashOut", role.getInt("cashOut"))
                .put("canCashOut", canCashOut).put("isBindWx", role.getBoolean("isBindWx"));
        return new JSONObject().put("ret", 0).put("msg", "ok").put("userInfo", userInfo)
                .put("cashOutLimit", limits)
                .put("taskDetailList", role.getJSONArray("taskDetailList"))
                .put("cashOutDetailList", role.getJSONArray("cashOutDetailList"))
                .put("broadCastList", state.getJSONArray("broadCastList"))
                .put("remainNum", state.getInt("remainNum"))
                .put("giveOutNum", state.getInt("giveOutNum"))
                .put("joinNum", state.getInt("joinNum"))
                .put("remainTime", Math.max(0, (endTime - System.currentTimeMillis()) / 1000));
    }

    private static JSONObject fail(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }
}
