/*
 * Checks that SystemSetting writes its flags to the "setting" preferences and that setUpgrade
 * reports each value to the listeners registered with UpdateManage. Clearing the static property
 * field by reflection, before each test and again mid-test, makes the values reread afterwards
 * come from storage.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.syvevex.base.setting.SystemSetting;
import com.syvevex.base.update.IUpgradeListener;
import com.syvevex.base.update.UpdateManage;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTest {

    @Before
    public void freshSettings() throws Exception {
        Field property = SystemSetting.class.getDeclaredField("property");
        property.setAccessible(true);
        property.set(null, null);
    }

    /** The flags persist in the "setting" preferences; setUpgrade notifies each registered listener until it is removed. */
    @Test
    public void settingsPersistAndNotifyListeners() throws Exception {
        List<String> heard = new ArrayList<>();
        IUpgradeListener first = value -> heard.add("first " + value);
        IUpgradeListener second = value -> heard.add("second " + value);
        UpdateManage.registerListener(first);
        UpdateManage.registerListener(second);
        try {
            SystemSetting.getInstance().setUpgrade(true);
            // first is removed after the first setUpgrade, so only second hears the later false,
            // matching the expected list.
            UpdateManage.removeListener(first);
            SystemSetting.getInstance().setIsFirstStart(false);
            SystemSetting.getInstance().setVersion("2.0");
            // Called directly to drop the held instance before the reads below.
            freshSettings();
            assertTrue(SystemSetting.getInstance().isUpgrade);
            assertFalse(SystemSetting.getInstance().isFirstStart);
            SystemSetting.getInstance().setUpgrade(false);
        } finally {
            UpdateManage.removeListener(first);
            UpdateManage.removeListener(second);
        }
        assertEquals(List.of("first true", "second true", "second false"), heard);
        SharedPreferences sp = app.getSharedPreferences("setting", 0);
        // The default true makes this fail when the key is missing, so the stored false is really
        // checked.
        assertFalse(sp.getBoolean("isupgrade", true));
        assertEquals("2.0", sp.getString("version", null));
    }
}
