/*
 * Rules screen whose layout is looked up by name at runtime; onCloseBtnClick has the public View
 * signature that a layout's android:onClick needs, and it finishes the screen.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fensatec.util.ResourceUtil;

/**
 * Shows the event's rules; its button closes it.
 */
public class RedPacketRule extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_rule"));
    }

    public void onCloseBtnClick(View view) {
        finish();
    }
}
