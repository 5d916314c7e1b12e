/*
 * Shows a dialog-style page whose title, message and two button labels arrive as Intent extras
 * from one of the two static starters. The starters also put the button callbacks in static
 * fields, and initComponent reads them when the page is built. Because those fields are shared by
 * every instance, the latest launch wins. Confirm runs the stored callback, or opens the login
 * page when there is none, and closes the dialog in both cases. Cancel is either handed to its
 * stored callback or just closes the page.
 */
package com.syvevex.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.LoginActivity;

/**
 *  Dialog弹出框式的Activity页面
 */
public class AlertDialogActivity extends BaseActivity {

	/**	返回bar的颜色*/
	@Override
	public int initBarColor() {
		return R.color.daliog_bg2;
	}

	/*Intent中传递数据用的键*/
	private static final String TITLE = "title";
	private static final String TIP_CONTENT = "tipContent";
	private static final String CONFIRM_CONTENT = "confirmContent";
	private static final String CANCEL_CONTENT = "cancelContent";

	/*提示框的布局对象*/
	private TextView pop_noteTV, pop_titleTV, pop_versionTV;
	private Button pop_exit_btnSure;
	private Button pop_exit_btnCancel;

	/*提示框用到的数据对象*/
	private String title = "";
	private String tipContent = "";
	private String confirmContent = "";
	private String cancelContent = "";

	/**
	 * Static so the starter can pass callbacks to the instance the system creates later. A null
	 * value selects the default behaviour in the click handler and in initComponent.
	 */
	public static View.OnClickListener mConfirmListener;
	public static View.OnClickListener mCancelListener;

	/**
	 * 启动Activity，带有默认的跳转到登录界面
	 * @param context
	 * @param confirmContent
	 * @param cancelContent
	 * @param tipContent
	 * @param title
	 */
	public static void startAlertDialogActivity(Context context, String confirmContent, String cancelContent, String tipContent, String title){
		Intent intent = new Intent(context, AlertDialogActivity.class);
		intent.putExtra(CONFIRM_CONTENT, confirmContent);
		intent.putExtra(CANCEL_CONTENT, cancelContent);
		intent.putExtra(TIP_CONTENT, tipContent);
		intent.putExtra(TITLE, title);
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this page.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Clearing both fields stops callbacks left over from an earlier launch from firing here,
		// so confirm falls back to opening the login page.
		mConfirmListener = null;
		mCancelListener = null;
		context.startActivity(intent);
	}

	/**
	 * 启动Activity，带有监听跳转命令
	 * @param context
	 * @param confirmContent
	 * @param cancelContent
	 * @param tipContent
	 * @param title
	 * @param confirmListener
	 * @param cancelListener
	 */
	public static void startAlertDialogActivity(Context context, String confirmContent, String cancelContent, String tipContent, String title, View.OnClickListener confirmListener, View.OnClickListener cancelListener){
		Intent intent = new Intent(context, AlertDialogActivity.class);
		intent.putExtra(CONFIRM_CONTENT, confirmContent);
		intent.putExtra(CANCEL_CONTENT, cancelContent);
		intent.putExtra(TIP_CONTENT, tipContent);
		intent.putExtra(TITLE, title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mConfirmListener = confirmListener;
		mCancelListener = cancelListener;
		context.startActivity(intent);
	}


	/**
	 *  弹框按钮的点击处理
	 */
	private View.OnClickListener DialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				//有监听时交给监听处理，否则进入登录页面
				case R.id.pop_exitBtnSureRtn:
					// Both branches end in finish, so the callback runs while the dialog is still
					// showing and the page closes right after it returns.
					if( mConfirmListener != null ){
						mConfirmListener.onClick(v);
					} else {
						startActivity(new Intent(AlertDialogActivity.this, LoginActivity.class));
					}
					finish();
					break;
				//关闭弹框
				case R.id.pop_exitBtnCancelRtn:
					finish();
					break;
			}
		}
	};

	/**
	 * Left empty so the back key cannot dismiss the dialog; the user must press a button.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 *  配置页面中控件的内容
	 */
	private void initView(){
		pop_noteTV = (TextView)findViewById(R.id.pop_noteTV);
		//给页面中的文字设置上下滚动属性
		pop_noteTV.setMovementMethod(ScrollingMovementMethod.getInstance());
		pop_titleTV = (TextView)findViewById(R.id.pop_titleTV);
		pop_versionTV = (TextView)findViewById(R.id.pop_versionTV);

		pop_exit_btnSure = (Button)findViewById(R.id.pop_exitBtnSureRtn);
		pop_exit_btnCancel = (Button)findViewById(R.id.pop_exitBtnCancelRtn);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initComponent() {
		Intent intent = getIntent();
		confirmContent = intent.getStringExtra(CONFIRM_CONTENT);
		cancelContent = intent.getStringExtra(CANCEL_CONTENT);
		tipContent = intent.getStringExtra(TIP_CONTENT);
		title = intent.getStringExtra(TITLE);

		initView();

		pop_noteTV.setText(tipContent);
		pop_exit_btnSure.setText(confirmContent);
		pop_exit_btnCancel.setText(cancelContent);
		pop_exit_btnCancel.setTextColor(Color.parseColor("#aaaaaa"));
		pop_titleTV.setText(title);

		pop_exit_btnSure.setOnClickListener(DialogClickListener);
		// A supplied cancel callback replaces the built-in handler. This class then never calls
		// finish for that button, so closing is up to the callback.
		if( mCancelListener != null ){
			pop_exit_btnCancel.setOnClickListener(mCancelListener);
		} else {
			pop_exit_btnCancel.setOnClickListener(DialogClickListener);
		}
		// The layout also holds a version line used by the update dialog, so here it is set to
		// GONE and takes no space.
		pop_versionTV.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected int getMainContentViewId() {
		//设置整个的基础界面风格
		setTheme(R.style.custom_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return R.layout.login_update_version_popwin;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
