/*
 * Runs one HTTP request per HttpClient instance and exposes the reply as raw bytes, a decoded
 * string, a JSON object or a Resp. The static helpers fill the public fields and then do one of
 * two things. Most hand the instance to execute, which runs call on a shared thread pool and posts
 * callback back to the thread that called execute. The multipart post can instead run call
 * directly on the caller's thread. call sends a GET for an empty body and a POST otherwise, sends
 * the cookie stored in Data for the host, and stores any "token" cookie from the reply.
 */
package com.jalvovel.android;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalvovel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 <h1>执行HTTP请求</h1>
 <p>最显著的特点是支持Cookie功能，且无需持久化管理Cookie</p>
 <p>能够自由切换同步或异步（GET和POST及Multipart文件上传）通信</p>
 @see PostField
 **/
public class HttpClient implements Callable<HttpClient>{

  /**
   * Either absolute or relative to the fixed base address. call rewrites it in place, so a second
   * call does not prefix it again.
   */
  public String url;
  /**
   * Request body. Null or empty makes call send a GET; anything else is sent as a POST.
   */
  public byte[] data;
  /**
   * 相应数据，是二进制
   */
  public byte[] bytes;

  /**
   * Sent as the Charset header and used by getString to decode bytes.
   */
  public String charset = "UTF-8";

  /**
   * Run with this instance when the request ends, including after an IOException, but only when
   * execute has created the handler.
   */
  public Callback<HttpClient> callback;
  /**
   * Handed to Data, which reads and writes the per-host cookie.
   */
  private Context context;

  /**
   * The multipart post replaces this with a value that carries the boundary.
   */
  private String contentType = "application/x-www-form-urlencoded";

  /**
   * Created in execute on the calling thread, so that thread needs a Looper. It stays null for
   * synchronous calls, which therefore never run callback.
   */
  private Handler handler;
  private static final String TAG = "jalvovel.log";
  /**
   * Cache for getString; jsonObject and resp cache the other views the same way.
   */
  private String string;

  JSONObject jsonObject;
  private Resp resp;

  /**
   * Precondition: bytes must already be set, which happens only once the request has finished;
   * with null bytes the String constructor throws.
   */
  public String getString(){
    if(string == null){
      try{
        string = new String(getBytes(), charset);
      }catch (UnsupportedEncodingException e){
        e.printStackTrace();
      }
    }
    return string;
  }

  /**
   * A parse failure returns null without caching, so each later call parses again.
   */
  public JSONObject getJSONObject(){
    if(jsonObject == null){
      String string = getString();
      try{
        jsonObject = new JSONObject(string);
      }catch (JSONException e){
        e.printStackTrace();
        return null;
      }
    }
    return jsonObject;
  }
  /**
   * Reads status, success, message and res in that order, and a missing key stops it, leaving that
   * field and later ones at their defaults. Example: a failed request leaves bytes empty, "" fails
   * to parse, and this returns a Resp with status 0, success false and null message and res.
   */
  public Resp getResp(){
    if(resp == null){
      resp=new Resp();
      if(this.getJSONObject() == null){
        return resp;
      }
      try {
        resp.status = this.getJSONObject().getInt("status");
        resp.success = this.getJSONObject().getBoolean("success");
        resp.message = this.getJSONObject().getString("message");
        resp.res = this.getJSONObject().get("res");
        LogUtil.e("返回的数据="+this.getJSONObject().toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return resp;
  }

  /**
   * @return 返回内容的二进制
   */
  public byte[] getBytes(){
    return bytes;
  }

  /**
   * One cached pool shared by every instance; threads are created on demand and reused.
   */
  private static ExecutorService pool = Executors.newCachedThreadPool();


  /**
   * The handler must be created here, on the caller's thread, before submitting, so that callback
   * runs there and not on a pool thread.
   */
  private void execute(){
    if(callback != null){
      handler = new Handler();
    }
    pool.submit(new Runnable() {
      @Override
      public void run() {
        try{
          // On success call posts the callback itself, so only the failure path posts it here.
          call();
        }catch (IOException e){
          // 请求失败（超时、无网络、错误状态）也回调，内容为空
          e.printStackTrace();
          // Empty bytes let getString return "" and getResp return an empty Resp rather than
          // failing on null.
          bytes = new byte[]{};
          if(handler != null){
            handler.post(new Runnable() {
              @Override
              public void run() {
                callback.call(HttpClient.this);
              }
            });
          }
        }
      }
    });
  }


  @Override
  public HttpClient call() throws IOException {
    // Normalized so the length header and the GET/POST choice below always see an array.
    if(data == null){
      data = new byte[]{};
    }

    // Relative paths are resolved against the base address. "/user/x" gets only the base address
    // prepended, while "list" also gets "/api/", giving base + "/api/list".
    if(!url.startsWith("http://") && !url.startsWith("https://")){
      if(url.startsWith("/")){
         url = "http://api.server.example:8004" + url;  //执行的网址
      }else {
         url = "http://api.server.example:8004/api/" + url; //执行的网址
      }
    }

    // This local URL shadows the field, which keeps the string used in the log lines.
    URL url = new URL(this.url);
    HttpURLConnection conn=(HttpURLConnection)url.openConnection();
    conn.setConnectTimeout(10000);
    conn.setUseCaches(false);

    conn.setRequestProperty("Connection", "Keep-Alive");
    conn.setRequestProperty("Content-Type", contentType);
    conn.setRequestProperty("Charset", charset);
    conn.setRequestProperty("Content-Length",String.valueOf(data.length));

    Data jalvovelData = new Data(context);

    // The Cookie header must be set before the connection opens, that is, before the body is
    // written or headers are read.
    setCookie(conn, url, jalvovelData);

    if(data.length == 0){
      conn.setDoOutput(false);
      conn.setDoInput(true);
      conn.setRequestMethod("GET");
    } else {
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      // getOutputStream opens the connection, and the stream is closed so the request is complete
      // before the response is read.
      OutputStream out = conn.getOutputStream();
      out.write(data);
      out.flush();
      out.close();
      Log.d(TAG, this.url + " -> " + new String(data));
    }

    // Reading header fields waits for the response, so cookies are stored before the body stream
    // is opened.
    getCookie(conn, url, jalvovelData);

    // -1 when the server sends no Content-Length, which makes read consume the stream to its end.
    int contentLength = conn.getHeaderFieldInt("Content-Length", -1);

    // For an error status this throws an IOException, which reaches execute's failure branch or
    // the synchronous caller.
    InputStream in = conn.getInputStream();
    try{
      bytes = read(in, contentLength);
      if(bytes.length < 1024){
        Log.d(TAG, this.url + " <- " + new String(bytes));
      } else {
        Log.d(TAG, this.url + " LENGTH <- " + bytes.length);
      }
    } finally {
      // Runs even when reading fails, so the stream is closed and the connection released.
      in.close();
      conn.disconnect();
    }

    // Posted only after bytes is filled, so the callback sees the whole reply.
    if(handler != null){
      handler.post(new Runnable() {
        @Override
        public void run() {
          // 执行回调接口
          callback.call(HttpClient.this);
        }
      });
    }
    return this;
  }

  /**
   * For a positive length, read returns exactly contentLen bytes. For 5000, reads of 1460 move the
   * offset to 1460, 2920 and 4380, and the last read asks for 620. If the stream ends early the
   * loop stops and the tail stays zero. A negative length reads to the end in 32 KB chunks, and
   * zero gives an empty array.
   */
  public static byte[] read(InputStream inputStream, int contentLen)throws IOException{
    if(contentLen > 0){
      int readLen=0;
      int desPos=0;
      byte[] readBytes = new byte[contentLen];
      while(desPos<contentLen){
        readLen=inputStream.read(readBytes, desPos, contentLen-desPos);
        if(readLen==-1){
          break;
        }
        desPos+=readLen;
      }
      return readBytes;
    }else if(contentLen < 0){
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(64 * 1024);
      byte[] buffer = new byte[32 * 1024];
      while(true){
        int len = inputStream.read(buffer);
        if(len == -1){
          break;
        }
        byteArrayOutputStream.write(buffer, 0, len);
      }
      return byteArrayOutputStream.toByteArray();
    } else {
      return new byte[]{};
    }
  }

  public static void setCookie(HttpURLConnection connection, URL url, Data jalvovelData){
    // Cookies are kept per host under "<host>_Cookie", so different hosts do not share them.
    String cookieStoreKey = url.getHost() + "_Cookie";
    String cookieVal = jalvovelData.get(cookieStoreKey);
    if(cookieVal != null){
      connection.setRequestProperty("Cookie", cookieVal);
    }
  }

  public static void getCookie(HttpURLConnection connection, URL url, Data jalvovelData){
    Map<String, List<String>> map = connection.getHeaderFields();
    String cookieStoreKey = url.getHost() + "_Cookie";
    // Every header is scanned because the name may arrive in any case and repeat; the null key is
    // the status line. Only the part before the first ";" is kept, and only if it starts with
    // "token". When several cookies match, the last one stored wins.
    for(Map.Entry<String, List<String>> entry : map.entrySet()){
      if(entry.getKey() != null && entry.getKey().toLowerCase().equals("set-cookie")){
        for(String cookie : entry.getValue()){
          // 只保存以token开头的cookie的第一段
          String cookieItem = cookie.split(";")[0];
          if(cookieItem.startsWith("token")){
            jalvovelData.set(cookieStoreKey, cookieItem);
          }
        }
      }
    }
  }



  public static void post(String url, String data, Context context, Callback<HttpClient> callback){
    HttpClient httpClient = new HttpClient();
    httpClient.url = url;
    // A null or empty body makes call send a GET. The string is encoded with the platform default
    // charset, not with the charset field.
    httpClient.data = (data == null) ? new byte[]{} : data.getBytes();
    httpClient.context = context;
    httpClient.callback = callback;
    httpClient.execute();
  }

  public static void get(String url, Context context, Callback<HttpClient> callback){
    post(url, "", context, callback);
  }

  public static void get(String url, Fragment context){
    HttpClient httpClient = new HttpClient();
    httpClient.url = url;
    // The fragment's activity is used as context, and the callback is set only when the fragment
    // itself implements Callback.
    httpClient.context = context.getActivity();
    if(context instanceof Callback){
      httpClient.callback = (Callback) context;
    }
    httpClient.execute();

  }

  public static void get(String url, Context context){
    HttpClient httpClient = new HttpClient();
    httpClient.url = url;
    httpClient.context = context;
    // Without a Callback context no callback runs, but the request is still sent.
    if(context instanceof Callback){
      httpClient.callback = (Callback) context;
    }
    httpClient.execute();
  }


  static final String MULTIPART_FORM_DATA = "multipart/form-data";
  /**
   * The same boundary separates every part, and with "--" appended it ends the body.
   */
  static  final String BOUNDARY = "---------------------------1a8n6g8r8o4i2d8c4o2m0";

  /**
   * Multipart表单提交，多用于普通表单与二进制上传混合场景
   **/
  public static HttpClient post(String url, List<PostField> postFields, Context context, Callback<HttpClient> callback){
    // Always asynchronous.
    return post(url, postFields, context, callback, true);
  }

  public static HttpClient post(String url, List<PostField> postFields, Context context, boolean async){
    // With no callback, a synchronous call returns the finished client, whose bytes hold the
    // reply.
    return post(url, postFields, context, null, async);
  }

  /**
   * String values become plain form fields, and byte arrays become file parts labelled image/png
   * with pf.filename. Values of any other type are skipped. If building the body throws, the error
   * is logged and whatever was already written is sent.
   */
  public static HttpClient post(String url, List<PostField> postFields, Context context, Callback<HttpClient> callback, boolean async){
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    ByteOutputStream byteOutputStream = new ByteOutputStream(byteArrayOutputStream, "UTF-8");
    try{
      for(PostField pf : postFields){
        String name = pf.name;
        Object value = pf.value;

        if(value instanceof String){
          byteOutputStream
            .write("--").write(BOUNDARY).write("\r\n")
            .write("Content-Disposition:form-data;name=\"").write(name).write("\"\r\n\r\n")
            .write(value.toString()).write("\r\n");
        } else if(value instanceof byte[]){
          byte[] bytes = (byte[]) value;
          byteOutputStream
            .write("--").write(BOUNDARY).write("\r\n")
            .write("Content-Disposition:form-data;name=\"").write(name).write("\";filename=\"" + pf.filename + "\"\r\n")
            .write("Content-Type:image/png\r\n\r\n")
            .write(bytes).write("\r\n");
        }
      }
      byteOutputStream.write("--").write(BOUNDARY).write("--\r\n");
    }catch (Exception e){
      LogUtil.debug(e);
    }

    HttpClient httpClient = new HttpClient();
    httpClient.url = url;
    httpClient.data = byteArrayOutputStream.toByteArray();
    httpClient.context = context;
    httpClient.callback = callback;
    // The server needs the boundary in Content-Type to split the parts.
    httpClient.contentType = MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY;
    if(async){
      httpClient.execute();
    } else {
      try{
        // Runs on the caller's thread. Because handler is null here, callback is never run, and a
        // failure leaves bytes empty.
        httpClient.call();
      }catch (IOException e){
        e.printStackTrace();
        httpClient.bytes = new byte[]{};
      }
    }
    return httpClient;
  }

}
