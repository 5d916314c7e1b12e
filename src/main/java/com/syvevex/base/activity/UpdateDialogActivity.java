/*
 * Shows an update prompt built from a version name, a download address, HTML notes and a force
 * flag, all passed as Intent extras by the static starter. The confirm button is handed to
 * UpdateBtnConfirmListener along with the address and the force flag. Cancel clears
 * GlobalData.isUpdating and closes the page. Any pause clears that same flag. If
 * GlobalData.isUpdate is set when the page is destroyed, the whole process ends. The back key is
 * ignored.
 */
package com.syvevex.base.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvevex.base.data.GlobalData;
import com.syvevex.base.update.UpdateBtnConfirmListener;
import com.syvevex.leaf.tbbrowser.R;

/**
 *  Dialog弹出框式的Activity页面
 */
public class UpdateDialogActivity extends BaseActivity {

	/**	返回bar的颜色*/
	@Override
	public int initBarColor() {
		return R.color.daliog_bg2;
	}

	/*Intent中传递数据用的键*/
	private static final String INTENT_NEW_VERSION_KEY = "intent_new_version";
	private static final String INTENT_URL_KEY = "intent_url";
	private static final String INTENT_REMARK_KEY = "intent_remark";
	private static final String INTENT_IS_FORCE_KEY = "intent_is_force";

	/*提示框的布局对象*/
	private TextView pop_noteTV, pop_titleTV, pop_versionTV;
	private Button pop_exit_btnSure;
	private Button pop_exit_btnCancel;

	/*提示框用到的数据对象*/
	private String newVersion = "";
	private String url = "";
	private String remark = "";
	private boolean isForce = false;

	/**
	 * 启动Activity
	 * @param context
	 * @param isForce
	 */
	public static void startUpdateDialogActivity(Context context, String newVersion, String url, String remark, boolean isForce){
		Intent intent = new Intent(context, UpdateDialogActivity.class);
		intent.putExtra(INTENT_NEW_VERSION_KEY,newVersion);
		intent.putExtra(INTENT_URL_KEY,url);
		intent.putExtra(INTENT_REMARK_KEY,remark);
		intent.putExtra(INTENT_IS_FORCE_KEY,isForce);
		// The new-task flag lets callers without an Activity context open the prompt.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 *  弹框按钮的点击处理
	 */
	private View.OnClickListener DialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				//关闭弹框
				case R.id.pop_exitBtnSureRtn:
					GlobalData.isUpdating = false;
					finish();
					break;
				//关闭弹框
				case R.id.pop_exitBtnCancelRtn:
					// Clears the shared flag before closing, so it no longer reports an update
					// prompt in progress.
					GlobalData.isUpdating = false;
					finish();
					break;
			}
		}
	};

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
		// Cleared on every pause, not only on a button press, so the flag is also reset when the
		// page is covered or sent to the background.
		GlobalData.isUpdating = false;
	}

	@Override
	protected void initComponent() {
		Intent intent = getIntent();
		newVersion = intent.getStringExtra(INTENT_NEW_VERSION_KEY);
		url = intent.getStringExtra(INTENT_URL_KEY);
		remark = intent.getStringExtra(INTENT_REMARK_KEY);
		// Falls back to false when the extra is missing, which gives the listener the non-forced
		// setting.
		isForce = intent.getBooleanExtra(INTENT_IS_FORCE_KEY, false);
		initView();

		// Notes are set only when present and non-empty; otherwise the note view is left as it is.
		// Html.fromHtml turns the tags into styled text.
		if(remark != null && !remark.equals("")){
			pop_noteTV.setText(Html.fromHtml(remark));
		}
		pop_exit_btnSure.setText(R.string.update_version_now);
		pop_exit_btnCancel.setText(R.string.do_not_update);
		pop_titleTV.setText(R.string.update_force_title);

		pop_exit_btnSure.setOnClickListener(new UpdateBtnConfirmListener(this, url, isForce));
		pop_exit_btnCancel.setOnClickListener(DialogClickListener);
		// For newVersion "2.0" the line reads 【2.0, then the update_version_word string, then 】.
		// If the extra is missing, Java string concatenation puts "null" in its place.
		pop_versionTV.setText("【" + newVersion + getResources().getString(R.string.update_version_word) + "】");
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
		// When the update flag is set at destroy time, System.exit ends the whole process, not
		// just this page.
		if (GlobalData.isUpdate) {
			Log.v("welldo log", "UpdateActivity" + GlobalData.isUpdate);
			System.exit(0);
		}
	}

}
