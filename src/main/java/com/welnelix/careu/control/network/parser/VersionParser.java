/*
 * Maps version codes 204 through 2360 down to 203; any other code, e.g. 2361 or 100, is returned
 * unchanged.
 */
package com.welnelix.careu.control.network.parser;

public class VersionParser {

    private final static VersionParser VERSION_PARSER = new VersionParser();

    public static VersionParser getInstance() {
        return VERSION_PARSER;
    }

    public int parser(int versionCode){
        if (versionCode > 203 && versionCode <= 2360){
            return 203;
        }
        return versionCode;
    }


}
