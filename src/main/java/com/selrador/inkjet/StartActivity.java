/*
 * Launch screen that gates the app behind a one-time agreement dialog and then, when no printer
 * connection is set, uploads data in a fixed chain before opening MainActivity. The chain is phone
 * info (post), then stored operation records (put), then device info (send); each request body is
 * JSON carrying a signature made by CommonUtils.sign over a map of key fields. A step goes on to
 * the next only on success, and opens MainActivity and finishes on failure or when its required
 * stored data is missing.
 */
package com.selrador.inkjet;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.io.AppInfoUtils;

import app.config.AppConfig;
import app.config.AppExitHelper;
import app.printer.core.prefs.CommonUtils;
import app.prefs.PreferenceUtils;
import app.ui.dialog.AgreementDialog;

import app.event.language.LanguageChangeEvent;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import app.printer.core.api.ApiService;

import cn.stanleyverne.rxjava.result.BaseResult;

import com.selrador.inkjet.mode.DeviceInfoData;
import com.selrador.inkjet.mode.OperationData;
import com.selrador.inkjet.mode.OperationLogData;
import com.selrador.inkjet.mode.PhoneInfoData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import lib.network.rx.http.request.RequestHelper;
import lib.network.rx.http.callback.RequestObserver;
import lib.network.rx.http.callback.ResponseCallback;
import lib.network.rx.http.client.ApiClient;

public class StartActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initListeners() {
        ImmersionBar.with(this)
                .reset()
                .titleBar(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(false)
                .addTag("StartActivity ")
                .init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        //判断是否是夜间模式
        nightMode = PreferenceUtils.getBoolean(this, "default_ui");


        //判断应用是否在桌面启动
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }


        //首次使用弹出用户协议提示框
        if (!PreferenceUtils.getBoolean(this, "privacy_policy")) {
            new AgreementDialog(StartActivity.this, R.style.common_dialog)
                    .setOnItemClickListener(new AgreementDialog.AgreementListener() {
                        @Override
                        public void onResult(int status) {
                            // Status -1 means accepted: the flag is saved so the dialog never
                            // shows again; any other status ends every activity and the process.
                            if (status == -1) {
                                PreferenceUtils.putBoolean(StartActivity.this, "privacy_policy", true);

                                startActivity(new Intent(StartActivity.this, MainActivity.class));
                                finish();
                            } else {
                                //否则直接退出应用
                                AppExitHelper.finishAllActivities();
                                System.exit(0);
                            }
                        }
                    });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The uploads run only when the inherited connected flag is false; otherwise
                    // MainActivity opens at once.
                    if (!connected) {
                        //上传手机信息
                        sendPhoneInfo();
                    } else {
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }, 1500);
        }

        // Registered only when the method gets this far; the launcher-duplicate return above skips
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Kills the whole process after the normal back handling.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public final void sendPhoneInfo() {
        HashMap<String, String> maps = new HashMap<>();
        //获取手机信息
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String oaid = MyApplication.getOrCreateOaid();
        String phoneType = android.os.Build.BRAND;
        String systemVersion = AppInfoUtils.getSystemVersion(this);
        // Holds the platform SDK level string, not the app's own version.
        String appVersion = android.os.Build.VERSION.SDK;

        // An id under 3 characters ends the chain before any request.
        if (oaid.length() < 3) {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
            return;
        }


        maps.put("oaid", oaid);

        maps.put("appcode", "inkjet_android");
        maps.put("device_type", "android");
        maps.put("phone_type", phoneType);
        maps.put("system_version", systemVersion);
        maps.put("app_version", appVersion);
        maps.put("time", time);

        // The signature covers the same seven fields that go into the request body.
        String sign = CommonUtils.sign(maps);

        PhoneInfoData data = new PhoneInfoData(oaid, "inkjet_android", "android", phoneType, systemVersion, appVersion, time, sign);
        String datas = new Gson().toJson(data);

        RequestObserver dataObserver = new RequestObserver<>(new ResponseCallback<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess() {
                super.onSuccess();

                //顺序上传
                sendOperationLog();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 300);

            }

            @Override
            public void onResult(BaseResult result) {
                result.getCode();
            }

            @Override
            public void onFailure(Throwable e) {
                // Any failure leaves the chain and opens the main screen.
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFinish() {
            }
        }, StartActivity.this, true, "ssss");

        RequestHelper.execute(StartActivity.this, dataObserver, ApiClient.create(ApiService.class, AppConfig.apiBaseUrl).post(RequestBody.create(MediaType.parse("application/json"), datas)));
    }

    public final void sendOperationLog() {
        HashMap<String, String> maps = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String sn = PreferenceUtils.getString(this, "device_sn");

        // Without a stored device serial of at least 3 characters the remaining uploads are
        // skipped.
        if (sn.length() < 3) {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
            return;
        }

        String oaid = MyApplication.getOrCreateOaid();


        maps.put("sn", sn);
        maps.put("oaid", oaid);
        maps.put("appcode", "inkjet_android");
        maps.put("time", time);

        List<OperationData> allList = DataSupport.order("id desc").find(OperationData.class);

        // With no stored records the log upload is skipped and the chain goes on to device info.
        if (allList.size() <= 0) {
            sendDeviceInfo();
            return;
        }

        // Only sn, oaid, appcode and time are signed; the record list is not part of the map.
        String sign = CommonUtils.sign(maps);

        OperationLogData data = new OperationLogData(sn, oaid, "inkjet_android", allList, time, sign);
        String datas = new Gson().toJson(data);

        RequestObserver dataObserver = new RequestObserver<>(new ResponseCallback<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                //顺序上传
                //更新打印机状态
                sendDeviceInfo();
            }

            @Override
            public void onResult(BaseResult result) {
                // Stored records are deleted only on code 201; otherwise they stay and are sent
                // again on a later launch.
                if (result.getCode() == 201) {
                    DataSupport.deleteAll(OperationData.class, "");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFinish() {
            }
        }, StartActivity.this, true, "ssss");

        RequestHelper.execute(StartActivity.this, dataObserver, ApiClient.create(ApiService.class, AppConfig.apiBaseUrl).put(RequestBody.create(MediaType.parse("application/json"), datas)));
    }

    public final void sendDeviceInfo() {
        //发送打印机更新信息
        HashMap<String, String> maps = new HashMap<>();
        Gson gson = new Gson();
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String sn = PreferenceUtils.getString(this, "device_sn");
        String device_info = PreferenceUtils.getString(this, "device_info");
        // Stored device info shorter than 10 characters counts as absent and ends the chain.
        if (device_info.length() < 10) {
            StartActivity.this.startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
            return;
        }
        // The stored JSON is parsed so its exp, print_count and ink_number can be signed with sn,
        // appcode and time.
        DeviceInfoData deviceInfoData = gson.fromJson(device_info, DeviceInfoData.class);
        String exp = deviceInfoData.getExp();
        String print_count = deviceInfoData.getPrint_count();
        String ink_number = deviceInfoData.getInk_number();

        maps.put("sn", sn);
        maps.put("appcode", "inkjet_android");
        maps.put("time", time);
        maps.put("exp", exp);
        maps.put("print_count", print_count);
        maps.put("ink_number", ink_number);

        String sign = CommonUtils.sign(maps);
        // The signature and time are written into the parsed object, so the body carries the
        // device fields plus them.
        deviceInfoData.setDatas("inkjet_android", time, sign);

        String datas = gson.toJson(deviceInfoData);

        RequestObserver dataObserver = new RequestObserver<>(new ResponseCallback<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // MainActivity opens after the device-info upload, or after any step that fails.
                StartActivity.this.startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onResult(BaseResult result) {
                result.getCode();
            }

            @Override
            public void onFailure(Throwable e) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFinish() {
            }
        }, StartActivity.this, true, "ssss");

        // This is the last request of the chain; its success callback opens MainActivity.
        RequestHelper.execute(StartActivity.this, dataObserver, ApiClient.create(ApiService.class, AppConfig.apiBaseUrl).send(RequestBody.create(MediaType.parse("application/json"), datas)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLanguageEvent(LanguageChangeEvent event) {
    }
}
