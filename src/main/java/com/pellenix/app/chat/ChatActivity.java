/*
 * Shows a one-to-one chat screen for the user named in the launching intent. The header takes the
 * name and avatar URL from the extras, and each tap of Send appends the trimmed text to an
 * in-memory list shown below. Messages live only in the adapter, so they are not kept once the
 * activity is destroyed.
 */
package com.pellenix.app.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.utility.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Chat with one user of the consult list ("user" name, "user_avatar" URL). Sent messages are
 * only listed on this screen; there is no chat server.
 */
public class ChatActivity extends AppCompatActivity {

    private ArrayAdapter<String> mMessages;
    private EditText mEtMessage;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String user = getIntent().getStringExtra("user");
        setTitle(user);
        ((TextView) findViewById(R.id.tv_chat_user)).setText(user);
        Utils.loadCropCircularImage(this, getIntent().getStringExtra("user_avatar"),
                findViewById(R.id.iv_chat_avatar));

        mMessages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(mMessages);
        mEtMessage = findViewById(R.id.et_chat_message);
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces becomes empty and is ignored, and "
                // hi " is listed as "hi".
                String message = mEtMessage.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    mMessages.add(message);
                    // The box is cleared only after a message was added, so an ignored blank entry
                    // stays as typed.
                    mEtMessage.setText("");
                }
            }
        });
    }
}
