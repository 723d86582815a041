package app.printer.core.api;

import cn.stanleyverne.rxjava.result.BaseResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The upload server's requests, relative to AppConfig.apiBaseUrl.
 */
public interface ApiService {
    @POST("phone")
    Observable<BaseResult> post(@Body RequestBody body);

    @PUT("log")
    Observable<BaseResult> put(@Body RequestBody body);

    @POST("device")
    Observable<BaseResult> send(@Body RequestBody body);
}
