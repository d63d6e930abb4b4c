/*
 * Screen for binding a phone number to the openId stored in the "SP" preferences, or for unbinding
 * it. The stored "mobile" entry picks the mode: with none stored, the code request sends regType=1
 * and submit calls bindingFans; with one stored, they use regType=2 and unBinding. A successful
 * code request starts a background countdown thread that posts messages to the handler, which
 * updates and finally re-enables the request button. A successful submit stores or removes
 * "mobile", so the next visit runs the other mode, then closes the screen. Network callbacks do
 * their UI work through runOnUiThread, and non-200 replies are turned into toasts by errorOf.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.jallefen.wzlife.wzjiaojin.Bean.ErrorContent;
import com.jallefen.wzlife.wzjiaojin.util.NetUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

public class MobileActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText inputPhoneEt, inputCodeEt;
    private Button requestCodeBtn, commitBtn;
    private TextView info;
    private Context context;
    /**
     * Starting value of the countdown, and the value handleMessage restores when a countdown ends.
     */
    private final int MAX_SECONDS = 60;
    /**
     * Lowered once a second by the countdown thread and read on the UI thread by handleMessage to
     * show the seconds left.
     */
    private int countdown = MAX_SECONDS;
    /**
     * Message for the toast posted from a network callback. Each UI-thread Runnable shows a copy
     * taken when it was posted, so a later click or reply does not change it.
     */
    private ErrorContent err = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        Log.i("mytag","succeed");
        // The up arrow reaches onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Kept for the toasts in the anonymous callbacks, where this refers to the callback rather
        // than the activity.
        context = this;
        init();
    }

    private void init() {
        inputPhoneEt = findViewById(R.id.login_input_phone_et);
        inputCodeEt = findViewById(R.id.login_input_code_et);
        requestCodeBtn = findViewById(R.id.login_request_code_btn);
        commitBtn = findViewById(R.id.login_commit_btn);
        info = findViewById(R.id.info);
        requestCodeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //获取手机号
        String phone = inputPhoneEt.getText().toString();
        NetUtils netutils = NetUtils.getInstance();
        // Both requests send the stored openId, and the presence of the stored "mobile" entry
        // decides between binding and unbinding.
        SharedPreferences sp = this.getSharedPreferences("SP",MODE_PRIVATE);
        String openId = sp.getString("openId",null);
        // Cleared on every click; each callback below sets it again before posting a toast.
        err = null;
        switch (v.getId()) {
            case R.id.login_request_code_btn:
                //请求验证码
                //1.判断手机号码是否符合要求
                if (!judgePhoneNums(phone)) {
                    return;
                }
                //2.请求服务器发送验证码
                ConcurrentSkipListMap<String, String> requestParams = new ConcurrentSkipListMap<>();
                // The phone needs no encoding here, because judgePhoneNums has already accepted
                // only eleven digits.
                String url="https://api.service.example/port1/requestSmsCode?token=YOUR_API_TOKEN&mobile="+phone+"&openId="+openId;
                // regType 1 asks for a code to bind a new number, and 2 for a code to unbind the
                // number already stored.
                if(sp.getString("mobile",null)==null)
                    url+="&regType=1";
                else
                    url+="&regType=2";
                netutils.postDataAsynToNet(url,requestParams, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        // Any status other than 200 counts as a failure; the body is read once and
                        // turned into a message by errorOf.
                        if(response.code()!=200){
                            String str = response.body().string();
                            Gson gson = new Gson();
                            err = errorOf(gson, str);
                            final ErrorContent shown = err;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,shown.getErrorContent(),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A countdown already runs for an earlier reply.
                                    if (!requestCodeBtn.isClickable()) {
                                        return;
                                    }
                                    //设置按钮不可用并倒数
                                    requestCodeBtn.setClickable(false);
                                    requestCodeBtn.setText("重新发送(" + countdown + ")");
                                    // The countdown sleeps, so it runs on its own thread and
                                    // changes the UI only through handler messages.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With countdown at 60, the loop posts -9 showing 60,
                                            // sleeps, drops to 59, and so on until it reaches 0
                                            // after about sixty seconds; then -8 restores the
                                            // button and resets countdown to 60.
                                            while (countdown > 0) {
                                                //发送消息更改UI
                                                handler.sendEmptyMessage(-9);
                                                if (countdown <= 0) {
                                                    break;
                                                }
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                countdown--;
                                            }
                                            //发送消息更改UI
                                            handler.sendEmptyMessage(-8);
                                        }
                                    }).start();

                                }
                            });
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // A transport failure, with no reply at all, shows the connectfailed text.
                        err = new ErrorContent();
                        err.setErrorContent(getResources().getString(R.string.connectfailed));
                        final ErrorContent shown = err;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,shown.getErrorContent(),Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                break;
            case R.id.login_commit_btn:
                //提交
                //判断手机号是否合规
                if(!judgePhoneNums(phone)){
                    return;
                }
                //判断验证码是否为空
                String code = inputCodeEt.getText().toString();
                // Only emptiness is checked here; the code is URL-encoded below because the user
                // may type any characters.
                if(code.isEmpty()){
                    Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                ConcurrentSkipListMap<String,String> params = new ConcurrentSkipListMap<>();
                String str=null;
                // With no stored number the code is submitted to bindingFans; with one stored it
                // goes to unBinding.
                if(sp.getString("mobile",null)==null)
                    str="https://api.service.example/port1/bindingFans?token=YOUR_API_TOKEN&mobile="+phone+"&openId="+openId+"&code="+Uri.encode(code);
                else
                    str="https://api.service.example/port1/unBinding?token=YOUR_API_TOKEN&mobile="+phone+"&openId="+openId+"&code="+Uri.encode(code);
                err=null;
                netutils.postDataAsynToNet(str, params, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if(response.code()!=200){
                            String str = response.body().string();
                            Gson gson = new Gson();
                            err = errorOf(gson, str);
                            final ErrorContent shown = err;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,shown.getErrorContent(),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else{
                            // After a successful reply the stored number is toggled: saved after
                            // binding, removed after unbinding. commit() writes it before the
                            // screen is closed.
                            if(sp.getString("mobile",null)==null){
                                SharedPreferences.Editor editor=sp.edit();
                                editor.putString("mobile",phone);
                                editor.commit();
                            }
                            else{
                                SharedPreferences.Editor editor= sp.edit();
                                editor.remove("mobile");
                                editor.commit();
                            }
                            // finish() is posted to the UI thread like the other UI work in these
                            // callbacks.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        err = new ErrorContent();
                        err.setErrorContent(getResources().getString(R.string.connectfailed));
                        final ErrorContent shown = err;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,shown.getErrorContent(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 判断手机号是否正确
     */
    private boolean judgePhoneNums(String phoneNums) {
        // Requires exactly 11 characters: a 1, then 3 to 9, then nine digits. For example,
        // "13812345678" and "17012345678" pass, and "12012345678" fails on the second digit.
        if (isMatchLength(phoneNums, 11)&& isMobileNO(phoneNums)) {
            return true;
        }
        // The toast is shown here, so both callers only need to return.
        Toast.makeText(this, getResources().getString(R.string.errorphone), Toast.LENGTH_SHORT).show();
        return false;
    }
    /**
     * 判断手机号码是否满足规定长度，国内手机号为11位
     */
    public static boolean isMatchLength(String str, int len) {
        // An empty string fails even when len is 0.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == len;
        }
    }
    /**
     * 判断手机号码是否合理
     */
    public static boolean isMobileNO(String phoneNums) {
        if (TextUtils.isEmpty(phoneNums))
            return false;
        else
            //匹配手机号码
            return phoneNums.matches("[1][3-9]\\d{9}");
    }
    /**
     * The server's error from a non-200 body, or the connectfailed text when the body is empty or
     * not JSON, such as a gateway's error page.
     */
    private ErrorContent errorOf(Gson gson, String body) {
        ErrorContent error = null;
        try {
            // Gson returns null for an empty body and throws for text that is not JSON; both cases
            // end in the fallback below.
            error = gson.fromJson(body, ErrorContent.class);
        } catch (JsonParseException e) {
            // Not JSON: the connectfailed text below is shown.
        }
        if (error == null) {
            error = new ErrorContent();
            error.setErrorContent(getResources().getString(R.string.connectfailed));
        }
        return error;
    }
    /**
     * Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (-9 == msg.what) {
                requestCodeBtn.setText("重新发送(" + countdown + ")");
            } else if (-8 == msg.what) {
                requestCodeBtn.setText("获取验证码");
                requestCodeBtn.setClickable(true);
                // Reset so that the next successful request counts down from 60 again.
                countdown = MAX_SECONDS;
            } else {
                // Any other message is only logged.
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);

            }
        }
    };
    /**显示进度条*/
    private void createProgressBar(){
        FrameLayout layout = findViewById(android.R.id.content);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity= Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(param);
        progressBar.setVisibility(View.VISIBLE);
        layout.addView(progressBar);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Paired with the call in onResume so the analytics library can time this screen.
        MobclickAgent.onPause(MobileActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MobileActivity.this);
    }
}
