/*
 * Hosts a bottom tab bar whose three footer bars choose which of two MainTestFragmen instances is
 * visible in the content container. initView adds both fragments in one transaction and then
 * performs a click on the home bar so its click handling sets the starting tab.
 * clickChangeFragment marks the tapped bar selected, clears the others and switches visibility
 * with show/hide transactions, so neither fragment is rebuilt when tabs change.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvovel.blackeyeclass.R;

import testapp.MainTestFragmen;

public class ActiMain extends Activity {
	private LinearLayout foot_bar_myclass;
	private LinearLayout foot_bar_home;
	private LinearLayout foot_bar_myinfo;
	
	/**
	 * Both tab fragments are created with the activity, so their state lives as long as it does.
	 */
	private MainTestFragmen homeFragment = new MainTestFragmen();
	private MainTestFragmen  myInfoFragment = new MainTestFragmen ();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acti_main);
		foot_bar_myclass= (LinearLayout) findViewById(R.id.foot_bar_myclass);
		foot_bar_home= (LinearLayout) findViewById(R.id.foot_bar_home);
		foot_bar_myinfo= (LinearLayout) findViewById(R.id.foot_bar_myinfo);
		initView();
	}
	
	protected void initView() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Both fragments share the R.id.content container; afterwards tab changes only toggle
		// their visibility.
		transaction.add(R.id.content,homeFragment)
		.add(R.id.content, myInfoFragment).commit();
		// performClick runs whatever click handling the home bar has, so the initial tab goes
		// through the same path as a user tap.
		foot_bar_home.performClick();

	}
	
	/**
	 * Matches on the id of the tapped bar; any other view falls to default and changes nothing.
	 */
	public void clickChangeFragment(View view){
		switch (view.getId()) {
		case R.id.foot_bar_home:
			setViewSelect(foot_bar_myclass, false);
			setViewSelect(foot_bar_home, true);
			setViewSelect(foot_bar_myinfo, false);
			getFragmentManager().beginTransaction()
			.show(homeFragment)
			.hide(myInfoFragment)
			.commit();
			break;
		case R.id.foot_bar_myclass://我的班级
			setViewSelect(foot_bar_myclass, true);
			setViewSelect(foot_bar_home, false);
			setViewSelect(foot_bar_myinfo, false);
			getFragmentManager().beginTransaction()
			.show(myInfoFragment)
			.hide(homeFragment)
			.commit();
			break;
			
		case R.id.foot_bar_myinfo://我的
			setViewSelect(foot_bar_myinfo, true);
			setViewSelect(foot_bar_home, false);
			setViewSelect(foot_bar_myclass, false);
			setViewSelect(foot_bar_myclass, false);
			setViewSelect(foot_bar_home, false);
			setViewSelect(foot_bar_myinfo, true);
			getFragmentManager().beginTransaction()
			.show(homeFragment)
			.hide(myInfoFragment)
			.commit();
			break;


		default:
			break;
		}	
	}
	
	
	/**
	 * 设置底部栏中所有子控件的选中状态
	 * @param foot_bar
	 * @param select
	 */
	private void setViewSelect(LinearLayout foot_bar, boolean select) {
		// Selection goes to each direct child rather than to the bar itself; deeper descendants
		// are left unchanged, and an empty bar does nothing.
		for (int i = 0; i < foot_bar.getChildCount(); i++) {
			View v = foot_bar.getChildAt(i);
			v.setSelected(select);
		}

	}

}
