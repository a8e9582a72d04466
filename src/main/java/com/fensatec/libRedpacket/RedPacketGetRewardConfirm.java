/*
 * Shows the reward amount held in RedPacketManager.getRewardNum and closes when the confirm button
 * is tapped. onCreate sets the static instance and onCloseBtnClick clears it.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensatec.util.ResourceUtil;

public class RedPacketGetRewardConfirm extends Activity implements View.OnClickListener{
    private TextView text;
    static   private   String  Tag = RedPacketGetRewardConfirm.class.getSimpleName();
    public static  RedPacketGetRewardConfirm instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_get_reward_confirm"));
        text = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketGetRewardNumber"));
        text.setText(RedPacketManager.getRewardNum);
        initButtonListener();
    }
    private void initButtonListener() {
        Button back = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketGetRewardConfirmBtn"));
        // Only the confirm button is given this listener, so onClick's else branch just logs.
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Log.d(Tag, "v.getId() start");
        int id = v.getId();
        if (id == ResourceUtil.getResourcesIdByName(this,"id", "redPacketGetRewardConfirmBtn")) {
            onCloseBtnClick(v);
        } else {
            Log.d(Tag, "v.getId() error");
        }
    }
    public void onCloseBtnClick(View view) {
        // Cleared before finish, so the static field does not keep pointing at a finished screen.
        instance = null;
        finish();
    }
}
