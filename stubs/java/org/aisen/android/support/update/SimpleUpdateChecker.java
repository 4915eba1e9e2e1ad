/*
 * Stand-in for the aisen framework's SimpleUpdateChecker: an update is there when the newest
 * version name is higher than the app's own, compared number by number ("3.10.0" > "3.5.0").
 */
package org.aisen.android.support.update;

import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateChecker;

public class SimpleUpdateChecker implements UpdateChecker {

    private final String versionName;

    public SimpleUpdateChecker(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public boolean check(Update update) {
        String[] newer = update.getVersionName().split("\\.");
        String[] current = versionName.split("\\.");
        for (int i = 0; i < Math.max(newer.length, current.length); i++) {
            int diff = number(newer, i) - number(current, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int number(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
