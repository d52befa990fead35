package com.renrorio.www.zwtappnew.paytmTransactions;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's Paytm script (base URL .../API/paytm/): it signs an order's fields with the
 * merchant key, and the checksum it answers goes with the order to Paytm.
 */
public interface Api {

    /**
     * Field names are the ones Paytm uses. The backend signs exactly these values, so the same
     * values must reach Paytm unchanged or the checksum no longer matches.
     */
    @FormUrlEncoded
    @POST("generateChecksum.php")
    Call<Checksum> getChecksum(
            @Field("MID") String mId,
            @Field("ORDER_ID") String orderId,
            @Field("CUST_ID") String custId,
            @Field("CHANNEL_ID") String channelId,
            @Field("TXN_AMOUNT") String txnAmount,
            @Field("WEBSITE") String website,
            @Field("CALLBACK_URL") String callbackUrl,
            @Field("INDUSTRY_TYPE_ID") String industryTypeId
    );
}
