package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for UpdatePlugin's UpdateStrategy: the app's choices for offering an update. Here the
 * download goes to the browser, so only {@link #isShowUpdateDialog} is asked.
 */
public interface UpdateStrategy {

    boolean isShowUpdateDialog(Update update);

    boolean isAutoInstall();

    boolean isShowDownloadDialog();
}
