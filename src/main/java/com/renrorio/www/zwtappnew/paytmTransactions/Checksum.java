package com.renrorio.www.zwtappnew.paytmTransactions;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to {@link Api#getChecksum}: the checksum of the order it was sent.
 */
public class Checksum {

    /**
     * Gson maps the answer's "CHECKSUMHASH" key here. If the key is missing, the field stays null.
     */
    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getChecksumHash() {
        return checksumHash;
    }
}
