/*
 * Fills an AbsListView from a JSON array of objects through BaseAdapter, and ties it to a
 * JalvovelRefreshView and an empty-list placeholder. Each entry point sets an adapter over an
 * empty JSONArray and finds the dialog_empty_list view in the list's parent. It then builds a
 * refresh listener, registers it with the refresh view and runs it once. The listener empties
 * adapter.data, refills it, posts notifyDataSetChanged and onRefreshComplete to the list, and
 * shows the placeholder only while there are no items. Data comes from an HttpClient request, an
 * HttpUtil request or a given array.
 */
package com.jalvovel.android;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewX{

  public static void inject1(final String url, final Activity fragment, final AbsListView listView, int layout_id,final JalvovelRefreshView refresh_view){
    LogUtil.e("请求的链接地址="+url);
    final BaseAdapter adapter = new BaseAdapter(fragment,layout_id, new JSONArray());//自定义适配器
    listView.setAdapter(adapter);//动态加载适配器
    // May be null when the parent has no such view; every use checks for that.
    final View emptyList = ((ViewGroup)listView.getParent()).findViewById(R.id.dialog_empty_list);   //查找到布局中为Id为empty的控件
    final JalvovelRefreshView.OnRefreshListener listener = new JalvovelRefreshView.OnRefreshListener(){
      @Override
      public void onRefresh(){
        // The body is empty, so HttpClient sends a GET; the reply's res must be a JSON array of
        // objects.
        HttpClient.post(url, "", listView.getContext(), new Callback<HttpClient>(){  //发起网络请求
          @Override
          public void call(HttpClient http){
            try{
              BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
              // Counts down so that removing an index never shifts the ones still to be removed.
              // The first index equals the length and is out of range, and JSONArray.remove
              // returns null for it. remove exists only from API 19, so on older versions the old
              // items stay.
              for(int i = adapter.data.length(); i >= 0; i--){   //先清空旧数据，防止重复添加
                if(Build.VERSION.SDK_INT >= 19){
                  adapter.data.remove(i);
                }
              }

              Resp resp = http.getResp();
              // If res is missing or not an array, the cast or length call throws and the catch
              // runs, leaving the already emptied list showing nothing.
              JSONArray res=(JSONArray) resp.res;
              for (int i = 0; i <res.length() ; i++) {
                JSONObject jsonObject =res.getJSONObject(i);
                adapter.data.put(jsonObject);
              }

              // The adapter change and the end of the refresh indicator are posted to run from the
              // list's message queue.
              listView.post(new Runnable() {
                @Override
                public void run() {
                  if(refresh_view != null){
                    refresh_view.onRefreshComplete();
                  }
                  adapter.notifyDataSetChanged();   //更新ui
                }
              });

              // The placeholder shows only with no items, and the list is hidden while empty;
              // INVISIBLE keeps their layout space.
              if (emptyList!=null){
                emptyList.setVisibility(adapter.data.length()>0? View.INVISIBLE : View.VISIBLE);
              }

              listView.setVisibility(adapter.data.length() == 0 ? View.INVISIBLE : View.VISIBLE);

            }catch(Exception e){
              // The refresh indicator is still stopped, but visibility is left as it was.
              LogUtil.debug(e);
              listView.post(new Runnable() {
                @Override
                public void run() {
                  if(refresh_view != null){
                    refresh_view.onRefreshComplete();
                  }
                  adapter.notifyDataSetChanged();
                }
              });
            }
          }
        });
      }
    };
    if(refresh_view != null){
      refresh_view.setOnRefreshListener(listener);
    }
    // Loads data immediately, without waiting for a pull.
    listener.onRefresh();               //刷新列表数据
    if (emptyList!=null){
      // Tapping the placeholder reloads. The listener currently set on the refresh view is
      // preferred, so one installed later by other code is used.
      emptyList.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          (refresh_view != null ? refresh_view.getOnRefreshListener() : listener).onRefresh();
        }
      });
    }
  }


  /**
   * 采用Xutils执行网络请求，设置数据
   */
  public static void inject(final String url, final Activity fragment, final AbsListView listView, int layout_id, final JalvovelRefreshView refresh_view){
    // The request goes through HttpUtil with null parameters; the reply text is parsed here and
    // its "res" array used.
    final BaseAdapter adapter = new BaseAdapter(fragment, layout_id, new JSONArray());   //自定义适配器 传递了上下文
    listView.setAdapter(adapter); //动态加载适配器

    final View emptyList = ((ViewGroup)listView.getParent()).findViewById(R.id.dialog_empty_list);   //查找到布局中为Id为empty的控件

    final JalvovelRefreshView.OnRefreshListener listener = new JalvovelRefreshView.OnRefreshListener(){     //刷新功能（外部调用）
      @Override
      public void onRefresh(){
        HttpUtil.doPostRequest(url, null, new RequestCallBack<String>() {         //发起网络请求
          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtil.e("ListViewX返回信息",responseInfo.result);
          try{
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();

           for(int i = adapter.data.length(); i >= 0; i--){   //防止重复添加，每次有数据加载时，都要刷新数据，即先清空，在重新添加。
             if(Build.VERSION.SDK_INT >= 19){
               adapter.data.remove(i);
             }
           }

              JSONObject jsonObject = new JSONObject(responseInfo.result); //总的json
              // optJSONArray returns null when "res" is missing or not an array, and res.length()
              // then throws into the catch.
              JSONArray res=jsonObject.optJSONArray("res");  //res部分的json
              for (int i = 0; i <res.length() ; i++) {
                JSONObject item =res.getJSONObject(i);  //二级json
                adapter.data.put(item);
              }

            listView.post(new Runnable() {
              @Override
              public void run() {
                if(refresh_view != null){
                  refresh_view.onRefreshComplete();
                }
                adapter.notifyDataSetChanged();   //更新ui
              }
            });

            if (emptyList!=null){
              emptyList.setVisibility(adapter.data.length()>0? View.INVISIBLE : View.VISIBLE);
            }

            listView.setVisibility(adapter.data.length() == 0 ? View.INVISIBLE : View.VISIBLE);

          }catch(Exception e){
            LogUtil.debug(e);
            listView.post(new Runnable() {
              @Override
              public void run() {
                if(refresh_view != null){
                  refresh_view.onRefreshComplete();
                }
                adapter.notifyDataSetChanged();
              }
            });
          }
          }

          @Override
          public void onFailure(HttpException e, String s) {
            // On failure and with no network the previous items are kept, so the list still shows
            // the last loaded data.
            LogUtil.e("code="+e.getExceptionCode());
            if(refresh_view != null){
              refresh_view.onRefreshComplete();
            }

            if (emptyList!=null){
              emptyList.setVisibility(adapter.data.length()>0? View.INVISIBLE : View.VISIBLE);
            }

            listView.setVisibility(adapter.data.length() == 0 ? View.INVISIBLE : View.VISIBLE);
          }
        }, new NoNetReturn() {
          @Override
          public void noNet() {
            // Shows a short notice on the given activity before stopping the refresh.
            Toast.makeText(fragment,"当前没有网络",Toast.LENGTH_SHORT).show();
            if(refresh_view != null){
              refresh_view.onRefreshComplete();
            }

            if (emptyList!=null){
              emptyList.setVisibility(adapter.data.length()>0? View.INVISIBLE : View.VISIBLE);
            }

            listView.setVisibility(adapter.data.length() == 0 ? View.INVISIBLE : View.VISIBLE);
          }
        });        //请求回调

      }
    };
    if(refresh_view != null){
      refresh_view.setOnRefreshListener(listener);
    }
    listener.onRefresh();               //刷新列表数据
    if (emptyList!=null){
      emptyList.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          (refresh_view != null ? refresh_view.getOnRefreshListener() : listener).onRefresh();
        }
      });
    }
  }


  public static void inject(final JSONArray array, final BaseFragment fragment, final AbsListView listView, int layout_id, final  JalvovelRefreshView refresh_view){
    // Each refresh clears and re-adds the same array, so a pull shows the same items again.
    final BaseAdapter adapter = new BaseAdapter(fragment.getActivity(),layout_id, new JSONArray());
    listView.setAdapter(adapter);
    final View emptyList = ((ViewGroup)listView.getParent()).findViewById(R.id.dialog_empty_list);
    final JalvovelRefreshView.OnRefreshListener listener = new JalvovelRefreshView.OnRefreshListener(){
      @Override
      public void onRefresh(){
        //清空旧数据
        for(int i = adapter.data.length(); i >= 0; i--){
          if(Build.VERSION.SDK_INT >= 19){
            adapter.data.remove(i);
          }
        }
       // Clearing happens before this try and uses the adapter created above; refilling uses the
       // adapter read back from the list.
       try{
          BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
         for (int i = 0; i <array.length() ; i++) {
           JSONObject jsonObject =array.getJSONObject(i);
           adapter.data.put(jsonObject);
         }

         listView.post(new Runnable() {
           @Override
           public void run() {
             if(refresh_view != null){
               refresh_view.onRefreshComplete();
             }
             adapter.notifyDataSetChanged();
           }
         });

          if (emptyList!=null){
            emptyList.setVisibility(adapter.data.length()>0? View.INVISIBLE : View.VISIBLE);
          }

         listView.setVisibility(adapter.data.length() == 0 ? View.INVISIBLE : View.VISIBLE);

        }catch(Exception e){
         LogUtil.debug(e);
       }
      }
    };
    if(refresh_view != null){
      refresh_view.setOnRefreshListener(listener);
    }
    listener.onRefresh();               //刷新列表数据
    if (emptyList!=null){
      emptyList.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          (refresh_view != null ? refresh_view.getOnRefreshListener() : listener).onRefresh();
        }
      });
    }
  }


  }
