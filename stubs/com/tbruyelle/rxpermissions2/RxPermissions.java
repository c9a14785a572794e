package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions 2 (not served here): the request is made through ActivityCompat when
 * the returned Observable is subscribed; it emits whether every permission is already granted.
 */
public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= ActivityCompat.checkSelfPermission(activity, permission)
                            == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                }
                // Emits before the dialog is answered, so a grant made there still gives false;
                // RxPermissions waits for the answer.
                return granted;
            }
        });
    }
}
