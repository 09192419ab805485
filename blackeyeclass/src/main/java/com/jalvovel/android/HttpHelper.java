/*
 * Performs one blocking HTTP request and returns the reply body, using GET for an empty body and
 * POST otherwise. A session cookie is kept in Data under the single key "Cookie". setCookie sends
 * it, and getCookie replaces it when the reply sets a JSESSIONID cookie; both steps are skipped
 * when context is null.
 */
package com.jalvovel.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpHelper{
  /**
   * Throws IOException on failure, including an error status when the body stream is opened. The
   * outer finally disconnects in every case.
   */
  static final byte[] getBytes(String url, String charset, byte[] sendBytes, Context context) throws IOException {
    if(sendBytes == null){
      sendBytes = new byte[]{};
    }

      URL urlObj = new URL(url);
    HttpURLConnection conn=(HttpURLConnection)urlObj.openConnection();
        conn.setConnectTimeout(10000);
        conn.setUseCaches(false);

    conn.setRequestProperty("Connection", "Keep-Alive");
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    conn.setRequestProperty("Charset", charset);
    conn.setRequestProperty("Content-Length",String.valueOf(sendBytes.length));

    // Must happen before the connection opens, which the body write or header read below triggers.
    setCookie(conn, context);

    try {
    if(sendBytes.length == 0){
      conn.setDoOutput(false);
      conn.setDoInput(true);
      conn.setRequestMethod("GET");
    } else {
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      OutputStream out = conn.getOutputStream();
      try {
        out.write(sendBytes);
        out.flush();
      } finally {
        out.close();
      }
    }



    // Reading the header waits for the response, so it must follow the body write.
    getCookie(conn, context);

    int contentLength = conn.getHeaderFieldInt("Content-Length", -1);

    InputStream in = conn.getInputStream();
    byte[] bytes;
    try {
      bytes = read(in, contentLength);
    } finally {
      in.close();
    }
    return bytes;
    } finally {
      conn.disconnect();
    }
  }

  /**
   * Follows the same rules as HttpClient.read: a fixed-size array for a positive length, read to
   * the end for a negative one, and empty for zero.
   */
  static byte[] read(InputStream inputStream, int contentLen)throws IOException{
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

  public static void setCookie(HttpURLConnection connection, Context context){
    if(context != null){
      String cookieVal = new Data(context).get("Cookie");
      if(cookieVal != null){
        connection.setRequestProperty("Cookie", cookieVal);
      }
    }
  }

  public static void getCookie(HttpURLConnection connection, Context context){
    if(context != null){
      // getHeaderField yields a single Set-Cookie value, so other cookies in the same reply are
      // not examined. Only the part before the first ";" is stored.
      String cookieVal = connection.getHeaderField("Set-Cookie");
      if(cookieVal != null && cookieVal.startsWith("JSESSIONID=")){
        cookieVal = cookieVal.split(";")[0];
        new Data(context).set("Cookie", cookieVal);
      }
    }
  }
}
