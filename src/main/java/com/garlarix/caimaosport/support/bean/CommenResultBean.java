/*
 * A Serializable outcome of a server action. isSuccess compares the flag with
 * Constants.SUCCESS_FLAG, and errorMessage carries the server's text.
 */
package com.garlarix.caimaosport.support.bean;

import com.garlarix.caimaosport.support.constant.Constants;

import java.io.Serializable;

/**
 * The plain result the server sends for an action: flag (1 = success) and a message.
 */
public class CommenResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;

    private String errorMessage;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only an exact match with SUCCESS_FLAG counts as success; every other flag value is a
     * failure.
     */
    public boolean isSuccess() {
        return flag == Constants.SUCCESS_FLAG;
    }

    /**
     * Builds a success result on the client side, with errorMessage left null.
     */
    public static CommenResultBean createSuccessResult() {
        CommenResultBean result = new CommenResultBean();
        result.setFlag(Constants.SUCCESS_FLAG);
        return result;
    }
}
