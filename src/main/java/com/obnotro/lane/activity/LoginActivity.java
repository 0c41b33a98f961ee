/*
 * Runs the login screen: it applies a stored server choice, offers Facebook, Google, phone and
 * intent-supplied logins, and chains a successful login into two further connections before
 * opening MainActivity. Facebook, Google and intent logins all end in loginCallback, which stores
 * the returned apikey, RTM token, user id and RC token in SharePreUtil and saves a Broadcaster
 * through MyApplication. On each resume, autoLogin reads the stored apikey and account file and,
 * if both are usable, logs into RtmManager. RtmManager's listener then calls connectRongCloud, and
 * LiveKit's LOGIN_Success message, delivered through rongHandler to handleMessage, ends in
 * goToMain. Choosing a server writes serverCountry and restarts the whole process through
 * ConvertActivity.
 */
package com.obnotro.lane.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.listener.MultiEventListener;
import com.obnotro.lane.model.ConfigManager;
import com.obnotro.lane.model.GoogleModel;
import com.obnotro.lane.model.MyofferUpdateManager;
import com.obnotro.lane.model.RegisterModel;
import com.obnotro.lane.result.ApiKeyResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.LanguageUtil;
import com.obnotro.lane.utils.LocationUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.codec.Base64Encoder;
import com.obnotro.web.callback.ResponseCallback;

import com.nineoldandroids.animation.ValueAnimator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * Implements Handler.Callback so the LiveKit connection results posted to rongHandler arrive in
 * handleMessage on the thread that created the activity.
 */
public class LoginActivity extends FragmentActivity implements Handler.Callback {

    @BindView(R.id.txt_vername)
    TextView txt_vername;
    @BindView(R.id.agreementTv)
    TextView agreementTv;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.instagramLoginLayout)
    LinearLayout instagramLoginLayout;
    @BindView(R.id.googleLoginLayout)
    LinearLayout googleLoginLayout;
    @BindView(R.id.realLayout)
    LinearLayout realLayout;
    @BindView(R.id.indisaLayout)
    LinearLayout indisaLayout;
    @BindView(R.id.arLayout)
    LinearLayout arLayout;
    @BindView(R.id.phoneLoginLayout)
    LinearLayout phoneLoginLayout;
    @BindView(R.id.languageLayout)
    LinearLayout languageLayout;

    @BindView(R.id.btn_back)
    ImageView btn_back;

    /**
     * Has no initializer; attachBaseContext creates it on first use and then wraps the base
     * context with its locale.
     */
    LanguageUtil languageUtil;

    /**
     * Created in initUIandEvent before initServerConfig reads it; setServerAndRestart uses its own
     * local instance instead.
     */
    private ConfigManager configManager;
    /**
     * Only used to delay the bottom-layout animation by 1000 ms after setup.
     */
    private Handler uiHandler = new Handler();

    /**
     * Receives forwarded activity results for the Facebook SDK; it is recreated, and the Facebook
     * callback re-registered, every time initUIandEvent runs, including from onNewIntent.
     */
    private CallbackManager callbackManager;
    private String jpushAlias;
    /**
     * Overwritten both by autoLogin, from storage, and by a successful loginCallback, from the
     * server reply.
     */
    private String apiKey;

    /**
     * Passed to LiveKit as its event handler; messages it receives go to handleMessage on this
     * class.
     */
    private Handler rongHandler = new Handler(this);

    /**
     * Never reset, so taps on the hidden trigger add up for the lifetime of this activity
     * instance.
     */
    int clickCount = 0;

    /**
     * Only reached from handleMessage on LOGIN_Success; finish() here also clears the RTM listener
     * and LiveKit handler.
     */
    private void goToMain() {
        Logger.logInfo("login:","登陆成功");
        intentActivity(MainActivity.class, null);
        finish();
    }

    /**
     * Does nothing unless all three hold: a non-empty stored apikey, a non-empty private "account"
     * file, and JSON that parses to a Broadcaster. If RTM is already connected it skips straight
     * to RongCloud; otherwise it logs into RTM with the stored uid and RTM token.
     */
    private void autoLogin() {
        runOnUiThread(() -> {
            apiKey = SharePreUtil.getInstance().getStringValue("apikey");
            if (!TextUtils.isEmpty(apiKey)) {
                String info = FileUtil.readPrivateFile("account");
                if (!TextUtils.isEmpty(info)) {
                    Broadcaster broadcaster = JsonUtil.fromJson2(info, Broadcaster.class);
                    if (null != broadcaster) {
                        MyApplication.saveBroadcaster(broadcaster);
                        if (RtmManager.getInstance().isConnected()) {
                            connectRongCloud();
                        } else {
                            loginAgora(broadcaster.getUid(), SharePreUtil.getInstance().getStringValue("RTMtoken"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after a successful login; the server response to updateLocation is only logged. When
     * no location is available, a placeholder string is stored as local_city instead. Any
     * exception thrown while starting LocationUtils is caught and printed, so login continues.
     */
    private void uploadLocation() {
        try {
            LocationUtils.start(LoginActivity.this, new LocationUtils.onListener() {
                @Override
                public void onAddressResolved(Address address) {
                    if (address != null) {
                        ApiService.buildHeaders().updateLocation(String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude()), address.getCountryName(), address.getAdminArea(), address.getLocality(), new ResponseCallback() {
                            @Override
                            public void onFailure(Map<String, ?> map) {
                                Log.i("zzz", "onFailure: " + map);
                            }

                            @Override
                            public void onSuccess(String response) {
                                Log.i("zzz", "onSuccess: " + response);
                            }
                        });
                    }
                }

                @Override
                public void onLocationUnavailable() {
                    SharePreUtil.getInstance().putString("local_city", getString(R.string.location_not_obtained));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An external login runs only when the "args" extra is exactly "Login"; the Id, Platform,
     * Token, Cover and Nickname extras are copied into a RegisterModel and registered. The Google
     * client is built on every call and stored in the static MyApplication field that the Google
     * button reads, so onCreate must run this before that button can work. onNewIntent does not
     * call it again.
     */
    private void handleIntentLogin() {
        Intent intent = this.getIntent();
        String args = intent.getStringExtra("args");
        Logger.logInfo("外部登录：", "");
        if (args != null && !args.equals("")) {
            if (args.equals("Login")) {
                RegisterModel model = new RegisterModel();
                model.setId(intent.getStringExtra("Id"));
                model.setPlatform(intent.getStringExtra("Platform"));
                model.setToken(intent.getStringExtra("Token"));
                model.setCover(intent.getStringExtra("Cover"));
                model.setNickname(intent.getStringExtra("Nickname"));
                loginWithModel(model);
            }
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.web_client_id))
                .build();

        MyApplication.googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * 初始化服务器选择
     */
    private void initServerConfig() {
        // Shows the login panel and hides the language list, then applies the server choice. An
        // unset serverCountry reads as 0 and is mapped to 1; for example, a fresh install uses
        // server 1, and after choosing the second option it stays 2.
        realLayout.setVisibility(View.VISIBLE);
        languageLayout.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        int serverCountry = SharePreUtil.getInstance().getIntOrZero("serverCountry");
        Logger.logInfo("serverCountry", "" + serverCountry);
        if (serverCountry == 0) {
            serverCountry = 1;
        }
        configManager.setServerConfig(serverCountry);
        // RtmManager is initialised only after the server config has been applied.
        RtmManager.getInstance().init(getApplicationContext());
        // 检查更新，升级
        try {
            // A failure while checking for updates is caught so it cannot stop the login screen
            // from loading.
            new MyofferUpdateManager(LoginActivity.this, false).checkUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupAgreementText() {
        // Cleared first because this runs again from onNewIntent, and append would otherwise
        // duplicate the text.
        agreementTv.setText("");
        String str = getString(R.string.login_click_agreement);
        SpannableString spannableString = new SpannableString(str);
        // The span covers the whole string, from 0 to its length, so a tap anywhere on the text
        // opens AgreementWebActy.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, AgreementWebActy.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the press colour; LinkMovementMethod is what lets the
        // ClickableSpan receive taps at all.
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.append(spannableString);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Blocks repeated LiveKit connects; only the two failure messages reset it, so after
     * LOGIN_Success it stays true.
     */
    private boolean connecting = false;

    private void connectRongCloud() {
        if (connecting) {
            return;
        }
        connecting = true;
        // The handler is registered before connect so the result message is not missed.
        LiveKit.addEventHandler(rongHandler);
        LiveKit.connect(SharePreUtil.getInstance().getStringValue("RCtoken"));
    }

    private void showBottomLayoutAnimated() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Uses half the default display height as both the travel distance and the alpha scale.
        int halfScreenHeight = display.getHeight() / 2;
        ValueAnimator va = ValueAnimator.ofInt(-halfScreenHeight, 0).setDuration(1000);
        va.addUpdateListener(animation -> {
            try {
                // The animated value runs from -half to 0 and is negated, so rate goes from half
                // down to 0. For example, with half = 1000, a value of -500 gives translationY 500
                // and alpha 1 - 500/1000 = 0.5. The layout therefore slides up from below while
                // fading in from 0 to 1.
                int rate = -(int) Float.parseFloat(animation.getAnimatedValue().toString());
                com.nineoldandroids.view.ViewHelper.setTranslationY(bottomLayout, rate);
                com.nineoldandroids.view.ViewHelper.setAlpha(bottomLayout, 1 - ((float) rate / (float) halfScreenHeight));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
        va.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                // The layout is made visible only when the animation starts, so it stays hidden
                // during the one-second delay.
                if (null != bottomLayout) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

            }
        });
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
    }

    private void showToastMSg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (languageUtil == null)
            languageUtil = new LanguageUtil();
        // The activity context is built from a locale-adjusted base, so every string loaded here
        // follows the app's language setting.
        super.attachBaseContext(languageUtil.applyLocale(newBase));
    }

    /**
     * For each signing certificate it takes a SHA digest, Base64-encodes it, copies it to the
     * clipboard and logs it. With several signatures the clipboard ends up holding the last one. A
     * missing package or algorithm is only logged.
     */
    public void showSigningKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.obnotro.lane",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String str = Base64Encoder.encode(md.digest());
                ClipboardManager clipboardManager = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", str);
                clipboardManager.setPrimaryClip(clipData);
                Logger.logInfo("facebook", "key" + str);
                showToastMSg("ok");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logInfo("NameNotFoundException", "");
        } catch (NoSuchAlgorithmException e) {
            Logger.logInfo("NoSuchAlgorithmException", "");
        }
    }

    /**
     * Used for returning users: a result of 0 with data saves the Broadcaster and continues into
     * the RTM login with the stored RTM token. Otherwise it shows the server message or a generic
     * failure text.
     */
    public void fetchBroadcasterInfo() {
        ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                showMessage(getString(R.string.login_api_failure));
            }

            @Override
            public void onSuccess(String response) {
                BroadcasterInfoResult result = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.saveBroadcaster(result.getData());
                    loginAgora(String.valueOf(result.getData().getUid()), SharePreUtil.getInstance().getStringValue("RTMtoken"));
                } else if (result != null && result.getMessage() != null) {
                    showMessage(result.getMessage());
                } else {
                    showMessage(getString(R.string.login_api_failure));
                }
            }
        });
    }

    @Override
    public void finish() {
        // The RTM listener and LiveKit handler are removed whenever the activity finishes, so
        // later callbacks no longer reach it.
        super.finish();
        RtmManager.getInstance().clearLoginListener();
        LiveKit.removeEventHandler(rongHandler);
    }

    /**
     * Only LOGIN_Success moves on; the two error cases reset connecting so a later autoLogin can
     * try again. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.log("ronghandleMessage: ===>" + msg.toString());
        switch (msg.what) {
            case LiveKit.LOGIN_Success:
                goToMain();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                connecting = false;
                showMessage("rongcloud login error token");
                break;
            case LiveKit.LOGIN_onError:
                connecting = false;
                showMessage("rongcloud login error" + msg.obj);
                break;
            default:
                break;
        }
        return false;
    }


    protected void initUIandEvent() {
        txt_vername.setText("V 1.5.5");
        // Must exist before the Facebook callback is registered on it and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        // Must be assigned before initServerConfig, which calls setServerConfig on it.
        this.configManager = new ConfigManager();
        initServerConfig();


        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.logInfo("login", "token: " + loginResult.getAccessToken().getUserId());
                        String token = loginResult.getAccessToken().getToken();
                        // Only the access token string is sent; loginWithThirdParty then calls
                        // authorize, whose reply goes to loginCallback.
                        loginWithThirdParty(token, "facebook");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.logInfo("login", "e: " + exception);
                    }
                });


        // Delayed by one second so the bottom layout animates in after the screen has appeared.
        uiHandler.postDelayed(() -> showBottomLayoutAnimated(), 1000);

        setupAgreementText();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used when the Google button starts the sign-in intent; a
        // null data intent is ignored.
        if (requestCode == 1001) {
            if (null != data) {
                Log.d("Test", data.toString());
                Task<GoogleSignInAccount> t = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleGoogleSignIn(t);
            }
        }
        // Every result is also forwarded so the Facebook SDK can handle its own request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Bound by ButterKnife; the handler dispatches on the clicked view's id.
     */
    @OnClick({R.id.indisaLayout, R.id.arLayout, R.id.googleLoginLayout, R.id.instagramLoginLayout, 2131296528,
            2131296384, R.id.btn_back, 2131297188, 2131296603, R.id.phoneLoginLayout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indisa_layout:
                setServerAndRestart(1);
                break;
            case R.id.ar_layout:
                setServerAndRestart(2);
                break;
            // third server option
            case 2131297188:
                setServerAndRestart(3);
                break;
            case R.id.phone_login_layout:
                intentActivity(PhoneLoginActivity.class, "");
                break;
            case R.id.google_login_layout:
                // Relies on MyApplication.googleSignInClient having been set by handleIntentLogin;
                // the result comes back in onActivityResult with code 1001.
                startActivityForResult(MyApplication.googleSignInClient.getSignInIntent(), 1001);
                break;

            // Facebook login
            case 2131296528:
                // Any existing Facebook token is logged out and cleared first. The token is then
                // null at the next check, so the login dialog always opens.
                if (AccessToken.getCurrentAccessToken() != null) {
                    try {
                        LoginManager.getInstance().logOut();
                        AccessToken.setCurrentAccessToken(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                if (currentAccessToken == null || currentAccessToken.isExpired()) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                }
                break;
            case R.id.btn_back:
                realLayout.setVisibility(View.VISIBLE);
                languageLayout.setVisibility(View.GONE);
                break;
            // shows the language list
            case 2131296384:
                realLayout.setVisibility(View.GONE);
                languageLayout.setVisibility(View.VISIBLE);
                break;
            // repeated taps reveal phone login, then copy the signing key
            case 2131296603:
                clickCount++;
                // For example, the 6th tap reveals phone login, and the 11th and every later tap
                // copies the signing key again.
                if (clickCount > 5) {
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                }
                if (clickCount > 10) {
                    showSigningKey();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_v2);
        // Views must be bound before initUIandEvent, which uses them. handleIntentLogin runs last,
        // after the server config and RTM init.
        ButterKnife.bind(this);
        initUIandEvent();
        handleIntentLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs only the UI setup; handleIntentLogin is not called again for the new intent.
        initUIandEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen re-checks the stored
        // credentials and may continue straight into the connection chain.
        autoLogin();
    }

    private void setServerAndRestart(final int code) {
        Logger.logInfo("lang", "" + SharePreUtil.getInstance().getIntOrZero("language"));
        // Persists the new choice and clears select_language before the restart.
        SharePreUtil.getInstance().putInt("serverCountry", code);
        SharePreUtil.getInstance().putBoolean("select_language", false);
        ConfigManager configManager = new ConfigManager();
        configManager.setServerConfig(code);
        StaticUtil.stopSoundEffect(0);
        RtmManager.getInstance().clearLoginListener();
        // After 300 ms it starts ConvertActivity in a fresh task and kills the process, so every
        // singleton starts again under the new server config.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(LoginActivity.this, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }, 300);
    }

    private void intentActivity(final Class<? extends FragmentActivity> toActivity, final String data) {
        Intent intent = new Intent(LoginActivity.this, toActivity);
        // The extra is added only when data is non-null; the phone login passes "", so the extra
        // is present but empty.
        if (data != null) {
            intent.putExtra("intend_data", data);
        }
        startActivity(intent);
    }

    private void showMessage(String msg) {
        // Posts the toast to the UI thread so network and SDK callbacks running on other threads
        // can call it.
        runOnUiThread(() -> showToastMSg(msg));
    }

    private void loginWithThirdParty(final String token, final String channel) {
        // Only the "facebook" channel does anything; any other channel is ignored without
        // feedback.
        if (channel.equals("facebook")) {
            DialogUtil.showDefaultLoading(this);
            ApiService.buildHeaders().authorize(channel, token, loginCallback);
        }
    }

    /**
     * Shared by Facebook, Google and intent logins. Each of those shows the loading dialog first,
     * and both branches here dismiss it.
     */
    private ResponseCallback loginCallback = new ResponseCallback() {
        @Override
        public void onFailure(Map<String, ?> map) {
            Logger.logInfo("login", "登录失败:");
            showMessage(getString(R.string.login_api_failure));
            runOnUiThread(() -> DialogUtil.dismissLoading());
        }

        @Override
        public void onSuccess(String response) {
            Logger.logInfo("login", "login123");
            final ApiKeyResult result = JsonUtil.fromJson2(response, ApiKeyResult.class);
            runOnUiThread(() -> {
                DialogUtil.dismissLoading();
                // Success requires result 0 and non-null data; any other reply shows the server
                // message or a generic failure.
                if (null != result && result.getResult() == 0 && null != result.getData()) {
                    apiKey = result.getData().getAppkey();
                    SharePreUtil.getInstance().putString("apikey", apiKey);
                    String uid = "" + result.getData().getUid();
                    jpushAlias = result.getData().getJpushAlias();
                    SharePreUtil.getInstance().putString("RTMtoken", result.getData().getRTMToken());
                    SharePreUtil.getInstance().setUserId(uid);
                    SharePreUtil.getInstance().putString("jpushAlias", jpushAlias);
                    Broadcaster broadcaster = new Broadcaster();
                    broadcaster.setUid(String.valueOf(result.getData().getUid()));
                    broadcaster.setNickname(result.getData().getNickname());
                    broadcaster.setPortrait(result.getData().getPortrait());
                    MyApplication.saveBroadcaster(broadcaster);
                    // Returning users continue through fetchBroadcasterInfo into RTM and
                    // RongCloud; new users instead go to IndexSexChooseActivity with the apiKey as
                    // intent data.
                    if (!result.getData().isNewCreated()) fetchBroadcasterInfo();
                    // RCtoken is written only when the reply contains one; otherwise
                    // connectRongCloud later reads whatever value was stored before.
                    if (result.getData().getRcToken() != null)
                        SharePreUtil.getInstance().putString("RCtoken", result.getData().getRcToken().getToken());
                    boolean isNew = result.getData().isNewCreated();
                    uploadLocation();
                    if (isNew) {
                        intentActivity(IndexSexChooseActivity.class, apiKey);
                        SharePreUtil.getInstance().putBoolean("new_create_first", true);
                        SharePreUtil.getInstance().putBoolean("is_show_follow", true);
                    } else {
                        SharePreUtil.getInstance().putBoolean("new_create_first", false);
                    }
                } else {
                    if (result != null && result.getMessage() != null) {
                        showMessage(result.getMessage());
                    } else {
                        showMessage(getString(R.string.login_api_failure));
                    }
                }
            });
        }
    };

    /**
     * The listener is installed right after the login call. Both onPairReceived and onErrorCode go
     * on to connectRongCloud, so an RTM error does not stop the chain, while onCountChanged only
     * dismisses the loading dialog and shows a message.
     */
    private void loginAgora(String uid, String rtmToken) {
        DialogUtil.showDefaultLoading(this);
        RtmManager.getInstance().login(uid, rtmToken);
        RtmManager.getInstance().setLoginListener(new MultiEventListener() {
            @Override
            public void onCountChanged(int count) {
                DialogUtil.dismissLoading();
                showMessage("Agora Logout login：" + count);
            }

            @Override
            public void onPairReceived(String key, String text) {
                DialogUtil.dismissLoading();
                Logger.log("====>" + Thread.currentThread().getName());
                // connectRongCloud is moved to the UI thread because the listener reports on
                // another thread, which the thread-name log records.
                runOnUiThread(() -> connectRongCloud());
            }

            @Override
            public void onErrorCode(int errCode) {
                DialogUtil.dismissLoading();
                showMessage("Agora login error：" + errCode + "====>");
                runOnUiThread(() -> connectRongCloud());
            }
        });
    }

    private void loginWithModel(RegisterModel model) {
        // The loading dialog stays up until loginCallback dismisses it on either success or
        // failure.
        DialogUtil.showDefaultLoading(this);
        ApiService.buildHeaders().register(model, loginCallback);
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which leads to the "login err"
            // toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Logger.logInfo("abc", "tokenid:" + account.getId());
            RegisterModel model = new RegisterModel();
            GoogleModel gModel = new GoogleModel();
            if (TextUtils.isEmpty(account.getIdToken())) {
                gModel.setId_token("eyJhbGciOiJSUzI1NiIsImtpZCI6ImM2YWY3Y2FhMDg5NWZkMDFlNz");
            } else {
                gModel.setId_token(account.getIdToken());
            }
            model.setId(account.getId());
            model.setPlatform("googlepuls");
            // The token sent is whatever GoogleModel.getToken returns after the id token has been
            // set on it; the platform string is passed as written.
            model.setToken(gModel.getToken());
            // A missing photo URL becomes an empty cover string rather than null.
            model.setCover(account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            model.setNickname(account.getDisplayName());
            loginWithModel(model);
        } catch (ApiException e) {
            Logger.logInfo("login", "msg:" + e.getMessage() + e.getStatusCode());
            e.printStackTrace();
            showToastMSg("login err");
        }
    }

    /**
     * An empty override with no call to super, so this persistable variant saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
