/*
 * Launch screen that decides whether the user goes to MainActivity or to LoginActivity. Startup
 * waits for storage, camera, audio and location permissions, or for them to be refused, or runs at
 * once before API 23. startupFlow then makes the folders, applies the server setting, builds the
 * login listener and restores the session. The chain is saved apikey, then RTM token, then
 * RtmManager login (skipped when already connected), then connectRongCloud. LiveKit then posts
 * LOGIN_Success to handleMessage, requestLoginInfo loads the profile, and MainActivity opens.
 * Failures along the way end at LoginActivity, and finish removes the handler and listener.
 */
package com.obnotro.lane.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.listener.MultiEventListener;
import com.obnotro.lane.model.ConfigManager;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ConvertActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks,Handler.Callback{
    private TextView versionText;
    private String apiKey;

    /**
     * Created with this activity as its callback, so LiveKit messages land in handleMessage on the
     * main looper, where the activity is built.
     */
    private Handler handler = new Handler(this);
    /**
     * Makes connectRongCloud call LiveKit.connect at most once per screen, even when both the
     * success and the error paths of loginListener reach it.
     */
    private boolean loggingIn = false;
    MultiEventListener loginListener;
    /**
     * Stays null until startupFlow runs; onActivityResult uses that to tell whether startup still
     * has to happen.
     */
    private ConfigManager configManager;

    private void requestLoginInfo()
    {
        DialogUtil.showDefaultLoading(ConvertActivity.this);

        ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> failureMsg) {

                // Dismissal is wrapped in runOnUiThread because the callback is not assumed to
                // arrive on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoading();
                    }
                });
                Logger.log("登陆信息失败");
                if (MyApplication.getBroadcaster() != null) {
                    SharePreUtil.getInstance().setUserId(MyApplication.getBroadcaster().getUid());
                    intentActivity(MainActivity.class, null);
                    finish();
                } else {
                    goToLogin();
                }
            }

            @Override
            public void onSuccess(String responseString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoading();
                    }
                });
                BroadcasterInfoResult result = JsonUtil.fromJson2(responseString, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.saveBroadcaster(result.getData());


                    // The key is stored only after the server accepts the session, so
                    // ConverWebActivity later reads a confirmed key.
                    SharePreUtil.getInstance().putString("apikey", apiKey);
                    SharePreUtil.getInstance().setUserId(result.getData().getUid());
                    StaticUtil.cachedPath = "";

                    intentActivity(MainActivity.class, null);
                    finish();
                }
                else if (result != null && result.getResult() == 2) {
                    showToastOnUiThread(result.getMessage());
                    SharePreUtil.getInstance().clearUserData();
                    goToLogin();
                }
                else {
                    intentActivity(MainActivity.class, null);
                    finish();
                }
            }
        });
    }

    private void restoreSession()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                apiKey = SharePreUtil.getInstance().getStringValue("apikey");
                if (apiKey.equals(""))
                    goToLogin();
                else
                {
                    String userInfo = FileUtil.readPrivateFile("account");
                    if (!TextUtils.isEmpty(userInfo)) {
                        Broadcaster broadcaster = JsonUtil.fromJson2(userInfo, Broadcaster.class);
                        if (broadcaster != null) {
                            MyApplication.saveBroadcaster(broadcaster);
                        }
                    }
                    autoLogin();
                }
            }
        });


    }

    private void openLoginActivity()
    {
        Intent intent = getIntent();
        Intent loginIntent = new Intent(this,LoginActivity.class);

        String loginType = intent.getStringExtra("args");

        if (loginType != null && !loginType.equals("") && loginType.equals("Login")) {
            loginIntent.putExtras(intent.getExtras());
        }
        startActivity(loginIntent);
        finish();
    }


    private void goToLogin(){
        openLoginActivity();
    }

    private void initLoginCallbacks() {

        LiveKit.addEventHandler(handler);

        loginListener = new MultiEventListener() {
            @Override
            public void onPairReceived(String key,String result) {
                Logger.log("agora登陆成功");
                connectRongCloud();
            }

            @Override
            public void onErrorCode(int code) {

                Logger.log("onLoginFailed" + code);

                if (code == 103 || code == 105) {
                    goToLogin();
                }else {

                    connectRongCloud();

                }
            }

            @Override
            public void onCountChanged(int count) {
                goToLogin();
            }
        };
    }


    private void initConfigManager() {

        configManager = new ConfigManager();

        //是否选择过国家
        boolean select_language = SharePreUtil.getInstance().getBooleanOrTrue("select_language");
        Logger.logInfo("select1","--init->" + select_language);

        if (!select_language) {
            if(SharePreUtil.getInstance().getIntOrZero("language")==2)
            {
                configManager.setServerConfig(2);
                SharePreUtil.getInstance().putInt("serverCountry",2);
            }
        }
    }


    private void startupFlow() {
        // The app's folders (StaticUtil) that its files are written into, once storage may be used.
        for (String dir : new String[]{StaticUtil.avatarDir, StaticUtil.videoDir, StaticUtil.chatDir,
                StaticUtil.giftDir, StaticUtil.crashDir, StaticUtil.disconnectDir}) {
            new File(dir).mkdirs();
        }
        initConfigManager();
        initLoginCallbacks();
        //清除标记
        SharePreUtil.getInstance().putBoolean("msgCharge",false);
        restoreSession();
    }


    private void autoLogin()
    {
        String userId = SharePreUtil.getInstance().getStringValue("my_userid");
        String rtmToken = SharePreUtil.getInstance().getStringValue("RTMtoken");
        String jpushAlias = SharePreUtil.getInstance().getStringValue("jpushAlias");
        Logger.log("token:" + rtmToken);
        if (rtmToken == null || TextUtils.isEmpty(rtmToken))
        {
            SharePreUtil.getInstance().clearUserData();
            goToLogin();
        }
        else {

            //连接融云
            if (RtmManager.getInstance().isConnected()) {
                Logger.log("rongconnect");
                connectRongCloud();
            } else {
                loginAgora(userId, rtmToken);
            }


        }
    }

    private void connectRongCloud() {

        Logger.log("链接融云服务器11");

        if (!loggingIn) {
            loggingIn = true;
            Logger.log("链接融云服务器22");
            LiveKit.connect(SharePreUtil.getInstance().getStringValue("RCtoken"));
        }
    }


    @Override
    public void finish() {
        super.finish();
        if (loginListener != null) {
            loginListener = null;
            RtmManager.getInstance().clearHandler();
        }

        LiveKit.removeEventHandler(handler);
    }

    @Override
    public boolean handleMessage(Message message) {
        Logger.log("ronghandleMessage: ===>" + message.toString());
        switch (message.what)
        {
            case LiveKit.LOGIN_Success:
                //获取基础数据

                requestLoginInfo();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                showToastOnUiThread("rongcloud login error token");
                goToLogin();
                break;
            case LiveKit.LOGIN_onError:
                showToastOnUiThread("rongcloud login error" + message.obj);
                goToLogin();
                break;
        }
        return false;
    }

    public void intentActivity(Class<? extends FragmentActivity> cls, String data) {
        // The data goes under "intend_data", the same key that ConverWebActivity and
        // DialogActivity read.
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra("intend_data", data);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_convert);
        versionText = findViewById(R.id.version_text);
        versionText.setText("V " + AppUtil.getInstance().getVersionName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All four permissions must already be held to start at once; otherwise request code 0
            // is used and EasyPermissions later calls onPermissionsGranted or onPermissionsDenied.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};
            if(EasyPermissions.hasPermissions(this, perms)) {

                startupFlow();

            } else {
                EasyPermissions.requestPermissions(this, "Need authorization",0, perms);
            }

        } else {
            startupFlow();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showToastMSg(String msg) {
        Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else if (perms.size() == 4) {
            // all refused, so onPermissionsGranted did not start: go on without them
            startupFlow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the settings dialog: go on if startup has not run yet
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && configManager == null) {
            startupFlow();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        startupFlow();

    }

    private void loginAgora(String userId, String rtmToken) {
        // The listener is set before login so the login result has somewhere to go.
        Logger.log("登陆agor" + rtmToken);

        RtmManager.getInstance().setLoginListener(loginListener);
        RtmManager.getInstance().login(userId,rtmToken);
    }

    private void showToastOnUiThread(final String message) {
        // Used from network and LiveKit callbacks, which may not run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastMSg(message);
            }
        });
    }

}
