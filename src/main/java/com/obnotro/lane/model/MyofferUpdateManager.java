/*
 * Checks the server for a newer app version and guides the user through updating. checkUpdate
 * fetches the version JSON, and CheckVersionAsync compares it with the installed version code on
 * the main thread. A newer version whose link ends in .apk goes through an update dialog and a
 * progress dialog to a background download, and then to the package installer. Any other link
 * opens the store or a browser. The download thread and the UI share downUrl, progress and
 * cancelUpdate, and the thread reaches the UI only through messages to mHandler.
 */
package com.obnotro.lane.model;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.UpdateEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyofferUpdateManager {

    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * 关闭下载对话框
     */
    private static final int DISMISS_DIALOG = 3;
    /**
     * downUrl is null until onPostExecute finds a newer version. Both the download thread and the
     * web dialog read it, so neither may run before that point.
     */
    private String downUrl;
    private String apkName = "LANE.apk";
    // 下载保存路径
    private String apkPath;
    // 记录进度条数量
    private int progress;
    // 是否取消更新
    private boolean cancelUpdate = false;
    private static final String MYOFFER = "myoffer";
    private static final String MARKET_360 = "m360";
    private static final String MARKET_BAIDU = "baidu";

    NotificationManager manager; // 状态栏通知

    private boolean differentMarketUpdate = true;// 是否差异化市场更新
    private static final String GOOGLE_APPID_KEY = "details?id=";
    private Context mContext;
    private String title;

    private static final String MARKET_YINGYONGBAO = "yingyongbao";
    private boolean showResultToast;
    // 进度条
    private ProgressDialog progressDialog;
    private CheckVersionAsync checkVersionAsync;

    public MyofferUpdateManager(Context context, boolean showResultToast) {
        this.mContext = context;
        this.showResultToast = showResultToast;
        // The title starts as a resource fetched by numeric id and is replaced by the newversion
        // string once an update is found.
        title = mContext.getResources().getString(2131820712);
        init();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // progress is a plain field written by the download thread, so each DOWNLOAD message
            // reads its latest value instead of a value carried in the message.
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条位置
                    progressDialog.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                case DISMISS_DIALOG:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化
     */
    private void init() {
        // This path must name the same file the download thread writes, new
        // File(StaticUtil.rootDir, apkName), because installApk opens only this path.
        apkPath = StaticUtil.rootDir + "/" + apkName;
    }

    /**
     * 获取当前客户端版本号
     */
    private int getVersion() {
        return AppUtil.getInstance().getVersionCode();
    }
    private String getMarket() {
        String market = AppUtil.getInstance().getVersionTag("UMENG_CHANNEL");
        if (market.equals(MYOFFER) || market.equals("")) {
            return "";
        } else {
            return market;
        }
    }


    /**
     * 下载新版本apk
     */
    private void downloadApk() {
        // The download runs in its own thread because Android forbids network I/O on the main
        // thread.
        new downloadApkThread().start();
    }

    /**
     * 下载文件的线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            // Without mounted external storage nothing is fetched or written, yet DISMISS_DIALOG
            // is still sent at the end.
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(downUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();

                    String contenttype = conn.getContentType();

                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    File file = new File(StaticUtil.rootDir);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, so the parent of
                        // StaticUtil.rootDir must already exist.
                        file.mkdir();
                    }
                    File apkFile = new File(StaticUtil.rootDir, apkName);
                    // Overwrites any earlier LANE.apk. The do-while stops when cancelUpdate turns
                    // true, which is checked once per 1024-byte chunk after each write.
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    // count accumulates the bytes read so far. For example, 512000 bytes of a
                    // 1024000-byte file gives 0.5 times 100, or 50. The float cast keeps the
                    // division from truncating to 0.
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at the end of the stream, and only then is
                        // DOWNLOAD_FINISH sent. A cancelled loop skips it, so no install starts
                        // and the partial file stays in place.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                StaticUtil.showToast(mContext, mContext.getResources().getText(R.string.change_url_fail)+"");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mHandler.sendEmptyMessage(DISMISS_DIALOG);
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri data;
        // From Android N, passing a file URI to another app throws FileUriExposedException, so a
        // FileProvider content URI is used instead. Its authority must match the provider in the
        // manifest, and the read-grant flag lets the installer open it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(apkfile);
        }else{
            data = FileProvider.getUriForFile(mContext, "com.obnotro.lane.fileprovider", apkfile);

        }

        i.setDataAndType(data, "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }

    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        // Cancelling with the back button stops the download through cancelUpdate. Touches outside
        // the dialog are ignored, so a stray tap cannot cancel it.
        progressDialog.setOnCancelListener(dialog -> cancelUpdate = true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(title);
        progressDialog.show();
        // Reset before the thread starts, so a cancel left over from an earlier download does not
        // stop this one at once.
        cancelUpdate = false;
        downloadApk();
    }

    private void showUpDateDialog(String summary, boolean isForce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(R.string.app_tag)
                .setMessage(summary)
                .setPositiveButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 显示下载对话框
                                showDownloadDialog();
                            }
                        });
        // A forced update gives a dialog that cannot be cancelled and has no cancel button,
        // leaving Update as the only choice; showWebViewDialog behaves the same way.
        if (isForce) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel,
                    (dialog, which) -> {
                    });
        }
        builder.show();
    }

    private void showWebViewDialog(String summary, boolean isForce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(R.string.app_tag)
                .setMessage(summary)
                .setPositiveButton(R.string.update,
                        (dialog, which) -> {
                            // A link containing details?id= is rewritten to the market scheme from
                            // that point on and aimed at the Play Store package. The
                            // resolveActivity check covers devices without the store by falling
                            // through to open downUrl as given.
                            if (downUrl.contains(GOOGLE_APPID_KEY)) {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse("market://" + downUrl.substring(downUrl.indexOf(GOOGLE_APPID_KEY))));
                                intent.setPackage("com.android.vending");
                                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                    mContext.startActivity(intent);
                                    return;
                                }
                            }
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(downUrl);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        });
        if (isForce) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel,
                    (dialog, which) -> {
                    });
        }
        builder.show();
    }


    /**
     * 检测app是否有新版本
     */
    public void checkUpdate() {
        // Sends no parameters and overrides only onSuccess, which hands the raw response string to
        // a new CheckVersionAsync.
        ApiService.buildHeaders().get(UrlUtils.getAppVersionUrl(), null,
                new ResponseCallback() {
                            @Override
                            public void onSuccess(String success) {
                                        Logger.logInfo("response",success);
                                        checkVersionAsync = new CheckVersionAsync();
                                        checkVersionAsync.execute(success);
                            }
                        });


    }


    /**
     * 检查app版本更新的异步任务
     */
    class CheckVersionAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... s) {
            // Returns the input unchanged, so all parsing and dialog work happens in onPostExecute
            // on the main thread.
            return s[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            UpdateEntity updateEntity = JsonUtil.fromJson2(result, UpdateEntity.class);
            // A null parse, or a result other than 0, ends here silently. The inner test compares
            // integer version codes: a server version of 42 against an installed 41 counts as an
            // update.
            if (updateEntity != null && updateEntity.getResult() == 0) {
                // 判断是否有更新
                if (updateEntity.getVersionData().getVersion() > getVersion()) {
                    Logger.logInfo("response","升级");
                    SharePreUtil.getInstance().putBoolean("veCOPY_VIDEO_ENABLErsion_update", true);
                    String summary = updateEntity.getVersionData().getSummary();
                    downUrl = updateEntity.getVersionData().getUrl();
                    title = mContext.getString(R.string.newversion);
                    // Takes the text from the last dot and lowercases it, so a link ending in
                    // LANE.APK shows the download dialog. Any other ending shows the web dialog.
                    if (downUrl.substring(downUrl.lastIndexOf(".")).toLowerCase().equals(".apk")) {
                        Logger.logInfo("response","升级1");
                        showUpDateDialog(summary, updateEntity.getVersionData().isForce());
                    } else {
                        Logger.logInfo("response","升级2");
                        showWebViewDialog(summary, updateEntity.getVersionData().isForce());
                    }
                } else {
                    SharePreUtil.getInstance().putBoolean("veCOPY_VIDEO_ENABLErsion_update", false);
                    if (showResultToast)
                        StaticUtil.showToast(mContext, mContext.getResources().getText(R.string.alreadynews)+"");
                }
            }
        }
    }


}
