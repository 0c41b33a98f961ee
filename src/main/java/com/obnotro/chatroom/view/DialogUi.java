/*
 * Builds several popup dialogs on a single BaseDialog window. Each show method inflates its own
 * layout into the window, centers it, sizes it to a fraction of the screen width, shows it and
 * then wires its buttons. Button taps dismiss the dialog and usually report back through the
 * CallBack interface, passing an empty string except where the input dialog returns typed text. A
 * host-finishing flag, computed once in the constructor, makes the guarded show methods return
 * silently. Two of the dialogs also write a flag to SharePreUtil when shown. Because every method
 * replaces the window content, one instance shows one layout at a time.
 */
package com.obnotro.chatroom.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.AgreementWebActy;
import com.obnotro.lane.activity.CommondWebActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.ShapeTextView;

public class DialogUi extends BaseDialog {
    private Activity mContext;
    /**
     * Set true by the close and ok taps in showLoginDDialog and showSeendDialog, and never reset.
     * It stops the login dialog's delayed auto-close from firing after a manual close.
     */
    private boolean isDestroy = false;
    /**
     * Fixed at construction, so a later finish of the Activity is not seen.
     */
    private boolean isHostFinishing = false;


    /**
     * @param context 上下文
     */
    public DialogUi(Activity context) {
        super(context);
        this.mContext = context;
        // Showing a dialog for a finishing Activity can fail. The isHostFinishing flag records this
        // so that the guarded show methods return without showing.
        if (context == null || context.isFinishing()) {
            isHostFinishing = true;
        } else {
            isHostFinishing = false;
        }

    }


    /**
     * 圣诞节弹窗
     *
     * @param callBack 点击领取后的回调
     */
    public void showChristmasDialog(final CallBack callBack) {
        if (isHostFinishing) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_christma, null);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        // Width is 90% of the screen width in pixels, so 1080 px gives 972. The other dialogs use
        // 80%, which gives 864.
        window.getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setGravity(Gravity.CENTER);
        show();
        RelativeLayout re_dismiss = view.findViewById(R.id.re_dismiss);
        re_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ShapeTextView tv_get = view.findViewById(R.id.tv_get);
        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Called after dismiss, so the callback runs with the dialog already closing.
                callBack.callBack("");
            }
        });

    }

    public void showClause(final CallBack callBack) {
        if (isHostFinishing) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_clause, null);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        // The back key can close this dialog without calling the callback.
        setCancelable(true);
        window.setGravity(Gravity.CENTER);
        show();
        TextView tv_clause = view.findViewById(R.id.tv_clause);
        TextView tv_agree = view.findViewById(R.id.tv_agree);
        CardView cardView = view.findViewById(R.id.card_view);
        // Cleared and then appended to, so the visible text is only the agreement message, with
        // one clickable span covering all of it.
        tv_clause.setText("");
        String prefixString = view.getContext().getString(R.string.the_second_agreement_msg);
        SpannableString str = new SpannableString(prefixString);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent toAgreementIntent = new Intent(view.getContext(), AgreementWebActy.class);
                view.getContext().startActivity(toAgreementIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);    // 设置文本颜色
                // 显示下划线
                ds.setUnderlineText(true);
            }
        }, 0, prefixString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_clause.setHighlightColor(Color.TRANSPARENT);    // 设置点击后的颜色为透明，否则会一直出现高亮
        tv_clause.append(str);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span would
        // draw but not respond.
        tv_clause.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the card is the acceptance: it dismisses the dialog and calls back with an empty
        // string.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callBack.callBack("");
            }
        });
        // Runs every time the dialog is shown, before any choice is made, and resets agree_login
        // to false.
        SharePreUtil.getInstance().putBoolean("agree_login", false);
        tv_clause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toClauseIntent = new Intent(view.getContext(), CommondWebActivity.class);
                // The privacy policy URL is chosen by the app's current language code and passed,
                // together with a title, to the generic web screen.
                toClauseIntent.putExtra("web_url", UrlUtils.getPrivacyPolicyUrl(MyApplication.getInstance().getLanguageCode()));
                toClauseIntent.putExtra("web_title", view.getContext().getResources().getString(R.string.tv_login_clause));
                view.getContext().startActivity(toClauseIntent);
            }
        });

    }

    public interface CallBack {
        void callBack(String str);
    }


    public void showIosDDialog(final CallBack callBack, int title, int msg, int btnMsg) {

        if (isHostFinishing) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_ios, null);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        show();
        // A zero title or msg resource id falls back to the default hint and message strings;
        // btnMsg has no such fallback.
        if (title == 0) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(view.getResources().getString(R.string.hint));
        } else {
            ((TextView) view.findViewById(R.id.tv_title)).setText(view.getResources().getString(title));
        }
        if (msg == 0) {
            ((TextView) view.findViewById(R.id.tv_msg)).setText(view.getResources().getString(R.string.framgment_ios_tv_msg));
        } else {
            ((TextView) view.findViewById(R.id.tv_msg)).setText(view.getResources().getString(msg));
        }

        ((EditText) view.findViewById(R.id.ed_msg)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_btnmsg)).setText(view.getResources().getString(btnMsg));
        ((TextView) view.findViewById(R.id.tv_btnmsg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text input in dialog_ios is hidden in this variant, so the callback always
                // gets an empty string.
                callBack.callBack("");
            }
        });
    }


    public void showIosDialog(String title, String msg, String btnMsg, final CallBack callBack) {

        if (isHostFinishing) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_ios, null);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        show();
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
        ((TextView) view.findViewById(R.id.tv_btnmsg)).setText(btnMsg);
        // Final so the confirm listener can read the typed text at tap time. The field stays
        // visible in this variant.
        final EditText edMessage = view.findViewById(R.id.ed_msg);
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_btnmsg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.callBack(edMessage.getText().toString());
            }
        });
    }


    public void showLoginDDialog(final CallBack callBack) {

        if (isHostFinishing) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        show();
        // 10 秒后自动关闭
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Fires 10 seconds after show. The isDestroy check stops a second callback once a
                // button has already closed the dialog. Dismissing the dialog by other means does
                // not set the flag, so the callback can still arrive in that case.
                if (!isDestroy) {
                    dismiss();
                    callBack.callBack("");
                }
            }
        }.sendEmptyMessageDelayed(1, 10000);
        ((ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDestroy = true;
                dismiss();

                callBack.callBack("");
            }
        });
        ((TextView) view.findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDestroy = true;
                dismiss();
                callBack.callBack("");

            }
        });

        // Written each time the dialog is shown, after the timer and listeners are set.
        SharePreUtil.getInstance().putBoolean("new_create_first", false);
    }

    /**
     * Unlike the other show methods, this one does not check isHostFinishing first.
     */
    public void showSeendDialog(final CallBack callBack) {
        // This dialog has no auto-close timer. Both of its buttons behave the same, dismissing the
        // dialog and calling back with an empty string.
        View view = getLayoutInflater().inflate(R.layout.dialog_new, null);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        show();
        ((ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared isDestroy flag as well, which also suppresses any pending
                // auto-close left by an earlier showLoginDDialog on this instance.
                isDestroy = true;
                dismiss();
                callBack.callBack("");
            }
        });
        ((TextView) view.findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDestroy = true;
                dismiss();
                callBack.callBack("");

            }
        });
    }
}
