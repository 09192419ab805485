/*
 * Sends HTTP requests through the application's shared xUtils HttpUtils: plain GET and POST,
 * uploads with files, file downloads, and a queue that sends POSTs one after another. Every entry
 * point checks the network first. When it is down, only noNetBack.noNet() is called and the method
 * returns, so the request callback never fires. Queued calls go into cachePostData, and
 * startSync() takes an item only when isRunning is false. After that, each finished request's
 * callback pulls the next item, so queued POSTs run one at a time in insertion order.
 */
package com.jalvovel.utils;

import com.jalvovel.blackeyeclass.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 网络请求工具类
 */
public class HttpUtil {


    /**
     * Get 请求
     * @param url
     * @param params
     * @param callBack
     */
    public static void doGetRequest(String url,Map<String,String> params,RequestCallBack<String> callBack,NoNetReturn noNetBack) {
        //网络判断
        if(!NetworkUtils.isNetOpen()){
            noNetBack.noNet();
            return;
        }
        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        RequestParams requestParams = null;
        StringBuffer sb=new StringBuffer();
        // 判断是否有参数
        if(params != null) {
            requestParams = new RequestParams();
            Set<String> keys = params.keySet();
            for(String key: keys) {
                requestParams.addQueryStringParameter(key, params.get(key));
                sb.append("?"+key+"="+params.get(key));
            }
        }
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, callBack);
        LogUtil.e("参数=    "+sb.toString());
    }


    /**
     * Post 请求
     * @param url 接口地址
     * @param params 入参
     * @param callBack 返回
     */
    public static void doPostRequest(String url,Map<String,String> params,RequestCallBack<String> callBack,NoNetReturn noNetBack) {

        //网络判断
        if(!NetworkUtils.isNetOpen()){
            noNetBack.noNet();
            return;
        }
        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        RequestParams requestParams = null;
        StringBuffer sb=new StringBuffer();
        // 判断是否有参数
        if(params != null) {
            requestParams = new RequestParams();
            Set<String> keys = params.keySet();
            for(String key: keys) {
                requestParams.addBodyParameter(key, params.get(key));
                sb.append("&"+key+"="+params.get(key));
            }
        }
        LogUtil.e("参数"+url+"    "+sb.toString());
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
    }


    /**
     * Pending queued POSTs, in the order doSyncPostRequest and uploadSyncFile added them.
     */
    static ConcurrentLinkedQueue<PostData> cachePostData= new ConcurrentLinkedQueue<>();
    /**
     * True while a queued request is in flight; startSync() starts a new chain only when this is
     * false, and the completion callbacks reset it once they find the queue empty.
     */
    static boolean isRunning;


    public static void doSyncPostRequest(String url,Map<String,String> params,RequestCallBack<String> callBack,NoNetReturn noNetBack) {
        //网络判断
        if(!NetworkUtils.isNetOpen()){
            noNetBack.noNet();
            return;
        }
        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        RequestParams requestParams = null;
        StringBuffer sb=new StringBuffer();
        // 判断是否有参数
        if(params != null) {
            requestParams = new RequestParams();
            Set<String> keys = params.keySet();
            for(String key: keys) {
                requestParams.addBodyParameter(key, params.get(key));
                sb.append("&"+key+"="+params.get(key));
            }
        }
        LogUtil.e("参数"+url+"    "+sb.toString());

        // The request is not sent here; it is queued, and startSync() sends it at once only if no
        // queued request is running.
        PostData data=new PostData(url,requestParams,callBack);
        cachePostData.add(data);
        startSync();
    }

    /**
     * 开始队列网络同步请求
     */
    public static void startSync() {
        // Example: with A in flight and B and C queued, calls here do nothing; A's callback polls
        // B, B's callback polls C, and C's callback finds the queue empty and clears isRunning.
        if (!isRunning){
            PostData data=cachePostData.poll();
            if (data==null){
                isRunning=false;
            }
            else{
                isRunning=true;
                startSync(data);
            }
        }
    }

    /**
     * 网络同步请求
     *
     * @param data
     */
    public static void startSync(final PostData data) {
        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        // Does not set isRunning itself; startSync() sets it before the first call, and the
        // callbacks below clear it when the queue runs dry.
        httpUtils.send(HttpRequest.HttpMethod.POST, data.url, data.params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The caller's callback runs before the next item is taken. A callback that queues
                // another request therefore sees isRunning still true, and that request is polled
                // just below rather than started twice.
                data.callBack.onSuccess(responseInfo);
                PostData data = cachePostData.poll();
                if (data==null){
                    isRunning=false;
                }else {
                    startSync(data);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures advance the queue the same way successes do, so one failed request does
                // not hold up the ones behind it.
                data.callBack.onFailure(error, msg);
                PostData data = cachePostData.poll();
                if (data==null){
                    isRunning=false;
                }else {
                    startSync(data);
                }
            }
        });
    }

    /**
     * 上传图片
     * @param url
     * @param params
     * @param callBack
     */
    public static void uploadFile(String url,Map<String,String> params,Map<String,File> paramsFile ,RequestCallBack<String> callBack,NoNetReturn noNetBack) {

        //网络判断
        if(!NetworkUtils.isNetOpen()){
            noNetBack.noNet();
            return;
        }
        // paramsFile must be non-null and modifiable, since this put runs on it directly; the
        // "ads" entry lands in the caller's own map and replaces any entry already under that key.
        paramsFile.put("ads",FileUtil.getOrCreateFile(FileUtil.SDPATH + "sun.png"));

        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        // Unlike the GET and POST helpers, requestParams is always created, because file parts are
        // added to it even when params is null.
        RequestParams requestParams = new RequestParams();

        StringBuffer sb=new StringBuffer();
        // 判断是否有参数
        if(params != null) {

            Set<String> keys = params.keySet();
            for(String key: keys) {
                requestParams.addBodyParameter(key, params.get(key));
                sb.append("&"+key+"="+params.get(key));
            }
        }

        LogUtil.e("参数="+url+sb.toString());
        StringBuffer sb1=new StringBuffer();
        // 判断是否有文件
        if(paramsFile != null&&paramsFile.size()>0) {

            Set<String> keysFile = paramsFile.keySet();
            for(String key: keysFile) {
                requestParams.addBodyParameter(key, paramsFile.get(key));
                sb1.append("?"+key);
            }
        }

        LogUtil.e("文件参数="+sb1.toString());
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
    }

    /**
     * 上传图片
     * @param url
     * @param params
     * @param callBack
     */
    public static void uploadSyncFile(String url,Map<String,String> params,Map<String,File> paramsFile ,RequestCallBack<String> callBack,NoNetReturn noNetBack) {

        //网络判断
        if(!NetworkUtils.isNetOpen()){
            noNetBack.noNet();
            return;
        }
        paramsFile.put("ads",FileUtil.getOrCreateFile(FileUtil.SDPATH + "sun.png"));

        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        RequestParams requestParams = new RequestParams();

        StringBuffer sb=new StringBuffer();
        // 判断是否有参数
        if(params != null) {

            Set<String> keys = params.keySet();
            for(String key: keys) {
                requestParams.addBodyParameter(key, params.get(key));
                sb.append("&"+key+"="+params.get(key));
            }
        }

        LogUtil.e("参数="+url+sb.toString());
        StringBuffer sb1=new StringBuffer();
        // 判断是否有文件
        if(paramsFile != null&&paramsFile.size()>0) {

            Set<String> keysFile = paramsFile.keySet();
            for(String key: keysFile) {
                requestParams.addBodyParameter(key, paramsFile.get(key));
                sb1.append("?"+key);
            }
        }

        LogUtil.e("文件参数="+sb1.toString());
        // From here the upload follows doSyncPostRequest: it joins the same queue and waits behind
        // any queued POSTs.
        PostData data=new PostData(url,requestParams,callBack);
        cachePostData.add(data);
        startSync();
    }

    /**
     * 添加到下载队列
     * @param fileUrl
     * @param fileLocalPath
     * @param callBack
     */
    public static void addToDownloadFile(String fileUrl,String fileLocalPath,RequestCallBack callBack,NoNetReturn noNetBack){
        // These log lines run before the network check, so they are written even when no download
        // starts.
        LogUtil.e("下载文件地址="+fileUrl);
        LogUtil.e("下载文件保存地址="+fileLocalPath);
        if(!NetworkUtils.isNetOpen()){
            noNetBack.noNet();
            return;
        }

        HttpUtils httpUtils= MyApplication.getInstance().getHttpUtils();
        // The two flags are xUtils' autoResume (true: continue a partly downloaded file) and
        // autoRename (false: keep fileLocalPath as the saved name).
        httpUtils.download(fileUrl,fileLocalPath,true,false,callBack);
    }



}
