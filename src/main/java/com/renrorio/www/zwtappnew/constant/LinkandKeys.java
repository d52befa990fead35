/*
 * Holds absolute customer-API URLs and a progress message as public static fields that are not
 * final, so any code can reassign them at run time.
 */
package com.renrorio.www.zwtappnew.constant;

public class LinkandKeys {

    /**
     * Ends in "?", so query parameters are appended straight onto this string.
     */
    public static String WHISING_LIST = "https://backend.example/water_purifier/API/customer_api/get_wishlist.php?";
    public static  String REQUEST_MESSAGE ="Please Wait..";
    public static String HEADER_KEY = "";
    public static String CLEAR_WISHLIST = "https://backend.example/water_purifier/API/customer_api/wishlist_delete.php";
    /**
     * Ends in "customer_id=", so the id is appended as the value; adding "42" gives
     * ...purchage_history.php?customer_id=42.
     */
    public static String PURCHAGE_HISTORY = "https://backend.example/water_purifier/API/customer_api/purchage_history.php?customer_id=";
    public static String MYBOOKING_URL = "https://backend.example/water_purifier/API/customer_api/order_details.php?customer_id=";
    public static String PLACE_ORDER_URL = "https://backend.example/water_purifier/API/customer_api/order_placed.php";
   public static String DELETE_TOTAL_ORDER = "https://backend.example/water_purifier/API/customer_api/delete_total_cart.php";
    public static String CANCEL_ORDER = "https://backend.example/water_purifier/API/customer_api/cancel_order.php";
    public static String PRODUCT_DETAILS = "https://backend.example/water_purifier/API/customer_api/order_product_list.php?";

}
