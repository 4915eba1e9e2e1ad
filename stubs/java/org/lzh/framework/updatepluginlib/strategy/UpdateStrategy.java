/*
 * Stand-in for UpdatePlugin's UpdateStrategy: the app's choices for offering an update. Here
 * nothing is downloaded, so only {@link #isShowUpdateDialog} is asked.
 */
package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateStrategy {

    boolean isShowUpdateDialog(Update update);

    boolean isAutoInstall();

    boolean isShowDownloadDialog();
}
