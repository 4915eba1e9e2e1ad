/*
 * Stand-in for UpdatePlugin's UpdateChecker: decides whether the newest version is an update
 * for this app.
 */
package org.lzh.framework.updatepluginlib.model;

public interface UpdateChecker {

    boolean check(Update update) throws Exception;
}
