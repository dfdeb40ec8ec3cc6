/*
 * Server reply whose "Advert" array of content blocks is read straight from the public field.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.BlockContent;

public class AdvertResponse extends BaseResponse {
    @SerializedName("Advert")
    public BlockContent[] adverts;
}
