/*
 * Retrofit interface declaring one form-encoded POST to a task endpoint, sending a single params
 * field.
 */
package ge.mobility.psp.activity;

import ge.mobility.psp.utils.Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

    @FormUrlEncoded
    @POST("index.php?task=User.getOrderById")
    Call<Response<Object>> testMethodCalling(@Field("params") String params);
}
