/*
 * Stores app settings in the private "setting" preferences file behind one lazily created
 * instance, with each stored flag mirrored in a public field. GlobalData.globalContext must be set
 * before the first getInstance call, because that context is used for the load. Each setter
 * updates its field and then commits the new value synchronously.
 */
package com.syvevex.base.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvevex.base.data.GlobalData;
import com.syvevex.base.update.UpdateManage;
import com.syvevex.base.util.AndroidUtil;

public class SystemSetting {

	public    String ver;

	private SharedPreferences sp;

	private static SystemSetting property;

	public boolean    isUpgrade    = false;
	public boolean    isFirstStart = true;

	private SystemSetting() {}

	public static SystemSetting getInstance() {
		if (property == null) {
			property = new SystemSetting();
			property.loadSystemProperty(GlobalData.globalContext);
		}
		return property;
	}

	private SharedPreferences.Editor getSPEditor() {
		return sp.edit();
	}

	/**
	 * The body runs only while sp is null, so values are read from storage once. On a fresh
	 * install, is_first_start reads true and isupgrade reads false.
	 */
	private void loadSystemProperty(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

			isFirstStart = sp.getBoolean("is_first_start", true);

			ver = AndroidUtil.getVersion(context);
			isUpgrade = sp.getBoolean("isupgrade", false);
		}
	}

	public void setVersion(String v) {
		SharedPreferences.Editor sp_editor = getSPEditor();
		this.ver = v;
		sp_editor.putString("version", v);
		sp_editor.commit();
	}

	public void setUpgrade(boolean value) {
		isUpgrade = value;
		SharedPreferences.Editor sp_editor = getSPEditor();
		sp_editor.putBoolean("isupgrade", value);
		sp_editor.commit();
		// Besides saving the value, this pushes it to every registered IUpgradeListener through
		// UpdateManage.
		UpdateManage.notifyUpgrade(value);
	}

	public void setIsFirstStart(boolean value) {
		isFirstStart = value;
		SharedPreferences.Editor sp_editor = getSPEditor();
		sp_editor.putBoolean("is_first_start", value);
		sp_editor.commit();
	}

}
