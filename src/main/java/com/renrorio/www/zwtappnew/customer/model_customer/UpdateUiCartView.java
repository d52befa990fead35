/*
 * Callback for passing a changed cart list, item, position and action.
 */
package com.renrorio.www.zwtappnew.customer.model_customer;

import java.util.ArrayList;

public interface UpdateUiCartView {
    void updateCartView(ArrayList<CartItem> arrayList, CartItem currentObject, int position, String action);
}
