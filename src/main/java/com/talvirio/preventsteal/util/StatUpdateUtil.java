/*
 * Checks for app updates and handles the update package. The constructor reads a channel id from a
 * raw resource and builds the URLs for version.json and the APK under the update server. canUpdate
 * fetches version.json with an HTTP GET, then compares each entry's verCode with the installed
 * versionCode. Download saves a file to external storage, and Update hands that same file to the
 * package installer. Several fields are static, so every new instance rewrites the shared URLs and
 * applicationId.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.http.Response;
import com.talvirio.preventsteal.http.ResponseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供应用升级判断。
 * 
 */
public class StatUpdateUtil {

    /**
     * The host can be overridden through a system property. The four URLs below are built from it
     * once, when the class loads, so the property must be set before that.
     */
    public static final String STAT_HOST = System.getProperty("preventsteal.stat.host", "http://203.0.113.10");
    public static final String STATPATH = STAT_HOST + "/userstatnew/starttimekeycount.php";
    public static final String STARTCOUNT = STAT_HOST + "/userstatnew/startcount.php";
    public static final String INSTALLCOUNT = STAT_HOST + "/userstatnew/installcount.php";
    public static final String COMMENTS = STAT_HOST + "/userstatnew/comments.php";
    
    /**
     * Used when the channel resource cannot be read.
     */
    public static final String DEFAULT_APPLICATION_ID = "700011";
    /**
     * The channel id is appended directly, so this base must end with a slash.
     */
    public static final String UPDATE_SERVER = System.getProperty("preventsteal.update.server",
            "http://cdn.vendor.example/lmstation/shoujiweishi/");
    public static final String UPDATE_APK_NAME = "PhonePreventionStolen.apk";
    public static final String UPDATE_VERSION_JSON = "version.json";

    private static StatUpdateUtil instance;
    /**
     * Static, and replaced by parseServerVer with the description array of each newer entry; it
     * ends up holding the last one.
     */
    public static JSONArray jsonArray;
    public Context mContext;
    /**
     * Static; rewritten by every constructor call.
     */
    public static String jsonFileURL = "";
    public static String apkFileURL = "";
    public JSONArray mVersionJSONArray = null;
    /**
     * Set to true at the first newer entry and never reset.
     */
    public boolean mHaveNewVersion = false;
    public static String applicationId = "";

    public StatUpdateUtil(Context context) {
        this.mContext = context;
        try {
            // The first line of the raw channel resource becomes applicationId. For an empty
            // resource readLine returns null, and that null is then placed in the URLs.
            InputStream is = context.getResources().openRawResource(R.raw.channel);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            applicationId = reader.readLine();
            reader.close();
            isr.close();
            is.close();

        } catch (Exception ex) {
            // Any failure while reading, including a missing resource, falls back to the default
            // id.
            applicationId = DEFAULT_APPLICATION_ID;
        }

        // For example, with id "700011" this gives UPDATE_SERVER + "700011/version.json".
        jsonFileURL = UPDATE_SERVER + applicationId + "/" + UPDATE_VERSION_JSON;
        apkFileURL = UPDATE_SERVER + applicationId + "/" + UPDATE_APK_NAME;
        Log.e("当前路径", jsonFileURL + "  " + apkFileURL);
    }

    /**
     * 获取操作实例对象。
     */
    public static StatUpdateUtil getInstance(Context context) {
        // Only the Context passed on the first call is kept; later contexts are ignored.
        if (instance == null) {
            instance = new StatUpdateUtil(context);
        }
        return instance;
    }

    /**
     * 检查是否有更新版本
     */
    public boolean canUpdate() {
        // The order matters: getServerVer fills mVersionJSONArray, which parseServerVer reads. The
        // && skips parsing when the fetch fails.
        boolean flag = getServerVer(jsonFileURL);

        return flag && parseServerVer();
    }

    /**
     * 获取远程的版本信息。
     * 
     * @param url 版本信息的URL。
     * @return 成功获取版本信息则 <code>true</code>, <code>false</code>否则。
     */
    private boolean getServerVer(String url) {
        Response response = null;
        System.out.println("getServerVer");

        Log.e("getServerVer", "serverVercode");

        // Null means a non-200 status or a network failure.
        response = httpGetResponse(url);

        if (response == null) {
            System.out.println("getServerVer response == null");
            return false;
        }

        try {
            // A body that cannot be parsed as a JSON array throws ResponseException, and the
            // method returns false.
            mVersionJSONArray = response.asJSONArray();
            if (mVersionJSONArray != null) {
                return true;
            } else {
                return false;
            }
        } catch (ResponseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析JSON格式的版本信息，获取版本介绍的内容。
     * 
     * @return 远程版本均比本地新则<code>true</code>，<code>false</code>否则。
     */
    private boolean parseServerVer() {
        int verCode = getVerCode();

        Log.e("currentVerCode  = " + verCode, "verCoder");

        // getVerCode returns -1 when the package lookup fails.
        if (verCode < 0) {
            return false;
        }

        StringBuffer sb = new StringBuffer();

        // Not null here, because canUpdate calls this only after a successful getServerVer.
        int length = mVersionJSONArray.length();
        
        sb.append(mContext.getResources().getText(R.string.current_version));
        sb.append(getVerName());
        sb.append("\n\n");
        
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = mVersionJSONArray.getJSONObject(i);
                if (jsonObject != null) {
                    int newVerCode = jsonObject.getInt("verCode");
                    Log.e("newVerCode = " + newVerCode, "newVerCode");
                    // Every entry must be newer than the local version: the first entry that is
                    // not returns false. With local 10, [12, 11] gives true, but [12, 9] gives
                    // false.
                    if (newVerCode > verCode) {
                        if (!mHaveNewVersion) {
                            mHaveNewVersion = true;
                        }
                        String newVerName = jsonObject.getString("verName");
                        
                        // A missing "descriptionArray" or "verName" throws JSONException, which is
                        // caught below and returns false.
                        jsonArray = jsonObject.getJSONArray("descriptionArray");
                        StringBuffer desStringBuffer = new StringBuffer();
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Numbers the description lines from 1, as in "1 text\n2 text\n".
                                desStringBuffer.append(j + 1).append(" ");
                                desStringBuffer.append(jsonArray.getJSONObject(j).getString("description")).append(
                                        "\n");
                            }
                        }
                        
                       
                        sb.append(mContext.getResources().getText(R.string.update_message));
                        sb.append(newVerName);
                        sb.append("\n");
                        sb.append(desStringBuffer);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        String mMessage = sb.toString();
        System.out.println(mMessage);
        Log.e("StringBuffer", mMessage);
        // An empty array also returns true, with mHaveNewVersion left false.
        return true;
    }



    /**
     * 获取远程结果。
     * 
     * @param urlStr 请求远程数据的URL。
     * @return 远程结果的封装，<code>null</code> 获取失败。
     */
    private Response httpGetResponse(String urlStr) {
        Response result = null;
        // 用get方式请求http
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlStr);
        try {
            HttpResponse response = client.execute(request);
            System.out.println("status = " + response.getStatusLine().getStatusCode());
            Log.e("status=", String.valueOf(response.getStatusLine().getStatusCode()));

            // Only status 200 produces a Response; every other status returns null, just like an
            // exception.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获得输出流
                result = new Response(response);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取本地软件版本号。
     */
    public int getVerCode() {
        int verCode = -1;
        try {
            verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 获取本地软件版本名称。
     */
    public String getVerName() {
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 下载安装包到本地的SD卡中。
     * 
     * @param fileName 最新的安装包于SD卡中的存储名称。
     * @return 成功下载<code>true</code>，<code>false</code>否则。
     */
    public boolean Download(String url, String fileName) {
        Response response = null;
        InputStream is = null;
        File file = null;
        FileOutputStream fos = null;

        response = httpGetResponse(url);
        if (response == null) {
            return false;
        } else {
            try {
                is = response.asStream();
            } catch (ResponseException e) {
                e.printStackTrace();
                return false;
            }
        }

        // The file goes in the root of external storage; FileOutputStream replaces any existing
        // file with the same name.
        file = new File(Environment.getExternalStorageDirectory(), fileName);

        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        int count;
        byte buf[] = new byte[1024];
        try {
            // Copies the stream 1024 bytes at a time until end of stream.
            while ((count = is.read(buf)) != -1) {
                fos.write(buf, 0, count);
            }
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path that reaches the copy, closing both streams whether or not the
            // copy succeeded.
            try {
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 安装指定的安装程序。
     * 
     * @param context Activity
     * @param fileName 安装包名称。
     */
    public void Update(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the same directory and name rule as Download, so pass the same fileName after a
        // successful download.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 打开最新安装包的下载地址。
     * 
     * @param context Activity
     */
    public void startDownload(Context context) {
        // Opens the APK URL in whatever app handles VIEW for it, rather than downloading it
        // in-app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkFileURL));
        context.startActivity(intent);
    }

    /**
     * 服务器通用请求参数列表。
     * 
     * @return 通用参数列表，不包括请求参数。
     */
    public ArrayList<BasicNameValuePair> getCommonParams() {
        String mobileModel = android.os.Build.MODEL;
        String version = getAppVersionName();
        String tmsi = "";
        // A new random UUID is made on each call, so it differs between requests.
        String uuid = UUID.randomUUID().toString();
        String number = "";
        String vendor = android.os.Build.MANUFACTURER;

        String gameId = applicationId;

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        // The imei, tmsi and mobilenumber values are always sent empty.
        params.add(new BasicNameValuePair("imei", ""));
        params.add(new BasicNameValuePair("tmsi", tmsi));
        params.add(new BasicNameValuePair("gameid", gameId));
        params.add(new BasicNameValuePair("clientversion", version));
        params.add(new BasicNameValuePair("mobilemodel", mobileModel));
        params.add(new BasicNameValuePair("mobilenumber", number));
        params.add(new BasicNameValuePair("vendor", vendor));

        return params;
    }

    // 应用版本信息
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName becomes "".
            if ((versionName == null) || (versionName.length() <= 0)) {
                return "";
            }
        } catch (Exception ex) {
        }
        return versionName;
    }

}
