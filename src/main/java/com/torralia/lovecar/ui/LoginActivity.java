/*
 * Validates a phone number and password, sends them through UserManager, and acts on the text
 * reply. A successful Result.Status stores the user id, the phone and, when present, car details
 * in several SharedPreferences files. It then registers the push token with the server and,
 * depending on the launching intent, either returns RESULT_LOGIN_OK_FOR_ADDOIL to the caller or
 * opens MainActivity. A failed status either shows the server's Message or, for a restricted
 * account, opens CheckLoginActivity, whose RESULT_OK reply runs the login again with the current
 * fields.
 */
package com.torralia.lovecar.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.ForgetPasswordActivity;
import com.torralia.lovecar.consult.SharedPreferencesService;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.LogUtil;
import com.torralia.lovecar.util.StringUtil;
import com.torralia.lovecar.util.VerifyCheck;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录，并获取用户相关信息，将其保存
 */
public class LoginActivity extends BaseActivity {

    /**
     * Used both as the result code returned to the caller and as the request code for
     * CheckLoginActivity; onActivityResult checks only the result code.
     */
    protected static final int RESULT_LOGIN_OK_FOR_ADDOIL = 10;

    /**
     * Static, so it is shared by all instances and lasts only as long as the process; it is set
     * true on a successful login and never reset here.
     */
    static Boolean isLogin = false;

    /**
     * The runconfig preferences, opened in onCreate and used to clear isFirstRun after a
     * successful login.
     */
    private SharedPreferences sp;
    private EditText login_account;
    private EditText login_password;
    private ImageView iv_weixin;
    private Button btn_reg;
    private Button btn_login;
    private UserManager userManager;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field because the response handler stores it with the user id after the request
     * returns.
     */
    private String mobile;
    /**
     * Recreated on each successful reply and used only to read the push token.
     */
    public SharedPreferencesService shared = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = getSharedPreferences("runconfig", Context.MODE_PRIVATE);
        initWidget();
    }

    // 初始化组件
    private void initWidget() {
        login_account = (EditText) findViewById(R.id.login_account);
        login_password = (EditText) findViewById(R.id.login_password);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_reg.setOnClickListener(clickListener);
        btn_login.setOnClickListener(clickListener);
        TextView forget = (TextView) findViewById(R.id.textViewForget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ForgetPasswordActivity.class);
            }
        });
    }

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.btn_reg://注册

                    openActivity(RegistActivity.class);

                    break;
                case R.id.btn_login://登录

                    doLogin();

                    break;

            }

        }
    };

    /**
     * Checks run in this order: empty phone, phone format, empty password, password format. The
     * first failure shows a toast, focuses that field and returns, and a format failure also
     * clears the field.
     */
    private void doLogin() {

        mobile = login_account.getText().toString().trim();
        String pwd = login_password.getText().toString().trim();

        if (StringUtil.isNullOrEmpty(mobile)) {
            showToast(LoginActivity.this, "请输入手机号");
            login_account.requestFocus();
            return;
        }
        if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
            showToast(LoginActivity.this, "手机号格式不合法");
            login_account.setText("");
            login_account.requestFocus();
            return;
        }

        if (StringUtil.isNullOrEmpty(pwd)) {
            showToast(LoginActivity.this, "请输入密码");
            login_password.requestFocus();
            return;
        }
        if (!VerifyCheck.isPasswordVerify(pwd)) {
            showToast(LoginActivity.this, "密码格式不合法");
            login_password.setText("");
            login_password.requestFocus();
            return;
        }

        // UserManager is fetched once and reused for later attempts.
        if (userManager == null) {
            userManager = UserManager.getInstance(LoginActivity.this);
        }
        userManager.login(mobile, pwd, loginResponseHandler);
        // Each handler path checks this dialog for null, dismisses it and sets the field back to
        // null.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("登陆中请稍候.....");
        progressDialog.show();
        LogUtil.e("lovecar", "doLogin()");
    }

    public void progress() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("登陆中请稍候.....");
        progressDialog.setProgressStyle(R.drawable.progressbar);
    }

    /**
     * 判断是否登陆成功
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public boolean isLoginSuccess(String jsonData) throws JSONException {
        // Returns true only when the reply's top-level id is positive; getInt throws when id is
        // missing or cannot be read as an int.
        JSONObject object = new JSONObject(jsonData);
        int id = object.getInt("id");
        LogUtil.e("lovecar", "success" + id + "*****************************");
        return id > 0 ? true : false;
    }

    private ResponseHandlerInterface loginResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            shared = new SharedPreferencesService(LoginActivity.this);
            LogUtil.e("lovecar", responseString);
            // The error phrase is matched in the raw reply before any JSON parsing, so this case
            // needs no valid JSON.
            if (responseString != null && responseString.contains("用户名或者密码错误")) {
                showToast(LoginActivity.this, "用户名或者密码错误");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } else {

                Log.i("tag", responseString);
                // 账户密码正确。
                JSONObject obj = null;
                try {
                    obj = new JSONObject(responseString);
                    JSONObject obj2 = obj.getJSONObject("Result");
                    String Status = obj2.getString("Status");
                    // Status must be exactly Success; any other value goes to the restriction and
                    // message branch.
                    if (Status.equals("Success")) {
                        isLogin = true;
                        SharedPreferences.Editor edit = sp.edit();

                        // commit writes synchronously, so the flag is stored before the activity
                        // moves on.
                        edit.putBoolean("isFirstRun", false);
                        edit.commit();//将数据提交才能生效。
                        String userId;
                        Log.e("tag",
                                "****0000");
                        userId = obj2.getString("user_id");

                        // 将登录用户的id值存放到shareedPreferences中，方便程序使用
                        SharedPreferences preferences = getSharedPreferences(
                                "user_id", Context.MODE_PRIVATE);
                        // All writes to the user_id file, including the car fields below, go
                        // through this one editor and are committed together after the car block.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user_id", userId);
                        editor.putString("mobile", mobile);
                        // 判断是否有车
                        String car = obj2.getString("car");
                        Log.e("tag", car
                                + "**00**0000");
                        // getString turns a JSON null into the text "null", so that value means
                        // the user has no car and the car fields are left untouched.
                        if (!car.equals("null")) {
                            JSONObject car2 = obj2.getJSONObject("car");
                            String license = car2.getString("license_plate");//车牌号
                            editor
                                    .putString("license",
                                            license);
                            String mile = car2.getString("mileage");//里程
                            editor
                                    .putString("mileage",
                                            mile);
                            String buyTime = car2.getString("buy_time");//购车日期
                            editor
                                    .putString("buyTime",
                                            buyTime);
                            // Brand, series and type ids go to the series file and a display label
                            // goes to car_model; each of these files is committed through its own
                            // editor.
                            SharedPreferences preferences3 = getSharedPreferences(
                                    "series", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit3 = preferences3.edit();
                            edit3.putString("id", car2.getString("brand"));
                            edit3.putString("cheXiId",
                                    car2.getString("series"));
                            edit3.putString("chexingId",
                                    car2.getString("type"));
                            edit3.commit();
                            String carBrand = car2.getString("carBrand");
                            String carSeries = car2.getString("carSeries");
                            SharedPreferences preferences1 = getSharedPreferences(
                                    "car_model", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit1 = preferences1
                                    .edit();
                            // For example, brand X and series Y are stored as "X  Y", joined by
                            // two spaces.
                            edit1.putString("car", carBrand + "  " + carSeries);
                            edit1.putBoolean("isSelectOK", true);
                            edit1.commit();


                        }
                        editor.commit();

                        // Read back after the commit above, so it holds the id just stored; an
                        // empty id skips the push registration.
                        String userId_JPush = preferences.getString("user_id", "");
                        if (!userId_JPush.equals("")) {

                            AsyncHttpClient client = new AsyncHttpClient();
                            String url = "http://carcare.example/index.php?m=Jpush&a=getAudience";
                            RequestParams params = new RequestParams();
                            params.put("id", userId_JPush);
                            params.put("code", shared.getTokenid().get("tokenid").toString());
                            // The reply is only printed on success and ignored on failure, so the
                            // login goes on whatever this request returns.
                            client.post(url, params, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responseBody) {
                                    String str = new String(responseBody);
                                    try {
                                        JSONObject obj = new JSONObject(str);
                                        JSONObject obj2 = obj.getJSONObject("Result");
                                        String status = obj2.getString("Status");
                                        if ("Success".equals(status)) {
                                            System.out.println("--------chenggong------------");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody, Throwable error) {

                                }
                            });
                        }

                        showToast(LoginActivity.this, R.string.Login_success);

                        // The isclick_addoil extra decides the exit: true returns
                        // RESULT_LOGIN_OK_FOR_ADDOIL and finishes, while false or absent opens
                        // MainActivity.
                        Intent intent = getIntent();

                        // 判断是否从登加油界面点击登录
                        boolean isclick_addoil = intent.getBooleanExtra("isclick_addoil", false);

                        // 如果是，登录成功后返回加油界面
                        if (isclick_addoil) {
                            // 登录成功！！！
                            LoginActivity.this.setResult(RESULT_LOGIN_OK_FOR_ADDOIL);
                            finish();
                        } else {

                            openActivity(MainActivity.class);
                        }
                    } else {

                        // Defaults to 0 when the reply has no isBlack, which leads to the message
                        // toast.
                        int isBlack = 0;

                        if (obj2.has("isBlack")) {
                            // isBlack表示账户是否被限制
                            isBlack = obj2.getInt("isBlack");
                        }
                        // 账户被限制，进入限制使用界面
                        if (isBlack > 0) {
                            Intent intent2 = new Intent(LoginActivity.this,
                                    CheckLoginActivity.class);
                            intent2.putExtra("user_tel", login_account.getText()
                                    .toString().trim());
                            // The request code is RESULT_LOGIN_OK_FOR_ADDOIL; onActivityResult
                            // retries the login when this screen returns RESULT_OK.
                            startActivityForResult(intent2, RESULT_LOGIN_OK_FOR_ADDOIL);
                        } else {
                            showToast(LoginActivity.this, obj2.getString("Message"));
                        }


                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Sits outside the try, so the dialog is dismissed after both status branches and
                // after a JSONException.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Any transport failure shows the same network-error toast, whatever the status code.
            Toast.makeText(LoginActivity.this, "网络异常！",
                    Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };


    // 从限制使用界面返回成功后重新登录
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK retries the login with whatever the two fields now contain; requestCode is
        // not checked.
        if (resultCode == Activity.RESULT_OK) {
            doLogin();
        }
    }
}
