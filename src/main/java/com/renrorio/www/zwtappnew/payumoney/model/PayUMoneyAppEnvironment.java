package com.renrorio.www.zwtappnew.payumoney.model;

/**
 * The PayUmoney environment that the app's payments run in.
 */
public enum PayUMoneyAppEnvironment {
    /**
     * The only constant, so there is no other environment to choose.
     */
    PRODUCTION
}
