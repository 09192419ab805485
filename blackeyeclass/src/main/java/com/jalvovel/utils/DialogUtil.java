/*
 * Builds and shows modal dialogs over an Activity, and each method first checks that the activity
 * exists and is not finishing. Button taps reach the caller through the DialogBack or
 * DialogBackFor3 callbacks. The speaker-info dialog opens at once with empty views, and
 * getUserInfo fills them later from a POST. Its stop button calls stopTalking, which sends a GET
 * and flips the button. Button tags carry state between these steps: check_main_page holds the
 * fetched account and btn_stop holds the next speech_type to send.
 */
package com.jalvovel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.MyInfoActivity;
import com.jalvovel.blackeyeclass.activity.UserHomePageActivity;
import com.jalvovel.conf.UrlsConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {

    /**
     * Shows a custom two-button notice from dialog_public_notice. back must be non-null because
     * each button calls it. Each button dismisses the dialog before its callback runs.
     */
    public static void showPublicDialog1(final Activity conn,String message,boolean iscancel,final DialogBack back){
        if(conn!=null && !conn.isFinishing()){
            LayoutInflater inflater = LayoutInflater.from(conn);
            View layout = inflater.inflate(R.layout.dialog_public_notice, null);
            final Dialog showdialog =  new Dialog(conn,R.style.DefaultDialog);
            showdialog.setContentView(layout);
            TextView dialog_yes_tv= (TextView)layout.findViewById(R.id.dialog_yes_tv);
            TextView dialog_no_tv= (TextView)layout.findViewById(R.id.dialog_no_tv);
            TextView dialog_message_tv=(TextView)layout.findViewById(R.id.dialog_message_tv);
            dialog_message_tv.setText(message);
            dialog_yes_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                    back.clickOK();
                }
            });
            dialog_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                    back.clickNO();
                }
            });
            // The size is taken from the default display, in pixels.
            WindowManager m = (WindowManager)conn.getSystemService("window");
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = showdialog.getWindow().getAttributes();  //获取对话框当前的参数值
            // Integer division truncates before the multiply. A 1920-pixel-high screen gives
            // 1920/128=15, times 36 = 540. A 1280 height gives 10*36 = 360, roughly 28% of the
            // screen.
            p.height = d.getHeight()/128*36;
            // Width is five sixths of the screen width, also truncated first: 1080/6=180, times 5
            // = 900 pixels.
            p.width = d.getWidth()/6*5;
            showdialog.getWindow().setAttributes(p);     //设置生效
            // iscancel decides whether a tap outside the dialog closes it. Closing it that way, or
            // with the back key, calls neither callback.
            showdialog.setCanceledOnTouchOutside(iscancel);
            showdialog.show();
        }
    }

    /**
     * Shows the same two-choice prompt using the MaterialDialog library, with fixed confirm and
     * cancel labels. Unlike showPublicDialog1, the callback runs before the dialog is dismissed.
     */
    public static void showPublicDialog(Activity conn, String message, boolean iscancel, final DialogBack back){
        if(conn!=null && !conn.isFinishing()){
            final MaterialDialog  mMaterialDialog = new MaterialDialog(conn);
            mMaterialDialog.setMessage(message);
            mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back.clickOK();
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back.clickNO();
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.show();
        }
    }
    /**
     * Two-outcome callback. clickOK is tied to the first or confirming control and clickNO to the
     * other, as each dialog here wires them.
     */
    public interface DialogBack{
        public void clickOK();
        public void clickNO();
    }
    /**
     * Variant of DialogBack whose two callbacks receive a string.
     */
    public interface DialogStringBack{
        public void clickOK(String text);
        public void clickNO(String text);
    }
    /**
     * Three-outcome callback for updataCourseItemDialog. click_1, click_2 and click_3 follow the
     * charge, replace and delete entries in that order.
     */
    public interface DialogBackFor3{
        public void click_1();
        public void click_2();
        public void click_3();
    }
    /**
     * Shows a three-entry action sheet. When oneStr is non-null it replaces the first entry's
     * text. isNeedReplace decides whether the middle entry and its divider appear. click_2 can
     * fire only when isNeedReplace is true, since its listener is attached only then.
     */
    public static void updataCourseItemDialog(String oneStr,Activity conn,boolean iscancel,boolean isNeedReplace,final DialogBackFor3 back){
        if(conn!=null && !conn.isFinishing()){
            LayoutInflater inflater = LayoutInflater.from(conn);
            View layout = inflater.inflate(R.layout.dialog_updata_course_item_layout, null);
            final Dialog showdialog =  new Dialog(conn,R.style.DefaultDialog);
            showdialog.setContentView(layout);
            TextView  set_charge_tv= (TextView)layout.findViewById(R.id.set_charge_tv);
            TextView  replace= (TextView)layout.findViewById(R.id.replace);
            View line=layout.findViewById(com.dinuscxj.progressbar.R.id.line);
            if (oneStr!=null){
                set_charge_tv.setText(oneStr);
            }
            TextView  set_delete_tv= (TextView)layout.findViewById(R.id.set_delete_tv);
            set_charge_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                    back.click_1();
                }
            });
            if (isNeedReplace){
                replace.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                replace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showdialog.dismiss();
                        back.click_2();
                    }
                });
            }else{
                // GONE rather than INVISIBLE, so the hidden entry and divider take no space.
                replace.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            set_delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                    back.click_3();
                }
            });
            WindowManager m = (WindowManager)conn.getSystemService("window");
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = showdialog.getWindow().getAttributes();  //获取对话框当前的参数值
            // The attributes are written back unchanged, so the window keeps the size set by the
            // layout and the DefaultDialog style.
            showdialog.getWindow().setAttributes(p);     //设置生效
            showdialog.setCanceledOnTouchOutside(iscancel);
            showdialog.show();
        }
    }

    /**
     * 管理员控制禁言，还是解禁
     * @param conn
     * @param iscancel
     * @param back
     */
    public static void courseManagerDialog(Activity conn,boolean iscancel,final DialogBack back){
        if(conn!=null && !conn.isFinishing()){
            LayoutInflater inflater = LayoutInflater.from(conn);
            View layout = inflater.inflate(R.layout.dialog_managercoursechat_layout, null);
            final Dialog showdialog =  new Dialog(conn,R.style.DefaultDialog);
            showdialog.setContentView(layout);
            TextView  cannotspeak_tv= (TextView)layout.findViewById(R.id.cannotspeak_tv);
            TextView  letspeak_tv= (TextView)layout.findViewById(R.id.letspeak_tv);

            // cannotspeak_tv reports through clickOK and letspeak_tv through clickNO, so callers
            // must map the two outcomes in that order.
            cannotspeak_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                    back.clickOK();
                }
            });
            letspeak_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                    back.clickNO();
                }
            });
            WindowManager m = (WindowManager)conn.getSystemService("window");
            m.getDefaultDisplay();  //为获取屏幕宽、高
            // As in updataCourseItemDialog, the attributes are read and written back unchanged, so
            // the size comes from the layout and style.
            WindowManager.LayoutParams p = showdialog.getWindow().getAttributes();  //获取对话框当前的参数值
            showdialog.getWindow().setAttributes(p);     //设置生效
            showdialog.setCanceledOnTouchOutside(iscancel);
            showdialog.show();
        }
    }
    /**
     * Shows a speaker's profile card. A null or empty customer_id only logs an error and shows
     * nothing. edit must be non-null. The stop button is made visible only when edit contains "1";
     * otherwise it keeps the layout's visibility. The dialog opens before its data arrives, and
     * getUserInfo fills the views later from its callback.
     */
    public static void showSpeakerInfo(final Activity activity, final String course_id, final String customer_id, String edit){
        if(activity!=null && !activity.isFinishing()){
            if(TextUtils.isEmpty(customer_id)){
                LogUtil.e("customer_id为空");
            }else {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View layout = inflater.inflate(R.layout.dialog_showspeakinfo, null);
                final Dialog showdialog =  new Dialog(activity,R.style.DefaultDialog);
                showdialog.setContentView(layout);
                CircleImageView user_head_civ= (CircleImageView) layout.findViewById(R.id.user_head_civ);
                TextView user_name_tv= (TextView)layout.findViewById(R.id.user_name_tv);
                TextView user_title_tv= (TextView)layout.findViewById(R.id.user_title_tv);
                final TextView user_introduce_tv= (TextView)layout.findViewById(R.id.user_introduce_tv);
                Button check_main_page= (Button)layout.findViewById(R.id.check_main_page);
                Button btn_stop= (Button)layout.findViewById(R.id.btn_stop);
                final View close_v=layout.findViewById(R.id.close_v);

                if(edit.contains("1")){
                    btn_stop.setVisibility(View.VISIBLE);
                }
                // The close control plays its rotation animation and dismisses the dialog only
                // when that animation ends, so the dialog stays on screen for the animation's
                // length.
                close_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation closeRoad_aa = AnimationUtils.loadAnimation(activity, R.anim.rotato_close);
                        close_v.startAnimation(closeRoad_aa);
                        closeRoad_aa.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                showdialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
                // One listener serves both buttons and dispatches on the clicked view's id.
                View.OnClickListener listener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.check_main_page:
                                // The tag is the account set by getUserInfo. Until that response
                                // arrives the tag is null and equals fails, so the tap opens
                                // UserHomePageActivity even for the current user.
                                Object tag = v.getTag();
                                if(MyApplication.getInstance().getUserInfo().getAccount().equals(tag)){
                                    Intent intent=new Intent(activity,MyInfoActivity.class);
                                    activity.startActivity(intent);
                                }else{
                                    Intent intent=new Intent(activity,UserHomePageActivity.class);
                                    intent.putExtra("customer_id" ,customer_id);
                                    activity.startActivity(intent);
                                }
                                break;
                            case R.id.btn_stop:
                                // stopTalking reads this button's tag as the speech_type to send,
                                // so this tap depends on getUserInfo or an earlier stopTalking
                                // having tagged the button.
                                stopTalking(activity,v,course_id,customer_id);
                                break;

                            default:
                                break;
                        }
                    }
                };
                check_main_page.setOnClickListener(listener);
                btn_stop.setOnClickListener(listener);
                WindowManager m = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                WindowManager.LayoutParams p = showdialog.getWindow().getAttributes();  //获取对话框当前的参数值
                // Size is scaled from a 360x640 reference using doubles, truncating only at the
                // cast. On 1080x1920 the height is 1920/640*420 = 1260 and the width is
                // 1080/360*255 = 765 pixels.
                p.height = (int) (d.getHeight()*1.0/640*420);
                p.width = (int) (d.getWidth()*1.0/360*255);
                showdialog.getWindow().setAttributes(p);     //设置生效
                // Outside taps always close this dialog and skip the close animation.
                showdialog.setCanceledOnTouchOutside(true);
                showdialog.show();
                //       补间动画
                Animation closeRoad_aa = AnimationUtils.loadAnimation(activity, R.anim.rotato_close);
                // The same rotation plays once on opening. It has no listener, so it does not
                // dismiss anything.
                close_v.startAnimation(closeRoad_aa);
                //查看用户信息
                getUserInfo(activity,course_id, customer_id,user_head_civ,user_name_tv,user_title_tv,user_introduce_tv,check_main_page,btn_stop);
            }
        }

    }
    /**
     * Shows an image guide dialog. image is a drawable resource id, and -1 keeps the layout's
     * default image. The dialog uses the CommentAnim window animation and keeps the window's
     * default size. It closes on the close control or an outside tap.
     */
    public static void showGuideShare(Activity activity,int image){
        if(activity!=null && !activity.isFinishing()){
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.dialog_share_main, null);
            final Dialog showdialog =  new Dialog(activity,R.style.DefaultDialog);
            showdialog.setContentView(layout);
            final View close_v=layout.findViewById(R.id.close_v);
            ImageView display_image = (ImageView)layout.findViewById(R.id.display_image);
            if(image != -1){
                display_image.setImageResource(image);
            }
            close_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                }
            });
            WindowManager m = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = showdialog.getWindow().getAttributes();  //获取对话框当前的参数值
            showdialog.getWindow().setWindowAnimations(R.style.CommentAnim);//设置窗口弹出动画
            showdialog.setCanceledOnTouchOutside(true);
            showdialog.show();
        }

    }

    /**
     * Works like showGuideShare but uses the dialog_commecnt layout. It is sized from the screen
     * and plays the opening rotation on the close control.
     */
    public static void showGuideComment(Activity activity,int image){
        if(activity!=null && !activity.isFinishing()){
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.dialog_commecnt, null);
            final Dialog showdialog =  new Dialog(activity,R.style.DefaultDialog);
            showdialog.setContentView(layout);
            final View close_v=layout.findViewById(R.id.close_v);
            ImageView display_image = (ImageView)layout.findViewById(R.id.display_image);
            if(image != -1){
                display_image.setImageResource(image);
            }
            close_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                }
            });
            WindowManager m = (WindowManager)activity.getSystemService("window");
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = showdialog.getWindow().getAttributes();  //获取对话框当前的参数值
            showdialog.getWindow().setWindowAnimations(R.style.CommentAnim);//设置窗口弹出动画
            // The height is half the screen height plus 60 pixels and the width is the full width
            // less 30. On 1080x1920 that gives 1020 by 1050 pixels. The offsets are raw pixels,
            // not dp.
            p.height = d.getHeight()/2+60;
            p.width = d.getWidth()-30;
            showdialog.getWindow().setAttributes(p);
            showdialog.setCanceledOnTouchOutside(true);
            showdialog.show();
            Animation closeRoad_aa = AnimationUtils.loadAnimation(activity, R.anim.rotato_close);
            close_v.startAnimation(closeRoad_aa);
        }

    }

    /**
     * Sends the button's tag as speech_type, together with the course and customer ids, by GET to
     * UrlsConfig.SPEECH. The tag must be a String, as set by getUserInfo or an earlier call here,
     * or the cast fails.
     */
    private static void stopTalking(final Activity activity, final View v, String course_id, String customer_id) {
        final String tag = (String) v.getTag();
        Map<String,String> map=new HashMap<>();
        map.put("speech_type",tag);
        map.put("course_id",course_id);
        map.put("customer_id",customer_id);
        HttpUtil.doGetRequest(UrlsConfig.SPEECH, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject comment = null;
                try {
                    comment = new JSONObject(responseInfo.result);
                    String message = comment.optString("message");
                    // Only a success reply flips the button. A sent tag of "1" leaves text 禁言 with
                    // tag "2"; any other tag leaves 解除禁言 with tag "1". Each press therefore sends
                    // the other type from the previous one.
                    if(comment.optBoolean("success")){
                        if(v instanceof Button){
                            Button button = (Button) v;
                            if("1".equals(tag))
                            {
                                button.setText("禁言");
                                button.setTag("2");
                            }else
                            {
                                button.setText("解除禁言");
                                button.setTag("1");
                            }
                        }
                    }
                    // The server's message is shown whether or not the request succeeded.
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a fixed failure toast. The no-network callback below
                // does nothing.
                LogUtil.e("code=" + e.getExceptionCode());
                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {

            }
        });
    }

    /**
     * Posts customer_id, plus course_id when it is non-null, to
     * UrlsConfig.GET_USERINFO_BY_CUSTOMERID_URL. On a successful reply it fills the passed views
     * from the res object. It also stores the account in check_main_page's tag and sets
     * btn_speech's text and tag, which showSpeakerInfo and stopTalking read later.
     */
    public static void getUserInfo(final Context context, String course_id, String customer_id, final CircleImageView user_head_civ, final TextView user_name_tv, final TextView user_title_tv, final TextView user_introduce_tv, final Button check_main_page, final Button btn_speech){
        Map<String,String> map=new HashMap<>();
        map.put("customer_id",customer_id);
        if(course_id!= null ){
            map.put("course_id",course_id);
        }

        HttpUtil.doPostRequest(UrlsConfig.GET_USERINFO_BY_CUSTOMERID_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("得到弹框个人信息=",responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    if(info_json!=null ){
                        if( info_json.optBoolean("success")){
                            JSONObject res_json=info_json.optJSONObject("res");
                            String introduce=res_json.optString("introduce");
                            String nick_name=res_json.optString("nick_name");
                            String photo=res_json.optString("photo");
                            String title=res_json.optString("title");
                            String account=res_json.optString("account");
                            String speech=res_json.optString("speech");
                            // ImageLoader loads the photo URL into the round avatar view.
                            ImageLoader.display(context, photo, user_head_civ);
                            user_name_tv.setText(nick_name);
                            user_title_tv.setText(title);
                            user_introduce_tv.setText(introduce);
                            check_main_page.setTag(account);
                            // The tag set here is the speech_type the next stop press will send. A
                            // speech containing "1" gives tag "2", and one containing "2" gives
                            // tag "1". "1" is checked first, so "12" counts as "1". A value with
                            // neither digit leaves the button as it was.
                            if(speech != null){
                                if(speech.contains("1")){
                                    btn_speech.setText("禁言");
                                    btn_speech.setTag("2");
                                }else if(speech.contains("2")){
                                    btn_speech.setText("解除禁言");
                                    btn_speech.setTag("1");
                                }
                            }

                        }else{
                            // A reply without success shows its message field as a toast.
                            Toast.makeText(context,info_json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged, and the dialog keeps its empty views.
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                // This is the only no-network notice the speaker dialog gives.
                Toast.makeText(context,"当前没有网络",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
