/*
 * Hosts the home screen: it shows HomeFragment, wires toolbar and bottom-sheet clicks, and routes
 * location queries through a pay gate. onCreate registers with EventBus first and builds the
 * views. After a 2000 ms delay it requests the friend-list page given by the inherited pageIndex,
 * and onDestroy unregisters. RequestListEvent posts replace the inherited list and paging state
 * and show a dialog for the first entry, while TokenEvent posts only show a login-expired toast.
 * Location queries open either PayActivity for a result or FriendActivity, and a successful pay
 * result repeats the query.
 */
package com.elnorex.phonelocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Request code that ties the PayActivity launch in locationQuery to the check in
     * onActivityResult.
     */
    public static final int REQUEST_PAY = 2000;

    private ImageView ivLeft;
    private FrameLayout layLocation;
    private TextView tvAddressLocation;
    private TextView tvLocation;
    private RelativeLayout rlTopContainer;
    private BottomSheetBehavior mBehavior;
    private TextView toolbar_title;
    private ImageView ivRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before anything else so that events posted while the activity is
        // alive reach the subscriber methods; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        initView();

        toolbar_title.setText(PublicUtil.getAppName());
        PhoneLocationJpushManager.registerJpushManager(getApplicationContext());

        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved, at the cost of the change possibly not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new HomeFragment()).commitAllowingStateLoss();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FriendInterface.requestList(new FriendListDto()
                        .setPageIndex(pageIndex));
            }
        }, 2000);
    }

    @Override
    protected void initView() {
        ivLeft = findViewById(R.id.ivLeft);
        ivRight = findViewById(R.id.ivRight);
        layLocation = findViewById(R.id.layLocation);
        tvAddressLocation = findViewById(R.id.tvAddressLocation);
        tvLocation = findViewById(R.id.tvLocation);
        rlTopContainer = findViewById(R.id.rlTopContainer);
        // BottomSheetBehavior.from throws unless layLocation is a child of a CoordinatorLayout
        // with a bottom-sheet behavior attached.
        mBehavior = BottomSheetBehavior.from(layLocation);
        toolbar_title = findViewById(R.id.toolbar_title);

        // All five views share this activity as their listener, so onClick dispatches on the view
        // id.
        ivLeft.setOnClickListener(this);
        rlTopContainer.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvAddressLocation.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent event) {
        Toast.makeText(MainActivity.this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(RequestListEvent event) {
        // A null event, null list or empty list is ignored and the earlier list and position are
        // kept; otherwise the new page replaces them and display restarts at index 0.
        if (event != null) {
            List<JPushBean> list = event.getjPushBeanList();
            if (list != null && list.size() > 0) {
                this.list = list;
                mPosition = 0;
                mTotalPage = event.getTotalPage();

                showRequestFriendDialog(this.list.get(mPosition));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids not matched below are left to it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLeft:
                //设置
                final Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ivRight:
                //查询
                locationQuery();
                break;

            case R.id.tvLocation:
                //查询
                locationQuery();
                break;
            case R.id.rlTopContainer:
                // Passing false collapses the bottom sheet; true expands it.
                showBottomSheetBehavior(false);
                break;
            case R.id.tvAddressLocation:
                final Intent addressForward = new Intent(this, AddressActivity.class);
                startActivity(addressForward);
                break;
        }
    }

    private void locationQuery() {
        // The pay screen opens only when payment is required and the LOCATION feature is not
        // usable; in every other case, including when no payment is required, the friend screen
        // opens directly.
        if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
            startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY);
        } else {
            Intent intent1 = new Intent(this, FriendActivity.class);
            startActivity(intent1);
        }
    }

    public void showBottomSheetBehavior(boolean flag) {

        mBehavior.setState(flag ? BottomSheetBehavior.STATE_EXPANDED
                : BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        // super is not called, so back never finishes this activity; the whole task moves to the
        // background instead.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rerunning locationQuery re-checks the gate, so if the feature is still unusable after a
        // successful result, the pay screen opens again.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            locationQuery();
        }
    }
}
