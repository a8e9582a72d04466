/*
 * Lets the player pick a cash-out tier from RedPacketManager.cashOutLimit, shows whether WeChat is
 * bound, binds it and sends a cash-out request. onCreate publishes the screen in the static
 * instance, fills the tier rows and hides RedPacketInGameState's back button; closing clears the
 * instance and shows that button again. Tier taps store a position in index through setSelState,
 * and onCashOutBtnClick reads it to pick the amount. A static flag blocks a second request until
 * the reply arrives, and a successful reply refreshes the in-game screen's totals.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing a cash-out tier, binding WeChat and submitting a cash-out; the bind callback
 * reaches the open screen, if any, through the static instance.
 */
public class RedPacketCashOut extends Activity{
    static   private   String  Tag = RedPacketCashOut.class.getSimpleName();
    public static  RedPacketCashOut instance = null;
    private TextView goBind;
    private TextView bindStat;
    private LinearLayout limitParent;
    /**
     * Position of the selected tier, used both as a child index of limitParent and as an index
     * into RedPacketManager.cashOutLimit; onCreate sets it to 0.
     */
    private int index;
    /**
     * Static, so it is shared by every instance of this screen. It is true from the moment a
     * request is sent until its reply is handled, which turns repeat taps into no-ops.
     */
    static private boolean isClickCashOut;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before setContentView so the bind callback can find this screen; it is cleared in
        // onBackBtnClick and onDestroy.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_cash_out"));

        // Views are looked up by resource name through ResourceUtil, so the layout must define
        // exactly these names.
        goBind = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutGoBind"));
        bindStat = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutBindState"));
        limitParent = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutLimitParent"));
        //默认选择第一个
        setSelState(0);
        //设置绑定提示文本
        setWXBindStatus();
        //设置领取档位信息
        initCashOutLimitInfo();
        // Hides the in-game back button while this screen is open; onDestroy shows it again.
        RedPacketInGameState.instance.setBackBtnVisible(false);
    }
    //设置绑定提示
    public void setWXBindStatus() {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift once
        // WeChat is bound.
        goBind.setVisibility(RedPacketManager.userInfo.isBindWx ?  View.INVISIBLE : View.VISIBLE);

        bindStat.setText(RedPacketManager.userInfo.isBindWx ? "已绑定微信" : "未绑定微信");
    }

    public void onBackBtnClick(View view) {
        // Cleared before finish so that a bind reply arriving later does not update a closing
        // screen.
        instance = null;
        RedPacketInGameState.instance.setBackBtnVisible(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, since a newer copy of this screen may already have
        // replaced it.
        if (instance == this) instance = null;
        // The in-game screen may already be gone when this one is destroyed.
        if (RedPacketInGameState.instance != null) RedPacketInGameState.instance.setBackBtnVisible(true);
    }
    //根据点击的条目选择提现档位
    public void onCashOutLimitItemClick(View view) {
        int id = view.getId();
        // Resource ids are resolved by name on each tap and compared with the tapped view. Any
        // other view is only logged, and the selection stays unchanged.
        if (id == ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutItem0")) {
            setSelState(0);
        } else if (id == ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutItem1")) {
            setSelState(1);
        } else if (id == ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutItem2")) {
            setSelState(2);
        } else if (id == ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutItem3")) {
            setSelState(3);
        } else {
            Log.d(Tag, "exception id");
        }
    }
    //选择提现档位
    private void setSelState(int index) {
        //提现档位标记
        this.index = index;
        //for 选择提现档位
        for (int i = 0; i < limitParent.getChildCount(); ++i) {
            // Each row must be a ConstraintLayout whose child 1 is the selection marker; any other
            // row type makes the cast throw ClassCastException.
            ConstraintLayout item = (ConstraintLayout) limitParent.getChildAt(i);
            ImageView sel = (ImageView) item.getChildAt(1);
            // Example: with index 2 and four rows, only the third row's marker is shown.
            int visible = index == i ? View.VISIBLE : View.INVISIBLE;
            sel.setVisibility(visible);
        }
    }
    //设置提现档位
    private void initCashOutLimitInfo() {
        long limitMax =  RedPacketManager.cashOutLimit.size();
        for (int i = 0; i < limitParent.getChildCount(); ++i) {
            ConstraintLayout item = (ConstraintLayout) limitParent.getChildAt(i);
            // Rows beyond the configured tiers are removed from the layout; with 2 tiers and 4
            // rows, rows 2 and 3 become GONE.
            if (i < limitMax) {
                item.setVisibility(View.VISIBLE);
                //设置提现档位
                TextView limit = (TextView) item.getChildAt(2);
                // Child 2 is the amount label. Integer division by 100 drops the remainder, so a
                // tier of 1050 shows as 10元.
                limit.setText(String.format("%d元", RedPacketManager.cashOutLimit.get(i) / 100));
            } else {
                item.setVisibility(View.GONE);
            }
        }
    }
    //绑定
    public void onGoBindBtnClick(View view) {
        Log.d(Tag, "onGoBindBtnClick");
        // Already bound: no request is sent.
        if (RedPacketManager.userInfo.isBindWx) {
            return;
        }
        RedPacketManager.bindWX(new FNResponseHandler() {
            @Override
            public void onResponse(boolean isSuccess, String response) throws JSONException {
                // The reply is parsed before isSuccess is checked, so it must be JSON with "ret"
                // even on failure.
                JSONObject json = new JSONObject(response);
                int ret = json.getInt("ret");
                if (0 == ret && isSuccess) {
                    ToastUtil.toast("微信绑定成功");
                    RedPacketManager.userInfo.isBindWx = true;
                    // Goes through the static field rather than this screen, because the screen
                    // may have closed before the reply came.
                    if (RedPacketCashOut.instance != null) RedPacketCashOut.instance.setWXBindStatus();
                } else {
                    // On failure the server's "msg" text is shown.
                    ToastUtil.toast(json.getString("msg"));
                }
            }
        });
    }
    //提现
    public void onCashOutBtnClick(View view) {
        Log.d(Tag, "onCashOutBtnClick");
        //判断提现是否正在执行
        if(isClickCashOut){
            return;
        }
        //获取提现档位信息
        long cashOutNum = RedPacketManager.cashOutLimit.get(index);
        //判断现金数目是否到达提现档位
        if (RedPacketManager.userInfo.redPacket <= 0 || RedPacketManager.userInfo.redPacket < cashOutNum) {
            ToastUtil.toast("红包金额未达到提现条件");
            return;
        }
        //判断是否绑定提现微信
        if (!RedPacketManager.userInfo.isBindWx) {
            ToastUtil.toast("请先绑定微信，再提现");
            return;
        }
        //提现开始标记
        isClickCashOut = true;
        //角色Id
        String roleId = String.valueOf(FNUserinfo.getRoleinfo().Uid);
        //提现
        RedPacketManager.cashOut(String.valueOf(cashOutNum), roleId, new FNResponseHandler() {
            @Override
            public void onResponse(boolean isSuccess, String response) throws JSONException {
                // A failed request, or a nonzero "ret", ends without a message.
                if (isSuccess) {
                    JSONObject json = new JSONObject(response);
                    int ret = json.getInt("ret");
                    if (0 == ret) {
                        // The in-game screen may have been closed before the reply came.
                        if (RedPacketInGameState.instance != null) {
                            //剩余奖励
                            RedPacketInGameState.instance.setActivityRemainMoney();
                            //更新红包
                            RedPacketInGameState.instance.updateRedPacket();
                            //累计提现
                            RedPacketInGameState.instance.setAllCashOutMoney();
                        }
                        ToastUtil.toast("提现成功，请留意微信查收！");
                    }
                }
                //提现结束标记
                isClickCashOut = false;
            }
        });
    }
}
