/*
 * Gives each screen a back arrow that finishes it, one lazily built progress dialog that onDestroy
 * dismisses, a click handler for subclasses to override, and a chain of friend-request dialogs.
 * The chain walks list one entry at a time and asks for another page when it runs out.
 */
package com.elnorex.phonelocation.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;

import java.util.List;

/**
 * Sets layoutId() as the content view, then calls initView(); keeps the activity in
 * MyApplication's registry while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Same object as this; set before initView, so subclasses and the dialogs below can use it
     * from there on.
     */
    protected Context context;

    /**
     * The friend requests being shown: their page, the list, the one shown and the page count.
     */
    protected int pageIndex = 0;
    protected List<JPushBean> list;
    /**
     * Index in list of the request on screen; answer advances it, so a subclass should set it to
     * the shown bean's index before calling showRequestFriendDialog.
     */
    protected int mPosition;
    /**
     * Page count from the last request list; with 0 or 1 no further page is fetched.
     */
    protected int mTotalPage;

    /**
     * Built on the first showProgress call and reused after that.
     */
    private ProgressDialog progressDialog;

    protected abstract int layoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyApplication.addActivity(this);
        setContentView(layoutId());
        initView();
    }

    @Override
    protected void onDestroy() {
        // Closes a still-open progress dialog, then drops the activity from MyApplication's
        // registry, undoing onCreate's steps.
        hideProgress();
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only shows the arrow; the tap is handled by onOptionsItemSelected, which finishes the
     * screen.
     */
    public void showBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows one friend request to accept or refuse, answers it, then shows the next one. When this
     * page is done and more pages exist, the list is asked for again; answered requests have left
     * it, so the page at pageIndex now holds the ones not yet shown.
     */
    public void showRequestFriendDialog(final JPushBean bean) {
        new AddTipsDialog(context).setDesMessage(bean.getUserName() + " 请求添加您为好友")
                .setOkButtonText("同意").setCancelButtonText("拒绝")
                .setOnClickListener(new AddTipsDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        answer(bean, true);
                    }

                    @Override
                    public void onCancel() {
                        answer(bean, false);
                    }
                }).show();
    }

    /**
     * Example: list of 2, mPosition 0, pageIndex 0, mTotalPage 3. The first answer shows list[1];
     * the second makes mPosition 2, which is not below 2, and since 0 < 2 page 0 is asked for
     * again. Each answer is sent before the next dialog opens, and list must be non-null here.
     */
    private void answer(JPushBean bean, boolean accept) {
        FriendInterface.answerRequest(new RequestFriendDto().setOtherUserName(bean.getUserName()), accept);
        mPosition++;
        if (mPosition < list.size()) {
            showRequestFriendDialog(list.get(mPosition));
        } else if (pageIndex < mTotalPage - 1) {
            // The new page arrives as a RequestListEvent; nothing here resets list or mPosition,
            // so that falls to the subscriber.
            FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex));
        }
    }
}
