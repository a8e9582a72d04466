/*
 * Lists cash-out records from RedPacketManager.cashOutDetailList in a vertical RecyclerView that
 * supports pull-to-refresh. makeData copies each record map into arrayList and tags it with a
 * "desc" text. The adapter then reads "amount", "time" and "desc" from arrayList. A refresh clears
 * arrayList and rebuilds it from the same in-memory list. The in-game back button is hidden while
 * this screen is open.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketCashOutDetail extends Activity {
    static private String Tag = RedPacketCashOutDetail.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private MyListAdapter myListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter's backing list. It holds the same map objects as cashOutDetailList, not copies.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_cash_out_detail"));
        //提现记录
        if ( RedPacketManager.cashOutDetailList.size() == 0) {
            ToastUtil.toast("暂无提现记录");
        }
        mRecyclerView = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutDetailRecycleView"));
        swipeRefreshLayout = findViewById(ResourceUtil.getResourcesIdByName(this,"id", "redPacketCashOutDetailRefreshLayout"));
        //获取提现记录
        makeData();
        //RecycleView布局类型，垂直或者横向
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置Adapter的实现类
        myListAdapter = new MyListAdapter();
        mRecyclerView.setAdapter(myListAdapter);//RecycleView设置Adapter

        //SwipeRefreshLayout页面下拉刷新
        swipeRefreshLayout.setOnRefreshListener(()-> {
            // The list is cleared first; otherwise makeData would append every record a second
            // time. The refresh only rereads the manager's list as it stands in memory.
            arrayList.clear();
            makeData();
            myListAdapter.notifyDataSetChanged();  //刷新信息
            swipeRefreshLayout.setRefreshing(false);//表示刷新结束，进度条停止
        });

        // Hides the in-game back button while this screen is open; onDestroy shows it again.
        RedPacketInGameState.instance.setBackBtnVisible(false);
    }
    //获取领取记录
    private void makeData(){
        for (int i = 0; i <  RedPacketManager.cashOutDetailList.size(); i++) {
            HashMap<String, String> hashMap = RedPacketManager.cashOutDetailList.get(i);
            // Writes into the map shared with RedPacketManager, so the stored record itself gains
            // "desc"; a later refresh overwrites the same key.
            hashMap.put("desc","领取奖励");
            arrayList.add(hashMap);
        }
    }
    private class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            private  TextView number;
            private  TextView describe;
            private  TextView date;
            private  View mView;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                number= itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id", "redPacketCashOutDetailItemNumber"));
                describe = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id", "redPacketCashOutDetailItemDescribe"));
                date = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id", "redPacketCashOutDetailItemDate"));
                mView = itemView;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this, "layout", "red_packet_cash_out_detail_item"), parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            String num  = arrayList.get(position).get("amount");

            holder.date.setText(arrayList.get(position).get("time"));
            // "amount" must be an integer string; a missing or non-numeric value makes parseInt
            // throw NumberFormatException. The division truncates, so "250" shows as "+2".
            holder.number.setText("+"+Integer.parseInt(num)/100);
            holder.describe.setText(arrayList.get(position).get("desc"));

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

    public void onBackBtnClick(View view) {
        // Restores the in-game back button before closing; onDestroy does the same with a null
        // check.
        RedPacketInGameState.instance.setBackBtnVisible(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RedPacketInGameState.instance != null) RedPacketInGameState.instance.setBackBtnVisible(true);
    }
}
