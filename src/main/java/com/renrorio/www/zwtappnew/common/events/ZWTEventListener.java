/*
 * Callback that receives the new login state whenever it changes.
 */
package com.renrorio.www.zwtappnew.common.events;

public interface ZWTEventListener {
    void logInStatusChanged(boolean isLogedIn);
}
