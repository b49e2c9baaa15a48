/*
 * Base RxJava observer that maps each emitted item onto subclass callbacks according to its
 * BaseModel retcode. A ResponseBody is read to a string and parsed with Gson, and on success the
 * raw string goes to onStrReturn. A BaseModel item goes to onSuccees on success. The token-error
 * code posts a TokenErrorModel on the default EventBus instead of calling back, and any other code
 * goes to onApiError. onRequestStart runs on subscribe and onRequestEnd before each item or error
 * is handled.
 */
package com.qualeza.allpowerful.http;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.TokenErrorModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Both codes are compared with equals against retcode, so a null retcode throws, and the catch
     * in onNext turns that into onFail(e, false).
     */
    private String successCode ="0000";
    private String tokenErrorCode ="0010";
    @Override
    public void onSubscribe(Disposable d) {

        onRequestStart();
    }

    @Override
    public void onNext(T t) {

        // This runs before dispatch, so the subclass sees the request as ended even if onSuccees
        // or onApiError later throws.
        onRequestEnd();

        try {

            if(t instanceof ResponseBody){

                Gson gson = new Gson();

                // bytes() reads the whole body at once, and onStrReturn receives this raw string
                // rather than the parsed model.
                String responseStr = new String(((ResponseBody) t).bytes());

                BaseModel baseModel = gson.fromJson(responseStr,BaseModel.class);

                if(baseModel.retcode.equals(successCode)){
                    onStrReturn(responseStr);
                }else if(baseModel.retcode.equals(tokenErrorCode)){
                    EventBus.getDefault().post(new TokenErrorModel());
                }else{
                    onApiError(baseModel.retcode,baseModel.retmsg);
                }

            }else if (t instanceof BaseModel){

                BaseModel baseModel = (BaseModel)t;

                if(baseModel.retcode.equals(successCode)){
                    onSuccees(t);
                }else if(baseModel.retcode.equals(tokenErrorCode)){

                    EventBus.getDefault().post(new TokenErrorModel());

                }else{

                    onApiError(baseModel.retcode,baseModel.retmsg);

                }

            }else{

                // An item that is neither a ResponseBody nor a BaseModel is reported with a null
                // throwable.
                onFail(null,false);

            }

        } catch (Exception e) {
            // The nested try stops an exception thrown by onFail itself from escaping onNext.
            try {
                e.printStackTrace();
                onFail(e,false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

    }

    @Override
    public void onError(Throwable e) {

        onRequestEnd();

        try {
            // Only these five types set networkErr to true; every other error passes false.
            if( e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFail(e,true);
            } else {
                onFail(e,false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Nothing is done here, because onRequestEnd has already run for each item or error.
     */
    @Override
    public void onComplete() {

    }

    /**
     * 返回成功
     * @param t
     * @throws Exception
     */
    protected abstract void onSuccees(T t) throws Exception;

    /**
     * return
     * @param res
     * @throws Exception
     */
    protected void onStrReturn(String res) throws Exception{}

    /**
     * 发生错误
     * retcode  错误码
     * retmsg  错误信息
     * @throws Exception
     */
    protected abstract void onApiError(String retcode,String retmsg) throws Exception;

    /**
     * 失败
     * @param e
     * */
    protected abstract void onFail(Throwable e,boolean networkErr) throws Exception;


    /**
     * 开始请求
     */
    protected void onRequestStart(){}

    /**
     * 请求结束
     */
    protected void onRequestEnd(){}

}
