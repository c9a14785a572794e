/*
 * Lists the user's friends page by page and lets the user look up a phone number before locating
 * that person or adding them as a friend. Requests go out through FriendInterface, and their
 * results come back as EventBus events handled on the main thread. A PagedList fills or extends
 * the adapter, and an ApiResponse to the friend check decides which dialog or screen comes next.
 * pageIndex and LOAD_TYPE are set before each request and read when its result arrives.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private TextView tvLocation;
    private AppCompatAutoCompleteTextView etPhone;
    private TextView btAdd;

    private RecyclerView recycler;
    private FriendAdapter adapter;
    private SmartRefreshLayout swipeToLoadLayout;
    private TextView tvEmpty;
    /**
     * Zero-based page of the latest request; refresh resets it to 0 and each load-more raises it
     * by one.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * REFRESH or LOADMORE, set by the latest request and read by friendEventBus to choose between
     * replacing the list and appending to it.
     */
    private int LOAD_TYPE = REFRESH;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        initView(view);
        // The first page is requested as soon as the view is built, with pageIndex 0 and LOAD_TYPE
        // REFRESH from the field defaults.
        getData();
        return view;
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        tvLocation = view.findViewById(R.id.tvLocation);
        etPhone = view.findViewById(R.id.etPhone);
        btAdd = view.findViewById(R.id.btAdd);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        tvEmpty = view.findViewById(R.id.tvEmpty);

        adapter = new FriendAdapter(context);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        tvLocation.setOnClickListener(this);
        btAdd.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

    }

    /**
     * Only sends the request; the list is updated later in friendEventBus, which also hides the
     * progress indicator shown here.
     */
    private void getData() {
        showProgress();
        FriendInterface.friendList(new FriendListDto().setPageIndex(pageIndex));
    }

    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        LOAD_TYPE = LOADMORE;
        // Raised before the request, so the page after the last one loaded is fetched.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refresh();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> pagedList) {
        hideProgress();
        if (pagedList != null) {
            // Load-more stays on only while pages remain. With 3 pages in total, pages 0 and 1
            // allow it (0 < 2, 1 < 2) and page 2 turns it off (2 < 2 is false). With 0 pages the
            // test is 0 < -1, so it is off.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < pagedList.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(pagedList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appending in place and announcing only the new range keeps the existing rows;
                // with 20 rows and 10 new ones, notifyItemRangeInserted(20, 10) is called.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(pagedList.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
                swipeToLoadLayout.finishLoadMore();
            }
            swipeToLoadLayout.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        } else {
            swipeToLoadLayout.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLocation:
                clickLocation(etPhone.getText().toString().trim());
                break;
            case R.id.btAdd:
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty input, a number
     * AppValidationMgr rejects, then the logged-in user's own number. Only a number that passes
     * all three is sent to the server check, whose answer arrives in requestFriend.
     */
    public void clickLocation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            etPhone.setError("请输入手机号码");
            return;
        }

        if (!AppValidationMgr.isPhone(phone)) {
            etPhone.setError("请输入正确的手机号码");
            return;
        }

        if (phone.equals(CacheUtils.getLoginData().getUserName())) {
            T.showShort(context, "请勿定位本用户号码");
            return;
        }
        FriendInterface.isNotFriend(new RequestFriendDto().setOtherUserName(phone));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse apiResponse) {
        if (apiResponse.success()) {
            showAddDialog();
        } else if (apiResponse.getCode() == 101) {
            new NotInstallTipsDialog(context).show();
        } else if (apiResponse.getCode() == 102) {
            LocationActivity.startIntent(context, etPhone.getText().toString().trim());
        } else {
            Toast.makeText(context, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void showAddDialog() {
        // Only OK acts, starting AddFriendActivity with the number now in the field; cancel leaves
        // nothing to do beyond the dialog closing itself.
        new AddTipsDialog(context).setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                AddFriendActivity.startIntent(context, etPhone.getText().toString().trim());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The subscription lasts from onResume to onStop, so events sent while stopped are not
        // received. A resume without a stop finds it still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
