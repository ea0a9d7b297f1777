/*
 * Retrofit interface declaring two form-encoded POST requests, with paths resolved against the
 * Retrofit base URL. Each parameter is sent as a form field under its annotated name, including
 * the hyphenated "order-type". Ints go as decimal text, and each method returns a Call that does
 * nothing until it is executed or enqueued.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

import com.pelvedor.android.smartkids2017.dictionary.model.GetListVideoCategoryResult;
import com.pelvedor.android.smartkids2017.dictionary.model.GetPlaylistVideoModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserAPI {
    @FormUrlEncoded
    @POST("category/list")
    Call<GetListVideoCategoryResult> listCategoryVideo(@Field("appKey") String appKey,
                                                               @Field("parentId") int parentId,
                                                               @Field("order-type") String orderType,
                                                               @Field("order") String order);


    /**
     * Sends the same appKey and ordering fields as category/list, with categoryId in place of
     * parentId, plus page and limit for paging.
     */
    @FormUrlEncoded
    @POST("video/list")
    Call<GetPlaylistVideoModel> playListVideos(@Field("appKey") String appKey,
                                                           @Field("categoryId") int categoryId,
                                                           @Field("order-type") String orderType,
                                                           @Field("order") String order,
                                                           @Field("page") int page,
                                                           @Field("limit") int limit);
}
