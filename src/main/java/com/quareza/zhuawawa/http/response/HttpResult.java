/*
 * Models the server's response envelope: a success flag, an error context and a typed payload.
 * MyCallback treats a null error context as success and hands resultData to onSuccess. Otherwise
 * ErrorCtx holds the server's code and message, or, for failures caught on the client, code "-1"
 * together with the thrown exception.
 */
package com.quareza.zhuawawa.http.response;

public class HttpResult<T> {

    /**
     * MyCallback never reads this flag; it decides success from errorCtx alone.
     */
    private boolean success;
    private ErrorCtx      errorCtx;
    private T             resultData;

    public ErrorCtx getErrorCtx() {
        return errorCtx;
    }

    public T getResultData() {
        return resultData;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCtx(ErrorCtx errorCtx) {
        this.errorCtx = errorCtx;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static, so it can be created on its own, as MyCallback does for network and parsing
     * failures.
     */
    public static class ErrorCtx {
        private String     errorCode;
        private String     errorMsg;
        /**
         * In MyCallback, set only for failures caught on the client; errors sent by the server
         * leave it null.
         */
        private Throwable  throwable;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

    }

}
