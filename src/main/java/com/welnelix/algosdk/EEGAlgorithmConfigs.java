package com.welnelix.algosdk;

public final class EEGAlgorithmConfigs {
    /**
     * Neither field is ever reassigned, so every instance reports the same values.
     */
    private String releaseType = "release for CareU";
    private String releaseVersion = "algo1.52";


    /**
     * Retrieve the release type information.
     * @return releaseType(String), type information.
     * */
    public final String getReleaseType() {
        return releaseType;
    }

    /**
     * Retrieve the release version number information of EEG Algorithm.
     * @return releaseVersion(String), version information.
     * */
    public final String getReleaseVersion() {
        return releaseVersion;
    }

    /**
     * Get information of current version of EEG Algorithm.
     * @return info(String),the concatenation of type information
     * and version information.
     * */
    public final String getInfo() {
        // Type and version are joined by one space; the version is read from the field directly.
        return getReleaseType() + " " + releaseVersion;
    }
}
