/*
 * Shows the user's stored mobile number in masked form, read from the private "SP" preferences
 * under "mobile". The quit button asks for confirmation in MyDialog and, once confirmed, opens
 * MobileActivity. onResume finishes the activity whenever no number is stored. onResume and
 * onPause also report the screen to Umeng analytics.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.jallefen.wzlife.wzjiaojin.widgets.MyDialog;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mobile = findViewById(R.id.mobile);
        final SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String mobilevalue = sp.getString("mobile", null);
        // With no number stored, only a toast is shown here; onResume, which runs next, then
        // closes the screen.
        if (mobilevalue == null) {
            Toast.makeText(this, getResources().getString(R.string.needmobile), Toast.LENGTH_LONG).show();
        } else {
            StringBuilder mobilestr = new StringBuilder();
            // The first three and the last characters from index 7 are kept around four asterisks,
            // so "12345678901" becomes "123****8901"; a value shorter than 7 characters throws
            // StringIndexOutOfBoundsException.
            mobilestr.append(mobilevalue.substring(0, 3));
            mobilestr.append("****");
            mobilestr.append(mobilevalue.substring(7));
            mobile.setText(mobilestr.toString());
        }
        Button bt = findViewById(R.id.quit);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.show(InfoActivity.this, getResources().getString(R.string.confirunbind), new MyDialog.OnConfirmListener()
                {
                    @Override
                    public void onConfirmClick()
                    {
                        SharedPreferences.Editor editor = sp.edit();
                        Intent intent = new Intent(InfoActivity.this, MobileActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String mobilevalue = sp.getString("mobile", null);
        // Because this runs on every return to the screen, coming back from MobileActivity without
        // a stored number also closes it.
        if (mobilevalue == null) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
