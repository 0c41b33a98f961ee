/*
 * Shows a notice that cannot be cancelled, built from the JSON in the "intend_data" extra. The
 * top-level "message" becomes the title, and the "data" string is parsed again for
 * "durationInHours" and "reason". The dialog appears 200 ms after onCreate. Its only button
 * broadcasts the "forbid_cutdown_video" action and closes the screen.
 */
package com.obnotro.lane.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obnotro.lane.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity {


    Handler handler = new Handler();
    private String dataJson;
    private String title;
    private int durationHours;
    private String reason;
    private Dialog dialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog !=  null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);

        dataJson =  getIntent().getStringExtra("intend_data");

        try {
            // A parse failure part way through is only printed; the dialog still shows with
            // whatever fields were read before it.
            JSONObject jsonObject = new JSONObject(dataJson);

            String data = jsonObject.getString("data");

            title = jsonObject.getString("message");

            JSONObject dataObject = new JSONObject(data);

            durationHours = dataObject.getInt("durationInHours");
            reason = dataObject.getString("reason");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                showForbidDialog();
            }
        }, 200);
    }

    private void showForbidDialog()
    {
        // For reason "spam" and 24 hours the text is "spam", a newline, the forbidden_msg2 text,
        // "24" and the hour text.
        String message = reason + "\n" + getResources().getString(R.string.forbidden_msg2) + durationHours + getResources().getString(R.string.hour);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.contact_service), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Intent intent = new Intent();
                intent.setAction("forbid_cutdown_video");
                sendBroadcast(intent);

                finish();
            }
        });

        dialog = builder.show();
    }

}
