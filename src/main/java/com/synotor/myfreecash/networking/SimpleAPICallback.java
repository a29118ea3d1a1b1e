package com.synotor.myfreecash.networking;

import android.util.Log;

import com.synotor.myfreecash.models.AppError;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful body to onSuccess and everything else to onError. A server that can't be
 * reached is the no-internet error.
 */
public abstract class SimpleAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public void onError(AppError error) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(new AppError(false, call.request().url() + " answered " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(new AppError(t instanceof IOException, Log.getStackTraceString(t)));
    }
}
