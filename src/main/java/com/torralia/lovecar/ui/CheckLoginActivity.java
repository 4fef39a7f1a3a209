/*
 * Lets a user whose phone number comes in the launching intent's "user_tel" extra request a
 * verification code and then submit it, returning the outcome to the caller. One shared click
 * listener routes taps on the cancel, get-code and check-code images. requestCode and checkCode
 * each post to a server endpoint and pass the reply to their own handler. Both handlers read a
 * "Result" object holding "Status" and "Message"; only a "Success" status from the check finishes
 * with RESULT_OK and "islogin" true. The intent read in onCreate is reused as the result intent,
 * so onCreate must run before any click is handled.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆
 */
public class CheckLoginActivity extends BaseActivity{
    private ImageView imageview_cancel,imageview_getcheckcode,imgview_checkcode; 
    private EditText et_reg_code;
    /**
     * The launching intent, kept so it can be sent back as the result data carrying the "islogin"
     * flag.
     */
    private Intent intent;
    /**
     * Phone number from the "user_tel" extra, posted unchanged with both requests; it is null if
     * the caller did not supply that extra.
     */
    private String user_tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_login);
        
        imageview_cancel=(ImageView)findViewById(R.id.imageview_cancel);
        imageview_getcheckcode=(ImageView)findViewById(R.id.imageview_getcheckcode);
        imgview_checkcode=(ImageView)findViewById(R.id.imageview_checkcode);
        
        imageview_cancel.setOnClickListener(clickListener);
        imageview_getcheckcode.setOnClickListener(clickListener);
        imgview_checkcode.setOnClickListener(clickListener);
        
        et_reg_code=(EditText)findViewById(R.id.et_reg_code);
        
        intent=getIntent();
        user_tel=intent.getStringExtra("user_tel");
    }
    
    private View.OnClickListener clickListener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.imageview_cancel:
                // Sending false with RESULT_CANCELED lets the caller tell a cancelled screen apart
                // from a verified login.
                intent.putExtra("islogin", false);
                setResult(RESULT_CANCELED,intent);
                finish();
                break;

            case R.id.imageview_getcheckcode:
                requestCode();
                break;
            case R.id.imageview_checkcode:
                checkCode();
                break;
            default:
                break;
            }
            
        }
    };
    
    /**
     * Asks the server to send a code for user_tel; the reply only produces a toast and changes no
     * state here.
     */
    private void requestCode(){
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("phone", user_tel);
        client.post("http://carcare.example/index.php?m=MemberCenter&a=getVerifyCodeBylogin", params, getResponseHandler);
    }
    /**
     * Sends the phone number with the typed code trimmed of surrounding whitespace, so " 1234 " is
     * posted as "1234".
     */
    private void checkCode(){
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("phone", user_tel);
        params.put("code", et_reg_code.getText().toString().trim());
        client.post("http://carcare.example/index.php?m=MemberCenter&a=checkVerifyCodeBylogin", params, checkResponseHandler);
    }
    
    /**
     * A "Success" status shows the server's message, and any other status shows the message or a
     * fallback text. A body that cannot be parsed, or a transport failure, shows a generic error
     * toast.
     */
    private ResponseHandlerInterface getResponseHandler=new TextHttpResponseHandler() {
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // Throws JSONException if the body is not JSON or lacks "Result"; a missing
                // "Status" or "Message" also ends in the catch.
                JSONObject   jsonObject = new JSONObject(responseString).getJSONObject("Result");  
                String status=jsonObject.getString("Status");
                String message=jsonObject.getString("Message");
                if(status.equals("Success")){
                    showToast(CheckLoginActivity.this, message);
                }else{
                    if(message==null){
                        showToast(CheckLoginActivity.this, "获取验证码失败");
                    }else {
                        showToast(CheckLoginActivity.this, message);
                    }
                    
                }
                
            } catch (JSONException e) {
                showToast(CheckLoginActivity.this, "获取验证码异常");
                
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(CheckLoginActivity.this, "获取验证码异常");
            
        }
    };
    
    /**
     * Handles the code check and is the only path that ends this screen with success.
     */
    private ResponseHandlerInterface checkResponseHandler=new TextHttpResponseHandler() {
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                JSONObject   jsonObject = new JSONObject(responseString).getJSONObject("Result");  
                String status=jsonObject.getString("Status");
                String message=jsonObject.getString("Message");
                if(status.equals("Success")){
                    // Sets "islogin" to true on the reused intent before finishing, so the result
                    // reaches the activity that started this one for a result.
                    intent.putExtra("islogin", true);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    if(message==null){
                        showToast(CheckLoginActivity.this, "校验失败");
                    }else {
                        showToast(CheckLoginActivity.this, message);
                    }
                    
                }
                
            } catch (JSONException e) {
                showToast(CheckLoginActivity.this, "获取验证码异常");
                
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(CheckLoginActivity.this, "获取验证码异常");
            
        }
    };
    
}
