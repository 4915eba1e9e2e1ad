/*
 * Tracks the paging cursors for match lists, with a mode that depends on fn. For fn 3100, 3103 and
 * 3011 the cursors are dates taken from the first and last match. For other fn values processData
 * leaves the cursors alone, and the getters substitute "0" for an empty cursor.
 */
package com.garlarix.caimaosport.support.paging;

import android.text.TextUtils;

import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.bean.MatchBeans;

import org.aisen.android.support.paging.IPaging;

public class MatchPagingProcessor extends IPaging<MatchBean, MatchBeans> {

    private int fn;

    public MatchPagingProcessor(int fn) {
        this.fn = fn;
    }

    // Football match types page by date instead of by index
    private boolean isFootBallMatch() {
        return fn == 3100
                || fn == 3103
                || fn == 3011;
    }

    @Override
    public void processData(MatchBeans beans, MatchBean firstBean, MatchBean lastBean) {
        if (isFootBallMatch() && firstBean != null && lastBean != null) {
            // For fn 3103 the date comes from the issue number; the other football types keep the
            // text of matchTime before its first space.
            if (fn == 3103) {
                previousPage = transIssueToDate(firstBean);
                nextPage = transIssueToDate(lastBean);
            } else {
                previousPage = firstBean.getMatchTime().split(" ")[0];
                nextPage = lastBean.getMatchTime().split(" ")[0];
            }
        }
    }

    public static String transIssueToDate(MatchBean match) {
        String issueNo = match.getIssueNo();
        String date = "";
        // Only an 8-character issue number is converted, split 4-2-2 with dashes, so 12345678
        // becomes 1234-56-78; anything else yields an empty string.
        if (!TextUtils.isEmpty(issueNo) && issueNo.length() == 8) {
            date = issueNo.substring(0, 4) + '-' + issueNo.substring(4, 6) + '-' + issueNo.substring(6);
        }
        return date;
    }

    @Override
    public String getPreviousPage() {
        if (!isFootBallMatch() && TextUtils.isEmpty(previousPage)) {
            previousPage = "0";
        }
        return previousPage;
    }

    @Override
    public String getNextPage() {
        if (!isFootBallMatch() && TextUtils.isEmpty(nextPage)) {
            nextPage = "0";
        }
        return nextPage;
    }
}
