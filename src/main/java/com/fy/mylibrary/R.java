package com.fy.mylibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    private R() {}
}
