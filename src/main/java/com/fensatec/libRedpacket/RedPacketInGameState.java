/*
 * Shows the red-packet event screen inside the game. onCreate binds every view by resource name,
 * then fills it from the static data in RedPacketManager and the role info in FNUserinfo. It also
 * starts a scrolling announcement, a countdown to the event's end, and a task list whose rows are
 * the manager's own maps. The click handlers either open other screens from the game activity or
 * send RedPacketManager requests. Those request callbacks reach this screen through the static
 * instance field, so they skip view updates once it is closed or destroyed.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketInGameState extends Activity {
    private TextView uid; // 角色ID
    private TextView name; // 角色名
    private TextView account; // 账号

    private TextView backText; // 返回文字
    private TextView bindStatus; // 微信绑定状态
    private ImageView backBtn; // 返回按钮
    private ImageView wechatIcon; // 微信标识
    private TextView packetNum; // 红包数量
    private TextView cashOutNum; // 已提现金额
    private SwipeRefreshLayout swipeRefreshLayout; // 可下拉刷新的组件
    private RecyclerView recyclerView; // 滚动列表
    private ImageView backBtnParent; // 返回按钮的父亲

    private TextView activityRemainTime; // 活动剩余时间
    private TextView activityRemainMoney; // 活动剩余红包金额

    /**
     * Rows the adapter reads by position. makeData fills it from RedPacketManager.taskDetailList,
     * and the refresh listener clears it first.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private MyListAdapter myListAdapter; // 滚动列表的适配器
    private TextSwitcher textSwitcher;
    private CountDownTimer countDownTimer;

    /**
     * Set in onCreate and reset to null in onCloseBtnClick and onDestroy. The network callbacks
     * below reach the open screen, if any, through this field.
     */
    public static RedPacketInGameState instance = null;
    private static String Tag = RedPacketInGameState.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Every layout and id is looked up by name through ResourceUtil, so these strings must
        // match the resource names in the layout.
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_in_game_state"));
        uid = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameUid"));
        name = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameRoleName"));
        account = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameAccount"));
        backBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameBtnBack"));
        backText = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameTextBack"));
        bindStatus = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameBindStatus"));
        wechatIcon = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameWechatIcon"));
        packetNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameRedPacketNum"));
        cashOutNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameAllCashOutNum"));
        swipeRefreshLayout = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameSwipe"));
        recyclerView = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameRecycleView"));
        backBtnParent = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameBtnBackContainer"));
        activityRemainTime = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameActivityRemainTime"));
        textSwitcher = findViewById(ResourceUtil.getResourcesIdByName(this, "id","redPacketInGameTextSwitcher"));
        activityRemainMoney = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameActivityRemainMoneyNum"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myListAdapter = new MyListAdapter();
        recyclerView.setAdapter(myListAdapter);
        // makeData only appends, so the list is cleared first; without the clear, each pull would
        // duplicate every row. The rebuild only re-reads RedPacketManager.taskDetailList as it
        // stands and sends no request here.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            arrayList.clear();
            makeData();
            myListAdapter.notifyDataSetChanged();
            // The rebuild above runs synchronously, so the spinner is stopped right away.
            swipeRefreshLayout.setRefreshing(false);
        });

        // These setters write into the views found above, so they must run after the lookups.
        setBroadcast();
        setUserInfo();
        setBindStatus();
        setAllCashOutMoney();
        setActivityRemainMoney();
        // remainTime is in seconds and is scaled to milliseconds, with 1000L keeping the product
        // in long. For example, 90061 s becomes 90,061,000 ms, which first shows as 01天01:01:01.
        updateRemainTime(activityRemainTime, RedPacketManager.remainTime * 1000L);
        // The list is filled inside onCreate, before the RecyclerView's first layout pass reads
        // arrayList.
        makeData();
        setBackBtnVisible(true);
    }

    public void updateRedPacket() {
        // The claim callback calls this after a reward, so the shown total follows
        // RedPacketManager.userInfo.redPacket divided by 100.
        packetNum.setText((RedPacketManager.userInfo.redPacket / 100) + "元");
    }

    /**
     * All three views toggle together, and INVISIBLE keeps their layout space. A null Boolean
     * would throw when unboxed.
     */
    public void setBackBtnVisible(Boolean active) {
        backBtn.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        backText.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        backBtnParent.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBindStatus() {
        // The label and the WeChat icon are driven by the same flag, and the icon shows only while
        // unbound. The bind callback calls this again after setting isBindWx.
        bindStatus.setText(RedPacketManager.userInfo.isBindWx ? "已绑定微信" : "绑定微信");
        wechatIcon.setVisibility(RedPacketManager.userInfo.isBindWx ? View.INVISIBLE : View.VISIBLE);
    }

    // 滚动公告
    private void setBroadcast() {
        // The factory must be set before TextSwitcherAnimation uses the switcher, because the
        // switcher builds its child TextViews from it.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView view = new TextView(RedPacketInGameState.this);
                view.setTextColor(Color.rgb(230, 73, 77));//设置字体颜色
                view.setTextSize(12);//设置文字大小
                return view;
            }

        });

        List<String> texts = new ArrayList<>();
        ArrayList<HashMap<String, String>> info = RedPacketManager.broadCastList;
        // Each entry needs a numeric "amount" in hundredths of a yuan, shown with its cents. A
        // missing or non-numeric value throws NumberFormatException out of onCreate.
        for (int idx = 0; idx < info.size(); idx++) {
            HashMap<String, String> tmpMap = info.get(idx);
            String uid = tmpMap.get("uid");
            String amount = tmpMap.get("amount");
            texts.add("恭喜玩家【" + uid + "】提现" + BigDecimal.valueOf(Integer.parseInt(amount), 2) + "元！可喜可贺~");
        }

        // An empty broadcast list still reaches the animation, as an empty texts list.
        new TextSwitcherAnimation(textSwitcher, texts).create();
    }

    // 点击规则按钮
    public void onRuleBtnClick(View v) {
        RedPacketManager.showRule();
    }

    // 点击关闭按钮
    public void onCloseBtnClick(View v) {
        Log.d(Tag, "v.getId() start");
        // The timer is cancelled so its ticks stop writing into the remaining-time view after
        // close; it stays null when the event had already ended.
        if (countDownTimer != null) countDownTimer.cancel();
        FNLifecycleBroadcast.getInstance().onFoldFloatsRoundView(1);
        finish();
        // instance is cleared here as well as in onDestroy, so callbacks that arrive between
        // finish and destruction already see null.
        instance = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        // It is cleared only while it still points to this object, so a newer screen created
        // before this one is destroyed keeps its reference.
        if (instance == this) instance = null;
    }

    // 点击提现按钮
    public void onCashOutBtnClick(View v) {
        if (RedPacketManager.isMultipleClick(RedPacketRule.class)) return;
        Intent intent = new Intent(this, RedPacketCashOut.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The intent names this class's target, but it is started from the game activity held by
        // FNContext rather than from this screen.
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }

    // 点击明细按钮
    public void onDetailBtnClick(View v) {
        // When RedPacketManager.isMultipleClick reports true for the detail screen, it returns
        // before any intent is built.
        if (RedPacketManager.isMultipleClick(RedPacketCashOutDetail.class)) return;
        Intent intent = new Intent(this, RedPacketCashOutDetail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }

    public void setActivityRemainMoney() {
        // RedPacketManager.remainNum is divided by 100 and shown with the yuan unit.
        activityRemainMoney.setText((RedPacketManager.remainNum / 100) + "元");
    }

    public void setAllCashOutMoney() {
        cashOutNum.setText((RedPacketManager.userInfo.cashOut / 100) + "元");
    }

    // 点击绑定微信按钮
    public void onGoBindBtnClick(View v) {
        Log.d(Tag, "onGoBindBtnClick");
        // A bound account returns here without sending a request.
        if (RedPacketManager.userInfo.isBindWx) {
            return;
        }

        RedPacketManager.bindWX(new FNResponseHandler() {
            @Override
            public void onResponse(boolean isSuccess, String response) throws JSONException {
                // The body is parsed before isSuccess is checked, so a response that is not JSON
                // throws JSONException out of onResponse. Success needs both ret 0 and isSuccess;
                // otherwise the server's msg is toasted.
                JSONObject json = new JSONObject(response);
                int ret = json.getInt("ret");
                if (ret == 0  && isSuccess) {
                    ToastUtil.toast("微信绑定成功");
                    // The flag is stored on the shared userInfo, so later taps return early; the
                    // view is refreshed through instance because this screen may already be
                    // closed.
                    RedPacketManager.userInfo.isBindWx = true;
                    if (instance != null) instance.setBindStatus();
                } else {
                    ToastUtil.toast(json.getString("msg"));
                }
            }
        });
    }

    private void setUserInfo() {
        uid.setText(FNUserinfo.getRoleinfo().Uid); // 角色ID
        account.setText(FNUserinfo.getRoleinfo().getRoleId()); // 角色号
        packetNum.setText((RedPacketManager.userInfo.redPacket / 100)  + "元"); // 录入红包数量
        // The role name is wrapped in parentheses, as "(name)".
        name.setText(String.format("(%s)", FNUserinfo.getRoleinfo().Name)); //录入角色名
    }

    /**
     * Switches only this holder to the claimed state; the claim callback sets the row's "status".
     */
    private void updateTaskItemButton(MyListAdapter.ViewHolder holder) {
        holder.btn_hasGet.setVisibility(View.VISIBLE);
        holder.btn_canGet.setVisibility(View.INVISIBLE);
        holder.btn_incomplete.setVisibility(View.INVISIBLE);

    }

    private  void updateRemainTime(TextView mText, long remainTime) {
        // A day is 86,400,000 ms, which fits in int. In onTick the products are taken with long
        // day, hour and minute values.
        int dayTotalMillSecond = 24*60*60*1000;
        int hourTotalMillSecond = 60*60*1000;
        int minTotalMillSecond = 60 * 1000;
        int secondTotalMillSecond = 1000;
        try {
            // Zero or negative time shows the ended message and creates no timer, so
            // countDownTimer stays null.
            if (remainTime <= 0) {
                mText.setText("活动已经结束！");
            } else {

                // Ticks once a second. It is kept in a field so onCloseBtnClick and onDestroy can
                // cancel it.
                countDownTimer = new CountDownTimer(remainTime, secondTotalMillSecond) {
                    public void onTick(long millisUntilFinished) {
                        // Each unit comes from the remainder after the larger units are taken out,
                        // with floor division. For 90,061,000 ms that gives day 1, hour 1, minute
                        // 1, second 1.
                        long day = millisUntilFinished / dayTotalMillSecond;
                        long hour = (millisUntilFinished - day * dayTotalMillSecond) / hourTotalMillSecond;
                        long minute = (millisUntilFinished - day * dayTotalMillSecond - hour * hourTotalMillSecond)
                                / minTotalMillSecond;
                        long second = (millisUntilFinished - day * dayTotalMillSecond - hour * hourTotalMillSecond
                                - minute * minTotalMillSecond)
                                / secondTotalMillSecond;
                        mText.setText("活动剩余时间:" + String.format("%02d", day) + "天"
                                + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second));
                    }

                    public void onFinish() {
                        // On finish the text is set to all zeros, not to the ended message used
                        // when the time is already up at start.
                        mText.setText("活动剩余时间：00天00:00:00");
                        Log.d(Tag, "done");
                    }
                };
                countDownTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without clearing, so callers that rebuild must clear first. Rows are the same map
     * objects held in RedPacketManager.taskDetailList, not copies, so a claim's new status is
     * written into those maps.
     */
    private void makeData() {
        for (int idx = 0; idx < RedPacketManager.taskDetailList.size(); idx++) {
            arrayList.add(RedPacketManager.taskDetailList.get(idx));
            Log.d(Tag, "task_id");
        }
    }


    /**
     * An inner class, so it reads the outer arrayList and can resolve resource ids with the
     * activity as context.
     */
    private class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView number;
            private TextView describe;
            private ImageButton btn_hasGet;
            private ImageButton btn_incomplete;
            private ImageButton btn_canGet;
            private View mView;

            /**
             * The child views are looked up once per inflated row; recycled holders reuse them on
             * every bind.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mView = itemView;
                number = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemNum"));
                describe = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id","redPacketTaskItemDes"));
                btn_hasGet = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemHasGet"));
                btn_canGet = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemCanGet"));
                btn_incomplete = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemIncomplete"));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //实例化展示的view
            View v =
                    LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "layout","red_packet_task_item"), parent, false);
            //实例化viewholder
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            //绑定数据
            HashMap<String, String> task = arrayList.get(position);
            String id = task.get("task_id");
            String amount = task.get("amount");
            int status = Integer.parseInt(task.get("status"));

            // amount is in hundredths, so 1550 shows as "¥ 15.50".
            holder.number.setText("¥ " +  BigDecimal.valueOf(Integer.parseInt(amount), 2));
            holder.describe.setText(task.get("desc"));
            // Status 0 shows incomplete, 1 shows claimable and 2 shows claimed. Any other value
            // hides all three buttons.
            holder.btn_hasGet.setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
            holder.btn_canGet.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.btn_incomplete.setVisibility(status == 0 ? View.VISIBLE : View.INVISIBLE);

            // The listeners are set again on every bind, so a recycled holder acts on the id, task
            // map and position of the row it now shows.
            holder.btn_canGet.setOnClickListener(view -> {
                Log.d(Tag, "可领取");
                RedPacketManager.getTaskReward(id, new FNResponseHandler() {
                    @Override
                    public void onResponse(boolean isSuccess, String response) throws JSONException {
                        // On failure nothing is shown and the buttons stay as they are. On success the
                        // row is marked claimed, so a rebind keeps it so; the holder is switched
                        // only while the screen is open and the holder still shows this row.
                        if (isSuccess) {
                            task.put("status", "2");
                            if (RedPacketInGameState.instance != null) {
                                RedPacketInGameState.instance.updateRedPacket();
                                if (holder.getAdapterPosition() == position) RedPacketInGameState.instance.updateTaskItemButton(holder);
                            }
                            // amount is an int here, so the division drops the cents: 1550 gives
                            // "15".
                            RedPacketManager.getRewardNum = String.valueOf(Integer.parseInt(amount) / 100);
                            RedPacketManager.showGetRewardConfirm();
                        }
                    }
                });
            });


            holder.btn_hasGet.setOnClickListener(view -> {
                ToastUtil.toast("该奖励已领取");
            });

            holder.btn_incomplete.setOnClickListener(view -> {
                ToastUtil.toast("该任务暂未完成");
            });
        }

        @Override
        public int getItemCount() {
            //设置需要添加的items数量
            return arrayList.size();
        }
    }

}
