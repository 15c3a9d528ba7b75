package com.obrozo.AlgoSdk;

/**
 * Settings handed to the native NskAlgoSdk.NskAlgoSetConfig. The app sets none: it runs every
 * algorithm with the library's defaults, so no field is read on either side.
 */
public class NskAlgoConfig
{
}
