/*
 * Shows the red-packet summary screen at login. onCreate binds views by resource name, then fills
 * them from RedPacketManager's static fields and FNUserinfo's role info, and starts the same kind
 * of scrolling withdrawal announcement as the in-game screen. Closing is the only action; it
 * finishes the screen, and there is no timer or static reference to release.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketLoginState extends Activity {
    private TextView uid ; // 角色ID
    private TextView account; // 用户ID
    private TextView packetNum; // 用户当前获得的红包数
    private TextView canCashOutNum; // 当前可提现金额
    private TextView allCashOutNum; // 累计提现金额
    private TextView hasGiveOut; // 已经发放出去的金额
    private TextView joinNum; // 参与该活动的人员数
    private TextSwitcher textSwitcher;
    private static String Tag = RedPacketLoginState.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_login_state"));
        account = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginAccount"));
        uid = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginUid"));
        joinNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginActivityInfoJoinNum"));
        packetNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginPacketNum"));
        hasGiveOut = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginActivityInfoGiveOutNum"));
        textSwitcher = findViewById(ResourceUtil.getResourcesIdByName(this, "id","redPacketLoginTextSwitcher"));
        canCashOutNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginCanCashOutNum"));
        allCashOutNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginAllCashOutNum"));

        // These setters write into the views found above, so they must follow the lookups.
        setBroadcast();
        setUserInfo();
        setRedPacketInfo();
        setActivityInfo();
    }

    // 关闭红包界面
    public void onCloseBtnClick(View v) {
        Log.d(Tag, "onCloseBtnClick");
        // Unlike the in-game screen, there is no countdown or static instance to clear before
        // finishing.
        finish();
        FNLifecycleBroadcast.getInstance().onFoldFloatsRoundView(1);
    }

    private void setBroadcast() {
        // The factory must be set before TextSwitcherAnimation uses the switcher, because the
        // switcher builds its children from it.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView view = new TextView(RedPacketLoginState.this);
                view.setTextColor(Color.rgb(230, 73, 77));//设置字体颜色
                view.setTextSize(12);//设置文字大小
                return view;
            }

        });

        List<String> texts = new ArrayList<>();
        ArrayList<HashMap<String, String>> info = RedPacketManager.broadCastList;
        for (int idx = 0; idx < info.size(); idx++) {
            HashMap<String, String> tmpMap = info.get(idx);
            String uid = tmpMap.get("uid");
            String amount = tmpMap.get("amount");
            // Amounts are in hundredths, so 250 is announced as 2.50元.
            texts.add("恭喜玩家【" + uid + "】提现" + BigDecimal.valueOf(Integer.parseInt(amount), 2) + "元！可喜可贺~");
        }

        new TextSwitcherAnimation(textSwitcher, texts).create();
    }

    // 填入用户信息
    private void setUserInfo() {
        // The amount is divided by 100 before display, matching the in-game screen's red-packet
        // total.
        packetNum.setText(String.format("%d元", RedPacketManager.userInfo.redPacket / 100)); // 用户当前有的红包数量
        account.setText(FNUserinfo.getRoleinfo().getRoleId()); // 用户ID
        uid.setText(FNUserinfo.getRoleinfo().Uid); // RoleID
    }

    private void setRedPacketInfo() {
        // These two amounts are shown as bare numbers, without the yuan unit that packetNum gets.
        canCashOutNum.setText(String.valueOf(RedPacketManager.userInfo.canCashOut / 100)); // 用户当前可提现金额
        allCashOutNum.setText(String.valueOf(RedPacketManager.userInfo.cashOut / 100)); // 用户累计提现金额
    }

    private void setActivityInfo() {
        // %02d pads a single-digit result, so a value of 5 shows as 05元.
        hasGiveOut.setText(String.format("%02d", RedPacketManager.giveOutNum  / 100) + "元"); // 已经发放的
        joinNum.setText((RedPacketManager.joinNum) + "人参与>>"); // 参与该活动的用户数量
    }
}
