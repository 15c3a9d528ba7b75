/*
 * Shows either a user's fans or the users they follow in a pull-to-refresh list, and opens a
 * user's homepage when a row is tapped. onCreate reads the title and user id from the launching
 * intent. The title alone decides which request the request center sends, and a pull-to-refresh
 * repeats the same choice. Both requests report back to this activity: a result stops the refresh
 * indicator and hands the returned page's entries to the adapter, while an error stops the
 * indicator and shows a no-network toast.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BaseLoadMoreRecyclerViewAdapter;
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.adapter.FansAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Fans;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.PtrRefreshNormal;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class FollowFanActivity extends StandardActivity implements View.OnClickListener, PtrHandler, HandlerCallBack, BaseLoadMoreRecyclerViewAdapter.OnRecyclerLoadMoreListener, OnRecyclerItemClickListener {

    private ImageView back;
    private TextView titleTextView;
    @Bind(R.id.rv_fans)
    RecyclerView rv_fans;
    @Bind(R.id.ptr_refresh)
    PtrRefreshNormal ptr_refresh;
    private FansAdapter fansAdapter;
    private int uid;
    private String title;
    private HandleStatus requestFansList;
    private int page;
    private HandleStatus requestFollowList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_fan_layout);
        back = (ImageView) findViewById(R.id.follow_fan_back);
        back.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.follow_fan_title);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing "userID" extra yields 0, and that 0 is still sent as the uid in the request.
        uid = intent.getIntExtra("userID",0);
        titleTextView.setText(title);
        ptr_refresh.setPtrHandler(this);
        Log.d("Lark",String.valueOf(title));
        // The title decides whether the fans list or the follow list is shown
        if(getString(R.string.fan).equals(title)){
            requestFansList = controlCenter.getRequestCenter().requestFansList(uid,this);
        }
        else{
            // Any title other than the fan string takes this branch, including a null title,
            // because equals is called on the resource string.
            requestFollowList = controlCenter.getRequestCenter().requsetFollowList(uid,this);
        }
        fansAdapter = new FansAdapter(this);
        fansAdapter.setItemClickListener(this);
        rv_fans.setLayoutManager(new LinearLayoutManager(this));
        rv_fans.setAdapter(fansAdapter);
        // The footer is the load-more view held by the CareU instance, and the listener set next
        // receives the adapter's load-more callbacks.
        fansAdapter.setFootView(CareU.getInstance().getLoadMoreView());
        fansAdapter.setLoadMoreListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.follow_fan_back:
                finish();
        }

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // rv_fans is passed in place of the content argument, so a pull starts a refresh only when
        // the list cannot scroll further up; a drag in the middle of the list scrolls it instead.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_fans, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Repeats onCreate's title test so that a refresh reloads the same kind of list.
        if(getString(R.string.fan).equals(title)) {
            controlCenter.getRequestCenter().requestFansList(uid,this);
        }
        else{
            controlCenter.getRequestCenter().requsetFollowList(uid,this);
        }
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        // Results of the first load and of every refresh both arrive here, so the indicator is
        // stopped on every result.
        ptr_refresh.refreshComplete();
        // Both list requests share this callback, and the cast expects each of them to deliver a
        // Fans object.
        Fans fans = (Fans) result;
        List<Fans.FansList> fansLists = fans.getDatas();
        fans.getCurrentPageNo();
        fansAdapter.refreshDataNotify(fansLists);
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        ptr_refresh.refreshComplete();
        // Every error, whatever its cause, is reported with the same no-network message.
        ToastUtil.showShort(R.string.no_network);
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {

    }

    @Override
    public void onRecyclerLoadMore(BaseLoadMoreRecyclerViewAdapter recyclerAdapter) {

    }

    @Override
    public void onRecyclerFirstLoad(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {

    }

    @Override
    public void onRecyclerLastPage(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {

    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder baseRecyclerViewHolder, Object itemData, int position) {
        // The cast expects the adapter's items to be Fans.FansList entries, and the tapped entry's
        // uid chooses whose homepage opens.
        Fans.FansList fan = (Fans.FansList) itemData;
        HomepageActivity.startActivity(this,fan.getUid());
    }
}
