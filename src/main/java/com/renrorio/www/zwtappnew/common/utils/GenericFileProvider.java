package com.renrorio.www.zwtappnew.common.utils;

import android.support.v4.content.FileProvider;

// custom file provider class simply extended FileProvider
public class GenericFileProvider extends FileProvider {}
