/*
 * Shows a full-screen share sheet over an Activity, with a grid of share targets. One action opens
 * the Facebook share dialog with a link, another copies the share URL to the clipboard, and the
 * cancel button or the view_bg view closes the sheet. The constructor creates the share dialog and
 * callback manager and registers the callback. It then calls init, which inflates the view, binds
 * the widgets, fills the grid adapter and attaches the item listener, in that order, because the
 * last two need the grid found by initView. setCodeAndUrl must be called before an item is picked,
 * since the URL and title text come only from it.
 */
package com.obnotro.lane.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obnotro.lane.R;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private GridView gridView;
    private Button cancleBtn;
    private Activity mContext;
    private View viewBg;
    private TextView titleTv;
    private String url;
    private String code;

    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    //图片封装为一个数组
    private int[] icon = {2131624132, 2131624132, 2131624130, 2131624131};
    /**
     * Labels from a string array resource. getData pairs them with icon by index, so this array
     * needs at least as many entries as icon.
     */
    private String[] iconName;

    private int languageType;

    private int clickItem;

    private boolean isInstallWechat;
    ShareDialog shareDialog;
    private CallbackManager callbackManager;

    public SharePopupWindow(Activity context) {
        mContext = context;
        shareDialog = new ShareDialog(mContext);
        // The callback manager must exist before registerShareCallback passes it to the share
        // dialog.
        callbackManager = CallbackManager.Factory.create();
        // This reassignment runs before init, so getData builds one grid entry per element of this
        // array, two in all.
        icon = new int[] { 2131231076, 2131231077};
        registerShareCallback();
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(2131493121, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is full-screen with a transparent background, so the inflated layout,
        // including view_bg, covers the screen and receives the taps that dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // The popup does not take input focus, so key events such as back go to the Activity
        // rather than to the popup.
        setFocusable(false);
        setAnimationStyle(2131886789);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);
        initGridViewData();
        initGridViewListener();
    }

    private void initGridViewData() {
        iconName = mContext.getResources().getStringArray(2130903050);
        // data_list must exist before getData appends to it. The adapter maps each entry's "image"
        // and "text" keys to R.id.image and R.id.text in the item layout.
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = { "image", "text" };
        int[] to = { R.id.image, R.id.text };
        sim_adapter = new SimpleAdapter(mContext, data_list, 2131493122, from, to);
        gridView.setAdapter(sim_adapter);
    }


    private void initGridViewListener() {
        //添加GridView选项点击监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Even positions start the Facebook share and odd positions copy the link. With
                // the two-element icon array, only positions 0 and 1 occur.
                switch (position) {
                    case 0://share to facebook
                        shareFacebookEvent();
                        break;
                    case 1://copy link
                        shareLinkEvent();
                        break;
                    case 2://share to facebook
                        shareFacebookEvent();
                        break;
                    case 3://copy link
                        shareLinkEvent();
                        break;
                }
                // The popup closes after any item is tapped, whether or not a share went ahead.
                dismiss();
            }
        });


    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.share_gridview);
        cancleBtn = (Button) view.findViewById(R.id.cancle_btn);
        viewBg = view.findViewById(R.id.view_bg);
        titleTv = (TextView) view.findViewById(R.id.share_title_tv);

        // Both the cancel button and view_bg are handled by onClick, which dismisses the popup for
        // either one.
        cancleBtn.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    //菜单项
    public List<Map<String, Object>> getData() {
        // Appends to data_list rather than replacing it, so a second call on the same list adds
        // every entry again. icon[i] is paired with iconName[i].
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancle_btn:
                dismiss();
                break;

            case R.id.view_bg:
                dismiss();
                break;
        }
    }

    public void setCodeAndUrl(String code) {
        this.code = code;
        // url is stored for the clipboard copy, while facebookShare recomputes the URL from code,
        // so both actions depend on this call. The title string is formatted with code.
        this.url = UrlUtils.getShareUrl(code);
        String des = String.format(mContext.getString(2131820988),code);
        titleTv.setText(des);
    }

    private void shareFacebookEvent() {

        // Checks that the Facebook app package is installed. If it is not, only a toast is shown
        // and nothing is shared.
        if (AppUtil.getInstance().isPackageInstalled(mContext, "com.facebook.katana")) {
            facebookShare();
        } else {
            Toast.makeText(mContext,
                    mContext.getResources().getString(2131820775),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareLinkEvent() {
        // The clipboard service is taken from the application context, and the stored url is
        // copied as plain text labelled "text".
        ClipboardManager cmb = (ClipboardManager)mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", url));
        Toast.makeText(mContext,mContext.getResources().getString(2131820690),Toast.LENGTH_SHORT).show();
    }

    private void registerShareCallback(){
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    private void facebookShare() {
        // If the dialog cannot show link content, nothing happens and no message is shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentTitle(mContext.getResources().getString(2131820989));
            builder.setContentDescription(mContext.getResources().getString(2131820985));
            builder.setContentUrl(Uri.parse(UrlUtils.getShareUrl(code)));

            ShareLinkContent content = builder.build();
            shareDialog.show(content);
        }
    }

}
