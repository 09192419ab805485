/*
 * Stateless helpers for screens. They measure the cache directory as a megabyte string after
 * checking storage permission, and map nullable Integer flags to booleans. They also turn a flat
 * JSON object into TypeBean id/name pairs, set a course-type label with a default, and parse
 * compact date-time strings to epoch milliseconds. The methods share no fields and can be called
 * in any order.
 */
package com.jalvovel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.blackeyeclass.Bean.TypeBean;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static String getUseingCache(Activity context){
        String sizeString;
        // Without write permission the method shows a toast, asks for both storage permissions
        // only when no rationale is to be shown, and returns an empty string instead of a size.
        int hasCheckPermission = ActivityCompat.checkSelfPermission(context,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasCheckPermission != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context,"应用读写权限未开启",Toast.LENGTH_LONG).show();
            boolean b= ActivityCompat.shouldShowRequestPermissionRationale(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(!b){
                // The answer comes back later in the Activity's permission callback under request
                // code 0; this call does not wait for it.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);//自定义的code
            }

            sizeString="";
        }else {
            double mCahchTotal = 0;
            // Only the direct children's lengths are summed, and the contents of nested
            // directories are not walked.
            File oldfile = new File(FileUtil.TOTAl);
            if (!oldfile.exists()) {
                oldfile.mkdirs();
            }
            File[] flist = oldfile.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    mCahchTotal = mCahchTotal
                            + (double) flist[i].length();

                }
                // Bytes are divided by 1024 twice and truncated to one decimal, e.g. 1,572,864
                // bytes gives 1.5, then "1.5M"; an empty directory gives "0.0M".
                sizeString = BigDecimal.valueOf(mCahchTotal / 1024 / 1024).setScale(1, RoundingMode.DOWN).toPlainString();
                // After setScale(1) the string has exactly one fractional digit, so this cut keeps
                // everything up to and including it.
                sizeString = sizeString.substring(0, sizeString.indexOf(".") + 2);
                sizeString += "M";
            }else {
                // listFiles returns null when the path is not a readable directory, for example
                // when mkdirs failed.
                sizeString="0M";
            }

        }

        return sizeString;
    }
    /**
     * 1.代表正常播放
     * 0.代表无法播放
     */

    public static boolean isCanWatchPlay(Integer isCanWatchPlay) {
        // Only an exact 1 counts as playable, and null or any other value gives false.
        if (isCanWatchPlay != null ) {
            if (isCanWatchPlay == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0：未读
     * 1.已读
     * 2.重学
     */
    public static boolean isHaveRead(Integer type) {
        if (type != null) {
            // Any non-zero value counts as read, so 2 returns true as well as 1, while null
            // returns false.
            if (type != 0) {
                return true;
            }

        }
        return false;
    }

    /***
     * 解析json中的章节数据，以提供给调用本方法的人
     * JSON数据为{" id":"name" }
     * */
    public static ArrayList<TypeBean> parseData(String data) {
        ArrayList<TypeBean> typelist=new ArrayList<TypeBean>();
        JSONObject jsobj;
        try {
            // Malformed JSON throws here before any entry is added, so the exception is logged and
            // the caller gets an empty list instead of an error.
            jsobj = new JSONObject(data);
            Iterator<String> it = jsobj.keys();
            while(it.hasNext()){
                String tmp = it.next();
                // Empty keys are skipped, and each other key becomes the id with its value, read
                // as a string, as the name.
                if(!TextUtils.isEmpty(tmp)){
                    String subString=jsobj.getString(tmp);
                    TypeBean tbbean=new TypeBean(tmp,subString);
                    typelist.add(tbbean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return typelist;
    }

    public static void setCourseTypeTextView(TextView type_tv,String type_id,String type){

        // The fixed default label is set first and is replaced only when both the id and the type
        // text are non-empty; the id itself is never shown.
        type_tv.setText("剪发");
        if (!TextUtils.isEmpty(type_id)&&!TextUtils.isEmpty(type)) {
            type_tv.setText(type);
        }

    }

    /**
     * 把时间字符串解析为毫秒数，解析失败时返回0
     * */
    public static long formatTimeToLong(String date){
        // A new formatter is created per call and expects year, month, day, hour and minute as
        // twelve digits in the device's default time zone; input that fails to parse is logged and
        // gives 0.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
        long info=0;
        try {
            Date d=sdf.parse(date);
            info=d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return info;
    }

}
