/*
 * Pull-to-refresh container: a vertical LinearLayout that puts an inflated header above its
 * children and watches touches on the first AbsListView child found. When the list is at its top
 * and a drag goes down, the header grows by the drag distance. Past 150 px, the header shows a
 * spinning arrow. Releasing after that calls the OnRefreshListener and restores the header height.
 * onRefreshComplete then shows the finish text and hides the header half a second later.
 */
package com.jalvovel.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.LogUtil;

public class JalvovelRefreshView extends LinearLayout implements View.OnTouchListener{
	
    /**
     * down tracks whether a finger is pressed. enough records that the drag passed the threshold.
     * height is the header's original layout height, restored on release.
     */
    boolean down = true;  
    boolean enough = false;  
    boolean up = false;  
    int height;  
    private ViewGroup.LayoutParams headerLayoutParams;  
    private float yDown;  
    private View header;
    private AbsListView listView;  
    private boolean loadOnce;  
    private ImageView arrow;
    private View refresh_finish;
    private OnRefreshListener mListener;  
  
    public JalvovelRefreshView(Context context,AttributeSet attrs) {  
        super(context, attrs);  
        header = LayoutInflater.from(context).inflate(R.layout.jalvovel_refresh, null, true);
        refresh_finish = header.findViewById(R.id.finish_text);
        arrow = (ImageView) header.findViewById(R.id.loading);
        setOrientation(VERTICAL);
        // Index 0 keeps the header above any children declared in layout XML.
        addView(header,0);  
    }  
  
   public void setOnRefreshListener(OnRefreshListener listener) {  
        mListener = listener;  
    }  
   
   public OnRefreshListener getOnRefreshListener() {  
       return mListener;  
   }
  
    @Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        super.onLayout(changed, l, t, r, b);  
        // Runs once after the first changed layout, when XML children exist. It records the list
        // and the header's original height, which onTouch needs.
        if (changed && !loadOnce) {  
            for(int i = getChildCount();i >= 0; i--) {
            	final View child = getChildAt(i);
            	if(child instanceof AbsListView) {  
                    listView = (AbsListView) child;  
                    headerLayoutParams = header.getLayoutParams();
                    height = headerLayoutParams.height;
                    break;
                } 
            }
            loadOnce = true;  
        }  
    }  
  
     
    
    @Override  
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {  
            // 手指按下  
        case MotionEvent.ACTION_DOWN:  
            down = true;  
            yDown = event.getRawY();  
            break;  
            // 手指移动  
        case MotionEvent.ACTION_MOVE:  
            if(down && isPullDown()) {
            	float yMove = event.getRawY(); 
            	// Raw screen coordinates are used, so distance is finger travel since ACTION_DOWN.
            	// With yDown 300 and yMove 480, distance is 180: the header grows by 180 and the
            	// 150 threshold is crossed.
            	int distance = (int) (yMove - yDown);
            	headerLayoutParams.height = height + distance;  
            	header.setLayoutParams(headerLayoutParams);  
            	// The enough flag makes willRefresh run only once per drag.
            	if(!enough && distance > 150) {
            		enough = true;
            		willRefresh();
            	} 
            }
            break;  
         
            // 抬起手指  
        case MotionEvent.ACTION_UP:  
            down = false;  
            // A release before the threshold leaves the header at its dragged size.
            if(enough) {
            	enough = false;
            	onRefresh();
            	headerLayoutParams.height = height;  
                header.setLayoutParams(headerLayoutParams);
            }
            break;  
        }  
        // Returning false never consumes the event.
        return false;  
    } 
    
    public int getFirstScrollY() {
    	final View c = listView.getChildAt(0);
    	if(c != null) {
    		final int pos = listView.getFirstVisiblePosition();
    		final int top = c.getTop();
    		LogUtil.debug("firstVisiblePosition " + pos + " top " + top + " heigth " + c.getHeight());
        	// Estimates scroll offset assuming equal row heights. Height 100, position 3 and top
        	// -40 give 340.
        	return  c.getHeight() * pos - top;
    	}
    	return 0;
    } 
  
    /**  
     * listview里第一个view  
     *   
     * @return  
     */ 
    public boolean isPullDown() {  
    	// True only when the list has children, shows position 0 first, and that first child's top
    	// is not above the list's top edge.
    	boolean result = false;  
    	View c;
        if(listView.getChildCount() == 0) {  
        }
        else if(listView.getFirstVisiblePosition() > 0) {
        }
        else if((c = listView.getChildAt(0)) != null && c.getTop() >= 0) {  
        	result = true;  
        } 
        return result;  
    }  
    
    private void rotateArrow() { 
        float pivotX = arrow.getWidth() / (float) 2;    
        float pivotY = arrow.getHeight() / (float) 2;    
        //控制箭头图片的旋转角度范围    
       
        float fromDegrees=0f;  
        float toDegrees = 359f;  
        // Rotates about the arrow's centre, 0 to 359 degrees every 500 ms. It repeats until
        // onRefreshComplete clears the animation.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);    
        animation.setDuration(500);  
        animation.setRepeatCount(Animation.INFINITE);  
        animation.setFillAfter(false);
        arrow.startAnimation(animation);
    } 
    
    /**
     * Nothing in this class calls it, so the arrow keeps spinning until outside code does.
     */
    public void onRefreshComplete() {
    	arrow.clearAnimation();
    	arrow.setVisibility(View.GONE);
    	refresh_finish.setVisibility(View.VISIBLE);
    	if(listView != null) {
    		// The 500 ms delay keeps the finish text visible before the header is hidden and the
    		// list scrolled back.
    		listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					header.setVisibility(View.GONE);
					listView.scrollTo(0, 0); 
				}
			}, 500); 
    	} 
    }
    
    private void willRefresh() {
    	header.setVisibility(View.VISIBLE);
    	arrow.setVisibility(View.VISIBLE);
    	rotateArrow();
    	refresh_finish.setVisibility(View.GONE);
    }
    
    
    private void onRefresh() {
    	if(mListener != null) {
    		mListener.onRefresh();
    	}
    }
    
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
	   // Super runs first so children, including the list, still receive the event. onTouch then
	   // sees every event, whichever child handled it, and super's result is returned unchanged.
	   boolean b = super.dispatchTouchEvent(ev);
	   onTouch(this, ev);
	   return b;
   }
    
    public interface OnRefreshListener {
    	public void onRefresh(); 
    }
}
