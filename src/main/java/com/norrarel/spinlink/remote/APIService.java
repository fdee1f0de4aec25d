/*
 * Declares the one FCM call: a JSON POST to fcm/send, resolved against the base URL that
 * Common.getFCMService builds, answered as a ResponsePojo.
 */
package com.norrarel.spinlink.remote;

import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.ResponsePojo;
import com.norrarel.spinlink.model.SenderPojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIService {

    /**
     * Annotation values must be compile-time constants, so the server key is fixed into this
     * header when the interface is compiled.
     */
    @Headers({"Content-Type:application/json", "Authorization:key=" + Common.FCM_SERVER_KEY})
    @POST("fcm/send")
    Call<ResponsePojo> sendNotification(@Body SenderPojo body);
}
