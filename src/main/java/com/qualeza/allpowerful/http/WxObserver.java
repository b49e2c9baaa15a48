/*
 * Sorts an Rx response into one of three callbacks: success, API error or failure. It serialises
 * the response to a JSON tree to read errcode and errmsg. Connection, timeout, network and
 * unknown-host errors count as network failures. Exceptions thrown from any callback are caught,
 * so none reach the Rx chain.
 */
package com.qualeza.allpowerful.http;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Like BaseObserver, for WeChat's raw JSON: a non-zero errcode goes to onApiError.
 */
public abstract class WxObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            // If T does not serialise to a JSON object, getAsJsonObject throws and the response
            // goes to onFail as a non-network failure.
            JsonObject json = new Gson().toJsonTree(t).getAsJsonObject();
            JsonElement errcode = json.get("errcode");
            // A missing, null or zero errcode counts as success; {"errcode":0} reaches onSuccees.
            if (errcode != null && !errcode.isJsonNull() && errcode.getAsInt() != 0) {
                JsonElement errmsg = json.get("errmsg");
                // errmsg is passed as null when it is missing or null.
                onApiError(errcode.getAsString(), errmsg == null || errmsg.isJsonNull() ? null : errmsg.getAsString());
            } else {
                onSuccees(t);
            }
        } catch (Exception e) {
            // An exception from onSuccees or onApiError also lands here. An exception thrown by
            // onFail itself is only printed.
            try {
                e.printStackTrace();
                onFail(e, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            // Only these four exception types set the network flag; any other error passes false.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFail(e, true);
            } else {
                onFail(e, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccees(T t) throws Exception;

    protected abstract void onApiError(String errcode, String errmsg) throws Exception;

    protected abstract void onFail(Throwable e, boolean networkErr) throws Exception;

}
