/*
 * Adapts the xUtils string callback so that subclasses implement onRequestSuccess and
 * onRequestFailed and get each outcome through one of the two. Before a success reaches the
 * subclass, any text ahead of the first "{" is cut off, so a body such as abc{"a":1} becomes
 * {"a":1}. A body that already starts with "{" or has no "{" at all is passed on unchanged. Any
 * exception during this step or in onRequestSuccess, including a null result, is turned into an
 * onRequestFailed call.
 */
package com.braritro.market.responseInfo;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class BaseRequestCallBack extends RequestCallBack<String>{

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        //格式化json
        try {
            String result = responseInfo.result;
            int braceIndex = result.indexOf("{");
            // braceIndex is 0 when the body is already clean and -1 when there is no brace, so
            // trimming happens only for a brace found after position 0.
            if (braceIndex != 0 && braceIndex > -1) {
                result = result.substring(result.indexOf("{"), result.length());
                responseInfo.result = result;
            }
            // Exceptions thrown by the subclass handler are caught below and reported as a failure.
            onRequestSuccess(responseInfo);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailed(new HttpException(e), e.getMessage());
        }
    }

    /**
     * May throw; the caller converts the exception into an onRequestFailed call instead of letting
     * it escape.
     */
    abstract public void onRequestSuccess(ResponseInfo<String> responseInfo) throws Exception;

    @Override
    public void onFailure(HttpException error, String msg) {
        onRequestFailed(error, msg);
    }

    abstract public void onRequestFailed(HttpException error, String msg);

}
